// Stand-in for the LRecyclerView library (com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter):
// wraps the app's adapter and puts LRecyclerView's pull-to-refresh header in front of its rows.
// The wrapped adapter sees its own positions; its change notifications are passed on shifted.
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE + 1;
    private final RecyclerView.Adapter inner;
    private View refreshHeader;

    // Only LRecyclerView's refresh header is put in front of the rows; the library's adapter also
    // takes header and footer views through addHeaderView and addFooterView, which this stub
    // lacks.
    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        inner = innerAdapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headers(), count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start + headers(), count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headers(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headers(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        });
    }

    void setRefreshHeader(View header) {
        refreshHeader = header;
        notifyDataSetChanged();
    }

    private int headers() {
        return refreshHeader == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headers() + inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headers() ? TYPE_REFRESH_HEADER : inner.getItemViewType(position - headers());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) {
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(refreshHeader) {
            };
            holder.setIsRecyclable(false);
            return holder;
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= headers()) {
            inner.onBindViewHolder(holder, position - headers());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (position >= headers()) {
            inner.onBindViewHolder(holder, position - headers(), payloads);
        }
    }
}
