/*
 * Connects MyFerverExchangeGuideActivity to its layout for ButterKnife. The constructor looks up
 * each annotated view under the given root and fails if any is missing or of the wrong type. It
 * assigns each view to the activity's field and routes clicks on skip and next to onViewClicked
 * through debouncing listeners. unbind reverses this by clearing the fields and detaching both
 * listeners.
 */
package com.garrino.makers.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.garrino.makers.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MyFerverExchangeGuideActivity_ViewBinding implements Unbinder {
    public MyFerverExchangeGuideActivity target;
    /**
     * Kept so unbind can detach the click listeners, since the activity has no fields for these
     * two views.
     */
    public View skipView;
    public View nextView;

    @UiThread
    public MyFerverExchangeGuideActivity_ViewBinding(MyFerverExchangeGuideActivity activity) {
        // Without an explicit root, the window's decor view is searched, and it holds the whole
        // content layout.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public MyFerverExchangeGuideActivity_ViewBinding(MyFerverExchangeGuideActivity target, View source) {
        this.target = target;

        target.mGuide2 = Utils.findRequiredViewAsType(source, R.id.mGuide2, "field 'mGuide2'", TextView.class);
        target.mTvGuide = Utils.findRequiredViewAsType(source, R.id.mTvGuide, "field 'mTvGuide'", LinearLayout.class);
        target.mGuide1 = Utils.findRequiredViewAsType(source, R.id.mGuide1, "field 'mGuide1'", TextView.class);
        target.myFeverBalance = Utils.findRequiredViewAsType(source, R.id.my_fever_balance, "field 'myFeverBalance'", TextView.class);
        target.mLLGuide2 = Utils.findRequiredViewAsType(source, R.id.mLLGuide2, "field 'mLLGuide2'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.mTvSkip, "method 'onViewClicked'");
        skipView = view;
        // Debouncing drops rapid repeat taps, so a quick double tap is handled as one click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mTvNext, "method 'onViewClicked'");
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyFerverExchangeGuideActivity target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGuide2 = null;
        target.mTvGuide = null;
        target.mGuide1 = null;
        target.myFeverBalance = null;
        target.mLLGuide2 = null;

        skipView.setOnClickListener(null);
        skipView = null;
        nextView.setOnClickListener(null);
        nextView = null;

    }
}
