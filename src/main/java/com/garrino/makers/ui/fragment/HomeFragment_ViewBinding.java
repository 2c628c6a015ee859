package com.garrino.makers.ui.fragment;

import android.view.View;

import butterknife.Unbinder;

import c.b.i_2;
import c.b.w0;

import com.garrino.makers.R;

import e.c.g_2;

/**
 * Binds mViewStatus for HomeFragment.
 */
public class HomeFragment_ViewBinding implements Unbinder {
    public HomeFragment target;

    @w0
    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        this.target = target;

        target.mViewStatus = g_2.a(source, R.id.mViewStatus, "field 'mViewStatus'");
    }

    @Override
    @i_2
    public void a() {
        HomeFragment target = this.target;
        // A second unbind throws, because the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewStatus = null;
    }
}
