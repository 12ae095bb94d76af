/*
 * Lists dated entries, each with a nested RecyclerView of its pictures, and reports a picture tap
 * to an AdapterItemClick as the picture's index and the row's index. Each bind builds a new
 * ImageAdapter for the row. The listener is read when a tap happens, so it can be set after
 * binding; with none set, taps do nothing.
 */
package com.jalvabex.android.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvabex.android.R;
import com.jalvabex.android.model.ShowsBean;
import com.jalvabex.android.model.entity.ShowListEntity;

import java.util.List;

public class ShowListAdapter extends RecyclerView.Adapter<ShowListAdapter.MyViewHolder> {
    private GridLayoutManager gridLayoutManager;
    private List<ShowListEntity.DataBean> list;
    private Context context;
    private AdapterItemClick mAdapterItemClick;

    /**
     * 创建一个回调接口
     */
    public interface AdapterItemClick {
        /**
         * imagePos is the index in the row's picture list, and listPosition is the row's index in
         * the outer list.
         */
        public void itemClick(int imagePos, int listPosition);//在内部定义了一个方法
    }

    public ShowListAdapter(Context context, List<ShowListEntity.DataBean> list) {
        this.list = list;
        this.context = context;
        // One three-column horizontal grid manager is made here and shared by every row.
        gridLayoutManager = new GridLayoutManager(context, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        ShowListEntity.DataBean dataBean = list.get(position);
        holder.tv.setText(dataBean.getDate());
        final List<ShowsBean> list_image = dataBean.getShows();
        if (list_image != null && list_image.size() > 0) {
            holder.recyclerImage.setVisibility(View.VISIBLE);
            holder.recyclerImage.setLayoutManager(gridLayoutManager);
            ImageAdapter adapter = new ImageAdapter(context, list_image);
            adapter.setImageItemClick(new ImageAdapter.ImageItemClick() {
                @Override
                public void imageClick(int pos) {
                    if (mAdapterItemClick != null) {
                        // position is the row index captured when this row was bound.
                        mAdapterItemClick.itemClick(pos, position);
                    }
                }
            });
            // Replaces the manager set a few lines above, so each row ends with a new three-column
            // vertical staggered layout.
            holder.recyclerImage.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            holder.recyclerImage.setAdapter(adapter);
        } else {
            // INVISIBLE rather than GONE keeps the nested list's space in the row.
            holder.recyclerImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        RecyclerView recyclerImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.text);
            recyclerImage = itemView.findViewById(R.id.recyclerImage);
        }
    }

    public void setAdapterItemClick(AdapterItemClick adapterItemClick) {
        mAdapterItemClick = adapterItemClick;
    }
}
