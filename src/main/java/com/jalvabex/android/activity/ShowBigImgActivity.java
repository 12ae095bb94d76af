/*
 * Displays a full-screen, swipeable gallery of the ImageBean list passed in the intent. onCreate
 * reads the extras and clamps the start index. It then builds a pager whose pages are plain
 * ImageViews filled by Glide, and it keeps the index label and description in step through
 * showPage, which is called once directly and then on each page change. When there are pictures,
 * zoomFrom grows the pager from the starting picture's thumbnail rectangle to full size. Tapping
 * any image finishes the screen.
 */
package com.jalvabex.android.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvabex.android.R;
import com.jalvabex.android.base.BaseActivity;
import com.jalvabex.android.model.entity.ImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 看大图：从点中的那张开始左右翻看整组图片；带了描述标记时在下方显示每张图的描述。
 * 打开时从缩略图的位置（ImageBean 的 x、y、width、height）放大到全屏，点图片关闭。
 */
public class ShowBigImgActivity extends BaseActivity {
    /** 图片列表（ArrayList&lt;ImageBean&gt;，Serializable） */
    public static final String tagPictureList = "tagPictureList";
    /** 先显示第几张 */
    public static final String tagCurrentItem = "tagCurrentItem";
    /** 是否显示图片描述（boolean） */
    public static final String tagShowDescription = "tagShowDescription";

    private ImageViewPager viewPager;
    private TextView tv_index;
    private TextView tv_description;
    /**
     * Never null after onCreate, because a missing extra becomes an empty list; getCount and
     * showPage rely on that.
     */
    private List<ImageBean> pictures;
    private boolean showDescription;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_img);
        viewPager = findViewById(R.id.viewPager);
        tv_index = findViewById(R.id.tv_index);
        tv_description = findViewById(R.id.tv_description);

        pictures = (List<ImageBean>) getIntent().getSerializableExtra(tagPictureList);
        if (pictures == null) pictures = new ArrayList<>();
        showDescription = getIntent().getBooleanExtra(tagShowDescription, false);
        int current = getIntent().getIntExtra(tagCurrentItem, 0);
        // An out-of-range start falls back to the first page, for example 5 with three pictures,
        // or any value with an empty list.
        if (current < 0 || current >= pictures.size()) current = 0;

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ShowBigImgActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // A failed load shows the placeholder icon instead of leaving the page blank.
                Glide.with(ShowBigImgActivity.this).load(pictures.get(position).getP())
                        .error(R.mipmap.ic_image).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object is the ImageView that instantiateItem added, so removing it undoes
                // exactly that page.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        viewPager.setCurrentItem(current, false);
        // Called directly so the first page's index and description are filled without waiting for
        // a page-change event.
        showPage(current);
        // Skipped for an empty list, where get(current) would have no element to return.
        if (pictures.size() > 0) zoomFrom(pictures.get(current));
    }

    private void showPage(int position) {
        if (pictures.isEmpty()) {
            tv_index.setText("");
            tv_description.setVisibility(View.GONE);
            return;
        }
        // The label is one-based: position 0 of 12 pictures shows 1/12.
        tv_index.setText((position + 1) + "/" + pictures.size());
        String description = pictures.get(position).getDescription();
        if (showDescription && !TextUtils.isEmpty(description)) {
            tv_description.setText(description);
            tv_description.setVisibility(View.VISIBLE);
        } else {
            tv_description.setVisibility(View.GONE);
        }
    }

    // 从缩略图所在的框放大到全屏
    private void zoomFrom(final ImageBean bean) {
        // Without a positive thumbnail size there is no start rectangle, so the pager simply
        // appears at full size.
        if (bean.width <= 0 || bean.height <= 0) return;
        // Posted so it runs after layout. Before layout the pager's size can still be zero, and
        // the next check keeps that zero out of the divisions.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (viewPager.getWidth() == 0 || viewPager.getHeight() == 0) return;
                // With the pivot at the top-left corner, translation puts that corner at the
                // thumbnail's x, y and scaling shrinks the pager to the thumbnail's size. For a
                // 270x270 thumbnail in a 1080x1920 pager, scaleX is 0.25 and scaleY is about 0.14.
                viewPager.setPivotX(0);
                viewPager.setPivotY(0);
                viewPager.setTranslationX(bean.x);
                viewPager.setTranslationY(bean.y);
                viewPager.setScaleX((float) bean.width / viewPager.getWidth());
                viewPager.setScaleY((float) bean.height / viewPager.getHeight());
                // Animating every property back to its identity value grows the pager into its
                // laid-out place over 250 ms.
                viewPager.animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(250).start();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // 打开时关掉了窗口动画，关闭时也不要
        overridePendingTransition(0, 0);
    }
}
