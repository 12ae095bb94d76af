/*
 * Option value for goods color or size, holding just a name that can be set.
 */
package com.jalvabex.android.model;

/**
 * 商品的颜色或尺码
 */

public class ColorBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
