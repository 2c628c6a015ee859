package com.garrino.makers.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import c.b.i_2;
import c.b.w0;

import com.flyco.tablayout.SlidingTabLayout;
import com.garrino.makers.R;

import e.c.c_2;
import e.c.g_2;

/**
 * Binds SquareFragment's views from the source view. unbind() clears them and may run only once
 * per binding.
 */
public class SquareFragment_ViewBinding implements Unbinder {
  public SquareFragment target;

  public View viewHomeSearch;

  @w0
  public SquareFragment_ViewBinding(final SquareFragment target, View source) {
    this.target = target;

    View view;
    view = g_2.a(source, R.id.home_search, "field 'homeSearch' and method 'onViewClicked'");
    target.homeSearch = g_2.a(view, R.id.home_search, "field 'homeSearch'", TextView.class);
    // Kept so that unbind() can remove the click listener from this same view after the target's
    // fields are cleared.
    viewHomeSearch = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View v) {
        target.onViewClicked(v);
      }
    });
    target.slidTabs = g_2.c(source, R.id.slid_tabs, "field 'slidTabs'", SlidingTabLayout.class);
    target.viewPager = g_2.c(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.mViewStatus = g_2.a(source, R.id.mViewStatus, "field 'mViewStatus'");
  }

  @Override
  @i_2
  public void unbind() {
    SquareFragment target = this.target;
    // A second unbind() throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeSearch = null;
    target.slidTabs = null;
    target.viewPager = null;
    target.mViewStatus = null;

    viewHomeSearch.setOnClickListener(null);
    viewHomeSearch = null;
  }
}
