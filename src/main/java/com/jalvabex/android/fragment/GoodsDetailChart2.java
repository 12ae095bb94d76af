/*
 * Second page of goods detail, listing recommended goods in a two-column grid through
 * GoodsRecommendAdapter. The GoodsBean may be set before or after the view exists. It is kept in a
 * field and rendered once recyclerView is available, and onDestroyView clears recyclerView so
 * later setGoodBean calls only store the bean.
 */
package com.jalvabex.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvabex.android.R;
import com.jalvabex.android.adapter.GoodsRecommendAdapter;
import com.jalvabex.android.model.GoodsBean;

/**
 * 商品详情的第二页：推荐商品列表，点击打开该商品自己的详情（GoodsRecommendAdapter处理）。
 */
public class GoodsDetailChart2 extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * 详情可能先于视图创建返回，这时先保存，视图创建后再显示。
     */
    private GoodsBean bean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_detail_chart2, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        if (bean != null) {
            showGoods();
        }
        return view;
    }

    public void setGoodBean(GoodsBean bean) {
        this.bean = bean;
        // A null recyclerView means the view is not created yet or was destroyed; onCreateView
        // shows the stored bean later.
        if (recyclerView != null) {
            showGoods();
        }
    }

    private void showGoods() {
        // A new adapter is built on each call, so calling setGoodBean again replaces the whole
        // list.
        recyclerView.setAdapter(new GoodsRecommendAdapter(getContext(), bean.getGoods()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView = null;
    }
}
