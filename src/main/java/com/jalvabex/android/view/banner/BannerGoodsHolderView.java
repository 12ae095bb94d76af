/*
 * Builds one goods-detail banner page. createView makes a single ImageView scaled with FIT_CENTER
 * so the whole picture shows, and UpdateUI loads the item's picture into it with Glide.
 */
package com.jalvabex.android.view.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalvabex.android.R;
import com.jalvabex.android.model.BannerBean;

/**
 * 商品详情轮播的一页：整张显示商品图片 picAddr。
 */
public class BannerGoodsHolderView implements Holder<BannerBean> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerBean data) {
        // The same image stands in while loading and on failure, and the real picture cross-fades
        // in when it arrives.
        Glide.with(context).load(data.getPicAddr()).placeholder(R.mipmap.ic_image).error(R.mipmap.ic_image).crossFade().into(imageView);
    }
}
