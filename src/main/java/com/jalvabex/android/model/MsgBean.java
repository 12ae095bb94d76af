/*
 * Generic response whose data is typed Object, so callers must check its runtime type before
 * casting it, even when it holds a token.
 */
package com.jalvabex.android.model;

/**
 * 通用的接口返回：code 为 "0" 表示成功，否则 message 是要提示的信息；data 随接口而定（登录时是 token）
 */

public class MsgBean {

    private String code;
    private String message;
    private Object data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
