/*
 * Wires RulePopup's rule text view and its two buttons from a source view. Clicks on both buttons
 * go to the popup's onViewClicked through debouncing listeners that drop rapid repeat taps. The
 * binding keeps the button views so that unbind can remove their listeners after nulling the three
 * popup fields. A second unbind throws IllegalStateException.
 */
package com.garrino.makers.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrino.makers.R;

public class RulePopup_ViewBinding implements Unbinder {
  public RulePopup target;

  public View negativeView;
  public View positiveView;

  @UiThread
  public RulePopup_ViewBinding(final RulePopup target, View source) {
    this.target = target;

    // Throws if the layout lacks the id.
    target.mTvRule = Utils.findRequiredViewAsType(source, R.id.mTvRule, "field 'mTvRule'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.mTvNegative, "field 'mTvNegative' and method 'onViewClicked'");
    target.mTvNegative = Utils.castView(view, R.id.mTvNegative, "field 'mTvNegative'", TextView.class);
    negativeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mTvPositive, "field 'mTvPositive' and method 'onViewClicked'");
    target.mTvPositive = Utils.castView(view, R.id.mTvPositive, "field 'mTvPositive'", TextView.class);
    positiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RulePopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvRule = null;
    target.mTvNegative = null;
    target.mTvPositive = null;

    // Removing the listeners drops their reference to the popup.
    negativeView.setOnClickListener(null);
    negativeView = null;
    positiveView.setOnClickListener(null);
    positiveView = null;
  }
}
