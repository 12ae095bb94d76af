/*
 * Read-only holder for one running activity: its id, name, detail text, an optional description
 * and the popup image address, exposed only through getters.
 */
package com.jalvabex.android.model.entity;

/**
 * 正在进行的活动（首页弹窗）：carousel 为弹窗图片，description 非空时代替 detail 显示
 */

public class PopBean {

    private String id;
    private String name;
    private String detail;
    private String description;
    private String carousel;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public String getDescription() {
        return description;
    }

    public String getCarousel() {
        return carousel;
    }
}
