/*
 * Attaches and detaches the two views of a ShowAllPicAdapter.ViewHolder. The constructor finds the
 * group-name TextView and the NineGridView in the item view and stores them on the holder, failing
 * if either id is absent or has another type; unbind sets them back to null.
 */
package com.jalvabex.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvabex.android.R;
import com.lzy.ninegrid.NineGridView;

public class ShowAllPicAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ShowAllPicAdapter.ViewHolder target;

  @UiThread
  public ShowAllPicAdapter$ViewHolder_ViewBinding(ShowAllPicAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'mGroupName'", TextView.class);
    target.nineGrid = Utils.findRequiredViewAsType(source, R.id.nineGrid, "field 'nineGrid'", NineGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowAllPicAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupName = null;
    target.nineGrid = null;
  }
}
