/*
 * Connects SharePosterActivity's annotated view fields and its onViewClicked handler to the
 * inflated layout. The constructor looks up each required view under a source view, casts it and
 * stores it on the target. For the seven clickable views it also keeps its own reference and
 * installs a debouncing listener that calls onViewClicked. unbind reverses all of this exactly
 * once: it clears the target's view fields, then detaches and drops every listener it installed.
 */
package com.garrino.makers.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.garrino.makers.R;
import com.garrino.makers.ui.widget.NoScrollViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SharePosterActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value means the bindings were already released.
   */
  public SharePosterActivity target;

  /**
   * Kept only so unbind can remove the click listener, because the target's matching field is
   * nulled before the listeners are cleared.
   */
  public View dialogBackView;

  public View leftView;

  public View rightView;

  public View submitView;

  public View mould1View;

  public View mould2View;

  public View mould3View;

  @UiThread
  public SharePosterActivity_ViewBinding(SharePosterActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SharePosterActivity_ViewBinding(final SharePosterActivity target, View source) {
    this.target = target;

    View view;
    // If the id is absent or the view has another type, the lookup fails with the quoted field
    // description. A layout change therefore shows up at bind time rather than as a later null.
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", NoScrollViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_dialog_back, "field 'ivDialogBack' and method 'onViewClicked'");
    target.ivDialogBack = Utils.castView(view, R.id.iv_dialog_back, "field 'ivDialogBack'", ImageView.class);
    dialogBackView = view;
    // DebouncingOnClickListener drops a click that arrives before an earlier click from any such
    // listener has been handled on the main thread, so a double tap does not run onViewClicked
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_left, "field 'ivLeft' and method 'onViewClicked'");
    target.ivLeft = Utils.castView(view, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPage = Utils.findRequiredViewAsType(source, R.id.tv_page, "field 'tvPage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'ivRight' and method 'onViewClicked'");
    target.ivRight = Utils.castView(view, R.id.iv_right, "field 'ivRight'", ImageView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layout_view = Utils.findRequiredViewAsType(source, R.id.layout_view, "field 'layout_view'", LinearLayout.class);
    target.iv_text_content = Utils.findRequiredViewAsType(source, R.id.iv_text_content, "field 'iv_text_content'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_submit, "field 'ivSubmit' and method 'onViewClicked'");
    target.ivSubmit = Utils.castView(view, R.id.iv_submit, "field 'ivSubmit'", ImageView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mould1, "field 'ivMould1' and method 'onViewClicked'");
    target.ivMould1 = Utils.castView(view, R.id.iv_mould1, "field 'ivMould1'", ImageView.class);
    mould1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mould2, "field 'ivMould2' and method 'onViewClicked'");
    target.ivMould2 = Utils.castView(view, R.id.iv_mould2, "field 'ivMould2'", ImageView.class);
    mould2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mould3, "field 'ivMould3' and method 'onViewClicked'");
    target.ivMould3 = Utils.castView(view, R.id.iv_mould3, "field 'ivMould3'", ImageView.class);
    mould3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llBottom1 = Utils.findRequiredViewAsType(source, R.id.ll_bottom1, "field 'llBottom1'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SharePosterActivity target = this.target;
    // A second call throws, since the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields means the activity no longer holds its views after unbinding.
    target.viewpager = null;
    target.ivDialogBack = null;
    target.ivLeft = null;
    target.tvPage = null;
    target.ivRight = null;
    target.layout_view = null;
    target.iv_text_content = null;
    target.ivSubmit = null;
    target.ivMould1 = null;
    target.ivMould2 = null;
    target.ivMould3 = null;
    target.llBottom1 = null;

    // Listeners are removed through the kept references, since the target's fields are already
    // null. Removing them also drops each listener's reference back to the target.
    dialogBackView.setOnClickListener(null);
    dialogBackView = null;
    leftView.setOnClickListener(null);
    leftView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    mould1View.setOnClickListener(null);
    mould1View = null;
    mould2View.setOnClickListener(null);
    mould2View = null;
    mould3View.setOnClickListener(null);
    mould3View = null;
  }
}
