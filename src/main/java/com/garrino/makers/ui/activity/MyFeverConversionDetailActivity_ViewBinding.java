/*
 * Looks up the required views of a conversion-detail layout by id and stores them in the fields of
 * MyFeverConversionDetailActivity. Two of those views, the apply text and the title back button,
 * are wired to the activity's onViewClicked through debouncing click listeners. The binding keeps
 * the activity and the two clickable views so that unbind can later null every field and detach
 * both listeners. Construct the binding once the layout is set. After unbind, the activity's view
 * fields are null, and a second unbind throws.
 */
package com.garrino.makers.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.garrino.makers.R;
import com.garrino.makers.ui.widget.NoScrollWebView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MyFeverConversionDetailActivity_ViewBinding implements Unbinder {
  public MyFeverConversionDetailActivity target;

  public View viewMyFeverApplyText;

  public View viewTitleBack;

  @UiThread
  public MyFeverConversionDetailActivity_ViewBinding(MyFeverConversionDetailActivity target) {
    // The window's decor view is the root of the whole content hierarchy, so every id in the
    // activity's layout can be found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFeverConversionDetailActivity_ViewBinding(final MyFeverConversionDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.myFeverHeadImage = Utils.findRequiredViewAsType(source, R.id.my_fever_head_image, "field 'myFeverHeadImage'", ImageView.class);
    target.myFeverUserheadImage = Utils.findRequiredViewAsType(source, R.id.my_fever_userhead_image, "field 'myFeverUserheadImage'", ImageView.class);
    target.myFeverTitleText = Utils.findRequiredViewAsType(source, R.id.my_fever_title_text, "field 'myFeverTitleText'", TextView.class);
    target.myFeverTimeText = Utils.findRequiredViewAsType(source, R.id.my_fever_time_text, "field 'myFeverTimeText'", TextView.class);
    target.myFeverNumText = Utils.findRequiredViewAsType(source, R.id.my_fever_num_text, "field 'myFeverNumText'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.my_fever_content_text, "field 'mWebView'", NoScrollWebView.class);
    target.myFeverApplynumText = Utils.findRequiredViewAsType(source, R.id.my_fever_applynum_text, "field 'myFeverApplynumText'", TextView.class);
    // The view is fetched untyped first because the same instance is needed three times: cast into
    // the field, kept for unbind, and given a click listener. If the id is absent, the
    // required-view lookup throws instead of returning null.
    view = Utils.findRequiredView(source, R.id.my_fever_apply_text, "field 'myFeverApplyText' and method 'onViewClicked'");
    target.myFeverApplyText = Utils.castView(view, R.id.my_fever_apply_text, "field 'myFeverApplyText'", TextView.class);
    viewMyFeverApplyText = view;
    // Repeated taps that arrive in quick succession are filtered out, so onViewClicked runs once
    // rather than once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mProviderRv = Utils.findRequiredViewAsType(source, R.id.mProviderRv, "field 'mProviderRv'", RecyclerView.class);
    // The back button has no field in the activity. It is kept here only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.title_back, "method 'onViewClicked'");
    viewTitleBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFeverConversionDetailActivity target = this.target;
    // The target is read and cleared before the fields are nulled, so a second unbind finds null
    // and fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myFeverHeadImage = null;
    target.myFeverUserheadImage = null;
    target.myFeverTitleText = null;
    target.myFeverTimeText = null;
    target.myFeverNumText = null;
    target.mWebView = null;
    target.myFeverApplynumText = null;
    target.myFeverApplyText = null;
    target.mProviderRv = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // the activity.
    viewMyFeverApplyText.setOnClickListener(null);
    viewMyFeverApplyText = null;
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
  }
}
