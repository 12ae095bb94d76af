/*
 * Adapts Glide to the gallery picker's ImageLoader interface. A local file path is decoded as a
 * bitmap, center-cropped to a size-by-size square, and handed back through the callback.
 */
package com.jalvabex.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.yancy.gallerypick.inter.ImageLoader;

import java.io.File;

/**
 * 图片选择器的图片加载（Glide）：把选中的图片按正方形居中裁剪
 */
public class GlideLoader implements ImageLoader {

    @Override
    public void loadSquare(Context context, String path, int size, final Callback callback) {
        // The SimpleTarget's size sets the requested output dimensions, so centerCrop fills a
        // square of size pixels per side.
        Glide.with(context).load(new File(path)).asBitmap().centerCrop()
                .into(new SimpleTarget<Bitmap>(size, size) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        callback.onLoaded(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // On failure the error is logged and the callback still gets null, so the
                        // caller is answered in this case too.
                        L.e("GlideLoader", "load " + e);
                        callback.onLoaded(null);
                    }
                });
    }
}
