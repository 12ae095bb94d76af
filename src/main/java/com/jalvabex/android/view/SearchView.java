/*
 * An EditText forced to a single line that asks the keyboard for a Search action key; no search
 * logic lives in it.
 */
package com.jalvabex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * 搜索框：单行输入，软键盘上是“搜索”键。按下时输入法的动作以回车键事件送出，
 * 所以用 OnKeyListener 听 KEYCODE_ENTER 就能触发搜索。
 */
public class SearchView extends EditText {

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }
}
