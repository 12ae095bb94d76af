/*
 * Callback for a tap on a banner page, given the page's data-list index.
 */
package com.jalvabex.android.view.banner;

/**
 * 点击轮播图，position 是它在数据列表里的位置（循环时也是 0..size-1）。
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
