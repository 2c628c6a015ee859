package com.garrino.makers.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import c.b.i_2;
import c.b.w0;

import com.garrino.makers.R;

import e.c.c_2;
import e.c.g_2;

public class VersionPopup_ViewBinding implements Unbinder {
    public VersionPopup target;

    public View updateView;
    public View closeView;

    @w0
    public VersionPopup_ViewBinding(final VersionPopup target, View source) {
        this.target = target;

        target.mIntroTv = g_2.c(source, R.id.mIntroTv, "field 'mIntroTv'", TextView.class);
        View view;
        view = g_2.a(source, R.id.mUpdateTv, "field 'mUpdateTv' and method 'onViewClicked'");
        target.mUpdateTv = g_2.a(view, R.id.mUpdateTv, "field 'mUpdateTv'", TextView.class);
        updateView = view;
        view.setOnClickListener(new c_2() {
            @Override
            public void a(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.progressBar = g_2.c(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        view = g_2.a(source, R.id.mCloseIv, "field 'mCloseIv' and method 'onViewClicked'");
        target.mCloseIv = g_2.a(view, R.id.mCloseIv, "field 'mCloseIv'", ImageView.class);
        closeView = view;
        view.setOnClickListener(new c_2() {
            @Override
            public void a(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mVersionTv = g_2.c(source, R.id.mVersionTv, "field 'mVersionTv'", TextView.class);
    }

    @Override
    @i_2
    public void unbind() {
        VersionPopup target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIntroTv = null;
        target.mUpdateTv = null;
        target.progressBar = null;
        target.mCloseIv = null;
        target.mVersionTv = null;

        updateView.setOnClickListener(null);
        updateView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
