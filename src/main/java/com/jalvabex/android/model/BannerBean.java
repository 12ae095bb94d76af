/*
 * One banner slide. Only picAddr has a setter, so code can build image-only slides from goods
 * pictures, while the other fields come from parsed data. Every field is a string, so goodsId and
 * id are checked as text, not numbers.
 */
package com.jalvabex.android.model;

/**
 * 轮播图的一项：首页的广告与活动，商品详情的商品图片（只有 picAddr）。
 * 带 goodsId 的打开商品；没有 goodsId 时，有 pic 的打开 url，否则打开活动详情（id、name、detail）
 */

public class BannerBean {

    private String id;
    private String name;
    private String detail;
    private String pic;
    private String picAddr;
    private String url;
    private String goodsId;
    private String goodsName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public String getPic() {
        return pic;
    }

    public String getPicAddr() {
        return picAddr;
    }

    /**
     * The only setter, so a slide can be made from a bare image address.
     */
    public void setPicAddr(String picAddr) {
        this.picAddr = picAddr;
    }

    public String getUrl() {
        return url;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }
}
