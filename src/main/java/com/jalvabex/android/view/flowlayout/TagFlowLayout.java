/*
 * Builds one child view per adapter item and keeps single selection by index. setAdapter removes
 * all views first, so child index i is always adapter position i, which select() relies on.
 */
package com.jalvabex.android.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 标签流式布局，单选：点一个标签就选中它（setSelected(true)，标签背景用 state_selected 区分），
 * 其余标签取消选中。一开始选中的是适配器 setSelectedList 给出的位置。
 */
public class TagFlowLayout extends FlowLayout {

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            @SuppressWarnings("unchecked")
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            // If several positions are preselected, several tags show as selected until the first
            // tap resets them.
            tagView.setSelected(adapter.getPreCheckedList().contains(i));
            addView(tagView);
        }
    }

    /**
     * Tapping the tag that is already selected leaves it selected.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
