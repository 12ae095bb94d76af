/*
 * Adds chainable setters over SwipeHorizontalLayout's ios and leftSwipe fields. Each setter
 * returns this, so a setup can be written as one chain.
 */
package com.jalvabex.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvabex.android.view.swipe.SwipeHorizontalLayout;

/**
 * 可设置方向与 iOS 式交互的侧滑菜单行（滑动、展开、收回见 SwipeHorizontalLayout）。
 */
public class SwipeMenuView extends SwipeHorizontalLayout {

    public SwipeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true：别的行展开时，按下本行只收回那一行；false：收回那一行，同时照常处理这次触摸
     */
    public SwipeMenuView setIos(boolean ios) {
        this.ios = ios;
        return this;
    }

    /**
     * true：向左滑，菜单在右边；false：向右滑，菜单在左边
     */
    public SwipeMenuView setLeftSwipe(boolean leftSwipe) {
        // Passing the current value does nothing, so an open menu stays open.
        if (this.leftSwipe != leftSwipe) {
            this.leftSwipe = leftSwipe;
            // Changing sides resets the scroll to the closed position and lays the row out again,
            // because the menu moves to the other edge.
            scrollTo(0, 0);
            requestLayout();
        }
        return this;
    }
}
