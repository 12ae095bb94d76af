/*
 * Reuses GoodsRecommendAdapter's goods cards over one list that it shares with the parent, and
 * refills that list in place on refresh.
 */
package com.jalvabex.android.adapter;

import android.content.Context;

import com.jalvabex.android.model.GoodsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类商品列表（两列）：商品卡片同GoodsRecommendAdapter，点击打开商品详情；列表可刷新。
 */
public class CataListAdapter extends GoodsRecommendAdapter {
	private final List<GoodsBean> goods;

	public CataListAdapter(Context context) {
		this(context, new ArrayList<GoodsBean>());
	}

	private CataListAdapter(Context context, List<GoodsBean> goods) {
		super(context, goods);
		this.goods = goods;
	}

	/**
	 * 换成调用者的列表内容，null视为空列表。
	 */
	public void refreshAdapter(List<GoodsBean> data) {
		// The parent holds this same list object, so its contents are replaced in place. Passing
		// the adapter's own list skips the clear, which would otherwise empty the source before
		// the copy.
		if (data != goods) {
			goods.clear();
			if (data != null) {
				goods.addAll(data);
			}
		}
		notifyDataSetChanged();
	}
}
