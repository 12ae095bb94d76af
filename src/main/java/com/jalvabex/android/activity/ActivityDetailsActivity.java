/*
 * Shows an activity's details in two tabbed pages and lets the user share a link to the page being
 * viewed. onCreate reads the name, detail and id extras from the launching intent. It builds two
 * CourseFragmentContent pages for the same id, with the second argument 0 and 1, and binds them to
 * the ViewPager and tab strip. A page listener keeps currentPosition in step with the selected
 * tab, and the share button builds a UMWeb link from the id and that position before opening
 * SharePopupWindow. onShare reads the web field that only the share click sets, so a share always
 * follows a click on the share button.
 */
package com.jalvabex.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvabex.android.R;
import com.jalvabex.android.base.BaseActivity;
import com.jalvabex.android.fragment.CourseFragmentContent;
import com.jalvabex.android.http.UrlConfig;
import com.jalvabex.android.utils.LogUtils;
import com.jalvabex.android.utils.ToastUtils;
import com.jalvabex.android.view.SharePopupWindow;
import com.gxz.PagerSlidingTabStrip;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class ActivityDetailsActivity extends BaseActivity implements SharePopupWindow.ShareTypeListener {

	@BindView(R.id.iv_title_left)
	ImageView mIvTitleLeft;
	@BindView(R.id.tv_title)
	TextView mTvTitle;
	@BindView(R.id.iv_title_share)
	ImageView mIvTitleShare;
	@BindView(R.id.tabs)
	PagerSlidingTabStrip tabs;
	@BindView(R.id.pager)
	ViewPager mPager;

	/**
	 * Pages in the same order as titleList, so a tab index picks both its page and its title.
	 */
	private List<Fragment> fragmentList;
	String name;
	String detail;
	String id;
	private ActivityDetailsActivity context;
	/**
	 * Created on the first share click and reused after that, so the listener is registered once.
	 */
	private SharePopupWindow popupWindow;
	/**
	 * Rebuilt on every share click, so it always reflects the current tab; onShare sends this
	 * object.
	 */
	private UMWeb web;
	/**
	 * Index of the selected page, 0 or 1, which is appended to the share link as its type.
	 */
	private int currentPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_detail);
		ButterKnife.bind(this);
		context = this;

		mIvTitleShare.setVisibility(View.VISIBLE);
		name = getIntent().getStringExtra("name");
		detail = getIntent().getStringExtra("detail");
		id = getIntent().getStringExtra("id");
		mTvTitle.setText(name);
		final List<String> titleList = new ArrayList<>();
		titleList.add("活动介绍");
		titleList.add("活动结果");

		fragmentList = new ArrayList<>();
		// The second argument matches the page's index in titleList: 0 for the first tab and 1 for
		// the second.
		CourseFragmentContent	webFragemnt1 = new CourseFragmentContent(id,0);
		CourseFragmentContent	webFragemnt2 = new CourseFragmentContent(id,1);
		fragmentList.add(webFragemnt1);
		fragmentList.add(webFragemnt2);

		// getCount comes from fragmentList and getPageTitle from titleList, so the two lists must
		// stay the same length or a title lookup goes out of range.
		mPager.setAdapter( new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragmentList.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragmentList.get(position);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titleList.get(position);
			}
		});
		// The strip takes its tab titles from the adapter's getPageTitle, so the adapter is set
		// before this call.
		tabs.setViewPager(mPager);

		mPager.setCurrentItem(currentPosition);
		// Styles the strip only after setViewPager has given it the tabs.
		setTabsValue();

		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// For example, swiping to the second tab sets this to 1, so the next share link
				// ends in "&type=1".
				currentPosition = position;
				mPager.setCurrentItem(currentPosition);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(getResources().getColor(R.color.transparent));
		//设置分割线padding
		tabs.setDividerPaddingTopBottom(10);
		//设置下划线高度
		tabs.setUnderlineHeight(1);
		//设置Tab底部线的颜色
		tabs.setUnderlineColor(getResources().getColor(R.color.transparent));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight(2);
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(getResources().getColor(R.color.color_green_50));
		// 设置Tab标题文字的大小
		tabs.setTextSize(14);
		//设置选中颜色
		tabs.setSelectedTextColor(getResources().getColor(R.color.color_green_50));
		//设置属性动画中的文字颜色
		tabs.setTextColor(getResources().getColor(R.color.color_4a4a4a));
		//开启文字渐变
		tabs.setFadeEnabled(true);
		//设置文字动画缩放比例
		tabs.setZoomMax(0.2f);
		//设置tab左右内边距
		tabs.setTabPaddingLeftRight(0);
	}

	@OnClick({R.id.iv_title_left, R.id.iv_title_share})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.iv_title_left:
				finish();
				break;
			case R.id.iv_title_share:
				// The link is UrlConfig.getactivityDetail followed by the id, "&type=" and the tab
				// index; id "12" on the second tab gives getactivityDetail + "12&type=1".
				web = new UMWeb(UrlConfig.getactivityDetail + id + "&type=" + currentPosition);
				web.setTitle(name);
				web.setDescription(detail);

				if (popupWindow == null) {
					popupWindow = new SharePopupWindow(ActivityDetailsActivity.this);
					popupWindow.setShareTypeListener(this);
				}
				popupWindow.showAtLocation(mPager, Gravity.CENTER, 0, 0);
				break;
		}
	}

	@Override
	public void onShare(View view, String type) {
		// type is the label that SharePopupWindow passes back: "微信" maps to SHARE_MEDIA.WEIXIN and
		// "朋友圈" to WEIXIN_CIRCLE, and any other label shares nothing.
		if ("微信".equals(type)) {
			new ShareAction(ActivityDetailsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
					.withMedia(web)//分享内容
					.setCallback(umShareListener)//回调监听器
					.share();
		} else if ("朋友圈".equals(type)) {
			new ShareAction(ActivityDetailsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
					.withMedia(web)//分享内容
					.setCallback(umShareListener)//回调监听器
					.share();
		}
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	/**
	 * Callbacks from the share SDK: the start of a share is only logged, while success, failure
	 * and cancel each show a toast through the application field of BaseActivity.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		/**
		 * 分享开始的回调
		 *
		 * @param platform 平台类型
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {
			LogUtils.i("***开始分享***");
		}

		/**
		 * 分享成功的回调
		 *
		 * @param platform 平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastUtils.showShort(application, "分享成功");
		}

		/**
		 * 分享失败的回调
		 *
		 * @param platform 平台类型
		 * @param t        错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtils.showShort(application, "分享失败");
		}

		/**
		 * 分享取消的回调
		 *
		 * @param platform 平台类型
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtils.showShort(application, "您取消了分享");
		}
	};
}
