/*
 * Backs the category column. Each row shows a name, and the row at selectPosition is drawn white
 * with green text while the rest use the background colour and dark text. setSelectPosition stores
 * the choice and rebinds every row so the highlight moves, and row taps go to the base class
 * listener with the row's position.
 */
package com.jalvabex.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvabex.android.R;
import com.jalvabex.android.base.BaseRecyclerAdapter;
import com.jalvabex.android.model.CataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类页左侧的大类列表，选中的一项高亮；点击交给listener。
 */
public class CataAdapter extends BaseRecyclerAdapter {
    private Context context;
    private List<CataBean> data;
    /**
     * Starts at 0, so the first category is highlighted before any selection is made.
     */
    private int selectPosition;

    public CataAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    public void refreshAdapter(List<CataBean> data) {
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            // The caller's list is kept by reference.
            this.data = data;
        }
        notifyDataSetChanged();
    }

    /**
     * 设置选中项并重绘，使高亮跟随选中项
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // A full rebind is used because both the old row and the new row need redrawing.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cata, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.setData(data.get(position), position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }

        public void setData(CataBean bean, final int position) {
            tv_name.setText(bean.getName());
            // 选中项白底绿字，其余灰底深色字
            boolean selected = position == selectPosition;
            tv_name.setBackgroundColor(context.getResources().getColor(selected ? R.color.white : R.color.color_bg));
            tv_name.setTextColor(context.getResources().getColor(selected ? R.color.color_green : R.color.color_4a4a4a));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // A tap does not move the highlight by itself; the listener has to call
                        // setSelectPosition.
                        listener.onItemClick(itemView, position);
                    }
                }
            });
        }
    }
}
