/*
 * Connects MCDetailActivity's fields ll_water, tv_id and mGuideIv to views found by id, and sets
 * them back to null in unbind. The one-argument constructor searches the window's decor view, so
 * it needs the activity's content view already set.
 */
package com.garrino.makers.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.garrino.makers.R;

import butterknife.internal.Utils;

public class MCDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind clears it and uses null as its already-unbound marker.
   */
  public MCDetailActivity target;

  @UiThread
  public MCDetailActivity_ViewBinding(MCDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MCDetailActivity_ViewBinding(MCDetailActivity target, View source) {
    this.target = target;

    target.ll_water = Utils.findRequiredViewAsType(source, R.id.ll_water, "field 'll_water'", LinearLayout.class);
    target.tv_id = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tv_id'", TextView.class);
    target.mGuideIv = Utils.findRequiredViewAsType(source, R.id.mGuideIv, "field 'mGuideIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MCDetailActivity target = this.target;
    // A second unbind throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_water = null;
    target.tv_id = null;
    target.mGuideIv = null;
  }
}
