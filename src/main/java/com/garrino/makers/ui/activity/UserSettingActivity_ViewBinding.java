package com.garrino.makers.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import c.b.i_2;
import c.b.w0;

import com.garrino.makers.R;

import e.c.c_2;
import e.c.g_2;

/**
 * Binds mVersionCodeTv and mUpdateTv. Clicks on mUpdateTv and mVersionRL both go to onViewClicked.
 */
public class UserSettingActivity_ViewBinding implements Unbinder {
  public UserSettingActivity target;

  public View viewUpdate;

  public View viewVersion;

  @w0
  public UserSettingActivity_ViewBinding(UserSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @w0
  public UserSettingActivity_ViewBinding(final UserSettingActivity target, View source) {
    this.target = target;

    View view;
    target.mVersionCodeTv = g_2.c(source, R.id.mVersionCodeTv, "field 'mVersionCodeTv'", TextView.class);
    view = g_2.a(source, R.id.mUpdateTv, "field 'mUpdateTv' and method 'onViewClicked'");
    target.mUpdateTv = g_2.a(view, R.id.mUpdateTv, "field 'mUpdateTv'", TextView.class);
    viewUpdate = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // mVersionRL gets only a click listener and no field. Its view is kept only so unbind can
    // detach that listener.
    view = g_2.a(source, R.id.mVersionRL, "method 'onViewClicked'");
    viewVersion = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @i_2
  public void unbind() {
    UserSettingActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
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
