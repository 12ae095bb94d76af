/*
 * Binds FansActivity's two annotated fields by looking up their view ids in a source view. The
 * one-argument constructor uses the activity window's decor view as the source. unbind nulls both
 * fields and throws if it is called a second time.
 */
package com.jalvabex.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvabex.android.R;
import com.jalvabex.android.view.SearchView;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class FansActivity_ViewBinding implements Unbinder {
  private FansActivity target;

  @UiThread
  public FansActivity_ViewBinding(FansActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FansActivity_ViewBinding(FansActivity target, View source) {
    this.target = target;

    target.mSearchFansEdit = Utils.findRequiredViewAsType(source, R.id.search_fans_edit, "field 'mSearchFansEdit'", SearchView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", LRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FansActivity target = this.target;
    // The target reference is cleared below, so a second unbind hits this check instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchFansEdit = null;
    target.mRecyclerView = null;
  }
}
