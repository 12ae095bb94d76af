/*
 * Shows a centred toast of short or long duration; every static call builds a fresh helper, so its
 * toast field starts null and duration starts at LENGTH_SHORT. The int overloads show the number
 * itself as text, e.g. 42 shows "42".
 */
package com.jalvabex.android.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    private Toast toast;
    private int duration=Toast.LENGTH_SHORT;//默认是LENGTH_SHORT

    public static void showShort(Context context, int id) {
        new ToastUtils().makeText(context,"" + id, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, String message) {
        new ToastUtils().makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, int id) {
        new ToastUtils().makeText(context, "" + id, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, String message) {
        new ToastUtils().makeText(context, message, Toast.LENGTH_LONG);
    }

    private void makeText(Context context, String msg, int duration) {
        // On a fresh helper a long request takes this branch and builds a toast even for empty
        // text; a short one goes to the else, where empty or null text leaves toast null and
        // nothing is shown.
        if(this.duration!=duration){
            if(toast!=null){
                toast.cancel();
            }
            toast=Toast.makeText(context,msg,duration);
        }else{//duration没变
            if(toast==null){//之前没初始化过
                if(!TextUtils.isEmpty(msg)){
                    toast=Toast.makeText(context,msg,duration);
                }
            }else{
                toast.setText(msg);
            }
        }
        this.duration=duration;
        if(toast==null){//空消息不显示
            return;
        }
        toast.setGravity(Gravity.CENTER,0,0);

        toast.show();
    }
}
