/*
 * Shows finished shipments in a RecyclerView. Each row has the courier name and code, time,
 * recipient, a Glide-loaded picture and a nested ExpressGoodsAdapter list of goods lines. It has
 * the same two modes as the pending list: a non-null refreshAdapter list gives normal rows, and
 * setEmptyView clears the data to show one placeholder row. Tapping a row opens
 * ExpressDetailActivity on a hybrid detail page under GlobalVariables.ROOT, flagged as finished.
 */
package com.jalvabex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvabex.android.R;
import com.jalvabex.android.activity.ExpressDetailActivity;
import com.jalvabex.android.application.GlobalVariables;
import com.jalvabex.android.base.BaseRecyclerAdapter;
import com.jalvabex.android.interfaces.OnItemClickListener;
import com.jalvabex.android.model.ExpressBean;
import com.jalvabex.android.utils.Utils;
import com.jalvabex.android.view.NoScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 已完成
 */
public class ExpressFinishedAdapter extends BaseRecyclerAdapter {

    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_NORMAL = 1;

    private List<ExpressBean> data;
    private Context context;

    /**
     * When non-null, the adapter shows only this view as its single row.
     */
    private View emptyView = null;

    public ExpressFinishedAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    /**
     * A non-null list is kept by reference and ends empty mode. A null list gives an empty list
     * while any empty view stays in place.
     */
    public void refreshAdapter(List<ExpressBean> data) {
        if (data != null) {
            this.data = data;
            emptyView = null;
        } else {
            this.data = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public void setEmptyView(View emptyView) {
        // Clears whatever list is held, including one passed in by the caller.
        data.clear();
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // data is always empty while emptyView is set, so empty mode always counts exactly one
        // row.
        return emptyView == null ? data.size() : data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return emptyView != null ? TYPE_EMPTY : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType only ever yields the two declared types, so the null result does not
        // occur here.
        return viewType == TYPE_EMPTY ? new EmptyViewHolder(emptyView) :
                viewType == TYPE_NORMAL ? new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_express_finished, parent, false)) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder view is shown as given; only normal rows are filled from data.
        if (emptyView == null && getItemViewType(position) != TYPE_EMPTY) {
            if (getItemViewType(position) == TYPE_NORMAL) {
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                myViewHolder.setData(data.get(position), position);
            }
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_express, ll_item;
        ImageView iv_express;
        RecyclerView recyclerView;
        TextView tv_express, tv_time, tv_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            ll_express = itemView.findViewById(R.id.ll_express);
            ll_item = itemView.findViewById(R.id.ll_item);
            iv_express = itemView.findViewById(R.id.iv_express);
            tv_express = itemView.findViewById(R.id.tv_express);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
        }

        public void setData(final ExpressBean bean, final int position) {
            // The courier name and tracking code are joined with a full-width colon.
            tv_express.setText(bean.getExpressName() + "：" + bean.getExpressCode());
            tv_time.setText(bean.getCreateTime());
            tv_name.setText(bean.getName());

            // The image path is GlobalVariables.ROOT plus the shipment's picture path, with
            // ic_image shown while loading and on failure.
            Glide.with(context)
                    .load(GlobalVariables.ROOT + bean.getExpressPic())
                    .placeholder(R.mipmap.ic_image).error(R.mipmap.ic_image)
                    .crossFade()
                    .into(iv_express);

            // ASCII semicolons become full-width before splitting, so "x;y" yields two lines. A
            // text without either separator stays one line.
            String infoStr = bean.getGoodsInfo();
            if (!Utils.isEmpty(infoStr)) {
                if (infoStr.contains(";"))
                    infoStr = infoStr.replaceAll(";", "；");
                List<String> info = new ArrayList<>();
                if (infoStr.contains("；")) {
                    info.addAll(Arrays.asList(infoStr.split("；")));
                } else info.add(infoStr);

                // One line shows fully with no more control; several lines start collapsed to the
                // first.
                boolean isOne;
                if (info.size() > 1) isOne = false;
                else isOne = true;

                recyclerView.setLayoutManager(new NoScrollLinearLayoutManager(context));
                recyclerView.setNestedScrollingEnabled(false);
                final ExpressGoodsAdapter orderAdapter = new ExpressGoodsAdapter(context, info, isOne);
                recyclerView.setAdapter(orderAdapter);

                // Expanding via more is one-way for this child adapter. Rebinding the row creates
                // a fresh, collapsed one.
                orderAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        orderAdapter.setOne(true);
                    }
                });
            }

            // The whole item is the tap target here. The page URL carries the shipment id as its
            // code parameter, and isFinished is set true.
            ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ExpressDetailActivity.class);
                    intent.putExtra("webUrl", GlobalVariables.ROOT + "hybird/detail.html?code=" + bean.getId());
                    intent.putExtra("expressId", bean.getId());
                    intent.putExtra("isFinished", true);
                    intent.putExtra("webTitle", "已完成");
                    context.startActivity(intent);
                }
            });
        }
    }
}
