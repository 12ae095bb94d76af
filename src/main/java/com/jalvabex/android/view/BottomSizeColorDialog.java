/*
 * A bottom sheet that shows a product name and image above two tag groups, one for colours and one
 * for sizes, each with index 0 passed to setSelectedList. The constructor fixes the lists and the
 * inflater, onCreate sizes the window to full width and 70% of the screen height and builds one
 * adapter per group, and the inner adapters inflate one text view per entry. Tapping the margin
 * area or the confirm text only dismisses the dialog; no choice is handed back.
 */
package com.jalvabex.android.view;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvabex.android.R;
import com.jalvabex.android.activity.GoodsDetailActivity;
import com.jalvabex.android.model.ColorBean;
import com.jalvabex.android.view.flowlayout.FlowLayout;
import com.jalvabex.android.view.flowlayout.TagAdapter;
import com.jalvabex.android.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部dialog的封装
 */

public class BottomSizeColorDialog extends Dialog {

	private LinearLayout ll_dialog;
	private TextView tv_good_name;
	private TextView tv_confirm;
	private FrameLayout fl_margin;
	private ImageView iv_img;
	private GoodsDetailActivity mContext;
	private TagFlowLayout flowlayout_color, flowlayout_size;
	/**
	 * Start as empty lists; the five-argument constructor either replaces them with the caller's
	 * lists or adds a placeholder.
	 */
	private List<ColorBean> mColorListBeans = new ArrayList<>();
	private List<ColorBean> mSizeListBeans = new ArrayList<>();
	private String goodName;
	private String imgUrl;
	/**
	 * Shared by both inner adapters, which inflate every tag with it.
	 */
	public LayoutInflater mInflater;

	/**
	 * This constructor leaves the name and image URL null and both lists empty, adding no
	 * placeholder entries.
	 */
	public BottomSizeColorDialog(GoodsDetailActivity context) {
		super(context, R.style.dialog_custom);
		mContext = context;

	}

	public BottomSizeColorDialog(GoodsDetailActivity context, List<ColorBean> clorListBeans, List<ColorBean> sizeListBeans, String goodName, String imgUrl) {
		super(context, R.style.dialog_custom);
		mContext = context;
		this.goodName = goodName;
		this.imgUrl = imgUrl;

		//避免后台没有颜色和尺码的情况
		// The caller's lists are kept by reference, not copied. An empty or missing list gets one
		// placeholder, so both groups have an entry at index 0 to preselect.
		if (clorListBeans != null && clorListBeans.size() > 0) {
			mColorListBeans = clorListBeans;
		} else {
			ColorBean colorListBean = new ColorBean();
			colorListBean.setName("如图");
			mColorListBeans.add(colorListBean);
		}
		if (sizeListBeans != null && sizeListBeans.size() > 0) {
			mSizeListBeans = sizeListBeans;
		} else {
			ColorBean sizeListBean = new ColorBean();
			sizeListBean.setName("均码");
			mSizeListBeans.add(sizeListBean);
		}

		// The adapters' getView reads this inflater, so it must be set before onCreate attaches
		// them.
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();//获取对话框所在的窗体
		window.setGravity(Gravity.BOTTOM);
		//添加动画
		window.setWindowAnimations(R.style.bottom_menu_animation);//设置窗体的动画
		setContentView(R.layout.dialog_color_size_groups);
		ll_dialog = findViewById(R.id.ll_dialog);
		fl_margin = findViewById(R.id.fl_margin);
		tv_good_name = findViewById(R.id.tv_good_name);
		tv_confirm = findViewById(R.id.tv_confirm);
		iv_img = findViewById(R.id.iv_img);
		flowlayout_color = findViewById(R.id.flowlayout_color);
		flowlayout_size = findViewById(R.id.flowlayout_size);

		WindowManager m = mContext.getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		m.getDefaultDisplay().getMetrics(outMetrics);


		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); //获取对话框当前的参数值
		p.width = outMetrics.widthPixels; //获取屏幕宽度
		// E.g. a 1080 x 1920 screen gives a 1080 x 1344 window.
		p.height = (int) (outMetrics.heightPixels * 0.7f); //设置对话框高度为屏幕高度的0.7
		getWindow().setAttributes(p); //设置生效

		setCanceledOnTouchOutside(true);//设置点击屏幕外Dialog消失


		tv_good_name.setText(goodName);
		// If loading fails, ic_image is shown instead.
		Glide.with(mContext).load(imgUrl).error(R.mipmap.ic_image).into(iv_img);

		ColorTagAdapter colorTagAdapter = new ColorTagAdapter(mColorListBeans);
		// Index 0 always exists for the five-argument constructor, because it supplies a
		// placeholder when a list is empty.
		colorTagAdapter.setSelectedList(0);
		flowlayout_color.setAdapter(colorTagAdapter);
		SizeTagAdapter sizeTagAdapter = new SizeTagAdapter(mSizeListBeans);
		sizeTagAdapter.setSelectedList(0);
		flowlayout_size.setAdapter(sizeTagAdapter);
		// Tapping fl_margin closes the dialog, like a tap outside the window.
		fl_margin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 dismiss();
			}
		});

	}


	/**
	 * Inner, non-static class so it can use the dialog's mInflater and flowlayout_color; each tag
	 * is inflated from R.layout.tv with that layout as parent for layout parameters but not
	 * attached to it, and the view is returned to the flow layout.
	 */
	public class ColorTagAdapter extends TagAdapter<ColorBean> {


		public ColorTagAdapter(List<ColorBean> datas) {
			super(datas);

		}

		@Override
		public View getView(FlowLayout parent, int position, ColorBean colorListBean) {
			TextView tv = (TextView) mInflater.inflate(R.layout.tv,
					flowlayout_color, false);
			tv.setText(colorListBean.getName());
			return tv;
		}

	}

	/**
	 * Same as ColorTagAdapter but inflates against flowlayout_size.
	 */
	public class SizeTagAdapter extends TagAdapter<ColorBean> {


		public SizeTagAdapter(List<ColorBean> datas) {
			super(datas);

		}

		@Override
		public View getView(FlowLayout parent, int position, ColorBean sizeListBean) {
			TextView tv = (TextView) mInflater.inflate(R.layout.tv,
					flowlayout_size, false);
			tv.setText(sizeListBean.getName());
			return tv;
		}

	}
}
