/*
 * Shows pending shipments in a RecyclerView. Each row gives the courier name and code, time,
 * status, recipient, a Glide-loaded picture and a nested list of goods lines built by
 * ExpressGoodsAdapter. The adapter has two modes: refreshAdapter with a non-null list shows normal
 * rows, while setEmptyView clears the data and shows the given view as the only row. Tapping the
 * shipment area starts ExpressDetailActivity with a search URL for the tracking code. Tapping the
 * confirm view reports the row position through the listener inherited from BaseRecyclerAdapter.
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
 * 待收货的快递
 */
public class ExpressAdapter extends BaseRecyclerAdapter {

    /**
     * getItemViewType picks the type from the mode alone, never from the position.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_NORMAL = 1;

    private List<ExpressBean> data;
    private Context context;

    /**
     * A non-null value puts the adapter in empty mode.
     */
    private View emptyView = null;

    public ExpressAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    /**
     * A non-null list is stored by reference and leaves empty mode. A null list only swaps in a
     * new empty list, so an empty view set earlier stays shown.
     */
    public void refreshAdapter(List<ExpressBean> data) {
        if (data != null) {
            this.data = data;
            emptyView=null;
        } else {
            this.data = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public void setEmptyView(View emptyView) {
        // Clears the current list in place, which is the caller's own list if it came through
        // refreshAdapter.
        data.clear();
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // In empty mode data is always empty, because setEmptyView clears it and only a null
        // refresh keeps the mode. The count is therefore 1.
        return emptyView == null ? data.size() : data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return emptyView != null ? TYPE_EMPTY : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType returns only the two declared types, so the null branch is not reached
        // by this adapter.
        return viewType == TYPE_EMPTY ? new EmptyViewHolder(emptyView) :
                viewType == TYPE_NORMAL ? new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_express, parent, false)) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Empty-mode holders are left unbound, so the empty view appears exactly as it was passed
        // in.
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
        TextView tv_express, tv_time, tv_confirm, tv_status, tv_name;
        RecyclerView recyclerView;

        public MyViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            ll_express = itemView.findViewById(R.id.ll_express);
            ll_item = itemView.findViewById(R.id.ll_item);
            iv_express = itemView.findViewById(R.id.iv_express);
            tv_express = itemView.findViewById(R.id.tv_express);
            tv_confirm = itemView.findViewById(R.id.tv_confirm);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
        }

        public void setData(final ExpressBean bean, final int position) {
            // Shows the courier name and tracking code joined by a full-width colon.
            tv_express.setText(bean.getExpressName() + "：" + bean.getExpressCode());
            tv_time.setText(bean.getCreateTime());
            tv_status.setText(bean.getStatus());
            tv_name.setText(bean.getName());

            // The picture path is appended to GlobalVariables.ROOT; the same image serves as
            // placeholder while loading and on error.
            Glide.with(context)
                    .load(GlobalVariables.ROOT + bean.getExpressPic())
                    .placeholder(R.mipmap.ic_image).error(R.mipmap.ic_image)
                    .crossFade()
                    .into(iv_express);

            String infoStr = bean.getGoodsInfo();
            // Goods lines are split on semicolons after ASCII ones are made full-width: "a;b；c"
            // gives ["a","b","c"]. Because String.split drops trailing empties, "a；" gives just
            // ["a"].
            if (!Utils.isEmpty(infoStr)) {
                if (infoStr.contains(";"))
                    infoStr = infoStr.replaceAll(";", "；");
                List<String> info = new ArrayList<>();
                if (infoStr.contains("；")) {
                    info.addAll(Arrays.asList(infoStr.split("；")));
                } else info.add(infoStr);

                // A single line starts the child list expanded with no more control. Several lines
                // start it collapsed to the first line plus a more control.
                boolean isOne;
                if (info.size() > 1) isOne = false;
                else isOne = true;

                // Nested scrolling is switched off for the inner list, which uses
                // NoScrollLinearLayoutManager.
                recyclerView.setLayoutManager(new NoScrollLinearLayoutManager(context));
                recyclerView.setNestedScrollingEnabled(false);
                final ExpressGoodsAdapter orderAdapter = new ExpressGoodsAdapter(context, info, isOne);
                recyclerView.setAdapter(orderAdapter);

                // Tapping more switches the child to show every line and hides more. A new child
                // adapter is built on each bind, so a rebound row starts collapsed again.
                orderAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        orderAdapter.setOne(true);
                    }
                });

            }

            // Opens the detail screen with a web search URL carrying the tracking code, plus the
            // shipment id and the 待收货 title.
            ll_express.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ExpressDetailActivity.class);
                    intent.putExtra("webUrl", "https://m.baidu.com/s?wd=" + bean.getExpressCode() +
                            "&rsv_spt=1&rsv_iqid=0xb77fcd1200002446&issp=1&f=8&rsv_bp=0&rsv_idx=2&ie=utf-8&tn=baiduhome_pg&rsv_enter=1&rsv_sug3=2&rsv_n=2");
                    intent.putExtra("expressId", bean.getId());
                    intent.putExtra("webTitle", "待收货");
                    context.startActivity(intent);
                }
            });
            // Passes tv_confirm and the position captured at bind time to the shared listener;
            // nothing happens if none is set.
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //确认收货
                    if (listener != null)
                        listener.onItemClick(tv_confirm, position);
                }
            });
        }
    }
}
