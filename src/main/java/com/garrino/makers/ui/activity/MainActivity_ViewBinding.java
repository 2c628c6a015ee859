/*
 * Connects the nineteen view fields of MainActivity to views looked up by id under a given root,
 * and sets all of them back to null in unbind. These fields cover a content area, a tab bar with
 * home, topic, add, message and my groups, a message-count label, and the image views mIvMyNew and
 * mMCGuideIv. The first constructor delegates to the second, and an instance unbinds at most once.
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

import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so it must run after MainActivity has set its
    // content view; before that the ids cannot be found and the lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given class, so a layout that drops or retypes one of these ids fails at bind time. The
    // string argument only names the field in that error.
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", RelativeLayout.class);
    target.tabHomeIv = Utils.findRequiredViewAsType(source, R.id.tab_home_iv, "field 'tabHomeIv'", ImageView.class);
    target.tabHomeText = Utils.findRequiredViewAsType(source, R.id.tab_home_text, "field 'tabHomeText'", TextView.class);
    target.tabHomeView = Utils.findRequiredViewAsType(source, R.id.tab_home_view, "field 'tabHomeView'", LinearLayout.class);
    target.tabTopicIv = Utils.findRequiredViewAsType(source, R.id.tab_topic_iv, "field 'tabTopicIv'", ImageView.class);
    target.tabTopicText = Utils.findRequiredViewAsType(source, R.id.tab_topic_text, "field 'tabTopicText'", TextView.class);
    target.tabTopicView = Utils.findRequiredViewAsType(source, R.id.tab_topic_view, "field 'tabTopicView'", LinearLayout.class);
    target.tabAddIv = Utils.findRequiredViewAsType(source, R.id.tab_add_iv, "field 'tabAddIv'", ImageView.class);
    target.tabAddView = Utils.findRequiredViewAsType(source, R.id.tab_add_view, "field 'tabAddView'", LinearLayout.class);
    target.tv_message_size = Utils.findRequiredViewAsType(source, R.id.tv_message_size, "field 'tv_message_size'", TextView.class);
    target.tabMessageIv = Utils.findRequiredViewAsType(source, R.id.tab_message_iv, "field 'tabMessageIv'", ImageView.class);
    target.tabMessageText = Utils.findRequiredViewAsType(source, R.id.tab_message_text, "field 'tabMessageText'", TextView.class);
    target.tabMessageView = Utils.findRequiredViewAsType(source, R.id.tab_message_view, "field 'tabMessageView'", LinearLayout.class);
    target.mIvMyNew = Utils.findRequiredViewAsType(source, R.id.mIvMyNew, "field 'mIvMyNew'", ImageView.class);
    target.tabMyIv = Utils.findRequiredViewAsType(source, R.id.tab_my_iv, "field 'tabMyIv'", ImageView.class);
    target.tabMyText = Utils.findRequiredViewAsType(source, R.id.tab_my_text, "field 'tabMyText'", TextView.class);
    target.tabMyView = Utils.findRequiredViewAsType(source, R.id.tab_my_view, "field 'tabMyView'", LinearLayout.class);
    target.tabView = Utils.findRequiredViewAsType(source, R.id.tab_view, "field 'tabView'", LinearLayout.class);
    target.mMCGuideIv = Utils.findRequiredViewAsType(source, R.id.mMCGuideIv, "field 'mMCGuideIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Copying target to a local and clearing the field first makes a second unbind throw instead
    // of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is cleared here too, so the activity keeps no view
    // references after unbinding; a new binding needs a matching reset in this list.
    target.contentView = null;
    target.tabHomeIv = null;
    target.tabHomeText = null;
    target.tabHomeView = null;
    target.tabTopicIv = null;
    target.tabTopicText = null;
    target.tabTopicView = null;
    target.tabAddIv = null;
    target.tabAddView = null;
    target.tv_message_size = null;
    target.tabMessageIv = null;
    target.tabMessageText = null;
    target.tabMessageView = null;
    target.mIvMyNew = null;
    target.tabMyIv = null;
    target.tabMyText = null;
    target.tabMyView = null;
    target.tabView = null;
    target.mMCGuideIv = null;
  }
}
