/*
 * Category node with subcategories one level deep; children may be null, which
 * CataExtendFragment's refresh shows as empty, and the int id is passed to CataListActivity as-is.
 */
package com.jalvabex.android.model;

import java.util.List;

/**
 * 商品分类：大类带着它的小类列表 children（小类的 children 为空）
 */

public class CataBean {

    private int id;
    private String name;
    private String picAddr;
    private List<CataBean> children;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicAddr() {
        return picAddr;
    }

    public List<CataBean> getChildren() {
        return children;
    }
}
