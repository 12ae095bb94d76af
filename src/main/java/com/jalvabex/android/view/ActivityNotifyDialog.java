/*
 * Shows a centred promotion dialog filled from a PopBean, with an image, a title and body text;
 * the go button opens the promotion page in WebActivity and the cancel text closes the dialog.
 */
package com.jalvabex.android.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jalvabex.android.R;
import com.jalvabex.android.activity.MainActivity;
import com.jalvabex.android.activity.WebActivity;
import com.jalvabex.android.http.UrlConfig;
import com.jalvabex.android.model.entity.PopBean;

public class ActivityNotifyDialog extends Dialog {
	@BindView(R.id.iv_gobtn)
	ImageView mIvGobtn;
	@BindView(R.id.tv_cancel)
	TextView mTvCancel;
	@BindView(R.id.activity_title)
	TextView mActivityTitle;
	@BindView(R.id.activity_content)
	TextView mActivityContent;

	@BindView(R.id.iv_activity_bg)
	ImageView iv_activity_bg;

	private MainActivity context;
	private PopBean mPopBean;

	/**
	 * The host is kept as a MainActivity because its window manager sizes the dialog, Glide loads
	 * into it and it starts WebActivity.
	 */
	public ActivityNotifyDialog(@NonNull MainActivity context, PopBean popBean) {
		super(context, R.style.dialog_custom1);
		this.context = context;
		mPopBean = popBean;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_activity_notify);
		Window window = getWindow();//获取对话框所在的窗体
		window.setGravity(Gravity.CENTER);

		//添加动画


		window.setWindowAnimations(R.style.bottom_menu_animation);//设置窗体的动画


		// Binding must follow setContentView, since the bound views only exist once the layout is
		// inflated.
		ButterKnife.bind(this);

		WindowManager m = context.getWindowManager();
		Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); //获取对话框当前的参数值
		// Integer math on the screen size: a 1080 x 1920 screen gives an 864 x 1152 window.
		p.width = d.getWidth() * 4 / 5; //宽度设置为屏幕的0.8
		p.height = d.getHeight() * 3 / 5;
		getWindow().setAttributes(p); //设置生效
		setCanceledOnTouchOutside(true);//设置点击屏幕外Dialog消失

		// With a null bean the layout's own image and texts stay as they are.
		if (mPopBean != null) {

			if (!TextUtils.isEmpty(mPopBean.getCarousel())) {

				Glide.with(context).load(mPopBean.getCarousel()).error(R.mipmap.ic_activity_top).crossFade().into(iv_activity_bg);
			}

			mActivityTitle.setText(mPopBean.getName());
			mActivityContent.setText(mPopBean.getDetail());

			// A non-empty description replaces the detail text set just above.
			if (!TextUtils.isEmpty(mPopBean.getDescription())) {
				mActivityContent.setText(mPopBean.getDescription());
			}
		}

	}

	//只有当控件有区分其他控件的id的时候才能这么做，如果控件没有设置id应该使用那种ListView的点击设置法
	@OnClick({R.id.iv_gobtn, R.id.tv_cancel})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.iv_gobtn:
				// The URL is UrlConfig.getactivityDetail with the bean's id and "&type=2"
				// appended, e.g. id 7 adds "7&type=2"; the dialog stays open after WebActivity
				// starts.
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("webTitle", mPopBean.getName());
				//添加推广活动详情 ID type=2
				intent.putExtra("webUrl", UrlConfig.getactivityDetail + mPopBean.getId() + "&type=2");
				context.startActivity(intent);
				break;
			case R.id.tv_cancel:
				dismiss();

				break;
		}
	}

}
