/*
 * Response wrapper carrying a single GoodsBean as data, beside code and message strings.
 */
package com.jalvabex.android.model;

/**
 * 商品详情的返回
 */

public class GoodsModel {

    private String code;
    private String message;
    private GoodsBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public GoodsBean getData() {
        return data;
    }
}
