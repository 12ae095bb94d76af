// Stand-in for the Umeng social SDK (com.umeng.socialize.utils): the running application's package name.
package com.umeng.socialize.utils;

import android.app.Application;

public class ContextUtil {

    /** The package of the application running in this process (read from ActivityThread). */
    public static String getPackageName() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.getPackageName();
        } catch (Exception e) {
            throw new IllegalStateException("no application in this process", e);
        }
    }
}
