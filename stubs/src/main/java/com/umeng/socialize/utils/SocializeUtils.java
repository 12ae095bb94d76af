// Stand-in for the Umeng social SDK (com.umeng.socialize.utils): showing/closing a progress dialog
// without failing when its window is already gone.
package com.umeng.socialize.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

public class SocializeUtils {

    public static void safeShowDialog(Dialog dialog) {
        if (dialog == null || dialog.isShowing() || ownerGone(dialog)) {
            return;
        }
        try {
            dialog.show();
        } catch (RuntimeException e) {
            Log.w("SocializeUtils", "show: " + e);
        }
    }

    public static void safeCloseDialog(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
            Log.w("SocializeUtils", "dismiss: " + e);
        }
    }

    private static boolean ownerGone(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && ((Activity) context).isFinishing();
    }
}
