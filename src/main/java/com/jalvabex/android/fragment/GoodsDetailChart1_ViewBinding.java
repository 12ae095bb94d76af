/*
 * Connects GoodsDetailChart1's annotated view fields to the views found by id in its inflated
 * layout, and clears them again on unbind. Each lookup is required and typed, so a missing id or a
 * view of the wrong class fails during construction, with the field named in the message.
 * Unbinding works once; a second call throws IllegalStateException.
 */
package com.jalvabex.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvabex.android.R;
import com.jalvabex.android.view.banner.ConvenientBanner;
import com.lzy.widget.vertical.VerticalScrollView;

public class GoodsDetailChart1_ViewBinding implements Unbinder {
  private GoodsDetailChart1 target;

  /**
   * Runs on the UI thread and assigns all eleven bound fields of the target from the given root
   * view.
   */
  @UiThread
  public GoodsDetailChart1_ViewBinding(GoodsDetailChart1 target, View source) {
    this.target = target;

    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", ConvenientBanner.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.mTvCopyCommand = Utils.findRequiredViewAsType(source, R.id.tv_copy_command, "field 'mTvCopyCommand'", TextView.class);
    target.detail_command = Utils.findRequiredViewAsType(source, R.id.detail_command, "field 'detail_command'", LinearLayout.class);
    target.tv_prive = Utils.findRequiredViewAsType(source, R.id.tv_prive, "field 'tv_prive'", TextView.class);
    target.mChooseType = Utils.findRequiredViewAsType(source, R.id.rl_choose_type, "field 'mChooseType'", RelativeLayout.class);
    target.mTvChangePrice = Utils.findRequiredViewAsType(source, R.id.tv_change_price, "field 'mTvChangePrice'", TextView.class);
    target.tv_introduce = Utils.findRequiredViewAsType(source, R.id.tv_introduce, "field 'tv_introduce'", TextView.class);
    target.ll_introduce = Utils.findRequiredViewAsType(source, R.id.ll_introduce, "field 'll_introduce'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", VerticalScrollView.class);
    target.continue_scroll = Utils.findRequiredViewAsType(source, R.id.continue_scroll, "field 'continue_scroll'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing the target first makes any repeated unbind throw rather than act a second time.
    GoodsDetailChart1 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same eleven fields, so the fragment no longer refers to the views after they are
    // destroyed.
    target.mBanner = null;
    target.tv_name = null;
    target.mTvCopyCommand = null;
    target.detail_command = null;
    target.tv_prive = null;
    target.mChooseType = null;
    target.mTvChangePrice = null;
    target.tv_introduce = null;
    target.ll_introduce = null;
    target.scrollView = null;
    target.continue_scroll = null;
  }
}
