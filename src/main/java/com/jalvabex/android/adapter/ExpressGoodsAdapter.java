/*
 * Lists the goods lines of one shipment, either collapsed or expanded. Collapsed, it shows a
 * single row with the first line and a visible more control whose tap goes to the inherited
 * listener. Expanded, it shows one row per line with more hidden. setOne switches mode and
 * refreshes; isShow is kept equal to the opposite of isOne.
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

import java.util.List;

public class ExpressGoodsAdapter extends BaseRecyclerAdapter {

    private Context context;
    private List<String> data;
    private boolean isShow, isOne;

    public ExpressGoodsAdapter(Context context, List<String> data, boolean isOne) {
        this.context = context;
        this.isShow = !isOne;
        this.isOne = isOne;
        this.data = data;
    }

    public boolean isOne() {
        return isOne;
    }

    public void setOne(boolean one) {
        this.isOne = one;
        this.isShow = !one;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With 3 lines, collapsed gives 1 row and expanded gives 3.
        return isOne() ? data.size() : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_express_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Collapsed mode always binds the first line at position 0.
        myViewHolder.setData(isOne() ? data.get(position) : data.get(0), isOne() ? position : 0);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_more;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_more = itemView.findViewById(R.id.tv_more);
        }

        /**
         * The position reported by more is the bound one, which is always 0 in collapsed mode.
         */
        public void setData(String info, final int position) {

            tv_name.setText(info);

            // Reports itemView rather than tv_more; nothing happens if no listener is set.
            if (isShow) {
                tv_more.setVisibility(View.VISIBLE);
                tv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null)
                            listener.onItemClick(itemView, position);
                    }
                });
            } else tv_more.setVisibility(View.GONE);
        }
    }
}
