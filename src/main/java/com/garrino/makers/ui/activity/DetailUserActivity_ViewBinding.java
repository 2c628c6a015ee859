/*
 * Wires DetailUserActivity's 22 view fields to views under a root view and clears them again. It
 * uses the same ids, field names and view types as the DetailUserActivity2 binding. The
 * one-argument constructor searches the activity window's decor view. Each
 * Utils.findRequiredViewAsType call fails if a view is absent or of the wrong type. unbind nulls
 * the fields and throws if called again.
 */
package com.garrino.makers.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.garrino.makers.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Each field set here must exist on DetailUserActivity with an assignable type, and each id must
 * be in the layout that activity shows.
 */
public class DetailUserActivity_ViewBinding implements Unbinder {
  /**
   * Bound activity; null after unbind, which guards against a second unbind.
   */
  public DetailUserActivity target;

  /**
   * Searches the whole window, so this binding must be made after the activity has set its content
   * view.
   */
  @UiThread
  public DetailUserActivity_ViewBinding(DetailUserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailUserActivity_ViewBinding(DetailUserActivity target, View source) {
    this.target = target;

    target.mIsMasterIv = Utils.findRequiredViewAsType(source, R.id.mIsMasterIv, "field 'mIsMasterIv'", ImageView.class);
    target.coverImg = Utils.findRequiredViewAsType(source, R.id.cover_img, "field 'coverImg'", ImageView.class);
    target.titleBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'titleBack'", ImageView.class);
    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatar_img, "field 'avatarImg'", CircleImageView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickName'", TextView.class);
    target.introduceInfo = Utils.findRequiredViewAsType(source, R.id.introduce_info, "field 'introduceInfo'", TextView.class);
    target.postCount = Utils.findRequiredViewAsType(source, R.id.post_count, "field 'postCount'", TextView.class);
    target.followCount = Utils.findRequiredViewAsType(source, R.id.follow_count, "field 'followCount'", TextView.class);
    target.followView = Utils.findRequiredViewAsType(source, R.id.follow_view, "field 'followView'", LinearLayout.class);
    target.fansCount = Utils.findRequiredViewAsType(source, R.id.fans_count, "field 'fansCount'", TextView.class);
    target.fansView = Utils.findRequiredViewAsType(source, R.id.fans_view, "field 'fansView'", LinearLayout.class);
    target.countView = Utils.findRequiredViewAsType(source, R.id.count_view, "field 'countView'", LinearLayout.class);
    target.toFollow = Utils.findRequiredViewAsType(source, R.id.to_follow, "field 'toFollow'", TextView.class);
    target.headView = Utils.findRequiredViewAsType(source, R.id.head_view, "field 'headView'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.slidTabs = Utils.findRequiredViewAsType(source, R.id.slid_tabs, "field 'slidTabs'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.userId = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'userId'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets this.target be cleared first, so a repeated call throws "Bindings
    // already cleared." before touching any field.
    DetailUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity's view fields are null, so code running after unbind
    // must not use them.
    target.mIsMasterIv = null;
    target.coverImg = null;
    target.titleBack = null;
    target.avatarImg = null;
    target.nickName = null;
    target.introduceInfo = null;
    target.postCount = null;
    target.followCount = null;
    target.followView = null;
    target.fansCount = null;
    target.fansView = null;
    target.countView = null;
    target.toFollow = null;
    target.headView = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.collapsingToolbar = null;
    target.appBarLayout = null;
    target.slidTabs = null;
    target.viewPager = null;
    target.refreshLayout = null;
    target.userId = null;
  }
}
