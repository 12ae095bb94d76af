package com.jalvabex.android.utils;

import android.app.Activity;

import com.jalvabex.android.R;

/**
 * Activity切换动画工具类
 */

public class ActivityTransitionUtils {

    /**
     * 底部  -> 中间
     *
     * @param context 当前Context
     */
    public static void transitionInBottom(Activity context) {

        // Call right after startActivity or finish. The entering screen slides in while the
        // current one stays still (no_translate).
        context.overridePendingTransition(R.anim.slide_in_bottom, R.anim.no_translate);

    }

    /**
     * 右边  -> 中间
     *
     * @param context 当前Context
     */
    public static void transitionInRight(Activity context) {

        context.overridePendingTransition(R.anim.slide_in_right, R.anim.no_translate);

    }

    /**
     * 左边  -> 中间
     *
     * @param context 当前Context
     */
    public static void transitionInLeft(Activity context) {

        context.overridePendingTransition(R.anim.slide_in_left, R.anim.no_translate);

    }

    /**
     * 中间  -> 底部
     *
     * @param context 当前Context
     */
    public static void transitionOutBottom(Activity context) {
        // The first argument animates the entering screen and the second the leaving one; in the
        // Out variants only the leaving screen moves.
        context.overridePendingTransition(R.anim.no_translate, R.anim.slide_out_bottom);

    }

    /**
     * 中间  -> 左边
     *
     * @param context 当前Context
     */
    public static void transitionOutLeft(Activity context) {
        context.overridePendingTransition(R.anim.no_translate, R.anim.slide_out_left);

    }

    /**
     * 中间  -> 右边
     *
     * @param context 当前Context
     */
    public static void transitionOutRight(Activity context) {
        context.overridePendingTransition(R.anim.no_translate, R.anim.slide_out_right);

    }
    /**
     * 底部中心带透明渐变 滑动
     *
     * @param context 当前Context
     */
    public static void transitionVerticalWithAlphaIn(Activity context) {

        // Same pairing as transitionInBottom, with a fade added to the entering screen.
        context.overridePendingTransition(R.anim.slide_in_bottom_with_alpha, R.anim.no_translate);

    }
}
