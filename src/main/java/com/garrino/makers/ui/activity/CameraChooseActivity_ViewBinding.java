/*
 * Connects CameraChooseActivity's view fields to views in its layout and sends clicks on seven
 * views to the activity's single onViewClicked. The constructor looks up each view by id under
 * source, which is the window decor view in the one-argument form, and assigns it to the target's
 * field. For each clickable view it also keeps its own reference, so that unbind can later detach
 * the listener. unbind may be called only once: it nulls the target's fields and the listeners,
 * and a second call throws.
 */
package com.garrino.makers.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrino.makers.R;
import com.garrino.makers.ui.widget.LinearLayoutNestScrollParent;
import com.garrino.makers.ui.widget.MCropImageView;
import com.garrino.makers.ui.widget.NestedRecyclerView;

public class CameraChooseActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks this binding as already released.
   */
  public CameraChooseActivity target;

  /**
   * Held only so unbind can remove the click listeners. All except titleContentClickView are the
   * same View objects stored in target fields.
   */
  public View albumClickView;
  public View cameraClickView;
  public View videoClickView;
  public View downUpClickView;
  public View suitClickView;
  public View ratioClickView;
  public View titleContentClickView;

  @UiThread
  public CameraChooseActivity_ViewBinding(CameraChooseActivity target) {
    // Searches the whole activity window for the ids, so setContentView must have run before this
    // constructor is called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraChooseActivity_ViewBinding(final CameraChooseActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a TextView; the quoted
    // text names the field in that error message.
    target.tvCameraBottomAlbum = Utils.findRequiredViewAsType(source, R.id.tv_camera_bottom_album, "field 'tvCameraBottomAlbum'", TextView.class);
    target.viewCameraBottom1 = Utils.findRequiredView(source, R.id.view_camera_bottom_1, "field 'viewCameraBottom1'");
    View view;
    // One local variable is reused for each clickable view: it is found by id, cast to the field's
    // type, stored for unbind, and then given its listener.
    view = Utils.findRequiredView(source, R.id.ll_camera_bottom_album, "field 'llCameraBottomAlbum' and method 'onViewClicked'");
    target.llCameraBottomAlbum = Utils.castView(view, R.id.ll_camera_bottom_album, "field 'llCameraBottomAlbum'", LinearLayout.class);
    albumClickView = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks and forwards only the accepted
    // click to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All seven listeners call the same onViewClicked, so the activity has to switch on
        // v.getId() to tell the clicks apart.
        target.onViewClicked(v);
      }
    });
    target.tvCameraBottomCamera = Utils.findRequiredViewAsType(source, R.id.tv_camera_bottom_camera, "field 'tvCameraBottomCamera'", TextView.class);
    target.viewCameraBottom2 = Utils.findRequiredView(source, R.id.view_camera_bottom_2, "field 'viewCameraBottom2'");
    view = Utils.findRequiredView(source, R.id.ll_camera_bottom_camera, "field 'llCameraBottomCamera' and method 'onViewClicked'");
    target.llCameraBottomCamera = Utils.castView(view, R.id.ll_camera_bottom_camera, "field 'llCameraBottomCamera'", LinearLayout.class);
    cameraClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCameraBottomVideo = Utils.findRequiredViewAsType(source, R.id.tv_camera_bottom_video, "field 'tvCameraBottomVideo'", TextView.class);
    target.viewCameraBottom3 = Utils.findRequiredView(source, R.id.view_camera_bottom_3, "field 'viewCameraBottom3'");
    view = Utils.findRequiredView(source, R.id.ll_camera_bottom_video, "field 'llCameraBottomVideo' and method 'onViewClicked'");
    target.llCameraBottomVideo = Utils.castView(view, R.id.ll_camera_bottom_video, "field 'llCameraBottomVideo'", LinearLayout.class);
    videoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The view is cast to NestedRecyclerView here, so the layout must use that class for
    // recycler_view or the cast throws.
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", NestedRecyclerView.class);
    target.top_recycler = Utils.findRequiredViewAsType(source, R.id.top_recycler, "field 'top_recycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_down_up, "field 'iv_down_up' and method 'onViewClicked'");
    // castView throws if the view found for iv_down_up is not an ImageView, which keeps the
    // field's type honest.
    target.iv_down_up = Utils.castView(view, R.id.iv_down_up, "field 'iv_down_up'", ImageView.class);
    downUpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.iv_photoview = Utils.findRequiredViewAsType(source, R.id.iv_photoview, "field 'iv_photoview'", MCropImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_suit, "field 'ivSuit' and method 'onViewClicked'");
    target.ivSuit = Utils.castView(view, R.id.iv_suit, "field 'ivSuit'", ImageView.class);
    suitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rl_photoview = Utils.findRequiredViewAsType(source, R.id.rl_photoview, "field 'rl_photoview'", RelativeLayout.class);
    target.title_view = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'title_view'", RelativeLayout.class);
    target.pop_recycler_view = Utils.findRequiredViewAsType(source, R.id.pop_recycler_view, "field 'pop_recycler_view'", RecyclerView.class);
    // shadeView is bound as a plain View with no cast, so any view type is accepted for this id.
    target.shadeView = Utils.findRequiredView(source, R.id.shadeView, "field 'shadeView'");
    target.rl_shade = Utils.findRequiredViewAsType(source, R.id.rl_shade, "field 'rl_shade'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_ratio, "field 'ivRatio' and method 'onViewClicked'");
    target.ivRatio = Utils.castView(view, R.id.iv_ratio, "field 'ivRatio'", ImageView.class);
    ratioClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivArr = Utils.findRequiredViewAsType(source, R.id.iv_arr, "field 'ivArr'", ImageView.class);
    target.view_bottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'view_bottom'");
    target.linear = Utils.findRequiredViewAsType(source, R.id.linear, "field 'linear'", LinearLayoutNestScrollParent.class);
    // Only the click is bound for title_content_text. No field receives this view, so
    // titleContentClickView is the only reference kept to it.
    view = Utils.findRequiredView(source, R.id.title_content_text, "method 'onViewClicked'");
    titleContentClickView = view;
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
    CameraChooseActivity target = this.target;
    // This guard makes unbind fail on a second call instead of silently doing nothing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before any other work, so a repeated or re-entrant call hits the guard
    // above.
    this.target = null;

    // Each view field on the activity is nulled, so the activity no longer holds the views after
    // unbind.
    target.tvCameraBottomAlbum = null;
    target.viewCameraBottom1 = null;
    target.llCameraBottomAlbum = null;
    target.tvCameraBottomCamera = null;
    target.viewCameraBottom2 = null;
    target.llCameraBottomCamera = null;
    target.tvCameraBottomVideo = null;
    target.viewCameraBottom3 = null;
    target.llCameraBottomVideo = null;
    target.recycler_view = null;
    target.top_recycler = null;
    target.iv_down_up = null;
    target.iv_photoview = null;
    target.ivSuit = null;
    target.rl_photoview = null;
    target.title_view = null;
    target.pop_recycler_view = null;
    target.shadeView = null;
    target.rl_shade = null;
    target.ivRatio = null;
    target.ivArr = null;
    target.view_bottom = null;
    target.linear = null;

    // Each listener captures the final target, so it is detached from its view before the stored
    // reference is dropped.
    albumClickView.setOnClickListener(null);
    albumClickView = null;
    cameraClickView.setOnClickListener(null);
    cameraClickView = null;
    videoClickView.setOnClickListener(null);
    videoClickView = null;
    downUpClickView.setOnClickListener(null);
    downUpClickView = null;
    suitClickView.setOnClickListener(null);
    suitClickView = null;
    ratioClickView.setOnClickListener(null);
    ratioClickView = null;
    titleContentClickView.setOnClickListener(null);
    titleContentClickView = null;
  }
}
