/*
 * Offers a bottom sheet for one comment whose main action either deletes or reports it, chosen by
 * type. The three-argument constructor first runs the one-argument one, which binds the views and
 * sets gravity, a slide-and-fade show animation and outside dismissal. It then stores the comment
 * and type and fills the title and action text. Tapping the action posts a CodedEvent carrying the
 * comment, with code 17 for type 1 and code 2 otherwise, and closes the sheet; cancel only closes
 * it.
 */
package com.garrino.makers.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrino.makers.R;
import com.garrino.makers.model.CommentModel;

import com.blankj.utilcode.util.LogUtils;

import app.event.CodedEvent;
import app.event.EventBusHelper;

import razerdp.basepopup.BasePopupWindow;

public class CommentReportPopup extends BasePopupWindow {

    public CommentModel comment;
    public int type;

    public CommentReportPopup(Context context, CommentModel comment, int type) {
        // Must run first so that pop_title and pop_content are bound before their text is set
        // below.
        this(context);
        this.comment = comment;
        this.type = type;
        // Type 1 gets red delete text; every other value, including 0, gets blue report text.
        if (this.type == 1) {
            pop_title.setText("删除");
            pop_content.setText("删除");
            pop_content.setTextColor(getContext().getResources().getColor(R.color.color_FF0000));
        } else {
            pop_title.setText("举报");
            pop_content.setText("举报");
            pop_content.setTextColor(getContext().getResources().getColor(R.color.color_0081fa));
        }
    }


    @BindView(R.id.pop_title)
    public TextView pop_title;
    @BindView(R.id.pop_content)
    public TextView pop_content;
    @BindView(R.id.cancelTv)
    public TextView cancelTv;

    public CommentReportPopup(Context context) {
        super(context);
        ButterKnife.bind(this, getContentView());
        setPopupGravity(Gravity.BOTTOM);
        setShowAnimation(createAnimation());
        setOutSideDismiss(true);
    }

    // type 1 deletes the comment, any other type reports it
    private void sendReport() {
        if (type == 1) {
            EventBusHelper.getBus().post(new CodedEvent(17, comment));
        } else {
            EventBusHelper.getBus().post(new CodedEvent(2, comment));
        }
    }


    private AnimationSet createAnimation() {
        // Passing false lets each child animation keep its own interpolator instead of sharing the
        // set's.
        AnimationSet set = new AnimationSet(false);
        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        alpha.setDuration(300);
        // Starts one full popup height below its final place and slides up to 0 while fading in,
        // both over 300 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(300);
        set.addAnimation(alpha);
        set.addAnimation(translateAnimation);
        return set;
    }

    @OnClick({R.id.pop_content, R.id.cancelTv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pop_content:
                // The event is sent before dismiss, using the comment and type stored by the
                // constructor.
                sendReport();
                dismiss();
                break;
            case R.id.cancelTv:
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.comment_op_popup);
    }


    @Override
    public void onDismiss() {
        super.onDismiss();
        LogUtils.e(new Object[]{"onDismiss"});
    }

    /**
     * These constructors skip view binding and text setup, so the bound fields stay null when they
     * are used.
     */
    public CommentReportPopup(Context context, boolean delayInit) {
        super(context, delayInit);
    }

    public CommentReportPopup(Context context, int width, int height) {
        super(context, width, height);
    }

    public CommentReportPopup(Context context, int width, int height, boolean delayInit) {
        super(context, width, height, delayInit);
    }
}
