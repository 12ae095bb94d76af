/*
 * Backs the shipping-address list, switching between address rows and a single placeholder row
 * held in the base class's emptyView. refreshAdapter takes the caller's list and drops the
 * placeholder. setEmptyView clears the rows and installs the placeholder, so the rows are emptied
 * whenever it is shown. Each row's delete button reports the row's SwipeHorizontalLayout and
 * position to the base class listener.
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
import com.jalvabex.android.model.AddressBean;
import com.jalvabex.android.view.swipe.SwipeHorizontalLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表。每行左滑露出删除按钮，点击删除把这一行（SwipeHorizontalLayout）和位置交给listener。
 */
public class AddressAdapter extends BaseRecyclerAdapter {

    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_NORMAL = 1;

    private List<AddressBean> data;
    private Context context;

    public AddressAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    /**
     * 非null的列表直接引用并去掉空数据占位；null换成空列表，占位保持不变。
     */
    public void refreshAdapter(List<AddressBean> data) {
        if (data != null) {
            // The caller's list is kept by reference rather than copied, so later changes to it
            // show after the next notify.
            this.data = data;
            emptyView = null;
        } else {
            this.data = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * 清空当前数据，只显示占位这一行。
     */
    @Override
    public void setEmptyView(View emptyView) {
        // Because data may be the caller's own list from refreshAdapter, this clear empties that
        // list too; it also makes getItemCount return 1 while the placeholder is set.
        data.clear();
        super.setEmptyView(emptyView);
    }

    @Override
    public int getItemCount() {
        // With a placeholder the count is rows plus one. Since setEmptyView cleared the rows, that
        // comes to one.
        return emptyView == null ? data.size() : data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether a placeholder exists, not on position, so all rows
        // share one type at any moment.
        return emptyView != null ? TYPE_EMPTY : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_EMPTY ? new EmptyViewHolder(emptyView) :
                new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder row needs no binding.
        if (getItemViewType(position) == TYPE_NORMAL) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.setData(data.get(position), position);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        SwipeHorizontalLayout swipeLayout;
        TextView tv_name, tv_phone, tv_address, tv_delete;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The row layout's root is itself the swipe layout, which is why itemView is cast
            // directly.
            swipeLayout = (SwipeHorizontalLayout) itemView;
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_delete = itemView.findViewById(R.id.tv_delete);
        }

        public void setData(AddressBean bean, final int position) {
            tv_name.setText(bean.getName());
            tv_phone.setText(bean.getTelphone());
            tv_address.setText(bean.getAddress());
            // 删除：交出整行，调用方删除成功后收回这一行的菜单
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position is the one captured at bind time.
                        listener.onItemClick(swipeLayout, position);
                    }
                }
            });
        }
    }
}
