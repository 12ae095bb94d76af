/*
 * Response wrapper whose data is a boolean; an absent data field leaves it false, and code is kept
 * as a string.
 */
package com.jalvabex.android.model;

/**
 * 注册聊天账号的返回，data 为 true 表示账号可用
 */

public class EaseMobUserBean {

    private String code;
    private String message;
    private boolean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean getData() {
        return data;
    }
}
