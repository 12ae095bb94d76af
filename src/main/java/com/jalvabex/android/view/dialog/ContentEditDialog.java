/*
 * Extends the alert with a visible text field and a confirm callback that receives the typed text
 * instead of a view. The overrides return the subclass type, so a builder chain can go on to
 * setEditOnlyNum. setMsg is inherited unchanged and returns the base type.
 */
package com.jalvabex.android.view.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;

/**
 * 带输入框的提示框（输入口令、修改价格）。确定时把输入的内容（去掉首尾空白）交给 ContentEditListener。
 */
public class ContentEditDialog extends AlertDialog {

    public ContentEditDialog(Context context) {
        super(context);
    }

    @Override
    public ContentEditDialog builder() {
        super.builder();
        et_content.setVisibility(View.VISIBLE);
        // 打开时直接弹出软键盘
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return this;
    }

    @Override
    public ContentEditDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    /**
     * true 时只能输入数字（可带小数点），用于改价
     */
    public ContentEditDialog setEditOnlyNum(boolean onlyNum) {
        // With the decimal flag, only digits and a decimal point can be typed, with no sign; false
        // switches back to plain text input.
        et_content.setInputType(onlyNum
                ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                : InputType.TYPE_CLASS_TEXT);
        return this;
    }

    public ContentEditDialog setPositiveButton(String text, final ContentEditListener listener) {
        // The base wrapper dismisses the dialog before this runs, and the field keeps its text, so
        // it can still be read. Trimming turns "  12.5 " into "12.5", and blank input arrives with
        // length zero.
        super.setPositiveButton(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContentSure(et_content.getText().toString().trim());
                }
            }
        });
        return this;
    }

    @Override
    public ContentEditDialog setNegativeButton(String text, View.OnClickListener listener) {
        super.setNegativeButton(text, listener);
        return this;
    }

    public interface ContentEditListener {
        void onContentSure(String str);
    }
}
