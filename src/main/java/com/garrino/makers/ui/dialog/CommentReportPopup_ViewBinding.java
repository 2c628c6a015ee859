/*
 * Wires CommentReportPopup's three text views from a source view. Clicks on the action and cancel
 * views go to the popup's onViewClicked through debouncing listeners, which ignore rapid repeat
 * taps. The binding keeps its own references to those two views so that unbind can detach their
 * listeners after nulling the popup's fields. A second unbind throws.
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

public class CommentReportPopup_ViewBinding implements Unbinder {
  public CommentReportPopup target;

  public View contentView;
  public View cancelView;

  @UiThread
  public CommentReportPopup_ViewBinding(final CommentReportPopup target, View source) {
    this.target = target;

    target.pop_title = Utils.findRequiredViewAsType(source, R.id.pop_title, "field 'pop_title'", TextView.class);
    View view;
    // Looked up as a plain View first so the same instance is cast into the field and also given
    // the listener.
    view = Utils.findRequiredView(source, R.id.pop_content, "field 'pop_content' and method 'onViewClicked'");
    target.pop_content = Utils.castView(view, R.id.pop_content, "field 'pop_content'", TextView.class);
    contentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelTv, "field 'cancelTv' and method 'onViewClicked'");
    target.cancelTv = Utils.castView(view, R.id.cancelTv, "field 'cancelTv'", TextView.class);
    cancelView = view;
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
    CommentReportPopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pop_title = null;
    target.pop_content = null;
    target.cancelTv = null;

    // Removing the listeners releases their captured reference to the popup.
    contentView.setOnClickListener(null);
    contentView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
