/*
 * Finds the title bar, tab strip and pager views of ActivityDetailsActivity inside a given root
 * view and stores them in its fields. The back and share taps are sent to onViewClicked through
 * debouncing listeners. The binding keeps the target and both clickable views so that unbind can
 * null the target's fields and detach the two listeners. Unbind may run only once: a second call
 * finds the target already cleared and throws.
 */
package com.jalvabex.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvabex.android.R;
import com.gxz.PagerSlidingTabStrip;

/**
 * Binds the five annotated views of ActivityDetailsActivity and routes the back and share taps to
 * onViewClicked; unbind clears them again.
 */
public class ActivityDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses it to tell whether the bindings were already cleared.
   */
  private ActivityDetailsActivity target;

  private View viewIvTitleLeft;

  private View viewIvTitleShare;

  @UiThread
  public ActivityDetailsActivity_ViewBinding(ActivityDetailsActivity target) {
    // Searches from the window's decor view, so the activity must already have set its content
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityDetailsActivity_ViewBinding(final ActivityDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description when the id is absent, so a layout
    // without these ids fails at bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'mIvTitleLeft' and method 'onViewClicked'");
    target.mIvTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'mIvTitleLeft'", ImageView.class);
    // Kept so that unbind can remove the listener from this same view after the target's field is
    // nulled.
    viewIvTitleLeft = view;
    // A debouncing listener drops further clicks until the current one has been handled, so a
    // quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_share, "field 'mIvTitleShare' and method 'onViewClicked'");
    target.mIvTitleShare = Utils.castView(view, R.id.iv_title_share, "field 'mIvTitleShare'", ImageView.class);
    viewIvTitleShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityDetailsActivity target = this.target;
    // A second unbind fails here instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvTitleLeft = null;
    target.mTvTitle = null;
    target.mIvTitleShare = null;
    target.tabs = null;
    target.mPager = null;

    // The anonymous listeners hold the target, so removing them keeps the views from reaching it
    // after unbind.
    viewIvTitleLeft.setOnClickListener(null);
    viewIvTitleLeft = null;
    viewIvTitleShare.setOnClickListener(null);
    viewIvTitleShare = null;
  }
}
