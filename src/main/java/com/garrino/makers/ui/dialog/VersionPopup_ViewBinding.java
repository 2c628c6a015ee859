/*
 * Binds VersionPopup's five view fields from a source view and throws if any required id is
 * missing. It wires both the update view and the close view to onViewClicked through debounced
 * listeners. It keeps references to those two views so that unbind can remove their listeners and
 * null every bound field.
 */
package com.garrino.makers.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.garrino.makers.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VersionPopup_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which is how a second unbind is detected.
     */
    public VersionPopup target;

    public View updateView;
    public View closeView;

    @UiThread
    public VersionPopup_ViewBinding(final VersionPopup target, View source) {
        this.target = target;

        target.mIntroTv = Utils.findRequiredViewAsType(source, R.id.mIntroTv, "field 'mIntroTv'", TextView.class);
        View view;
        // Throws with this description if the id is not found in source.
        view = Utils.findRequiredView(source, R.id.mUpdateTv, "field 'mUpdateTv' and method 'onViewClicked'");
        target.mUpdateTv = Utils.castView(view, R.id.mUpdateTv, "field 'mUpdateTv'", TextView.class);
        updateView = view;
        // Debouncing drops repeat clicks that arrive in quick succession; both listeners call the
        // same handler, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.mCloseIv, "field 'mCloseIv' and method 'onViewClicked'");
        target.mCloseIv = Utils.castView(view, R.id.mCloseIv, "field 'mCloseIv'", ImageView.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mVersionTv = Utils.findRequiredViewAsType(source, R.id.mVersionTv, "field 'mVersionTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VersionPopup target = this.target;
        // A second call fails here because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIntroTv = null;
        target.mUpdateTv = null;
        target.progressBar = null;
        target.mCloseIv = null;
        target.mVersionTv = null;

        // Removing the listeners means the views no longer hold callbacks that reach the popup.
        updateView.setOnClickListener(null);
        updateView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
