/*
 * Backs the favourites grid, showing goods cards or, while isEmpty is set, one full-width
 * placeholder row with a fixed message. refreshAdapter with a non-empty list shows that list and
 * clears the flag. setEmptyView replaces the data with an empty list and sets the flag. The view
 * type is chosen by the flag alone, and card taps go to the base class listener with the card and
 * its position.
 */
package com.jalvabex.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvabex.android.R;
import com.jalvabex.android.base.BaseRecyclerAdapter;
import com.jalvabex.android.model.GoodsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的商品（两列）。点击交给listener（取消收藏）；设置为空时整行显示占位提示。
 */
public class CareAdapter extends BaseRecyclerAdapter {
	public static final int TYPE_EMPTY = 0;
	public static final int TYPE_NORMAL = 1;
	private Context context;
	private List<GoodsBean> data;
	/**
	 * isEmpty is set only by setEmptyView, which also empties the data, and is cleared only by a
	 * non-empty refresh. So while it is true the data is empty and exactly one placeholder row
	 * shows.
	 */
	private boolean isEmpty;

	public CareAdapter(Context context) {
		this.context = context;
		data = new ArrayList<>();
	}

	/**
	 * 空列表只清空数据，不改变空标志；非空列表清除空标志。
	 */
	public void refreshAdapter(List<GoodsBean> data) {
		if (data == null || data.size() == 0) {
			this.data = new ArrayList<>();
		} else {
			// The caller's list is kept by reference.
			this.data = data;
			isEmpty = false;
		}
		notifyDataSetChanged();
	}

	/**
	 * 清空数据，标志为true时只显示一行占位。
	 */
	public void setEmptyView(boolean isEmpty) {
		data = new ArrayList<>();
		this.isEmpty = isEmpty;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// While isEmpty is true the data is empty, so this returns 1.
		return isEmpty ? data.size() + 1 : data.size();
	}

	@Override
	public int getItemViewType(int position) {
		return isEmpty ? TYPE_EMPTY : TYPE_NORMAL;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return viewType == TYPE_EMPTY ? new EmptyViewHolder(
				LayoutInflater.from(context).inflate(R.layout.layout_no_data, parent, false)) :
				new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_care, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == TYPE_NORMAL) {
			MyViewHolder myViewHolder = (MyViewHolder) holder;
			myViewHolder.setData(data.get(position), position);
		} else {
			EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
			emptyViewHolder.setData();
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

		public void setData(GoodsBean bean, final int position) {
			if (bean != null) {
				tv_name.setText(bean.getName());
				// The discounted price wins over the original, so a discounted price of 59 shows
				// as ¥59. With neither price the text is cleared, so a recycled card does not keep
				// an old price.
				if (!TextUtils.isEmpty(bean.getDiscountedPrice())) {
					tv_price.setText("¥" + bean.getDiscountedPrice());
				} else if (!TextUtils.isEmpty(bean.getOriginalPrice())) {
					tv_price.setText("¥" + bean.getOriginalPrice());
				} else {
					tv_price.setText("");
				}
				// The appended query asks the image host for a copy scaled to fit within 400 by
				// 400.
				Glide.with(context).load(bean.getSurfacePlot() + "?x-oss-process=image/resize,m_lfit,h_400,w_400").placeholder(R.mipmap.ic_image)
						.error(R.mipmap.ic_image).crossFade().into(iv_goods);

				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (listener != null) {
							listener.onItemClick(itemView, position);
						}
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
			// 两列布局中占位占满整行
			StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
			layoutParams.setFullSpan(true);
			tv_desc.setText("还没有收藏的商品");
		}
	}
}
