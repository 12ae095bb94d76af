/*
 * A full-width dialog anchored to the bottom of the screen that lists a given number of rows;
 * tapping a row reports its 1-based number to the listener and closes the dialog.
 */
package com.jalvabex.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvabex.android.R;

/**
 * 底部dialog的封装
 */

public class BottomGroupDialog extends Dialog {

	/**
	 * Must be set before a row is tapped, because each row's click handler calls it directly.
	 */
	private OnBottomMenuItemClickListener listener;
	private int children;
	private Activity context;
	private LinearLayout ll_dialog;
	private LinearLayout container;

	public BottomGroupDialog(Activity context,int children) {
		super(context, R.style.dialog_custom);
		this.context = context;
		this.children = children;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();//获取对话框所在的窗体
		window.setGravity(Gravity.BOTTOM);
		//添加动画
		window.setWindowAnimations(R.style.bottom_menu_animation);//设置窗体的动画
		setContentView(R.layout.dialog_bottom_groups);
		ll_dialog = findViewById(R.id.ll_dialog);
		container = findViewById(R.id.container);

		WindowManager m = context.getWindowManager();
		Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); //获取对话框当前的参数值
		// Only the width is changed; the height keeps the window's current value.
		p.width = d.getWidth(); //宽度设置为屏幕宽度

		getWindow().setAttributes(p); //设置生效
		setCanceledOnTouchOutside(true);//设置点击屏幕外Dialog消失


		// A count of zero or less adds no rows.
		if(children>0){
			for(int i=0;i<children;i++){
				// Rows are numbered from 1: with children = 3 the rows report 1, 2 and 3, matching
				// the number shown in their labels.
				final int index = i+1;
				// ll_dialog only supplies layout parameters here; the row is added to container
				// below.
				View view = LayoutInflater.from(context).inflate(R.layout.device_item, ll_dialog, false);
				TextView text = view.findViewById(R.id.device_name);
				text.setText("分享 组"+index);
				text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onBottomMenuItemClick(index);
						dismiss();
					}
				});

				container.addView(view);
			}
		}
	}

	public void setOnBottomMenuItemClickListener(OnBottomMenuItemClickListener listener){
		this.listener = listener;
	}

	public interface OnBottomMenuItemClickListener{
		public void onBottomMenuItemClick(int index);
	}
}
