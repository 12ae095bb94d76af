/*
 * Builds a spinner-plus-text waiting dialog entirely in code, with no layout file. The constructor
 * is private, so the nested Builder is the only way to make one. The text is fixed at
 * construction, so a new message needs a new dialog. show(boolean) sets both kinds of cancelling
 * from its one argument before showing.
 */
package com.jalvabex.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvabex.android.R;

/**
 * 转圈加提示文字的等待框：new ProgressDialog.Builder(context).content(msg).build().show(false)
 */
public class ProgressDialog extends Dialog {

    private ProgressDialog(Context context, String content) {
        super(context, R.style.dialog_custom);
        // 20 dp in pixels: at density 3 this gives 60 px around the box and 30 px between the
        // spinner and the text.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(new ProgressBar(context));
        TextView tv_content = new TextView(context);
        // If Builder.content() was never called the text is null, which TextView shows as empty.
        tv_content.setText(content);
        tv_content.setTextColor(Color.DKGRAY);
        tv_content.setPadding(padding / 2, 0, 0, 0);
        layout.addView(tv_content);
        setContentView(layout);
    }

    /**
     * @param cancelable false 时返回键和点外面都不能关闭，只能等 dismiss()
     */
    public void show(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        show();
    }

    public static class Builder {
        private Context context;
        private String content;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public ProgressDialog build() {
            return new ProgressDialog(context, content);
        }
    }
}
