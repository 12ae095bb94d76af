/*
 * Image for the full-screen viewer, Serializable so it can travel in an Intent or a Bundle. p and
 * description have accessors. The four position ints are public fields, written directly with no
 * accessors, and each defaults to 0 until set.
 */
package com.jalvabex.android.model.entity;

import java.io.Serializable;

/**
 * 大图浏览的一张图片：p 为图片地址，description 为说明；
 * x、y、width、height 为它在列表中的屏幕位置，打开大图时用
 */

public class ImageBean implements Serializable {

    private String p;
    private String description;
    public int x;
    public int y;
    public int width;
    public int height;

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
