/*
 * Binds WelcomeActivity's view fields and click handlers from its inflated layout, and undoes that
 * binding on request. The constructor looks up each required id under a source view and assigns
 * the typed view into the activity's field. For the start and skip views it also keeps its own
 * reference and installs a debouncing click listener that forwards to the activity's
 * onViewClicked. unbind reverses this by nulling the activity fields and detaching both listeners,
 * and it can succeed only once.
 */
package com.garrino.makers.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrino.makers.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  public WelcomeActivity target;
  public View startButton;
  public View skipButton;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    // Uses the window's decor view as the search root, so any id in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    target.mVp = Utils.findRequiredViewAsType(source, R.id.mVp, "field 'mVp'", ViewPager.class);
    target.mIvIndicator = Utils.findRequiredViewAsType(source, R.id.mIvIndicator, "field 'mIvIndicator'", ImageView.class);
    View view;
    // findRequiredView throws if the id is absent; the message string names the field and handler
    // for that error.
    view = Utils.findRequiredView(source, R.id.mTvStart, "field 'mTvStart' and method 'onViewClicked'");
    target.mTvStart = Utils.castView(view, R.id.mTvStart, "field 'mTvStart'", TextView.class);
    startButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mIvSkip, "field 'mIvSkip' and method 'onViewClicked'");
    target.mIvSkip = Utils.castView(view, R.id.mIvSkip, "field 'mIvSkip'", ImageView.class);
    skipButton = view;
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
    WelcomeActivity target = this.target;
    // A second call fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVp = null;
    target.mIvIndicator = null;
    target.mTvStart = null;
    target.mIvSkip = null;

    // Detaching the listeners drops their captured reference to the activity.
    startButton.setOnClickListener(null);
    startButton = null;
    skipButton.setOnClickListener(null);
    skipButton = null;
  }
}
