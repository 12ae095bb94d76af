// Stand-in for the Umeng social SDK (com.umeng.socialize): WeChat sign-in.
// getPlatformInfo answers with the WeChat profile configured by system properties:
//   wechat.openid  the openid (required; when unset or empty the listener gets onError)
//   wechat.name    the nickname   (map key "screen_name")
//   wechat.avatar  the avatar URL (map key "profile_image_url")
// Answers are posted to the main looper; onActivityResult delivers a pending answer at once,
// release() drops the pending ones.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_GET_INFO = 2;
    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<>();
    private final List<String> pendingNames = new ArrayList<>();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String openid = System.getProperty("wechat.openid");
        final String name = System.getProperty("wechat.name");
        final String avatar = System.getProperty("wechat.avatar");
        Log.i("UMShareAPI", "sign-in " + platform + " from " + activity.getLocalClassName() + ", openid=" + openid);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
            }
        });
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                synchronized (UMShareAPI.this) {
                    int i = pending.indexOf(this);
                    if (i < 0) return;
                    pending.remove(i);
                    pendingNames.remove(i);
                }
                if (TextUtils.isEmpty(openid)) {
                    listener.onError(platform, ACTION_GET_INFO,
                            new IllegalStateException("no WeChat profile configured (system property wechat.openid)"));
                    return;
                }
                // Only the openid, plus the nickname and avatar keys when their properties are
                // set, go into the map. Umeng's WeChat answer also carries further profile fields
                // such as the unionid.
                Map<String, String> data = new HashMap<>();
                data.put("openid", openid);
                if (name != null) data.put("screen_name", name);
                if (avatar != null) data.put("profile_image_url", avatar);
                listener.onComplete(platform, ACTION_GET_INFO, data);
            }
        };
        synchronized (this) {
            pending.add(answer);
            pendingNames.add(String.valueOf(platform));
        }
        handler.post(answer);
    }

    /**
     * requestCode and resultCode are ignored, and every pending answer is delivered at once. Umeng
     * instead passes the result to the platform handler that matches the request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<Runnable> now;
        synchronized (this) {
            now = new ArrayList<>(pending);
        }
        for (Runnable r : now) {
            handler.removeCallbacks(r);
            r.run();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        synchronized (this) {
            outState.putStringArrayList("umshare_pending", new ArrayList<>(pendingNames));
        }
    }

    public void release() {
        synchronized (this) {
            for (Runnable r : pending) {
                handler.removeCallbacks(r);
            }
            pending.clear();
            pendingNames.clear();
        }
    }
}
