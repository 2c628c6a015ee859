/*
 * Changes the user's phone number in two requests: first an SMS code is requested for the new
 * number, then the number and code are submitted together with the stored user id. The screen
 * reuses the bind layout and relabels its hint, button and title. A successful SMS request starts
 * a once-per-second countdown driven by Handler messages, which also blocks repeat code requests.
 * A successful update raises a shared profile-changed flag and closes the screen, and onDestroy
 * clears any pending ticks.
 */
package com.garrino.makers.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garrino.makers.R;

import app.http.RequestParameter;
import app.util.ApiUrls;
import app.util.AppPrefs;
import app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ModifyPhoneActivity extends CommonTitleActivity {
    public static final int CODE_SEND_SMS = 10010;
    public static final int CODE_UPDATE_PHONE = 10011;

    public EditText mPhone, mSmsCode;
    public TextView to_sms;
    public Button to_update;
    /**
     * mRemainTime counts down from ApiUrls.smsCountdownSeconds, and 0 or less means no countdown
     * is running.
     */
    public static final int MSG_TICK = 1;//验证码倒计时消息
    public int mRemainTime;//验证码剩余时间 单位：秒

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_bind_main);
        initViews();
    }

    private void initViews() {
        loadTitleView();
        setLeftIcon(R.drawable.back);
        setTitle("修改手机");

        mPhone = (EditText) findViewById(R.id.phone);
        mPhone.setHint("输入新手机号");
        mSmsCode = (EditText) findViewById(R.id.sms_code);
        to_sms = (TextView) findViewById(R.id.to_sms);
        to_sms.setOnClickListener(this);

        to_update = (Button) findViewById(R.id.to_bind);
        to_update.setText("确定修改");
        to_update.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.to_bind:
                String phone_ = mPhone.getText().toString().trim();
                String sms_code = mSmsCode.getText().toString().trim();

                // Both buttons run the same phone checks. The update also needs a non-empty code
                // before anything is sent.
                if (StringUtil.isEmpty(phone_)) {
                    showToast("请输入手机号");
                    return;
                } else if (!StringUtil.isMobileNumber(phone_)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                if (StringUtil.isEmpty(sms_code)) {
                    showToast("请输入验证码");
                    return;
                }

                updatePhone(phone_, sms_code);
                break;
            case R.id.to_sms:
                //防止连续点击获取验证码
                if (mRemainTime != ApiUrls.smsCountdownSeconds && mRemainTime > 0) return;

                String phone_s = mPhone.getText().toString().trim();
                if (StringUtil.isEmpty(phone_s)) {
                    showToast("请输入手机号");
                    return;
                } else if (!StringUtil.isMobileNumber(phone_s)) {
                    showToast("请输入正确的手机号");
                    return;
                }

                requestSmsCode(phone_s);
                break;
        }
    }

    private void requestSmsCode(String phone) {
        List<RequestParameter> data = new ArrayList<>();
        data.add(new RequestParameter("mobile", phone));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/login/verifycode", data, false, CODE_SEND_SMS, true);
    }

    /**
     * Each tick shows the current value and then decrements it. A start value of 3 therefore shows
     * 3, 2, 1 and then restores the label on the fourth tick, which does not reschedule.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TICK) {
                if (mRemainTime <= 0) {
                    // 倒计时结束
                    to_sms.setText(R.string.to_sms);
                } else {
                    // 倒计时中
                    to_sms.setText(String.format(getString(R.string.remain_time), mRemainTime));
                    //剩余时间自减1秒
                    mRemainTime--;
                    //1秒后，再重复发一次
                    mHandler.sendEmptyMessageDelayed(MSG_TICK, 1000);
                }
            }
        }
    };

    /**
     * Called only after a successful SMS reply. The first tick is sent at once, so the label
     * updates immediately.
     */
    public void startRemainTime() {
        mRemainTime = ApiUrls.smsCountdownSeconds;
        mHandler.sendEmptyMessage(MSG_TICK);
    }

    private void updatePhone(String phone, String sms_code) {
        List<RequestParameter> data = new ArrayList<>();
        // The user id comes from stored preferences, not from the intent.
        data.add(new RequestParameter("id", AppPrefs.getAppString(this, "uid")));
        data.add(new RequestParameter("mobile", phone));
        data.add(new RequestParameter("code", sms_code));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/user/updateuserinfo", data, true, CODE_UPDATE_PHONE, true);
    }

    @Override
    public void onCallBack(int requestCode, int code, String responseMsg) {
        super.onCallBack(requestCode, code, responseMsg);

        switch (requestCode) {
            case CODE_SEND_SMS:
                if (code == 1) {
                    if (baseJson != null && baseJson.header != null) {
                        if (baseJson.header.status == 1) {
                            startRemainTime();
                        } else {
                            showToast(baseJson.header.message);
                        }
                    } else {
                        showToast(baseJson.header.message);
                    }
                } else {
                    showToast(R.string.net_error);
                }
                break;
            case CODE_UPDATE_PHONE:
                if (code == 1) {
                    if (baseJson != null && baseJson.header != null) {
                        if (baseJson.header.status == 1) {
                            showToast(R.string.update_success);
                            // Sets the static ApiUrls flag that records the profile as changed.
                            ApiUrls.profileChanged = true;
                            finish();
                        } else {
                            showToast(baseJson.header.message);
                        }
                    } else {
                        showToast(baseJson.header.message);
                    }
                } else {
                    showToast(R.string.net_error);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending ticks are removed so the handler does not update the label after the screen is
        // destroyed.
        mHandler.removeMessages(MSG_TICK);
    }
}
