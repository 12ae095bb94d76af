/*
 * Writes error-level log lines, either under the fixed app tag or under a tag the caller gives.
 */
package com.jalvabex.android.utils;

import android.util.Log;

/**
 * 错误日志
 */
public class L {

    private static final String TAG = "jalvabex";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
