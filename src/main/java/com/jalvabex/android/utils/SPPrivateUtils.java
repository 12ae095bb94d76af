/*
 * Reads and writes values in one private SharedPreferences file. put picks the storage type from
 * the value and applies the change, while the getters read with a caller-given default.
 */
package com.jalvabex.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 私有SharedPreferences存取（登录状态也存在这个文件里，见GlobalVariables）
 */
public class SPPrivateUtils {

    public static final String FILE_NAME = "jalvabex_private";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 整数存为int，其余存为字符串
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // A null value is stored as a null string. Any non-Integer value, such as a Long or a
            // Boolean, is stored by its toString and must be read back with getString.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background, while the getters see the new value at once.
        editor.apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    /**
     * Only values saved as Integer can be read here; SharedPreferences throws ClassCastException
     * for a key holding a string.
     */
    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }
}
