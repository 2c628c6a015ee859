/*
 * Connects the view fields of UserGuide2Activity to views found under a root view, and sends
 * clicks on the skip and next views to its onViewClicked. unbind undoes this by nulling every
 * field and detaching both click listeners. Each required lookup fails with an exception naming
 * the field if the id is missing or the view has the wrong type.
 */
package com.garrino.makers.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.garrino.makers.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UserGuide2Activity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value is how unbind detects a second
   * call.
   */
  public UserGuide2Activity target;

  /**
   * Kept only so unbind can remove the click listener it attached.
   */
  public View skipView;

  public View nextView;

  @UiThread
  public UserGuide2Activity_ViewBinding(UserGuide2Activity target) {
    // Uses the activity window's decor view as the root, so the layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserGuide2Activity_ViewBinding(final UserGuide2Activity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener.
    View view;
    target.countView = Utils.findRequiredViewAsType(source, R.id.count_view, "field 'countView'", LinearLayout.class);
    target.feverIvAbove = Utils.findRequiredViewAsType(source, R.id.fever_iv_above, "field 'feverIvAbove'", TextView.class);
    target.feverIv1 = Utils.findRequiredViewAsType(source, R.id.fever_iv_1, "field 'feverIv1'", ImageView.class);
    target.feverIv2 = Utils.findRequiredViewAsType(source, R.id.fever_iv_2, "field 'feverIv2'", ImageView.class);
    target.feverIv3 = Utils.findRequiredViewAsType(source, R.id.fever_iv_3, "field 'feverIv3'", ImageView.class);
    target.feverIv4 = Utils.findRequiredViewAsType(source, R.id.fever_iv_4, "field 'feverIv4'", ImageView.class);
    target.feverIv5 = Utils.findRequiredViewAsType(source, R.id.fever_iv_5, "field 'feverIv5'", ImageView.class);
    target.feverIv = Utils.findRequiredViewAsType(source, R.id.fever_iv, "field 'feverIv'", LinearLayout.class);
    target.toFeverInvite = Utils.findRequiredViewAsType(source, R.id.to_fever_invite, "field 'toFeverInvite'", TextView.class);
    target.headView = Utils.findRequiredViewAsType(source, R.id.head_view, "field 'headView'", RelativeLayout.class);
    target.rlAllInfo = Utils.findRequiredViewAsType(source, R.id.rl_all_info, "field 'rlAllInfo'", LinearLayout.class);
    // The description string names both the field and the method, so the error for a missing view
    // says what depends on it.
    view = Utils.findRequiredView(source, R.id.mTvSkip, "field 'mTvSkip' and method 'onViewClicked'");
    target.mTvSkip = Utils.castView(view, R.id.mTvSkip, "field 'mTvSkip'", TextView.class);
    skipView = view;
    // The debouncing listener suppresses rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mGuide1 = Utils.findRequiredViewAsType(source, R.id.mGuide1, "field 'mGuide1'", TextView.class);
    target.feverGetCount = Utils.findRequiredViewAsType(source, R.id.fever_get_count, "field 'feverGetCount'", TextView.class);
    target.feverGet = Utils.findRequiredViewAsType(source, R.id.fever_get, "field 'feverGet'", TextView.class);
    target.feverGiveCount = Utils.findRequiredViewAsType(source, R.id.fever_give_count, "field 'feverGiveCount'", TextView.class);
    target.feverGive = Utils.findRequiredViewAsType(source, R.id.fever_give, "field 'feverGive'", TextView.class);
    target.feverBalanceCount = Utils.findRequiredViewAsType(source, R.id.fever_balance_count, "field 'feverBalanceCount'", TextView.class);
    target.feverBalance = Utils.findRequiredViewAsType(source, R.id.fever_balance, "field 'feverBalance'", TextView.class);
    // Bound as a plain View, so no type check or cast is applied.
    target.mTvGuide2 = Utils.findRequiredView(source, R.id.mTvGuide2, "field 'mTvGuide2'");
    target.mGuide3 = Utils.findRequiredViewAsType(source, R.id.mGuide3, "field 'mGuide3'", TextView.class);
    target.mGuide4 = Utils.findRequiredViewAsType(source, R.id.mGuide4, "field 'mGuide4'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mTvNext, "field 'mTvNext' and method 'onViewClicked'");
    target.mTvNext = Utils.castView(view, R.id.mTvNext, "field 'mTvNext'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserGuide2Activity target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the guard above trips on any later call.
    this.target = null;

    target.countView = null;
    target.feverIvAbove = null;
    target.feverIv1 = null;
    target.feverIv2 = null;
    target.feverIv3 = null;
    target.feverIv4 = null;
    target.feverIv5 = null;
    target.feverIv = null;
    target.toFeverInvite = null;
    target.headView = null;
    target.rlAllInfo = null;
    target.mTvSkip = null;
    target.mGuide1 = null;
    target.feverGetCount = null;
    target.feverGet = null;
    target.feverGiveCount = null;
    target.feverGive = null;
    target.feverBalanceCount = null;
    target.feverBalance = null;
    target.mTvGuide2 = null;
    target.mGuide3 = null;
    target.mGuide4 = null;
    target.mTvNext = null;

    // Listeners are detached so the views no longer hold a path back to the activity through the
    // click handlers.
    skipView.setOnClickListener(null);
    skipView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
