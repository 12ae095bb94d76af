/*
 * Shows recommended goods as cards in a staggered grid, or a full-width message row when the
 * caller marks the result empty. The isEmpty flag decides both the row count and every row's type,
 * so refreshAdapter and setEmptyView each set the list and notify a full change. Cards show a
 * fixed label instead of a price and open goods detail on tap.
 */
package com.jalvabex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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

public class OtherLikesAdapter extends BaseRecyclerAdapter {
	public static final int TYPE_EMPTY = 0;
	public static final int TYPE_NORMAL = 1;
	private Context context;
	private List<GoodsBean> data;
	private boolean isEmpty;

	public OtherLikesAdapter(Context context) {
		this.context = context;
		data = new ArrayList<>();
	}

	/**
	 * Null or empty input stores a fresh empty list and leaves isEmpty as it was. Non-empty input
	 * is stored by reference and clears the flag.
	 */
	public void refreshAdapter(List<GoodsBean> data) {
		if (data == null || data.size() == 0) {
			this.data = new ArrayList<>();
		} else {
			this.data = data;
			isEmpty = false;
		}
		notifyDataSetChanged();
	}

	/**
	 * Data is cleared together with setting the flag, so with the flag on the count is 0 + 1 and
	 * the only row is the message.
	 */
	public void setEmptyView(boolean isEmpty) {
		data = new ArrayList<>();
		this.isEmpty = isEmpty;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// Example: after setEmptyView(true) the count is 1. With the flag off and 6 items it is 6.
		return isEmpty ? data.size() + 1 : data.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The flag alone picks the type, so all rows are the same kind.
		return isEmpty ? TYPE_EMPTY : TYPE_NORMAL;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return viewType == TYPE_EMPTY ? new EmptyViewHolder(
				LayoutInflater.from(context).inflate(R.layout.layout_other_likes_no_data, parent, false)) :
				viewType == TYPE_NORMAL ? new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_other_likes, parent, false)) : null;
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

			iv_goods = itemView.findViewById(R.id.iv_goods);
			tv_price = itemView.findViewById(R.id.tv_price);
			tv_name = itemView.findViewById(R.id.tv_name);
		}

		public void setData(final GoodsBean bean, int position) {
			if (bean != null) {
				tv_name.setText(bean.getName());
				// Every card shows this same fixed text; the bean's prices are not read.
				tv_price.setText("内部看价");
				Glide.with(context).load(bean.getSurfacePlot() + "?x-oss-process=image/resize,m_lfit,h_400,w_400").placeholder(R.mipmap.ic_image)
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
			// Needs a StaggeredGridLayoutManager. Full span lets the message use the whole width
			// rather than one column.
			StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
			layoutParams.setFullSpan(true);

			tv_desc.setText("该商品在推荐系统中的样本量不足，\n请稍后再试");
		}
	}
}
