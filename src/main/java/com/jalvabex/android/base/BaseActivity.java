/*
 * Base activity that caches the application object as GlobalVariables and keeps itself listed in
 * ActivityUtils from onCreate until onDestroy, so subclasses must call super in both. It also
 * offers a helper that hides the soft keyboard for whichever view has focus.
 */
package com.jalvabex.android.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalvabex.android.application.GlobalVariables;
import com.jalvabex.android.utils.ActivityUtils;

/**
 * Activity基类：持有application，并登记到ActivityUtils，便于一次关闭全部页面
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Null until onCreate runs, so subclasses can use it only after their call to super.onCreate.
     */
    protected GlobalVariables application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the app's application class is not GlobalVariables.
        application = (GlobalVariables) getApplication();
        ActivityUtils.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Mirrors the addActivity call in onCreate and runs before the framework teardown.
        ActivityUtils.removeActivity(this);
        super.onDestroy();
    }

    /**
     * 收起软键盘
     */
    protected void closeKeyboard() {
        View view = getCurrentFocus();
        // With no focused view there is no window token to hide from, so nothing is done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
