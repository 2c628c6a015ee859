/*
 * Shows a centered popup that either welcomes a newly registered user with a fever count or
 * reports a share result, chosen by an int type. The constructor binds the views, hides the count
 * and the tv_new button by default, then fills text and images according to the type. mAcceptTv
 * only closes the popup. tv_new reads a stored goods type and id from app preferences and opens a
 * matching conversion screen before closing. Each dismissal posts event 9 through EventBusHelper.
 */
package com.garrino.makers.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrino.makers.R;
import com.garrino.makers.ui.activity.MyFeverConversionActivity;
import com.garrino.makers.ui.activity.MyFeverConversionDetailActivity;

import app.event.EventBusHelper;
import app.util.AppPrefs;

import razerdp.basepopup.BasePopupWindow;

/**
 * 首次Fever赠送 PopupWindow
 * 1、注册完成后赠送
 * 2、转发成功后赠送
 */
public class FirstFeverGivePopup extends BasePopupWindow {

    /**
     * The constructor compares type against literals rather than these fields: 0 is register, 1 is
     * share, and any other value is treated like 2.
     */
    public static int TYPE_REGISTER = 0;
    public static int TYPE_SHARE = 1;
    public static int TYPE_SHARE_DONE = 2;

    @BindView(R.id.mHintTv1)
    public TextView mHintTv1;
    @BindView(R.id.mHintTv2)
    public TextView mHintTv2;
    @BindView(R.id.tv_fever_num)
    public TextView tv_fever_num;
    @BindView(R.id.mHintIv)
    public ImageView mHintIv;
    @BindView(R.id.mAcceptTv)
    public TextView mAcceptTv;
    @BindView(R.id.tv_new)
    public TextView tv_new;

    @SuppressLint("DefaultLocale")
    public FirstFeverGivePopup(Context context, int type) {
        super(context);

        ButterKnife.bind(this, getContentView());
        setPopupGravity(Gravity.CENTER);
        // Taps outside the popup do not close it.
        setOutSideDismiss(false);

        // These are the defaults for the non-register types; the register branch shows these views
        // again.
        tv_new.setVisibility(View.GONE);
        mAcceptTv.setBackgroundResource(R.mipmap.version_btn);
        tv_fever_num.setVisibility(View.GONE);
        if (type == 0) {
            // Reads the count saved under register_fever; for example, 5 shows "5" in tv_fever_num
            // and is formatted into the hint text as well.
            int num = AppPrefs.getAppInt(context, "register_fever");
            tv_fever_num.setVisibility(View.VISIBLE);
            tv_fever_num.setText(num + "");
            mHintTv1.setText("欢迎加入Makers");
            mHintTv2.setText(String.format("送您%d颗Fever快去送给你\n喜欢的动态吧!", num));
            mHintIv.setImageResource(R.drawable.ic_fever_50);
            tv_new.setVisibility(View.VISIBLE);
            mAcceptTv.setBackgroundResource(R.mipmap.version_btn);
        } else if (type == 1) {
            mHintTv1.setText("分享成功");
            mHintTv2.setText("快去获取你的当日Fever额度\n送给喜欢的动态吧！");
            mHintIv.setImageResource(R.drawable.ic_fever_add);
            mAcceptTv.setText("领取Fever (每日一次)");
        } else {
            mHintTv1.setText("分享成功");
            mHintTv2.setText("快去获取你的当日Fever额度\n送给喜欢的动态吧！");
            mHintIv.setImageResource(R.drawable.ic_fever_no_add);
            mAcceptTv.setText("知道了 (已领取)");
        }
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.my_fever_give_dialog);
    }

    @OnClick({R.id.mAcceptTv, R.id.tv_new})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mAcceptTv:
                dismiss();
                break;
            case R.id.tv_new:
                String fever_SpuId = AppPrefs.getAppString(getContext(), "fever_SpuId");
                String fever_GoodsType = AppPrefs.getAppString(getContext(), "fever_GoodsType");
                // A null or empty goods type opens nothing. "0" opens the detail screen with the
                // stored id, "1" or "2" go through goDetail with the type, and any other value
                // also opens nothing. The popup closes in every case.
                if (fever_GoodsType != null &&
                        !TextUtils.isEmpty(fever_GoodsType)){
                    if (fever_GoodsType.equals("0")) {
                        Intent intent = new Intent(getContext(), MyFeverConversionDetailActivity.class);
                        intent.putExtra("activity_detail_id", fever_SpuId);
                        getContext().startActivity(intent);
                    } else if (fever_GoodsType.equals("1") || fever_GoodsType.equals("2")) {
                        MyFeverConversionActivity.goDetail(getContext(), fever_GoodsType);
                    }
                }

                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Posted whichever button closed the popup.
        EventBusHelper.post(9);
    }

    /**
     * These only forward to the base class, without binding the views or filling them by type.
     */
    public FirstFeverGivePopup(Context context, boolean delayInit) {
        super(context, delayInit);
    }

    public FirstFeverGivePopup(Context context, int width, int height) {
        super(context, width, height);
    }

    public FirstFeverGivePopup(Context context, int width, int height, boolean delayInit) {
        super(context, width, height, delayInit);
    }
}
