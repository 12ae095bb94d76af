/*
 * Shows one top-level category: its name as a title and its children in a three-column grid, where
 * each child opens CataListActivity. Data may arrive through setData before or after the view
 * exists. cataBean holds the latest value, and showData renders it whenever both the bean and the
 * adapter are present. onDestroyView clears the adapter, so later setData calls only store the
 * bean until onCreateView renders it again.
 */
package com.jalvabex.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvabex.android.R;
import com.jalvabex.android.activity.CataListActivity;
import com.jalvabex.android.model.CataBean;
import com.jalvabex.android.utils.ActivityTransitionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类页右侧：选中大类的小类网格，点击小类打开该小类的商品列表。
 */
public class CataExtendFragment extends BaseFragment {

    private TextView tv_title;
    private RecyclerView recyclerView;
    private ChildAdapter adapter;
    /**
     * setData可能先于视图创建被调用，先保存，视图创建后再显示。
     */
    private CataBean cataBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cata_extend, container, false);
        tv_title = view.findViewById(R.id.tv_title);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new ChildAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Renders a bean that setData stored before the view was created.
        if (cataBean != null) {
            showData();
        }
        return view;
    }

    public void setData(CataBean bean) {
        cataBean = bean;
        // A non-null adapter means the view exists; otherwise onCreateView shows the stored bean
        // later.
        if (adapter != null) {
            showData();
        }
    }

    /**
     * Callers ensure the views exist; a null children list is shown as an empty grid by refresh.
     */
    private void showData() {
        tv_title.setText(cataBean.getName());
        adapter.refresh(cataBean.getChildren());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks the view as gone, so setData only stores the bean until the next onCreateView.
        adapter = null;
    }

    /**
     * 打开小类的商品列表：smallClassify为小类id，bigClassify为所属大类id，标题为小类名称
     */
    private void openCataList(CataBean child) {
        Intent intent = new Intent(getActivity(), CataListActivity.class);
        intent.putExtra("smallClassify", child.getId());
        // The parent id comes from cataBean, the category currently shown, because a child bean
        // holds only its own id.
        intent.putExtra("bigClassify", cataBean.getId());
        intent.putExtra("title", child.getName());
        startActivity(intent);
        ActivityTransitionUtils.transitionInRight(getActivity());
    }

    /**
     * Grid adapter for the children; it keeps the list passed to refresh by reference, so the grid
     * changes only after the next refresh.
     */
    private class ChildAdapter extends RecyclerView.Adapter<ChildAdapter.ChildHolder> {
        private Context context;
        private List<CataBean> data = new ArrayList<>();

        ChildAdapter(Context context) {
            this.context = context;
        }

        void refresh(List<CataBean> children) {
            // Null becomes an empty list, so getItemCount never dereferences null.
            data = children == null ? new ArrayList<CataBean>() : children;
            notifyDataSetChanged();
        }

        @Override
        public ChildHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChildHolder(LayoutInflater.from(context).inflate(R.layout.item_cata_extend, parent, false));
        }

        @Override
        public void onBindViewHolder(ChildHolder holder, int position) {
            // child is final so the click listener captures this row's bean; rebinding a recycled
            // holder replaces the listener.
            final CataBean child = data.get(position);
            holder.tv_name.setText(child.getName());
            // The same image is shown while loading and when loading fails.
            Glide.with(context).load(child.getPicAddr()).placeholder(R.mipmap.ic_image)
                    .error(R.mipmap.ic_image).crossFade().into(holder.iv_pic);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCataList(child);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class ChildHolder extends RecyclerView.ViewHolder {
            ImageView iv_pic;
            TextView tv_name;

            ChildHolder(View itemView) {
                super(itemView);
                iv_pic = itemView.findViewById(R.id.iv_pic);
                tv_name = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
