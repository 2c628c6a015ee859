/*
 * Binds and clears the three @BindView fields of PublishTopicListActivity. The one-argument
 * constructor searches the window's decor view. The two-argument one looks up each id and throws
 * when a view is missing or of the wrong type. unbind nulls the fields again.
 */
package com.garrino.makers.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garrino.makers.R;

import butterknife.internal.Utils;

public class PublishTopicListActivity_ViewBinding implements Unbinder {
  public PublishTopicListActivity target;

  @UiThread
  public PublishTopicListActivity_ViewBinding(PublishTopicListActivity target) {
    // The decor view contains the layout set by setContentView, so binding must come after it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishTopicListActivity_ViewBinding(PublishTopicListActivity target, View source) {
    this.target = target;

    // The description string names the field in the exception message when the lookup fails.
    target.pop_recycler_view = Utils.findRequiredViewAsType(source, R.id.pop_recycler_view, "field 'pop_recycler_view'", RecyclerView.class);
    target.shadeView = Utils.findRequiredView(source, R.id.shadeView, "field 'shadeView'");
    target.rl_shade = Utils.findRequiredViewAsType(source, R.id.rl_shade, "field 'rl_shade'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishTopicListActivity target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pop_recycler_view = null;
    target.shadeView = null;
    target.rl_shade = null;
  }
}
