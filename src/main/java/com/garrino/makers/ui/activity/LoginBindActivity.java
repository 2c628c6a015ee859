/*
 * Binds a phone number to an account after an SMS check, sending it with an id, name, gender and
 * avatar passed in the launching Intent. onClick validates the input and calls sendSmsCode or
 * bindPhone. Each of these starts a POST request whose reply comes back through onCallBack under
 * its own request code. A successful code request starts a countdown: mHandler relabels to_sms
 * once a second and shares mRemainTime with onClick, which blocks repeat taps while it runs. A
 * successful bind saves the user's id, token and profile to AppPrefs, sets a push alias, may open
 * a guide screen, and then finishes.
 */
package com.garrino.makers.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.garrino.makers.R;
import com.garrino.makers.json.LoginJson;

import app.event.EventBusHelper;
import app.http.RequestParameter;
import app.util.ApiUrls;
import app.util.AppPrefs;
import app.util.Logger2;
import app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/** 绑定手机号 */
public class LoginBindActivity extends CommonTitleActivity {
  /**
   * Request codes passed to startHttpRequest and matched in onCallBack to tell the two replies
   * apart.
   */
  public static final int REQUEST_SEND_CODE = 1003;
  public static final int REQUEST_BIND = 1004;

  public EditText mPhone;
  public EditText mSmsCode;
  public TextView to_sms;

  public static final int MSG_REMAIN_TIME = 1;
  /**
   * Seconds still to show on to_sms; a tick that finds it at zero or below restores the label and
   * schedules no further tick.
   */
  public int mRemainTime;
  /**
   * Worked example with smsCountdownSeconds at 60: the first tick shows 60 and leaves 59, and each
   * tick a second later shows one less. The tick that shows 1 leaves 0, and the next tick restores
   * the label, about 60 seconds after the start.
   */
  public Handler mHandler =
      new Handler() {
        @Override
        public void handleMessage(Message msg) {
          switch (msg.what) {
            case MSG_REMAIN_TIME:
              if (mRemainTime <= 0) {
                to_sms.setText(R.string.to_sms);
              } else {
                to_sms.setText(
                    String.format(getString(R.string.remain_time), mRemainTime));
                mRemainTime -= 1;
                mHandler.sendEmptyMessageDelayed(MSG_REMAIN_TIME, 1000);
              }
              break;
          }
        }
      };

  private void initViews() {
    mPhone = (EditText) findViewById(R.id.phone);
    mSmsCode = (EditText) findViewById(R.id.sms_code);

    loadTitleView();
    setLeftIcon(R.drawable.back);
    setTitle("绑定手机");

    to_sms = (TextView) findViewById(R.id.to_sms);
    to_sms.setOnClickListener(this);
    findViewById(R.id.to_bind).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.to_sms:
        {
          String phone = mPhone.getText().toString().trim();
          // Taps are ignored while a countdown is running. When the value equals
          // ApiUrls.smsCountdownSeconds, or is zero or below, the tap goes through.
          if (mRemainTime != ApiUrls.smsCountdownSeconds && mRemainTime > 0) {
            return;
          }
          if (StringUtil.isEmpty(phone)) {
            showToast("请输入手机号");
          } else if (!StringUtil.isMobileNumber(phone)) {
            showToast("请输入正确的手机号");
          } else {
            sendSmsCode(phone);
          }
          break;
        }
      case R.id.to_bind:
        {
          String phone = mPhone.getText().toString().trim();
          String sms = mSmsCode.getText().toString().trim();
          if (StringUtil.isEmpty(phone)) {
            showToast("请输入手机号");
          } else if (!StringUtil.isMobileNumber(phone)) {
            showToast("请输入正确的手机号");
          } else if (StringUtil.isEmpty(sms)) {
            showToast("请输入验证码");
          } else {
            bindPhone(phone, sms);
          }
          break;
        }
    }
  }

  @Override
  public void onCallBack(int requestCode, int resultCode, String result) {
    super.onCallBack(requestCode, resultCode, result);
    switch (requestCode) {
      case REQUEST_SEND_CODE:
        if (resultCode == 1) {
          // baseJson is not assigned in this class; it is read after super.onCallBack has run, and
          // status 1 is the only value treated as success.
          if (baseJson != null && baseJson.header != null && baseJson.header.status == 1) {
            startRemainTime();
          } else {
            showToast(baseJson.header.message);
          }
        } else {
          // For both requests, any resultCode other than 1 is reported as a network error.
          showToast(R.string.net_error);
        }
        break;
      case REQUEST_BIND:
        if (resultCode == 1) {
          // The bind reply is parsed again into LoginJson, since the user fields read below live
          // in its content.
          LoginJson json = gson.fromJson(result, LoginJson.class);
          if (json != null
              && json.header != null
              && json.header.status == 1
              && json.content != null) {
            String uid = json.content.userinfo.id;
            String token = json.content.userinfo.token;

            Logger2.logDebug(TAG, "uid : " + uid);
            // The stored phone is the untrimmed field text, while the request sent the trimmed
            // value.
            AppPrefs.setAppString(this, "phone", mPhone.getText().toString());
            AppPrefs.setAppString(this, "uid", uid);
            AppPrefs.setAppString(this, "token", token);

            AppPrefs.setAppString(this, "avatar", json.content.userinfo.avatar);
            AppPrefs.setAppInt(this, "fever", json.content.userinfo.useableFever);
            // Flags the home data for reload and posts event code 16 through EventBusHelper before
            // the success toast.
            ApiUrls.homeNeedsReload = true;
            EventBusHelper.post(16);
            showToast("登录成功");

            // The user id is parsed to an int for the JPush sequence number and also passed as the
            // alias string, so it must be a decimal integer here.
            JPushInterface.setAlias(
                this,
                Integer.parseInt(json.content.userinfo.id),
                json.content.userinfo.id);
            // A nonzero isFirstRegist opens the guide screen; finish runs in either case, so this
            // screen closes after a successful bind.
            if(json.content.userinfo.isFirstRegist!=0){
              startActivity(new Intent(LoginBindActivity.this,Guide_1_Activity.class));
            }

            finish();
          } else {
            showToast(json.header.message);
          }
        } else {
          showToast(getString(R.string.net_error));
        }
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.login_bind_main);
    initViews();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops any pending tick so the handler stops updating to_sms once the activity is destroyed.
    mHandler.removeMessages(MSG_REMAIN_TIME);
  }

  private void sendSmsCode(String phone) {
    List<RequestParameter> params = new ArrayList<>();
    params.add(new RequestParameter("mobile", phone));
    startHttpRequest(
        "POST", "https://203.0.113.10:8080/api-server/app/login/verifycode", params, false,
        REQUEST_SEND_CODE, true);
  }

  public void startRemainTime() {
    // Starts the countdown at once. onClick still lets taps through while mRemainTime equals this
    // start value, which lasts only until the first tick is handled.
    mRemainTime = ApiUrls.smsCountdownSeconds;
    mHandler.sendEmptyMessage(MSG_REMAIN_TIME);
  }

  private void bindPhone(String phone, String sms) {
    List<RequestParameter> params = new ArrayList<>();
    params.add(new RequestParameter("mobile", phone));
    params.add(new RequestParameter("code", sms));
    // The Intent extras uid, name, gender and iconurl come from the screen that started this one;
    // the extra named uid is sent as openId.
    params.add(new RequestParameter("openId", getIntent().getStringExtra("uid")));
    params.add(new RequestParameter("name", getIntent().getStringExtra("name")));
    String gString = getIntent().getStringExtra("gender");
    // Maps the gender display text to a code: text equal to R.string.male gives 1, R.string.female
    // gives 2, and anything else gives 0.
    int gender = 0;
    if (gString.equals(getString(R.string.male))) {
      gender = 1;
    } else if (gString.equals(getString(R.string.female))) {
      gender = 2;
    }
    params.add(new RequestParameter("gender", gender + ""));
    params.add(new RequestParameter("avatar", getIntent().getStringExtra("iconurl")));
    startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/login/loginorregist",
        params, true, REQUEST_BIND, true);
  }
}
