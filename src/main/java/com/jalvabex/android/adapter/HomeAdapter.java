/*
 * Builds the home feed as one RecyclerView list. It has an optional express row, a full-width
 * header holding the banner, a full-width title row, and one card per goods item. Which rows exist
 * depends on which of five lists are non-empty, so getItemCount, getItemViewType and
 * getRealPosition must share one order: express, header, title, goods. refreshAdapter replaces the
 * goods list and refreshHeader the three header lists, and each redraws the whole list. Banner
 * taps open goods detail, an activity page or a web page, depending on the banner's fields.
 */
package com.jalvabex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvabex.android.R;
import com.jalvabex.android.activity.ActivityDetailsActivity;
import com.jalvabex.android.activity.GoodsDetailActivity;
import com.jalvabex.android.activity.WebActivity;
import com.jalvabex.android.base.BaseRecyclerAdapter;
import com.jalvabex.android.model.BannerBean;
import com.jalvabex.android.model.ExpressBean;
import com.jalvabex.android.model.GoodsBean;
import com.jalvabex.android.utils.Utils;
import com.jalvabex.android.view.CountDownView;
import com.jalvabex.android.view.banner.BannerHomeHolderView;
import com.jalvabex.android.view.banner.CBViewHolderCreator;
import com.jalvabex.android.view.banner.ConvenientBanner;
import com.jalvabex.android.view.banner.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseRecyclerAdapter {

	/**
	 * View type ids. getItemViewType returns these, and onCreateViewHolder and onBindViewHolder
	 * switch on them.
	 */
	public static final int TYPE_EXPRESS = 0;
	public static final int TYPE_HEADER = 1;
	public static final int TYPE_TITLE = 2;
	public static final int TYPE_NORMAL = 3;
	private Context context;
	private List<GoodsBean> goodsBeanList;

	private List<BannerBean> bannerList;
	private List<GoodsBean> discountList;
	private List<GoodsBean> recommendList;

	private List<ExpressBean> expressList;

	/**
	 * Every list starts empty, so the counting code can call size() before any refresh without a
	 * null check.
	 */
	public HomeAdapter(Context context) {
		this.context = context;
		bannerList = new ArrayList<>();
		discountList = new ArrayList<>();
		goodsBeanList = new ArrayList<>();
		recommendList = new ArrayList<>();
		expressList = new ArrayList<>();
	}

	/**
	 * Stores the caller's list itself, turning null into empty. The full data change rebinds every
	 * row, header included.
	 */
	public void refreshAdapter(List<GoodsBean> data) {
		if (data == null) {
			goodsBeanList = new ArrayList<>();
		} else {
			goodsBeanList = data;
		}
		notifyDataSetChanged();
	}

	/**
	 * Any null argument becomes an empty list. The header row exists while at least one of these
	 * three lists is non-empty.
	 */
	public void refreshHeader(List<BannerBean> bannerList, List<GoodsBean> discountList, List<GoodsBean> recommendList) {
		if (bannerList == null) {
			this.bannerList = new ArrayList<>();
		} else {
			this.bannerList = bannerList;
		}
		if (discountList == null) {
			this.discountList = new ArrayList<>();
		} else {
			this.discountList = discountList;
		}
		if (recommendList == null) {
			this.recommendList = new ArrayList<>();
		} else {
			this.recommendList = recommendList;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// Example: no express items, 3 banners and 10 goods give 10 cards + 1 title + 1 header =
		// 12. The title is counted only together with goods, so an empty goods list drops both.
		int count = 0;
		if (goodsBeanList.size() != 0) {
			count += goodsBeanList.size();
			count++;
		}
		if (expressList.size() != 0) {
			count++;
		}
		if (bannerList.size() != 0 || discountList.size() != 0 || recommendList.size() != 0) {
			count++;
		}

		return count;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions shift by which leading rows exist. With neither express nor header, 0 is the
		// title. With only the header, 0 is header and 1 is title. With express and header, 0 is
		// express, 1 header, 2 title, and 3 onward are goods.
		if (expressList.size() == 0) {
			if (bannerList.size() == 0 && discountList.size() == 0 && recommendList.size() == 0) {
				if (position == 0) {
					return TYPE_TITLE;
				} else {
					return TYPE_NORMAL;
				}
			} else {
				if (position == 0) {
					return TYPE_HEADER;
				} else if (position == 1) {
					return TYPE_TITLE;
				} else {
					return TYPE_NORMAL;
				}
			}
		} else {
			if (position == 0) {
				return TYPE_EXPRESS;
			} else if (bannerList.size() == 0 && discountList.size() == 0 && recommendList.size() == 0) {
				if (position == 1) {
					return TYPE_TITLE;
				} else {
					return TYPE_NORMAL;
				}
			} else {
				if (position == 1) {
					return TYPE_HEADER;
				} else if (position == 2) {
					return TYPE_TITLE;
				} else {
					return TYPE_NORMAL;
				}
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		switch (viewType) {
			case TYPE_NORMAL:
				holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home, parent, false));
				break;
			case TYPE_HEADER:
				holder = new HeaderHolder(LayoutInflater.from(context).inflate(R.layout.item_home_header, parent, false));
				break;
			case TYPE_TITLE:
				holder = new TitleHolder(LayoutInflater.from(context).inflate(R.layout.item_home_title, parent, false));
				break;
			default:
				break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Each cast below holds because onCreateViewHolder built the holder from the same type
		// values this switch reads.
		switch (getItemViewType(position)) {
			case TYPE_NORMAL:
				MyViewHolder myViewHolder = (MyViewHolder) holder;
				// Converts the adapter position into an index in goodsBeanList. A negative result
				// is skipped rather than read.
				int pos = getRealPosition(position);
				if (pos >= 0) {
					myViewHolder.setData(goodsBeanList.get(pos), pos);
				}
				break;
			case TYPE_HEADER:
				HeaderHolder headerHolder = (HeaderHolder) holder;
				headerHolder.setData(bannerList, discountList, recommendList, position);
				break;
			case TYPE_TITLE:
				TitleHolder titleHolder = (TitleHolder) holder;
				titleHolder.setData();
				break;
			default:
				break;
		}
	}

	/**
	 * Subtracts one for each leading row present: express, header, and the title, which exists
	 * whenever goods exist. Example: with express and header present, position 3 gives 3 - 1 - 1 -
	 * 1 = 0, the first goods item. With only the header, position 2 gives 0.
	 */
	private int getRealPosition(int position) {
		int pos = position;
		if (expressList.size() != 0) {
			pos = pos - 1;
		}

		if (bannerList.size() != 0 || discountList.size() != 0 || recommendList.size() != 0) {
			pos = pos - 1;
		}

		if (goodsBeanList.size() != 0) {
			pos = pos - 1;
		}
		return pos;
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

		/**
		 * Price falls back from discounted to original to blank, with no space after the currency
		 * sign. The tap listener is reset on each bind so it follows the recycled row's current
		 * item.
		 */
		public void setData(final GoodsBean bean, int position) {
			if (bean != null) {
				tv_name.setText(bean.getName());
				if (!TextUtils.isEmpty(bean.getDiscountedPrice())) {
					tv_price.setText("¥" + bean.getDiscountedPrice());
				} else {
					if (!TextUtils.isEmpty(bean.getOriginalPrice())) {
						tv_price.setText("¥" + bean.getOriginalPrice());
					} else {
						tv_price.setText("");
					}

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

	class HeaderHolder extends RecyclerView.ViewHolder {
		ConvenientBanner banner;
		CountDownView countDown;

		LinearLayout ll_discount;
		RelativeLayout rl_frame1;
		RecyclerView rv_frame2;

		RelativeLayout rl_tab1;
		TextView tv_tab1;
		View line1;
		RelativeLayout rl_tab2;
		TextView tv_tab2;
		View line2;

		TextView tv_name;
		TextView tv_price;
		TextView tv_price_pre;
		ImageView iv_goods;

		public HeaderHolder(View itemView) {
			super(itemView);

			banner = itemView.findViewById(R.id.banner);
			countDown = itemView.findViewById(R.id.countDown);

			ll_discount = itemView.findViewById(R.id.ll_discount);
			rl_frame1 = itemView.findViewById(R.id.rl_frame1);
			rv_frame2 = itemView.findViewById(R.id.rv_frame2);

			rl_tab1 = itemView.findViewById(R.id.rl_tab1);
			rl_tab2 = itemView.findViewById(R.id.rl_tab2);
			tv_tab1 = itemView.findViewById(R.id.tv_tab1);
			tv_tab2 = itemView.findViewById(R.id.tv_tab2);

			tv_name = itemView.findViewById(R.id.tv_name);
			tv_price = itemView.findViewById(R.id.tv_price);
			tv_price_pre = itemView.findViewById(R.id.tv_price_pre);
			iv_goods = itemView.findViewById(R.id.iv_goods);

			line1 = itemView.findViewById(R.id.line1);
			line2 = itemView.findViewById(R.id.line2);
		}

		public void setData(final List<BannerBean> bannerList, final List<GoodsBean> discountList, final List<GoodsBean> recommendList, int position) {

			// The cast requires the RecyclerView to use a StaggeredGridLayoutManager. Full span
			// stretches the header across every column instead of one cell.
			StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
			layoutParams.setFullSpan(true);

			if (bannerList != null && bannerList.size() > 0) {
				banner.setVisibility(View.VISIBLE);

				// Pages come from the adapter's bannerList field, which refreshHeader set to the
				// same list that is passed in here.
				banner.setPages(new CBViewHolderCreator<BannerHomeHolderView>() {
					@Override
					public BannerHomeHolderView createHolder() {
						return new BannerHomeHolderView();
					}
				}, HomeAdapter.this.bannerList).setPageIndicator(new int[]{R.drawable.shape_circle_cccccc, R.drawable.shape_circle_black});
				// Looping, indicator points, manual paging and startTurning(2500) apply only with
				// more than one page, and a single page stays static. The isTurning check skips
				// startTurning on a rebind while the banner is already turning.
				if (HomeAdapter.this.bannerList.size() > 1) {
					banner.setCanLoop(true).setPointViewVisible(true).setManualPageable(true);
					if (!banner.isTurning()) {
						banner.startTurning(2500);
					}
				} else {
					banner.setCanLoop(false).setPointViewVisible(false).setManualPageable(false);
				}
				banner.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(int position) {
						Intent intent;
						// The position here is the banner page index, not the adapter position. A
						// non-empty goods id opens goods detail. Otherwise an empty pic opens the
						// activity details screen with name, detail and id, and anything else
						// opens the web screen with the banner url and its goods name as title.
						if (Utils.isEmpty(bannerList.get(position).getGoodsId())) {
							if (Utils.isEmpty(bannerList.get(position).getPic())) {
								intent = new Intent(context, ActivityDetailsActivity.class);
								intent.putExtra("name", bannerList.get(position).getName());
								intent.putExtra("detail", bannerList.get(position).getDetail());
								intent.putExtra("id", bannerList.get(position).getId());
							} else {
								intent = new Intent(context, WebActivity.class);
								intent.putExtra("webUrl", bannerList.get(position).getUrl());
								intent.putExtra("webTitle",
										bannerList.get(position).getGoodsName());
							}
						} else {
							intent = new Intent(context, GoodsDetailActivity.class);
							intent.putExtra("goodsId", bannerList.get(position).getGoodsId());
						}
						context.startActivity(intent);
					}
				});
			} else {
				// With no banners the banner view is hidden, but the header row still shows while
				// discount or recommend items exist.
				banner.setVisibility(View.GONE);
			}
		}
	}

	class TitleHolder extends RecyclerView.ViewHolder {

		public TitleHolder(View itemView) {
			super(itemView);
		}

		public void setData() {
			// Same full-span rule as the header, and the cast likewise needs a
			// StaggeredGridLayoutManager.
			StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
			layoutParams.setFullSpan(true);
		}
	}

}
