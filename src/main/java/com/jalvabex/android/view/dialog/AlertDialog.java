/*
 * Wraps an Android Dialog around an inflated alert layout. builder() looks up the title, message,
 * input field and both buttons and creates the dialog, so it must run before any setter or show();
 * those calls would otherwise hit null fields. Each setter reveals the part it fills. The button
 * wrapper closes the dialog before the caller's listener runs. The input field is found here, but
 * only a subclass makes it visible.
 */
package com.jalvabex.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvabex.android.R;

/**
 * 居中的提示框：可选的标题、内容和一到两个按钮。
 * 用法：new AlertDialog(context).builder().setTitle().setMsg().setPositiveButton().setNegativeButton().show()
 * 点任一按钮先关闭对话框，再执行该按钮的监听。
 */
public class AlertDialog {

    protected Context context;
    /**
     * Created by builder(); null until then.
     */
    protected Dialog dialog;
    protected TextView tv_title;
    protected TextView tv_msg;
    protected EditText et_content;
    private TextView btn_neg;
    private TextView btn_pos;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
        tv_title = view.findViewById(R.id.tv_alert_title);
        tv_msg = view.findViewById(R.id.tv_alert_msg);
        et_content = view.findViewById(R.id.et_alert_content);
        btn_neg = view.findViewById(R.id.btn_alert_neg);
        btn_pos = view.findViewById(R.id.btn_alert_pos);

        dialog = new Dialog(context, R.style.dialog_custom);
        dialog.setContentView(view);
        // 宽度为屏幕的 0.8
        int width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public AlertDialog setTitle(String title) {
        tv_title.setText(title);
        // Title and message keep the layout's visibility until a setter reveals them, so an alert
        // can show only a message.
        tv_title.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        tv_msg.setText(msg);
        tv_msg.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(btn_pos, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(btn_neg, text, listener);
        return this;
    }

    /**
     * Used by both buttons. Each call replaces the button's earlier click handler, and a null
     * listener gives a button that only closes the dialog.
     */
    private void setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
