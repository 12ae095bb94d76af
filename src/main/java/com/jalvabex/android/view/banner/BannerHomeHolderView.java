/*
 * Builds one home banner page. It differs from the goods page only in CENTER_CROP scaling, which
 * fills the page and trims whatever overflows.
 */
package com.jalvabex.android.view.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalvabex.android.R;
import com.jalvabex.android.model.BannerBean;

/**
 * 首页轮播的一页：广告或活动的图片 picAddr，铺满裁切。
 */
public class BannerHomeHolderView implements Holder<BannerBean> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        // createView must run before UpdateUI, because UpdateUI loads into the view stored here.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerBean data) {
        Glide.with(context).load(data.getPicAddr()).placeholder(R.mipmap.ic_image).error(R.mipmap.ic_image).crossFade().into(imageView);
    }
}
