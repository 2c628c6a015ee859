/*
 * Connects the views of MyFeverApplyActivity's layout to the activity's public fields and routes
 * clicks on five of them to its single onViewClicked method, which receives the clicked view and
 * can tell them apart by id. The constructor looks up each id under a root view, casts it and
 * stores it in the activity. The five clickable views are also kept in this object's own fields.
 * unbind must follow construction and may run only once: it clears the activity's fields, then
 * detaches the listeners through the kept views.
 */
package com.garrino.makers.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrino.makers.R;

public class MyFeverApplyActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first thing in unbind, so a null here marks the bindings as
   * already cleared.
   */
  public MyFeverApplyActivity target;

  /**
   * Kept only so unbind can remove the click listener; the four view fields below follow the same
   * pattern.
   */
  public View viewTitleFinshText;

  public View viewDecrease;

  public View viewIncrease;

  public View viewSpinner;

  public View viewSubmit;

  @UiThread
  public MyFeverApplyActivity_ViewBinding(MyFeverApplyActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFeverApplyActivity_ViewBinding(final MyFeverApplyActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes ButterKnife throw, and this description naming the field and method goes
    // into the message.
    view = Utils.findRequiredView(source, R.id.title_finsh_text, "field 'titleFinshText' and method 'onViewClicked'");
    target.titleFinshText = Utils.castView(view, R.id.title_finsh_text, "field 'titleFinshText'", ImageView.class);
    viewTitleFinshText = view;
    // Each click is debounced and then forwarded with the clicked view, so one handler serves all
    // five clickable views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleNameText = Utils.findRequiredViewAsType(source, R.id.title_name_text, "field 'titleNameText'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", RelativeLayout.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.mEtName, "field 'mEtName'", EditText.class);
    target.mEtMobile = Utils.findRequiredViewAsType(source, R.id.mEtMobile, "field 'mEtMobile'", EditText.class);
    target.mEtAddress = Utils.findRequiredViewAsType(source, R.id.mEtAddress, "field 'mEtAddress'", EditText.class);
    target.mEtNum = Utils.findRequiredViewAsType(source, R.id.mEtNum, "field 'mEtNum'", EditText.class);
    target.mTvNum = Utils.findRequiredViewAsType(source, R.id.mTvNum, "field 'mTvNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mViewDecrease, "field 'mViewDecrease' and method 'onViewClicked'");
    target.mViewDecrease = Utils.castView(view, R.id.mViewDecrease, "field 'mViewDecrease'", TextView.class);
    viewDecrease = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mViewIncrease, "field 'mViewIncrease' and method 'onViewClicked'");
    target.mViewIncrease = Utils.castView(view, R.id.mViewIncrease, "field 'mViewIncrease'", TextView.class);
    viewIncrease = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remark field is bound from the edit_content id, not from an id that matches its name.
    target.mEtRemark = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'mEtRemark'", EditText.class);
    view = Utils.findRequiredView(source, R.id.mIvSpinner, "field 'mIvSpinner' and method 'onViewClicked'");
    target.mIvSpinner = Utils.castView(view, R.id.mIvSpinner, "field 'mIvSpinner'", ImageView.class);
    viewSpinner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.editLength = Utils.findRequiredViewAsType(source, R.id.edit_length, "field 'editLength'", TextView.class);
    // The submit view is looked up only to attach its listener; the activity gets no field for it.
    view = Utils.findRequiredView(source, R.id.mTvSubmit, "method 'onViewClicked'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    MyFeverApplyActivity target = this.target;
    // A second unbind throws here, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleFinshText = null;
    target.titleNameText = null;
    target.titleView = null;
    target.mEtName = null;
    target.mEtMobile = null;
    target.mEtAddress = null;
    target.mEtNum = null;
    target.mTvNum = null;
    target.mViewDecrease = null;
    target.mViewIncrease = null;
    target.mEtRemark = null;
    target.mIvSpinner = null;
    target.editLength = null;

    // Clearing the listeners drops the anonymous listener objects, each of which holds the
    // activity captured by the constructor.
    viewTitleFinshText.setOnClickListener(null);
    viewTitleFinshText = null;
    viewDecrease.setOnClickListener(null);
    viewDecrease = null;
    viewIncrease.setOnClickListener(null);
    viewIncrease = null;
    viewSpinner.setOnClickListener(null);
    viewSpinner = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
