/*
 * Holds one goods video address; read-only.
 */
package com.jalvabex.android.model;

/**
 * 商品视频
 */

public class GoodVideo {

    private String videoAddr;

    public String getVideoAddr() {
        return videoAddr;
    }
}
