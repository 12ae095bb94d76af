/*
 * One buyer-show picture, holding only its address.
 */
package com.jalvabex.android.model;

/**
 * 买家秀中的一张图片
 */

public class ShowsBean {

    private String picAddr;

    public String getPicAddr() {
        return picAddr;
    }
}
