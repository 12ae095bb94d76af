// Stand-in for the GalleryPick picture picker (com.yancy.gallerypick.config.GalleryPick). No picker
// screen: open() picks the newest picture file (jpg, jpeg, png, webp, gif, bmp) in the folder named
// by the system property "gallery.dir", or, when unset, anywhere under the external Pictures folder.
// With crop on, the config's ImageLoader crops it to a 480px square, saved as JPEG under the
// config's filePath. The callback gets onStart, then onSuccess(path) or onError, then onFinish,
// on the main looper.
package com.yancy.gallerypick.config;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.yancy.gallerypick.inter.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Locale;

public class GalleryPick {
    private static final int CROP_SIZE = 480;
    private static final GalleryPick instance = new GalleryPick();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GalleryConfig config;

    public static GalleryPick getInstance() {
        return instance;
    }

    public GalleryPick setGalleryConfig(GalleryConfig config) {
        this.config = config;
        return this;
    }

    public void open(final Activity activity) {
        final GalleryConfig c = config;
        final IHandlerCallBack cb = c.callBack;
        cb.onStart();
        String dir = System.getProperty("gallery.dir");
        final File picked = newest(dir != null && dir.length() > 0 ? new File(dir)
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        Log.i("GalleryPick", "picked " + picked);
        if (picked == null || !c.crop) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finish(cb, picked == null ? null : picked.getAbsolutePath());
                }
            });
            return;
        }
        c.imageLoader.loadSquare(activity, picked.getAbsolutePath(), CROP_SIZE, new ImageLoader.Callback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                finish(cb, bitmap == null ? null : save(activity, c.filePath, bitmap));
            }
        });
    }

    private static void finish(IHandlerCallBack cb, String path) {
        if (path == null) {
            cb.onError();
        } else {
            cb.onSuccess(Collections.singletonList(path));
        }
        cb.onFinish();
    }

    /** The newest picture file in dir or its sub-folders, or null. */
    private static File newest(File dir) {
        File best = null;
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return null;
        for (File f : files) {
            File candidate = f.isDirectory() ? newest(f) : (isPicture(f) ? f : null);
            if (candidate != null && (best == null || candidate.lastModified() > best.lastModified())) {
                best = candidate;
            }
        }
        return best;
    }

    private static boolean isPicture(File f) {
        String name = f.getName().toLowerCase(Locale.ROOT);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                || name.endsWith(".webp") || name.endsWith(".gif") || name.endsWith(".bmp");
    }

    /** Writes the cropped picture under filePath (external storage, else the app's own files); null on failure. */
    private static String save(Activity activity, String filePath, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), filePath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = new File(activity.getFilesDir(), filePath);
            dir.mkdirs();
        }
        File out = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        OutputStream os = null;
        try {
            os = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            return out.getAbsolutePath();
        } catch (IOException e) {
            Log.w("GalleryPick", "crop not saved: " + e);
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
