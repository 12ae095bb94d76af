/*
 * Lists search results as rows with name, price and a small cover image, or a single message row
 * when the search found nothing. Every refreshAdapter call sets both the list and the isEmpty
 * flag. That flag drives the count, each row's type and which layout is inflated. Tapping a result
 * opens goods detail for that item's id.
 */
package com.jalvabex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvabex.android.R;
import com.jalvabex.android.activity.GoodsDetailActivity;
import com.jalvabex.android.base.BaseRecyclerAdapter;
import com.jalvabex.android.model.GoodsBean;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends BaseRecyclerAdapter {
	public static final int TYPE_EMPTY = 0;
	public static final int TYPE_NORMAL = 1;
	private Context context;
	private List<GoodsBean> data;
	private boolean isEmpty;

	public SearchListAdapter(Context context) {
		this.context = context;
		data = new ArrayList<>();
	}

	/**
	 * Null and empty results are treated alike, and both turn on the message row. Non-empty
	 * results are stored by reference.
	 */
	public void refreshAdapter(List<GoodsBean> data) {
		if (data == null || data.size() == 0) {
			this.data = new ArrayList<>();
			isEmpty = true;
		} else {
			this.data = data;
			isEmpty = false;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// Example: an empty search gives a count of 1, the message, and 8 results give 8. Before
		// the first refresh the flag is false and the list empty, so no rows show.
		return isEmpty ? 1 : data.size();
	}

	@Override
	public int getItemViewType(int position) {
		// One type covers every position: the list is either all message or all results.
		return isEmpty ? TYPE_EMPTY : TYPE_NORMAL;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return viewType == TYPE_EMPTY ? new EmptyViewHolder(
				LayoutInflater.from(context).inflate(R.layout.layout_no_data, parent, false)) :
				viewType == TYPE_NORMAL ? new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_seach_list, parent, false)) : null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		switch (getItemViewType(position)) {
			case TYPE_NORMAL:
				MyViewHolder myViewHolder = (MyViewHolder) holder;
				myViewHolder.setData(data.get(position), position);
				break;
			case TYPE_EMPTY:
				EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
				emptyViewHolder.setData();
				break;
			default:
				break;
		}
	}

	class MyViewHolder extends RecyclerView.ViewHolder {

		ImageView iv_goods;
		TextView tv_price;
		TextView tv_name;

		public MyViewHolder(View itemView) {
			super(itemView);

			// This row layout uses its own view ids, so the lookups must match item_seach_list
			// rather than the grid card layouts.
			iv_goods = itemView.findViewById(R.id.search_goods);
			tv_price = itemView.findViewById(R.id.search_goods_price);
			tv_name = itemView.findViewById(R.id.search_goods_name);
		}

		public void setData(final GoodsBean bean, int position) {
			if (bean != null) {
				tv_name.setText(bean.getName());
				// Price falls back from discounted to original to blank, so a recycled row never
				// keeps an old price.
				if (!TextUtils.isEmpty(bean.getDiscountedPrice())) {
					tv_price.setText("¥" + bean.getDiscountedPrice());
				} else {
					if (!TextUtils.isEmpty(bean.getOriginalPrice())) {
						tv_price.setText("¥" + bean.getOriginalPrice());
					} else {
						tv_price.setText("");
					}

				}
				// Requests a copy bounded by 100 by 100, smaller than the grid cards. The same
				// placeholder shows for loading and for failure.
				Glide.with(context).load(bean.getSurfacePlot() + "?x-oss-process=image/resize,m_lfit,h_100,w_100").placeholder(R.mipmap.ic_image)
						.error(R.mipmap.ic_image).crossFade().into(iv_goods);

				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context, GoodsDetailActivity.class);
						intent.putExtra("goodsId", bean.getId());
						context.startActivity(intent);
					}
				});
			}
		}
	}

	class EmptyViewHolder extends RecyclerView.ViewHolder {

		TextView tv_desc;

		public EmptyViewHolder(View itemView) {
			super(itemView);

			tv_desc = itemView.findViewById(R.id.tv_desc);
		}

		public void setData() {
			// The fixed no-results text is set on each bind. No staggered-grid cast is made here,
			// so this row makes no demand on the layout manager.
			tv_desc.setText("未搜索到内容");
		}
	}
}
