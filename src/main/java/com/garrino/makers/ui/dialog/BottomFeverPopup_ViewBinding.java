/*
 * Assigns BottomFeverPopup's RecyclerView field from a source view and clears it on unbind. The
 * lookup throws if the layout lacks the id, and unbind throws if it is called a second time.
 */
package com.garrino.makers.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrino.makers.R;

public class BottomFeverPopup_ViewBinding implements Unbinder {
  public BottomFeverPopup target;

  @UiThread
  public BottomFeverPopup_ViewBinding(BottomFeverPopup target, View source) {
    this.target = target;

    target.mCountryRv = Utils.findRequiredViewAsType(source, R.id.mCountryRv, "field 'mCountryRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomFeverPopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCountryRv = null;
  }
}
