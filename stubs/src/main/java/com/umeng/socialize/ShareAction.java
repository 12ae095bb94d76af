// Stand-in for the Umeng social SDK (com.umeng.socialize): sharing to WeChat.
// Nothing leaves the device: the share is logged (tag "ShareAction": platform, title, link,
// description, thumb) and reported to the listener as done (onStart, then onResult), both posted
// to the main looper as the real SDK calls back.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private Object media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA to = platform;
        final Object what = media;
        final UMShareListener l = listener;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onStart(to);
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                if (to == null || what == null) {
                    Log.w("ShareAction", "share from " + activity.getLocalClassName() + " failed: platform=" + to + ", media=" + what);
                    if (l != null) l.onError(to, new IllegalArgumentException("platform or media missing"));
                    return;
                }
                Log.i("ShareAction", "share from " + activity.getLocalClassName() + " to " + to + ": " + what);
                if (l != null) l.onResult(to);
            }
        });
    }
}
