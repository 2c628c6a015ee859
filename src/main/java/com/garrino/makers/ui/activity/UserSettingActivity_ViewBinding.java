/*
 * Binds UserSettingActivity views for ButterKnife: it stores mVersionCodeTv and mUpdateTv in the
 * target's fields and sends clicks on mUpdateTv and mVersionRL to the target's onViewClicked
 * through debouncing listeners. unbind clears those fields and listeners once and throws if it is
 * called again.
 */
package com.garrino.makers.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.garrino.makers.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UserSettingActivity_ViewBinding implements Unbinder {
  public UserSettingActivity target;

  public View viewUpdate;

  public View viewVersion;

  @UiThread
  public UserSettingActivity_ViewBinding(UserSettingActivity target) {
    // The decor view of the window is the search root, so the activity's layout must be set before
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserSettingActivity_ViewBinding(final UserSettingActivity target, View source) {
    this.target = target;

    View view;
    target.mVersionCodeTv = Utils.findRequiredViewAsType(source, R.id.mVersionCodeTv, "field 'mVersionCodeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mUpdateTv, "field 'mUpdateTv' and method 'onViewClicked'");
    target.mUpdateTv = Utils.castView(view, R.id.mUpdateTv, "field 'mUpdateTv'", TextView.class);
    viewUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // mVersionRL has no field on the activity; it is looked up only to attach the click listener,
    // which is why the description names just the method.
    view = Utils.findRequiredView(source, R.id.mVersionRL, "method 'onViewClicked'");
    // Kept so unbind can remove this listener even though the activity holds no field for the
    // view.
    viewVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSettingActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mVersionCodeTv = null;
    target.mUpdateTv = null;

    viewUpdate.setOnClickListener(null);
    viewUpdate = null;
    viewVersion.setOnClickListener(null);
    viewVersion = null;
  }
}
