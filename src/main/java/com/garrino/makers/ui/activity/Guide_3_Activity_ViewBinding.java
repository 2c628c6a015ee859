/*
 * Binds Guide_3_Activity's views by id and wires their clicks, in the form ButterKnife.bind
 * expects for that activity. The constructor finds each required view under the source view, casts
 * it to the field's type and stores it in the activity. The three clickable views also get a
 * listener that forwards to onViewClicked, and they are kept here so unbind can detach them.
 * unbind clears everything once; a second call throws.
 */
package com.garrino.makers.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrino.makers.R;

public class Guide_3_Activity_ViewBinding implements Unbinder {

    public Guide_3_Activity target;

    public View guide31View;

    public View toFinishView;
    public View ivBgCenterView;

    @UiThread
    public Guide_3_Activity_ViewBinding(Guide_3_Activity target) {
        // The decor view is the root of the whole window, so every id in the content layout can be
        // found. The layout must already be set, or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public Guide_3_Activity_ViewBinding(final Guide_3_Activity target,
                                        View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent. The description string names the field and
        // method in that error.
        view = Utils.findRequiredView(source, R.id.guide_3_1, "field 'guide31' and method 'onViewClicked'");
        target.guide31 = Utils.castView(view, R.id.guide_3_1, "field 'guide31'", TextView.class);
        guide31View = view;
        // The debouncing listener drops rapid repeat clicks before they reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without click handling are found and cast in one call, and no reference to them is
        // kept here.
        target.guide32 = Utils.findRequiredViewAsType(source, R.id.guide_3_2, "field 'guide32'", TextView.class);

        target.mHintTv1 = Utils.findRequiredViewAsType(source, R.id.mHintTv1, "field 'mHintTv1'", TextView.class);
        target.mHintTv2 = Utils.findRequiredViewAsType(source, R.id.mHintTv2, "field 'mHintTv2'", TextView.class);
        target.mHintLL = Utils.findRequiredViewAsType(source, R.id.mHintLL, "field 'mHintLL'", LinearLayout.class);


        view = Utils.findRequiredView(source, R.id.to_finish, "field 'toFinish' and method 'onViewClicked'");
        target.toFinish = Utils.castView(view, R.id.to_finish, "field 'toFinish'", TextView.class);
        toFinishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_bg_center, "field 'iv_bg_center' and method 'onViewClicked'");
        target.iv_bg_center = Utils.castView(view, R.id.iv_bg_center, "field 'iv_bg_center'", ImageView.class);
        ivBgCenterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        Guide_3_Activity target = this.target;
        // target is nulled on the first unbind, so this guard rejects a second call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.guide31 = null;
        target.guide32 = null;
        target.mHintTv1 = null;
        target.mHintTv2 = null;
        target.mHintLL = null;
        target.toFinish = null;
        target.iv_bg_center = null;

        // Each anonymous listener captures target, so removing the listeners stops the views from
        // keeping the activity reachable.
        this.guide31View.setOnClickListener(null);
        this.guide31View = null;
        this.toFinishView.setOnClickListener(null);
        this.toFinishView = null;
        this.ivBgCenterView.setOnClickListener(null);
        this.ivBgCenterView = null;
    }
}
