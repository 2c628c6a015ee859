/*
 * Connects a SquareFragment to the views in its inflated layout and wires the search view's
 * clicks. The constructor finds each view in source by id, checks its type, stores it in a field
 * of the fragment and attaches a click listener to home_search. unbind() undoes this: it nulls
 * those fragment fields and removes the listener, and it can run only once per binding.
 */
package com.garrino.makers.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.flyco.tablayout.SlidingTabLayout;
import com.garrino.makers.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SquareFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which uses the null to detect a second call.
   */
  public SquareFragment target;

  /**
   * Kept so unbind() can still detach the click listener after the fragment's own fields are
   * cleared.
   */
  public View viewHomeSearch;

  @UiThread
  public SquareFragment_ViewBinding(final SquareFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and the method in the error raised when home_search
    // is not found in source.
    view = Utils.findRequiredView(source, R.id.home_search, "field 'homeSearch' and method 'onViewClicked'");
    target.homeSearch = Utils.castView(view, R.id.home_search, "field 'homeSearch'", TextView.class);
    viewHomeSearch = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, then forwards
    // the click to the fragment's onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.slidTabs = Utils.findRequiredViewAsType(source, R.id.slid_tabs, "field 'slidTabs'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.mViewStatus = Utils.findRequiredView(source, R.id.mViewStatus, "field 'mViewStatus'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SquareFragment target = this.target;
    // Nulling target before clearing makes any later unbind() throw here instead of clearing
    // twice.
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
