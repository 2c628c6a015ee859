/*
 * Binds the views of UserGuideActivity for ButterKnife. The constructor looks up each view id in a
 * root view and stores it in the matching public field of the target activity. It connects mTvSkip
 * and mTvNext clicks to the activity's onViewClicked through debouncing listeners. Those two views
 * are also kept here so that unbind can detach their listeners later. unbind clears the fields and
 * listeners and may run only once; a second call throws IllegalStateException.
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

public class UserGuideActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  public UserGuideActivity target;

  /**
   * Held only so unbind can remove the click listener from the Skip view.
   */
  public View viewSkip;

  public View viewNext;

  @UiThread
  public UserGuideActivity_ViewBinding(UserGuideActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run or
    // the lookups will fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserGuideActivity_ViewBinding(final UserGuideActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an error that names the quoted field when the id is absent
    // from the layout or the view has a different type.
    target.mGuide2 = Utils.findRequiredViewAsType(source, R.id.mGuide2, "field 'mGuide2'", TextView.class);
    // mTvGuide2 is declared as a plain View, so it is looked up without a type check.
    target.mTvGuide2 = Utils.findRequiredView(source, R.id.mTvGuide2, "field 'mTvGuide2'");
    target.mTvGuide = Utils.findRequiredViewAsType(source, R.id.mTvGuide, "field 'mTvGuide'", TextView.class);
    target.mGuide1 = Utils.findRequiredViewAsType(source, R.id.mGuide1, "field 'mGuide1'", TextView.class);
    target.coverImg = Utils.findRequiredViewAsType(source, R.id.cover_img, "field 'coverImg'", ImageView.class);
    target.toUserSetting = Utils.findRequiredViewAsType(source, R.id.to_user_setting, "field 'toUserSetting'", ImageView.class);
    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatar_img, "field 'avatarImg'", ImageView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickName'", TextView.class);
    target.userId = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'userId'", TextView.class);
    target.introduceInfo = Utils.findRequiredViewAsType(source, R.id.introduce_info, "field 'introduceInfo'", TextView.class);
    target.postCount = Utils.findRequiredViewAsType(source, R.id.post_count, "field 'postCount'", TextView.class);
    target.postView = Utils.findRequiredViewAsType(source, R.id.post_view, "field 'postView'", LinearLayout.class);
    target.followCount = Utils.findRequiredViewAsType(source, R.id.follow_count, "field 'followCount'", TextView.class);
    target.followView = Utils.findRequiredViewAsType(source, R.id.follow_view, "field 'followView'", LinearLayout.class);
    target.fansCount = Utils.findRequiredViewAsType(source, R.id.fans_count, "field 'fansCount'", TextView.class);
    target.fansView = Utils.findRequiredViewAsType(source, R.id.fans_view, "field 'fansView'", LinearLayout.class);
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
    target.feverGetCount = Utils.findRequiredViewAsType(source, R.id.fever_get_count, "field 'feverGetCount'", TextView.class);
    target.feverGet = Utils.findRequiredViewAsType(source, R.id.fever_get, "field 'feverGet'", TextView.class);
    target.feverGiveCount = Utils.findRequiredViewAsType(source, R.id.fever_give_count, "field 'feverGiveCount'", TextView.class);
    target.feverGive = Utils.findRequiredViewAsType(source, R.id.fever_give, "field 'feverGive'", TextView.class);
    target.feverBalanceCount = Utils.findRequiredViewAsType(source, R.id.fever_balance_count, "field 'feverBalanceCount'", TextView.class);
    target.feverBalance = Utils.findRequiredViewAsType(source, R.id.fever_balance, "field 'feverBalance'", TextView.class);
    target.rlAllInfo = Utils.findRequiredViewAsType(source, R.id.rl_all_info, "field 'rlAllInfo'", LinearLayout.class);
    // Lookup and cast are separate steps because the same view is both stored in a field and given
    // a listener; the description names both for the error message.
    view = Utils.findRequiredView(source, R.id.mTvSkip, "field 'mTvSkip' and method 'onViewClicked'");
    target.mTvSkip = Utils.castView(view, R.id.mTvSkip, "field 'mTvSkip'", TextView.class);
    viewSkip = view;
    // ButterKnife's DebouncingOnClickListener drops a click that follows too quickly after the
    // previous one, so a fast double tap on Next does not advance the guide twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is passed on so onViewClicked can branch on its id.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mTvNext, "field 'mTvNext' and method 'onViewClicked'");
    target.mTvNext = Utils.castView(view, R.id.mTvNext, "field 'mTvNext'", TextView.class);
    viewNext = view;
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
    // A local copy is taken because the field is cleared before the target's fields are nulled.
    UserGuideActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling the view fields stops the activity from keeping references to the views after
    // unbind.
    target.mGuide2 = null;
    target.mTvGuide2 = null;
    target.mTvGuide = null;
    target.mGuide1 = null;
    target.coverImg = null;
    target.toUserSetting = null;
    target.avatarImg = null;
    target.nickName = null;
    target.userId = null;
    target.introduceInfo = null;
    target.postCount = null;
    target.postView = null;
    target.followCount = null;
    target.followView = null;
    target.fansCount = null;
    target.fansView = null;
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
    target.feverGetCount = null;
    target.feverGet = null;
    target.feverGiveCount = null;
    target.feverGive = null;
    target.feverBalanceCount = null;
    target.feverBalance = null;
    target.rlAllInfo = null;
    target.mTvSkip = null;
    target.mTvNext = null;

    // Removing the listeners drops the anonymous listeners, which hold a reference to the target
    // activity.
    viewSkip.setOnClickListener(null);
    viewSkip = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
