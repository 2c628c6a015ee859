/*
 * Binds the second exchange-guide page: the mGuide2 text view goes into the activity's field, and
 * the skip and next views both route clicks to onViewClicked. The two clickable views are held so
 * that unbind can detach their listeners after clearing the field. The single-argument constructor
 * searches the window's decor view.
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

public class MyFeverExchangeGuide2Activity_ViewBinding implements Unbinder {
  public MyFeverExchangeGuide2Activity target;

  public View viewTvSkip;

  public View viewTvNext;

  @UiThread
  public MyFeverExchangeGuide2Activity_ViewBinding(MyFeverExchangeGuide2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFeverExchangeGuide2Activity_ViewBinding(final MyFeverExchangeGuide2Activity target,
      View source) {
    this.target = target;

    View view;
    target.mGuide2 = Utils.findRequiredViewAsType(source, R.id.mGuide2, "field 'mGuide2'", TextView.class);
    // mTvSkip and mTvNext have no fields in the activity. They are only looked up so a click
    // listener can be attached, and they are remembered in viewTvSkip and viewTvNext for unbind.
    view = Utils.findRequiredView(source, R.id.mTvSkip, "method 'onViewClicked'");
    viewTvSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mTvNext, "method 'onViewClicked'");
    viewTvNext = view;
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
    MyFeverExchangeGuide2Activity target = this.target;
    // A second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGuide2 = null;

    // Both listeners are detached so the views stop referencing the listener objects, which
    // capture the activity.
    viewTvSkip.setOnClickListener(null);
    viewTvSkip = null;
    viewTvNext.setOnClickListener(null);
    viewTvNext = null;
  }
}
