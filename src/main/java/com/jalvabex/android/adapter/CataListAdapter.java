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

/**
 * 分类商品列表（两列），点击打开商品详情。
 */
public class CataListAdapter extends BaseRecyclerAdapter {
	private Context context;
	private List<GoodsBean> data;

	public CataListAdapter(Context context) {
		this.context = context;
		data = new ArrayList<>();
	}

	/**
	 * null视为空列表，否则直接引用调用者的列表。
	 */
	public void refreshAdapter(List<GoodsBean> data) {
		if (data == null) {
			this.data = new ArrayList<>();
		} else {
			this.data = data;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cata_list, parent, false));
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

			iv_goods = (ImageView) itemView.findViewById(R.id.iv_goods);
			tv_price = (TextView) itemView.findViewById(R.id.tv_price);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
		}

		public void setData(final GoodsBean bean, int position) {
			if (bean != null) {
				tv_name.setText(bean.getName());
				// 优先显示折扣价，没有则显示原价，都没有则清空（避免复用时残留）
				if (!TextUtils.isEmpty(bean.getDiscountedPrice())) {
					tv_price.setText("¥" + bean.getDiscountedPrice());
				} else if (!TextUtils.isEmpty(bean.getOriginalPrice())) {
					tv_price.setText("¥" + bean.getOriginalPrice());
				} else {
					tv_price.setText("");
				}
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
}
