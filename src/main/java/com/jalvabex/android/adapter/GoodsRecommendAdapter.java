/*
 * Shows a list of goods as tappable cards with name, price and a resized cover image, and opens
 * the goods detail screen on tap. The constructor keeps the caller's list by reference, and
 * getItemCount and onBindViewHolder read it on every call.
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

public class GoodsRecommendAdapter extends BaseRecyclerAdapter {
	private Context context;
	private List<GoodsBean> data;

	public GoodsRecommendAdapter(Context context, List<GoodsBean> data) {
		this.context = context;
		// A null list becomes an empty one, so size() and get() never meet null.
		if (data == null) {
			this.data = new ArrayList<>();
		} else {
			this.data = data;
		}
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_recommend, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;
		myViewHolder.setData(data.get(position), position);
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
				// Price falls back from discounted to original, then to blank. Setting it every
				// time stops a recycled row from keeping the previous item's price.
				if (!TextUtils.isEmpty(bean.getDiscountedPrice())) {
					tv_price.setText("¥ " + bean.getDiscountedPrice());
				} else {
					if (!TextUtils.isEmpty(bean.getOriginalPrice())) {
						tv_price.setText("¥ " + bean.getOriginalPrice());
					} else {
						tv_price.setText("");
					}

				}
				// The query string asks for a copy bounded by 400 by 400. The same placeholder
				// shows while loading and after a failure.
				Glide.with(context).load(bean.getSurfacePlot() + "?x-oss-process=image/resize,m_lfit,h_400,w_400").placeholder(R.mipmap.ic_image)
						.error(R.mipmap.ic_image).crossFade().into(iv_goods);


				// The listener is replaced on every bind, so a recycled row opens the goods it
				// currently shows. The id travels under the key goodsId.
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
}
