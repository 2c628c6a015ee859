/*
 * Binds and clears MyFragment's two ButterKnife fields. The constructor looks up each view by id
 * in source and throws if it is missing or of the wrong type. unbind nulls both fields and drops
 * the target.
 */
package com.garrino.makers.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.garrino.makers.R;

public class MyFragment_ViewBinding implements Unbinder {
  public MyFragment target;

  @UiThread
  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    target.mIsMasterIv = Utils.findRequiredViewAsType(source, R.id.mIsMasterIv, "field 'mIsMasterIv'", ImageView.class);
    target.mTvMoreFever = Utils.findRequiredViewAsType(source, R.id.mTvMoreFever, "field 'mTvMoreFever'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIsMasterIv = null;
    target.mTvMoreFever = null;
  }
}
