/*
 * Attaches debouncing click listeners to the skip and next views of the third guide page, both
 * calling the activity's onViewClicked. No view fields are assigned, so the binding only holds the
 * target and the two clickable views. unbind detaches the listeners and must run at most once,
 * because a second call throws.
 */
package com.garrino.makers.ui.activity;

import android.view.View;

import butterknife.Unbinder;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.garrino.makers.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MyFeverExchangeGuide3Activity_ViewBinding implements Unbinder {
  public MyFeverExchangeGuide3Activity target;

  public View viewTvSkip;

  public View viewTvNext;

  @UiThread
  public MyFeverExchangeGuide3Activity_ViewBinding(MyFeverExchangeGuide3Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFeverExchangeGuide3Activity_ViewBinding(final MyFeverExchangeGuide3Activity target,
      View source) {
    this.target = target;

    View view;
    // The lookup throws if mTvSkip is missing from the layout, so a renamed id fails when the
    // binding is created, not when the button is clicked.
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
    MyFeverExchangeGuide3Activity target = this.target;
    // Clearing target marks this binding as used, so a later unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Detaching each listener stops the views from keeping the activity reachable through the
    // captured target.
    viewTvSkip.setOnClickListener(null);
    viewTvSkip = null;
    viewTvNext.setOnClickListener(null);
    viewTvNext = null;
  }
}
