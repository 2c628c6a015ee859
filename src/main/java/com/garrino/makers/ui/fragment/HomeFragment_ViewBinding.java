/*
 * Binds the fragment's mViewStatus to the view with that id in the inflated layout and clears it
 * again on unbind. The target is held only until unbind, and a second unbind throws.
 */
package com.garrino.makers.ui.fragment;

import android.view.View;

import butterknife.Unbinder;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.garrino.makers.R;

import butterknife.internal.Utils;

public class HomeFragment_ViewBinding implements Unbinder {
    public HomeFragment target;

    @UiThread
    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        this.target = target;

        // findRequiredView fails if the layout lacks the view, and the quoted field name is used
        // in that error.
        target.mViewStatus = Utils.findRequiredView(source, R.id.mViewStatus, "field 'mViewStatus'");
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeFragment target = this.target;
        // Nulling target first makes any repeated unbind reach this exception instead of clearing
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewStatus = null;
    }
}
