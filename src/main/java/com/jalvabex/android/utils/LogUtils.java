/*
 * Writes info-level log lines under the fixed app tag.
 */
package com.jalvabex.android.utils;

import android.util.Log;

/**
 * 信息日志
 */
public class LogUtils {

    private static final String TAG = "jalvabex";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
