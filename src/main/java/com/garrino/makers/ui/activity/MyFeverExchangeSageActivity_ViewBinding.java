/*
 * Binds the activity's two avatar ImageView fields to their views by id, and clears both fields
 * and its own target reference on unbind.
 */
package com.garrino.makers.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.garrino.makers.R;

import butterknife.internal.Utils;

public class MyFeverExchangeSageActivity_ViewBinding implements Unbinder {
  public MyFeverExchangeSageActivity target;

  @UiThread
  public MyFeverExchangeSageActivity_ViewBinding(MyFeverExchangeSageActivity target) {
    // Uses the window's decor view as the search root, so the ids are found anywhere in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFeverExchangeSageActivity_ViewBinding(MyFeverExchangeSageActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or of the wrong type, rather than leaving
    // the field null.
    target.iv_origin_avatar = Utils.findRequiredViewAsType(source, R.id.iv_origin_avatar, "field 'iv_origin_avatar'", ImageView.class);
    target.iv_new_avatar = Utils.findRequiredViewAsType(source, R.id.iv_new_avatar, "field 'iv_new_avatar'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFeverExchangeSageActivity target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.iv_origin_avatar = null;
    target.iv_new_avatar = null;
  }
}
