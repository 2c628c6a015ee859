/*
 * Binds each CameraActivity view field to its layout id under a given root, and routes clicks on
 * eight views to onViewClicked through ButterKnife's DebouncingOnClickListener. The constructor
 * fills the activity's fields and keeps the clickable views in its own fields so that unbind can
 * detach their listeners. unbind nulls the activity's fields and then clears the listeners. It
 * works only once, because the first call sets target to null.
 */
package com.garrino.makers.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.garrino.makers.R;

public class CameraActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  public CameraActivity target;

  /**
   * Kept only so unbind can remove its click listener; the same holds for the seven view fields
   * below.
   */
  public View albumTab;

  public View cameraTab;

  public View videoTab;

  public View backButton;

  public View lockButton;

  public View flashButton;

  public View switchButton;

  public View goButton;

  /**
   * Uses the window's decor view as the lookup root, so any view in the activity's window can be
   * found.
   */
  @UiThread
  public CameraActivity_ViewBinding(CameraActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraActivity_ViewBinding(final CameraActivity target, View source) {
    this.target = target;

    // view is reused for every clickable id, so each listener calls through target and never
    // through view.
    View view;
    target.tvCameraBottomAlbum = Utils.findRequiredViewAsType(source, R.id.tv_camera_bottom_album, "field 'tvCameraBottomAlbum'", TextView.class);
    target.viewCameraBottom1 = Utils.findRequiredView(source, R.id.view_camera_bottom_1, "field 'viewCameraBottom1'");
    view = Utils.findRequiredView(source, R.id.ll_camera_bottom_album, "field 'llCameraBottomAlbum' and method 'onViewClicked'");
    target.llCameraBottomAlbum = Utils.castView(view, R.id.ll_camera_bottom_album, "field 'llCameraBottomAlbum'", LinearLayout.class);
    albumTab = view;
    // DebouncingOnClickListener drops a click that arrives too soon after a previous one, so a
    // quick double tap on a tab or the shutter reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvCameraBottomCamera = Utils.findRequiredViewAsType(source, R.id.tv_camera_bottom_camera, "field 'tvCameraBottomCamera'", TextView.class);
    target.viewCameraBottom2 = Utils.findRequiredView(source, R.id.view_camera_bottom_2, "field 'viewCameraBottom2'");
    view = Utils.findRequiredView(source, R.id.ll_camera_bottom_camera, "field 'llCameraBottomCamera' and method 'onViewClicked'");
    target.llCameraBottomCamera = Utils.castView(view, R.id.ll_camera_bottom_camera, "field 'llCameraBottomCamera'", LinearLayout.class);
    cameraTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvCameraBottomVideo = Utils.findRequiredViewAsType(source, R.id.tv_camera_bottom_video, "field 'tvCameraBottomVideo'", TextView.class);
    target.viewCameraBottom3 = Utils.findRequiredView(source, R.id.view_camera_bottom_3, "field 'viewCameraBottom3'");
    view = Utils.findRequiredView(source, R.id.ll_camera_bottom_video, "field 'llCameraBottomVideo' and method 'onViewClicked'");
    target.llCameraBottomVideo = Utils.castView(view, R.id.ll_camera_bottom_video, "field 'llCameraBottomVideo'", LinearLayout.class);
    videoTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // These three are plain field bindings with no listener attached.
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
    target.rl_camera_title = Utils.findRequiredViewAsType(source, R.id.rl_camera_title, "field 'rl_camera_title'", RelativeLayout.class);
    target.ll_camera_bg = Utils.findRequiredViewAsType(source, R.id.ll_camera_bg, "field 'll_camera_bg'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_camera_back, "field 'iv_camera_back' and method 'onViewClicked'");
    target.iv_camera_back = Utils.castView(view, R.id.iv_camera_back, "field 'iv_camera_back'", ImageView.class);
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_camera_suo, "field 'iv_camera_suo' and method 'onViewClicked'");
    target.iv_camera_suo = Utils.castView(view, R.id.iv_camera_suo, "field 'iv_camera_suo'", ImageView.class);
    lockButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_camera_flash, "field 'iv_camera_flash' and method 'onViewClicked'");
    target.iv_camera_flash = Utils.castView(view, R.id.iv_camera_flash, "field 'iv_camera_flash'", ImageView.class);
    flashButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_camera_switch, "field 'iv_camera_switch' and method 'onViewClicked'");
    target.iv_camera_switch = Utils.castView(view, R.id.iv_camera_switch, "field 'iv_camera_switch'", ImageView.class);
    switchButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_go_camera, "field 'iv_go_camera' and method 'onViewClicked'");
    target.iv_go_camera = Utils.castView(view, R.id.iv_go_camera, "field 'iv_go_camera'", ImageView.class);
    goButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraActivity target = this.target;
    // A second call throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's fields so the activity no longer holds the views; any use of them after
    // unbind hits null.
    target.tvCameraBottomAlbum = null;
    target.viewCameraBottom1 = null;
    target.llCameraBottomAlbum = null;
    target.tvCameraBottomCamera = null;
    target.viewCameraBottom2 = null;
    target.llCameraBottomCamera = null;
    target.tvCameraBottomVideo = null;
    target.viewCameraBottom3 = null;
    target.llCameraBottomVideo = null;
    target.progress_bar = null;
    target.rl_camera_title = null;
    target.ll_camera_bg = null;
    target.iv_camera_back = null;
    target.iv_camera_suo = null;
    target.iv_camera_flash = null;
    target.iv_camera_switch = null;
    target.iv_go_camera = null;

    // Removes the listeners from the stored views, so none of them still references target after
    // unbind.
    albumTab.setOnClickListener(null);
    albumTab = null;
    cameraTab.setOnClickListener(null);
    cameraTab = null;
    videoTab.setOnClickListener(null);
    videoTab = null;
    backButton.setOnClickListener(null);
    backButton = null;
    lockButton.setOnClickListener(null);
    lockButton = null;
    flashButton.setOnClickListener(null);
    flashButton = null;
    switchButton.setOnClickListener(null);
    switchButton = null;
    goButton.setOnClickListener(null);
    goButton = null;
  }
}
