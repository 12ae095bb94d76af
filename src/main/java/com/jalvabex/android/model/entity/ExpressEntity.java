/*
 * Paged order response: code and message, with data wrapping this page's records and a flag
 * telling whether more pages follow.
 */
package com.jalvabex.android.model.entity;

import com.jalvabex.android.model.ExpressBean;

import java.util.List;

/**
 * 订单列表（一页）的返回
 */

public class ExpressEntity {

    private String code;
    private String message;
    private ExpressDataEntity data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ExpressDataEntity getData() {
        return data;
    }

    /**
     * dtos 为本页订单，flag 为 1 表示后面还有下一页
     */
    public static class ExpressDataEntity {

        /**
         * Null when the field is absent, so it needs a check before iterating.
         */
        private List<ExpressBean> dtos;
        /**
         * An absent flag reads as 0, which does not signal another page.
         */
        private int flag;

        public List<ExpressBean> getDtos() {
            return dtos;
        }

        public int getFlag() {
            return flag;
        }
    }
}
