/*
 * WeChat login response with code and message strings, plus data holding the session token and a
 * binding status.
 */
package com.jalvabex.android.model;

/**
 * 微信登录的返回：status 2 表示已绑定手机号，0/1 表示还需绑定
 */

public class LoginWXBean {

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
     * token 为本次登录的凭证
     */
    public static class DataBean {

        private String token;
        /**
         * An absent status defaults to 0, which falls in the still-needs-binding group.
         */
        private int status;

        public String getToken() {
            return token;
        }

        public int getStatus() {
            return status;
        }
    }

}
