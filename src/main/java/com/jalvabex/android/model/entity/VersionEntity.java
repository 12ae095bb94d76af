/*
 * Models the version-check response. Callers compare the code string and, when a newer version
 * exists, read the remark and the package address from the nested DataBean.
 */
package com.jalvabex.android.model.entity;

/**
 * 版本检查的返回：code "1" 有新版本（data 为说明和下载地址），"2" 没有
 */

public class VersionEntity {

    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * 新版本的说明和安装包地址
     */
    public static class DataBean {

        private String remark;
        private String url;

        public String getRemark() {
            return remark;
        }

        public String getUrl() {
            return url;
        }
    }
}
