/*
 * Differs from LinearLayoutManager only in reporting that it cannot scroll vertically, which hands
 * vertical drags to the enclosing list.
 */
package com.jalvabex.android.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 嵌在列表条目里的竖向列表用：自己不滚动，按全部内容的高度摆开，滑动交给外层列表。
 */
public class NoScrollLinearLayoutManager extends LinearLayoutManager {

    public NoScrollLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
