/*
 * Category response whose data is the list of top-level CataBean; each is the kind of bean
 * CataExtendFragment.setData accepts.
 */
package com.jalvabex.android.model.entity;

import com.jalvabex.android.model.CataBean;

import java.util.List;

/**
 * 商品分类的返回：大类列表，每个大类带着它的小类
 */

public class CataEntity {

    private String code;
    private String message;
    private List<CataBean> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<CataBean> getData() {
        return data;
    }
}
