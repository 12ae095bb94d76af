/*
 * Response wrapper whose data is the count as an int, 0 when the field is absent.
 */
package com.jalvabex.android.model;

/**
 * 未收货订单数的返回
 */

public class ExpressCountBean {

    private String code;
    private String message;
    private int data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getData() {
        return data;
    }
}
