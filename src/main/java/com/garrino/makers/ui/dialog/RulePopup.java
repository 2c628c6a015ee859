/*
 * Shows a centered consent popup with the service agreement text, in which the two bracketed
 * titles open web pages, and two buttons. The constructor binds the views, blocks outside
 * dismissal, sets the pop_in and pop_out animations, and builds the linked text. Agreeing closes
 * the popup, stores IS_FIRST_SHOW_RULE as false through SPUtils, and posts event 12. Declining
 * calls ActivityStack.finishAll instead.
 */
package com.garrino.makers.ui.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.annotation.NonNull;

import com.garrino.makers.R;
import com.garrino.makers.ui.activity.WebViewActivity;

import com.blankj.utilcode.util.SPUtils;

import app.event.EventBusHelper;
import app.util.ActivityStack;

import razerdp.basepopup.BasePopupWindow;

/**
 * 用户协议弹窗
 */
public class RulePopup extends BasePopupWindow {

    @BindView(R.id.mTvRule)
    public TextView mTvRule;
    @BindView(R.id.mTvNegative)
    public TextView mTvNegative;
    @BindView(R.id.mTvPositive)
    public TextView mTvPositive;

    /**
     * Kept for the span click handlers and link colors, which run after construction.
     */
    public Context context;

    public RulePopup(Context context) {
        super(context);
        this.context = context;
        ButterKnife.bind(this, getContentView());
        setPopupGravity(Gravity.CENTER);
        // Outside taps are ignored, so the choice has to come from the buttons.
        setOutSideDismiss(false);
        setShowAnimation(AnimationUtils.loadAnimation(context, R.anim.pop_in));
        setDismissAnimation(AnimationUtils.loadAnimation(context, R.anim.pop_out));
        setupAgreementText();
    }

    private void setupAgreementText() {
        // The span offsets below are tied to this exact text; any edit before the titles shifts
        // which characters are clickable.
        String ruleText = "欢迎您使用Makers ! " +
                "在您成为Makers用户之前，请您务必仔细阅读、充分理解《服务协议》和《隐私政策》的全部条款了解详细信息。" +
                "如您同意，请点击“同意”开始接受我们的服务。";

        SpannableString spannedString = new SpannableString(ruleText);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.goWeb(context, "https://www.service-site.example/agreement/usage.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The super call applies the default link color and underline, and both are then
                // overridden.
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.text_FF6431_color));//设置文字颜色
                ds.setUnderlineText(false);//设置下划线
            }
        };
        // Covers indices 42 to 47. The greeting takes the first 14 characters, which puts the
        // opening 《 of 《服务协议》 at 42, and the exclusive end 48 falls just after 》.
        spannedString.setSpan(clickableSpan1, 42, 48, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.goWeb(context, "https://www.service-site.example/agreement/privacy.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.text_FF6431_color));//设置文字颜色
                ds.setUnderlineText(false);//设置下划线
            }
        };
        // Indices 49 to 54 cover 《隐私政策》, skipping 和 at 48.
        spannedString.setSpan(clickableSpan2, 49, 55, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        mTvRule.setText(spannedString);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        mTvRule.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_rule);
    }


    @Override
    public void onDismiss() {
        super.onDismiss();
    }

    @OnClick({R.id.mTvNegative, R.id.mTvPositive})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mTvNegative:
                // Declining neither dismisses the popup nor stores the flag.
                ActivityStack.finishAll();
                break;
            case R.id.mTvPositive:
                // Dismisses first, then saves the flag and posts the event.
                dismiss();
                SPUtils.getInstance().put("IS_FIRST_SHOW_RULE", false);
                EventBusHelper.post(12);
                break;
        }
    }

    public RulePopup(Context context, boolean delayInit) {
        super(context, delayInit);
    }

    public RulePopup(Context context, int width, int height) {
        super(context, width, height);
    }

    public RulePopup(Context context, int width, int height, boolean delayInit) {
        super(context, width, height, delayInit);
    }
}
