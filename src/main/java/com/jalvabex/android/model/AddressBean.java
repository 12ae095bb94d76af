/*
 * Shipping address with a long id, recipient name, phone and address text; it has getters only, so
 * values can only be filled reflectively, e.g. by a JSON parser.
 */
package com.jalvabex.android.model;

/**
 * 收货地址
 */

public class AddressBean {

    private long id;
    private String name;
    private String telphone;
    private String address;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getAddress() {
        return address;
    }
}
