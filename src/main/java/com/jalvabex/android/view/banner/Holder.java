package com.jalvabex.android.view.banner;

import android.content.Context;
import android.view.View;

/**
 * ConvenientBanner 的一页：先 createView 建出页面，紧接着 UpdateUI 填上这一页的数据。
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
