/*
 * Looks up each bound view of TopicFollowListActivity by id inside a source view and stores it in
 * the activity's matching public field, then sets those fields back to null on unbind. The
 * one-argument constructor uses the activity window's decor view as the source. unbind may run
 * once per binding; a second call throws.
 */
package com.garrino.makers.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrino.makers.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TopicFollowListActivity_ViewBinding implements Unbinder {
    public TopicFollowListActivity target;

    @UiThread
    public TopicFollowListActivity_ViewBinding(TopicFollowListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TopicFollowListActivity_ViewBinding(TopicFollowListActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when the id is missing from
        // the layout or the view is of a different type.
        target.refresh_layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", SmartRefreshLayout.class);
        target.createRecyclerView = Utils.findRequiredViewAsType(source, R.id.create_recycler_view, "field 'createRecyclerView'", RecyclerView.class);
        target.followRecyclerView = Utils.findRequiredViewAsType(source, R.id.follow_recycler_view, "field 'followRecyclerView'", RecyclerView.class);
        target.create_null_view = Utils.findRequiredViewAsType(source, R.id.create_null_view, "field 'create_null_view'", ImageView.class);
        target.follow_null_view = Utils.findRequiredViewAsType(source, R.id.follow_null_view, "field 'follow_null_view'", ImageView.class);
        target.ll_null = Utils.findRequiredViewAsType(source, R.id.ll_null, "field 'll_null'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TopicFollowListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first is what makes a repeated unbind hit the IllegalStateException
        // above.
        this.target = null;

        target.refresh_layout = null;
        target.createRecyclerView = null;
        target.followRecyclerView = null;
        target.create_null_view = null;
        target.follow_null_view = null;
        target.ll_null = null;
    }
}
