/*
 * Response for one page of goods, shared by favorites and category lists; data is the page's
 * GoodsBean list, with no more-pages flag.
 */
package com.jalvabex.android.model.entity;

import com.jalvabex.android.model.GoodsBean;

import java.util.List;

/**
 * 商品列表（一页）的返回：收藏、分类商品
 */

public class GoodsEntity {

    private String code;
    private String message;
    private List<GoodsBean> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<GoodsBean> getData() {
        return data;
    }
}
