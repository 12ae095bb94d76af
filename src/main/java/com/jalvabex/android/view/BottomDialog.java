/*
 * A dialog that slides up from the bottom and shows a layout the caller gives. The constructor
 * only stores the layout and the ids to watch. onCreate sets up the window and hooks each id to
 * onClick, which dismisses the dialog before telling the listener which view was tapped.
 */
package com.jalvabex.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jalvabex.android.R;

/**
 * 从底部弹出的菜单：内容是传入的布局，listenedItems 里的每个 id 点击后先关闭对话框，
 * 再交给 OnBottomMenuItemClickListener。
 */
public class BottomDialog extends Dialog implements View.OnClickListener {

    private int layoutResID;
    /**
     * Every id must exist in the layout; otherwise findViewById returns null and onCreate fails.
     */
    private int[] listenedItems;
    private OnBottomMenuItemClickListener listener;

    public BottomDialog(Context context, int layoutResID, int[] listenedItems) {
        super(context, R.style.dialog_custom);
        this.layoutResID = layoutResID;
        this.listenedItems = listenedItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_menu_animation);
        setContentView(layoutResID);
        // 宽度铺满屏幕，高度随布局
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Tapping outside the menu cancels it without calling the listener.
        setCanceledOnTouchOutside(true);

        for (int id : listenedItems) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // The dialog is closed before the listener runs. With no listener set, a tap just closes
        // the menu.
        dismiss();
        if (listener != null) {
            listener.onBottomMenuItemClick(this, view);
        }
    }

    /**
     * The listener can be set before or after show, because onClick reads the field at tap time.
     */
    public void setOnBottomMenuItemClickListener(OnBottomMenuItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnBottomMenuItemClickListener {
        void onBottomMenuItemClick(BottomDialog dialog, View view);
    }
}
