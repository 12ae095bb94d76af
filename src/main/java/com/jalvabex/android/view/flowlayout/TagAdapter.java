/*
 * Holds the tag data list and a set of initially selected positions that TagFlowLayout reads once
 * while it builds its views.
 */
package com.jalvabex.android.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * TagFlowLayout 的数据：每项由 getView 建一个标签，setSelectedList 给出一开始选中的位置。
 */
public abstract class TagAdapter<T> {

    private List<T> mTagDatas;
    private Set<Integer> mCheckedPosList = new HashSet<>();

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    /**
     * Replaces earlier picks; duplicates collapse, and a call with no arguments clears the set.
     */
    public void setSelectedList(int... poses) {
        mCheckedPosList.clear();
        for (int pos : poses) {
            mCheckedPosList.add(pos);
        }
    }

    /**
     * Returns the live set, not a copy; package-private for TagFlowLayout.
     */
    Set<Integer> getPreCheckedList() {
        return mCheckedPosList;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
