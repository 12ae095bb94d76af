/*
 * Keeps a static list of open activities. Screens add and remove themselves, so closeActivity can
 * finish all of them at once.
 */
package com.jalvabex.android.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity，closeActivity()一次全部关闭
 */
public class ActivityUtils {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void closeActivity() {
        // Loops over a copy, so the loop is unaffected by any add or remove made while it runs.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is emptied even of activities that were already finishing and so were skipped
        // above.
        activities.clear();
    }
}
