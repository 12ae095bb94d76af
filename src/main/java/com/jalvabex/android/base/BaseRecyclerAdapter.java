/*
 * Abstract RecyclerView adapter base that only stores an item click listener and an optional
 * empty-state view for subclasses to read. It binds nothing itself, and setting the empty view
 * triggers a full refresh.
 */
package com.jalvabex.android.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvabex.android.interfaces.OnItemClickListener;

/**
 * RecyclerView适配器基类：item点击监听和空数据占位
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setOnItemClickListener is called, so subclasses must check it before calling it.
     */
    protected OnItemClickListener listener;

    protected View emptyView;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置空数据时显示的View，子类在getItemViewType/onCreateViewHolder里用它
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // Full refresh, because adding or removing the placeholder can change item count and view
        // types.
        notifyDataSetChanged();
    }

    /**
     * 空数据占位的ViewHolder
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
