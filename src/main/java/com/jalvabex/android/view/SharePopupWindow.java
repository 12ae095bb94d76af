/*
 * A full-screen, focusable popup inflated from the share layout. The constructor wires the two
 * share items, the cancel item and the dimmed backdrop to one onClick. That method closes the
 * popup on every tap and passes only the two share items on to the listener.
 */
package com.jalvabex.android.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvabex.android.R;

/**
 * 分享面板：铺满屏幕的半透明底，底部有“微信”“朋友圈”和“取消”。
 * 点分享项先关闭面板，再把该项的文字交给 ShareTypeListener.onShare。
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    private ShareTypeListener shareTypeListener;

    public SharePopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.view_share_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = getContentView();
        view.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_share_circle).setOnClickListener(this);
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(this);
        // 点半透明的地方也关闭
        view.findViewById(R.id.fl_share_bg).setOnClickListener(this);
        // A transparent background drawable; PopupWindow needs a background for outside touches
        // and Back to dismiss it on older platforms.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.bottom_menu_animation);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Taps on cancel and on the backdrop only dismiss the popup.
        if ((v.getId() == R.id.tv_share_wechat || v.getId() == R.id.tv_share_circle) && shareTypeListener != null) {
            // The share type is the item's visible label, so changing the label text changes what
            // the listener receives.
            shareTypeListener.onShare(v, ((TextView) v).getText().toString());
        }
    }

    public void setShareTypeListener(ShareTypeListener shareTypeListener) {
        this.shareTypeListener = shareTypeListener;
    }

    public interface ShareTypeListener {
        void onShare(View view, String shareType);
    }
}
