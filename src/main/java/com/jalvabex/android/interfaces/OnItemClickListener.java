/*
 * Callback for a click on a list item, passing the clicked view and its position.
 */
package com.jalvabex.android.interfaces;

import android.view.View;

/**
 * item点击的监听
 */

public interface OnItemClickListener {
    void onItemClick(View view, int position);

}
