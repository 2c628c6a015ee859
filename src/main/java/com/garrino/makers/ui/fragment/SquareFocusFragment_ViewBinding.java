/*
 * Looks up the fragment's five bound views by id when constructed, and clears them again in
 * unbind. Each lookup is required, so a layout missing one of these ids fails at bind time. unbind
 * sets the target to null first, so a second call throws instead of clearing twice.
 */
package com.garrino.makers.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.garrino.makers.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import butterknife.internal.Utils;

@SuppressWarnings("unchecked")
public class SquareFocusFragment_ViewBinding implements Unbinder {
  public SquareFocusFragment target;

  @UiThread
  public SquareFocusFragment_ViewBinding(SquareFocusFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.nullView = Utils.findRequiredViewAsType(source, R.id.null_view, "field 'nullView'", TextView.class);
    target.noNetworkView = Utils.findRequiredViewAsType(source, R.id.no_network_view, "field 'noNetworkView'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.ll_square_footer=Utils.findRequiredViewAsType(source,R.id.ll_square_footer,"field 'll_square_footer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SquareFocusFragment target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment tell, through refreshLayout, that its view is gone.
    target.recyclerView = null;
    target.nullView = null;
    target.noNetworkView = null;
    target.refreshLayout = null;
    target.ll_square_footer=null;
  }
}
