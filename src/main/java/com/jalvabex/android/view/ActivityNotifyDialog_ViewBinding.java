/*
 * Connects ActivityNotifyDialog's view fields to views found by id, and sends taps on the go
 * button and on the cancel text to the dialog's onViewClicked. The constructor must run after the
 * dialog's content view is set, because every lookup is required and fails when an id is missing.
 * unbind reverses all of it and may be called only once.
 */
package com.jalvabex.android.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvabex.android.R;

/**
 * Binds the five annotated views of ActivityNotifyDialog and routes the go and cancel taps to
 * onViewClicked; unbind clears them again.
 */
public class ActivityNotifyDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as cleared.
   */
  private ActivityNotifyDialog target;

  /**
   * Kept so that unbind can remove the click listener from the exact view it was set on.
   */
  private View viewIvGobtn;

  private View viewTvCancel;

  @UiThread
  public ActivityNotifyDialog_ViewBinding(ActivityNotifyDialog target) {
    // With no source view given, views are looked up from the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityNotifyDialog_ViewBinding(final ActivityNotifyDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is absent, naming the field and
    // the method that needed the view.
    view = Utils.findRequiredView(source, R.id.iv_gobtn, "field 'mIvGobtn' and method 'onViewClicked'");
    target.mIvGobtn = Utils.castView(view, R.id.iv_gobtn, "field 'mIvGobtn'", ImageView.class);
    viewIvGobtn = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onViewClicked'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These three views only fill fields and get no listeners.
    target.mActivityTitle = Utils.findRequiredViewAsType(source, R.id.activity_title, "field 'mActivityTitle'", TextView.class);
    target.mActivityContent = Utils.findRequiredViewAsType(source, R.id.activity_content, "field 'mActivityContent'", TextView.class);
    target.iv_activity_bg = Utils.findRequiredViewAsType(source, R.id.iv_activity_bg, "field 'iv_activity_bg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityNotifyDialog target = this.target;
    // A second call fails at once instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvGobtn = null;
    target.mTvCancel = null;
    target.mActivityTitle = null;
    target.mActivityContent = null;
    target.iv_activity_bg = null;

    // Removing the listeners stops the views from holding the dialog through the anonymous
    // listener classes.
    viewIvGobtn.setOnClickListener(null);
    viewIvGobtn = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
  }
}
