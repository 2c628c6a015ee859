/*
 * Assigns FirstFeverGivePopup's four display views and its two buttons from a source view. Both
 * buttons are wired to the popup's onViewClicked through debouncing listeners that drop rapid
 * repeat taps. The binding holds the two button views itself so that unbind can detach their
 * listeners after setting all six popup fields to null. unbind throws IllegalStateException if the
 * binding was already cleared.
 */
package com.garrino.makers.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrino.makers.R;

public class FirstFeverGivePopup_ViewBinding implements Unbinder {
  public FirstFeverGivePopup target;

  public View acceptView;
  public View newView;

  @UiThread
  public FirstFeverGivePopup_ViewBinding(final FirstFeverGivePopup target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id, so a missing view fails at construction
    // rather than later.
    target.mHintTv1 = Utils.findRequiredViewAsType(source, R.id.mHintTv1, "field 'mHintTv1'", TextView.class);
    target.mHintTv2 = Utils.findRequiredViewAsType(source, R.id.mHintTv2, "field 'mHintTv2'", TextView.class);
    target.tv_fever_num = Utils.findRequiredViewAsType(source, R.id.tv_fever_num, "field 'tv_fever_num'", TextView.class);
    target.mHintIv = Utils.findRequiredViewAsType(source, R.id.mHintIv, "field 'mHintIv'", ImageView.class);
    View view;
    // Fetched as a plain View first so the same instance is cast into the field and also given the
    // listener.
    view = Utils.findRequiredView(source, R.id.mAcceptTv, "field 'mAcceptTv' and method 'onViewClicked'");
    target.mAcceptTv = Utils.castView(view, R.id.mAcceptTv, "field 'mAcceptTv'", TextView.class);
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_new, "field 'tv_new' and method 'onViewClicked'");
    target.tv_new = Utils.castView(view, R.id.tv_new, "field 'tv_new'", TextView.class);
    newView = view;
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
    FirstFeverGivePopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHintTv1 = null;
    target.mHintTv2 = null;
    target.tv_fever_num = null;
    target.mHintIv = null;
    target.mAcceptTv = null;
    target.tv_new = null;

    // Clearing the listeners releases their captured reference to the popup.
    acceptView.setOnClickListener(null);
    acceptView = null;
    newView.setOnClickListener(null);
    newView = null;
  }
}
