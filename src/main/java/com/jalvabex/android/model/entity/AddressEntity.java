/*
 * Address list response: code and message strings, with data as the AddressBean list, which is
 * null when the field is absent.
 */
package com.jalvabex.android.model.entity;

import com.jalvabex.android.model.AddressBean;

import java.util.List;

/**
 * 收货地址列表的返回
 */

public class AddressEntity {

    private String code;
    private String message;
    private List<AddressBean> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<AddressBean> getData() {
        return data;
    }
}
