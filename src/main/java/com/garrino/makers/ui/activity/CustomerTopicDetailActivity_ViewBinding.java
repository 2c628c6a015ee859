/*
 * Links CustomerTopicDetailActivity's annotated fields to views found by id under a root view, and
 * routes the three buttons' clicks to its onViewClicked. Each of those buttons gets a debounced
 * listener, and unbind undoes all of this, nulling the target's fields and removing the listeners.
 * After unbind, the binding refuses to unbind a second time.
 */
package com.garrino.makers.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.garrino.makers.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CustomerTopicDetailActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a repeated unbind is detected.
   */
  public CustomerTopicDetailActivity target;

  /**
   * Kept so unbind can detach the click listeners after the target's fields are cleared.
   */
  public View itemMoreView;
  public View publishView;
  public View followView;

  @UiThread
  public CustomerTopicDetailActivity_ViewBinding(CustomerTopicDetailActivity target) {
    // Uses the activity window's decor view as the root, so every id must exist in the content set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup fails if the id is absent or the view has another type, and the message
   * names the field involved.
   */
  @UiThread
  public CustomerTopicDetailActivity_ViewBinding(final CustomerTopicDetailActivity target,
      View source) {
    this.target = target;

    target.headView = Utils.findRequiredViewAsType(source, R.id.head_view, "field 'headView'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.slid_tabs, "field 'slidingTabLayout'", SlidingTabLayout.class);
    target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.item_more, "field 'itemMore' and method 'onViewClicked'");
    target.itemMore = Utils.castView(view, R.id.item_more, "field 'itemMore'", ImageView.class);
    itemMoreView = view;
    // The debouncing listener drops a click that follows another too closely, then calls the same
    // onViewClicked for all three buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
    target.tvTopicContent = Utils.findRequiredViewAsType(source, R.id.tv_topic_content, "field 'tvTopicContent'", TextView.class);
    target.friendFeverIv1 = Utils.findRequiredViewAsType(source, R.id.friend_fever_iv_1, "field 'friendFeverIv1'", ImageView.class);
    target.friendFeverIv2 = Utils.findRequiredViewAsType(source, R.id.friend_fever_iv_2, "field 'friendFeverIv2'", ImageView.class);
    target.friendFeverIv3 = Utils.findRequiredViewAsType(source, R.id.friend_fever_iv_3, "field 'friendFeverIv3'", ImageView.class);
    target.tvJoinNum = Utils.findRequiredViewAsType(source, R.id.tv_join_num, "field 'tvJoinNum'", TextView.class);
    target.tvNumMc = Utils.findRequiredViewAsType(source, R.id.tv_num_mc, "field 'tvNumMc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_to_publish, "field 'ivToPublish' and method 'onViewClicked'");
    target.ivToPublish = Utils.castView(view, R.id.iv_to_publish, "field 'ivToPublish'", ImageView.class);
    publishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.to_follow, "field 'topic_follow' and method 'onViewClicked'");
    target.topic_follow = Utils.castView(view, R.id.to_follow, "field 'topic_follow'", TextView.class);
    followView = view;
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
    CustomerTopicDetailActivity target = this.target;
    // A second unbind throws, because target was already nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headView = null;
    target.mToolbar = null;
    target.mCollapsingToolbarLayout = null;
    target.mAppBarLayout = null;
    target.slidingTabLayout = null;
    target.view_pager = null;
    target.itemMore = null;
    target.iv_bg = null;
    target.tvTopicContent = null;
    target.friendFeverIv1 = null;
    target.friendFeverIv2 = null;
    target.friendFeverIv3 = null;
    target.tvJoinNum = null;
    target.tvNumMc = null;
    target.ivToPublish = null;
    target.topic_follow = null;

    // Removing the listeners drops their references to the target activity.
    itemMoreView.setOnClickListener(null);
    itemMoreView = null;
    publishView.setOnClickListener(null);
    publishView = null;
    followView.setOnClickListener(null);
    followView = null;
  }
}
