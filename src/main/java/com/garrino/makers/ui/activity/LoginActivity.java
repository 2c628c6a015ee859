/*
 * Runs the login screen, which offers three routes to a server login: one-tap carrier login
 * through JVerificationInterface, phone number plus SMS code, and WEIXIN authorization through
 * UMShareAPI. onCreate first opens the one-tap auth page when the device supports it, then wires
 * up the fallback views. Every HTTP reply arrives in onCallBack, keyed by request code. A
 * successful login reply stores the user data in AppPrefs and closes the screen. The Weixin route
 * takes two steps: profile fields captured in the auth callback are kept on the activity, so the
 * registration-check reply can either open the bind screen or log in by openId.
 */
package com.garrino.makers.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jpush.android.api.JPushInterface;

import com.garrino.makers.R;
import com.garrino.makers.json.GetMobileBean;
import com.garrino.makers.json.IsWxRegisteredJson;
import com.garrino.makers.json.LoginJson;
import com.garrino.makers.model.UserInfo;
import com.garrino.makers.ui.dialog.RulePopup;
import com.qq.gdt.action.GDTAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.event.EventBusHelper;
import app.http.RequestParameter;
import app.util.ApiUrls;
import app.util.AppPrefs;
import app.util.Logger2;
import app.util.ScreenUtils;
import app.util.StringUtil;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    public EditText mPhone;
    public EditText mSmsCode;
    public TextView to_sms;
    /**
     * Request codes that onCallBack switches on. The Weixin registration check uses the literal
     * 1009 instead of a named constant, so keep any new code clear of that value.
     */
    public static final int REQUEST_SEND_CODE = 1001;
    public static final int REQUEST_LOGIN = 1002;
    public static final int REQUEST_GET_MOBILE = 1003;
    /**
     * Seconds left on the SMS resend countdown. It starts at 0, so the first tap on to_sms is
     * allowed, and the countdown only runs after the server accepts a send.
     */
    public int mRemainTime;
    public static final int MSG_COUNTDOWN = 1;
    /**
     * openId, name, gender and iconurl are filled in the WEIXIN onComplete callback. They are read
     * later by the 1009 reply branch and by loginByOpenId, so they must be set before the
     * registration check is sent.
     */
    public String openId;
    public String name;
    public String gender;
    public String iconurl;
    public VideoView video_view;

    /**
     * Builds the look of the one-tap auth page. It uses the same background video as the fallback
     * screen and adds three image views below the login button, each 271 dp wide to match the
     * button width of 271. Only the wxIcon view reacts to taps.
     */
    private JVerifyUIConfig buildAuthUiConfig() {
        JVerifyUIConfig.Builder uiConfigBuilder = new JVerifyUIConfig.Builder();

        ImageView backView = new ImageView(this);
        backView.setImageResource(R.drawable.back);
        backView.setPadding(ScreenUtils.dpToPx(15), ScreenUtils.dpToPx(15), 0, 0);

        final RelativeLayout.LayoutParams customViewLp =
                new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(271), ScreenUtils.dpToPx(12));
        ImageView phoneIcon = new ImageView(this);
        phoneIcon.setImageResource(R.drawable.login_phone);
        customViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        final RelativeLayout.LayoutParams orViewLp =
                new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(271), ScreenUtils.dpToPx(11));
        ImageView orIcon = new ImageView(this);
        orIcon.setImageResource(R.drawable.login_or);
        orViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        final RelativeLayout.LayoutParams customViewLp2 =
                new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(271), ScreenUtils.dpToPx(15));
        ImageView wxIcon = new ImageView(this);
        wxIcon.setImageResource(R.drawable.login_wx);
        customViewLp2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        // The custom views are placed by top margin alone. At 522, 554 and 584 dp they stack as
        // phone icon, "or" divider, then Weixin icon, each horizontally centred by its
        // CENTER_HORIZONTAL rule.
        customViewLp.setMargins(0, ScreenUtils.dpToPx(522), 0, 0);
        phoneIcon.setLayoutParams(customViewLp);

        orViewLp.setMargins(0, ScreenUtils.dpToPx(554), 0, 0);
        orIcon.setLayoutParams(orViewLp);

        customViewLp2.setMargins(0, ScreenUtils.dpToPx(584), 0, 0);
        wxIcon.setLayoutParams(customViewLp2);

        uiConfigBuilder
                .setAuthBGVideoPath("android.resource://" + getPackageName() + "/raw/" + "login", null)
                .setNavHidden(false)
                .setNavText("")
                .setNavReturnImgPath("back_white")
                .setLogoHidden(true)
                .setNumberSize(33)
                .setNumberColor(Color.WHITE)
                .setLogBtnText("本机号码一键登录")//设置登录按钮文字
                .setLogBtnTextColor(Color.WHITE)//设置登录按钮文字颜色
                .setPrivacyNavColor(Color.WHITE)
                .setPrivacyNavTitleTextColor(Color.BLACK)
                .setPrivacyNavReturnBtn(backView)
                .setLogBtnImgPath("login_bg")
                .setLogBtnWidth(271)//设置登录按钮宽
                .setLogBtnHeight(45)//设置登录按钮高
                .setPrivacyText("登录即表示同意", "以及\n", "和", "并使用本机号码登录")
                .setAppPrivacyOne("服务条款", "https://www.appsite.example/agreement/usage.html")
                .setAppPrivacyTwo("隐私政策", "https://www.appsite.example/agreement/privacy.html")
                .setAppPrivacyColor(Color.WHITE, 0xFFFF6431)
                .setPrivacyTextCenterGravity(true)
                .setSloganTextColor(Color.WHITE)
                .setNumFieldOffsetY(382)
                .setSloganOffsetY(420)
                .setLogBtnOffsetY(462)
                .setPrivacyState(true)
                .setNavTransparent(true)
                .setPrivacyOffsetY(20)
                .addCustomView(orIcon, false, null)
                .addCustomView(phoneIcon, true, null)
                .addCustomView(wxIcon, true, (context, view) -> {
                    // Starts the same Weixin flow as the wx_login button on the fallback screen.
                    loginByWeixin();
                });
        return uiConfigBuilder.build();
    }

    /**
     * Shows the one-tap auth page only when checkVerifyEnable reports support. Otherwise it
     * returns quietly, and the user sees just the SMS and Weixin views set up by initViews.
     */
    private void startOneKeyLogin() {
        if (!JVerificationInterface.checkVerifyEnable(LoginActivity.this)) {
            return;
        }
        // The custom UI has to be registered before loginAuth opens the page, or the page would
        // not get this layout.
        applyAuthUiConfig();
        JVerificationInterface.loginAuth(this, false, new VerifyListener() {
            @Override
            public void onResult(final int code, final String message, String operator) {
                // on success the message is the login token, which must not be logged
                Logger2.logDebug("TAG", "[" + code + "]" + "message=" + (code == 6000 ? "<hidden>" : message)
                        + ", operator=" + operator);
                // Only code 6000 counts as success, and then the message carries the login token
                // sent to the server. Any other code is logged and the user stays on the page.
                if (code == 6000) {
                    loginByLoginToken(message);
                } else {
                    Logger2.logDebug("TAG", "code" + "=" + code + ", " + "message=" + message);
                }
            }
        }, new AuthPageEventListener() {

            @Override
            public void onEvent(int code, String message) {
                Logger2.logDebug("TAG", "[onEvent]. " + "[" + code + "]message=" + message);

            }
        });
    }

    private void applyAuthUiConfig() {
        JVerifyUIConfig uiConfig = buildAuthUiConfig();
        JVerificationInterface.setCustomUIWithConfig(uiConfig);
    }


    /**
     * Drives the resend countdown by reposting itself once a second. Tracing a countdown length of
     * 3: the button shows 3, 2 and 1 one second apart, then at 0 it shows the default to_sms text
     * and stops.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_COUNTDOWN) {
                // Reaching zero ends the chain without reposting, which also re-enables the send
                // branch in onClick.
                if (mRemainTime <= 0) {
                    to_sms.setText(R.string.to_sms);
                    return;
                }
                to_sms.setText(String.format(getString(R.string.remain_time), mRemainTime));
                mRemainTime--;
                mHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
            }
        }
    };

    /**
     * Reads the first-show flag, which defaults to true. This method only reads the flag and never
     * writes it.
     */
    private void showRulePopupIfFirst() {
        if (SPUtils.getInstance().getBoolean("IS_FIRST_SHOW_RULE", true)) {
            new RulePopup(LoginActivity.this).showPopupWindow();
        }
    }

    /**
     * Logs in with the Weixin openId alone. It is called only after the registration check says
     * the openId is already registered, and its reply goes to the shared REQUEST_LOGIN handling.
     */
    private void loginByOpenId() {
        String url = "https://203.0.113.10:8080/app-server/app/login/loginorregist";
        List<RequestParameter> parameters = new ArrayList<>();
        parameters.add(new RequestParameter("openId", openId));
        startHttpRequest("POST", url, parameters, true, REQUEST_LOGIN, true);
    }

    /**
     * Sets up the fallback login screen: a looping background video, the Weixin button, clickable
     * agreement text and the phone/SMS fields. It may also ask the server for a phone number to
     * prefill.
     */
    private void initViews() {
        video_view = findViewById(R.id.video_view);
        //把视频地址格式化成URI格式
        String uri = "android.resource://" + getPackageName() + "/raw/" + "login";
        //设置视频控件的URI
        video_view.setVideoPath(uri);
        video_view.start();

        // On completion the player is restarted and set to loop, so the background video never
        // stops on its last frame.
        video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //视频播放完成回调
                mp.start();
                //设置循环播放
                mp.setLooping(true);
            }
        });


        findViewById(R.id.wx_login).setOnClickListener(this);
        TextView register_protocol = findViewById(R.id.register_protocol);
        String content = register_protocol.getText().toString();
        SpannableString spannableString = new SpannableString(content);
        // The two spans are counted from the end of the label text, so they depend on how that
        // string ends. For a 20-character label, characters 11 to 14 open the usage agreement and
        // characters 16 to 19 open the privacy policy. The character at index 15, between them,
        // stays plain.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.goWeb(LoginActivity.this, "https://www.appsite.example/agreement/usage.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_FF6431_color));
                ds.setUnderlineText(false);
            }
        }, content.length() - 9, content.length() - 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.goWeb(LoginActivity.this, "https://www.appsite.example/agreement/privacy.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_FF6431_color));
                ds.setUnderlineText(false);
            }
        }, content.length() - 4, content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        register_protocol.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpans would draw but ignore taps.
        register_protocol.setMovementMethod(LinkMovementMethod.getInstance());


        mPhone = findViewById(R.id.phone);
        mSmsCode = findViewById(R.id.sms_code);
        to_sms = findViewById(R.id.to_sms);
        to_sms.setOnClickListener(this);
        findViewById(R.id.to_login).setOnClickListener(this);

        // The prefill request runs only when no token is stored and a device uuid exists. The
        // parameter list is sent empty, and the reply is handled under REQUEST_GET_MOBILE.
        String token = AppPrefs.getAppString(this, "token");
        if (TextUtils.isEmpty(token)) {
            String deviceId = AppPrefs.getForeverString(this, "uuid");
            if (!TextUtils.isEmpty(deviceId)) {
                String url = "https://203.0.113.10:8080/app-server/app/user/getmobilebydeviceid";
                List<RequestParameter> parameters = new ArrayList<>();
                startHttpRequest("POST", url, parameters, false, REQUEST_GET_MOBILE, true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so the WEIXIN authorization result can reach the
        // listener set up in loginByWeixin.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCallBack(int requestCode, int resultCode, String resultString) {
        super.onCallBack(requestCode, resultCode, resultString);

        // Each branch acts only when resultCode is 1. Send-code and prefill failures are silent,
        // while the Weixin check and login show a network error toast.
        switch (requestCode){
            case 1009:
                if (resultCode == 1) {
                    IsWxRegisteredJson userbean = gson.fromJson(resultString, IsWxRegisteredJson.class);
                    if (userbean != null && userbean.header != null && userbean.header.status == 1
                            && userbean.content != null) {
                        // An isRegistered of 0 sends the Weixin profile to LoginBindActivity and
                        // closes this screen. Any other value logs in directly with the stored
                        // openId.
                        if (userbean.content.isRegistered == 0) {
                            Intent intent = new Intent(this, LoginBindActivity.class);
                            intent.putExtra("uid", openId);
                            intent.putExtra("name", name);
                            intent.putExtra("gender", gender);
                            intent.putExtra("iconurl", iconurl);
                            startActivity(intent);
                            finish();
                        } else {
                            loginByOpenId();
                        }
                    } else {
                        if (userbean != null && userbean.header != null) {
                            showToast(userbean.header.message);
                        }
                    }
                } else {
                    showToast(getString(R.string.net_error));
                }
                break;
            case REQUEST_SEND_CODE:
                if (resultCode == 1) {
                    // Unlike the other branches, this one reads the inherited baseJson instead of
                    // parsing resultString. A status of 1 starts the resend countdown, and any
                    // other status shows the server message.
                    if (baseJson != null && baseJson.header != null && baseJson.header.status == 1) {
                        startRemainTime();
                    } else {
                        if (baseJson != null && baseJson.header != null) {
                            showToast(baseJson.header.message);
                        }
                    }
                }
                break;
            case REQUEST_LOGIN:
                if (resultCode == 1) {
                    LoginJson joson = gson.fromJson(resultString, LoginJson.class);
                    // Shared success path for SMS, one-tap token and openId logins. It requires a
                    // header status of 1 and non-null content before it reads userinfo.
                    if (joson != null && joson.header != null && joson.header.status == 1 &&
                            joson.content != null) {
                        UserInfo u = joson.content.userinfo;
                        LogUtils.e(new Object[]{u});
                        String uid = u.id;
                        String token = u.token;
                        Logger2.logDebug(TAG, "uid : " + uid);
                        AppPrefs.setAppInt(this, "is_master", u.isMaster);
                        AppPrefs.setAppInt(this, "register_fever", u.newUserFeverNum);
                        // The phone saved here is whatever the phone field holds, even after a
                        // token or openId login. In that case it may be empty or the prefilled
                        // number.
                        AppPrefs.setAppString(this, "phone", mPhone.getText().toString());
                        AppPrefs.setAppString(this, "uid", uid);
                        AppPrefs.setAppString(this, "token", token);
                        AppPrefs.setAppString(this, "avatar", u.avatar);
                        AppPrefs.setAppInt(this, "fever", u.useableFever);
                        AppPrefs.setAppInt(this, "first_register", u.isFirstRegist);
                        AppPrefs.setAppLong(this, "LAST_DATE_USE", new Date().getTime());
                        ApiUrls.homeNeedsReload = true;
                        showToast("登录成功");
                        // First-time registrations also store the fever product values and open
                        // Guide_1_Activity. This screen still finishes below.
                        if (u.isFirstRegist == 1) {
                            AppPrefs.setAppString(this, "fever_SpuId", joson.content.feverSpuId);
                            AppPrefs.setAppString(this, "fever_GoodsType", joson.content.feverGoodsType);
                            Intent intent = new Intent(LoginActivity.this, Guide_1_Activity.class);
                            startActivity(intent);
                            EventBusHelper.post(5);
                            GDTAction.logAction("REGISTER");
                        }
                        // The user id becomes the push alias and is parsed as an int, so a
                        // non-numeric id throws NumberFormatException before the screen can close.
                        JPushInterface.setAlias(this, Integer.parseInt(u.id), u.id);
                        EventBusHelper.post(16);
                        // Closes the one-tap auth page, since the login may have started there,
                        // before this activity finishes.
                        JVerificationInterface.dismissLoginAuthActivity(false, null);
                        finish();
                    } else {
                        if (joson != null && joson.header != null) {
                            showToast(joson.header.message);
                        }
                    }
                } else {
                    showToast(getString(R.string.net_error));
                }
                break;

            case REQUEST_GET_MOBILE:
                if (resultCode == 1) {
                    GetMobileBean bean = gson.fromJson(resultString, GetMobileBean.class);
                    // A missing body or content leaves the phone field untouched.
                    if (bean != null && bean.getContent() != null) {
                        mPhone.setText(bean.getContent().getMobile());
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.to_sms:
                String phone = mPhone.getText().toString().trim();
                // Sending is allowed only when the countdown is idle: either at or below zero, or
                // still at its full starting value before the first tick has decremented it.
                if (mRemainTime == ApiUrls.smsCountdownSeconds || mRemainTime <= 0) {
                    if (StringUtil.isEmpty(phone)) {
                        showToast("请输入手机号");
                    } else if (!StringUtil.isMobileNumber(phone)) {
                        showToast("请输入正确的手机号");
                    } else {
                        sendSmsCode(phone);
                    }
                }
                break;
            case R.id.wx_login:
                loginByWeixin();
                break;
            case R.id.to_login:
                String number = mPhone.getText().toString().trim();
                String code = mSmsCode.getText().toString().trim();
                // Checks run in order (phone present, phone format, code present), and only the
                // first failure is shown.
                if (StringUtil.isEmpty(number)) {
                    showToast("请输入手机号");
                } else if (!StringUtil.isMobileNumber(number)) {
                    showToast("请输入正确的手机号");
                } else if (StringUtil.isEmpty(code)) {
                    showToast("请输入验证码");
                } else {
                    loginByMobile(number, code);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_main);
        setStatusBarTranslucent();
        // The one-tap page is requested before the layout views are wired up, but initViews still
        // runs, so the fallback screen is ready beneath it.
        startOneKeyLogin();
        initViews();
        showRulePopupIfFirst();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so the handler does not keep updating to_sms after the activity is
        // destroyed.
        mHandler.removeMessages(MSG_COUNTDOWN);
    }

    public void startRemainTime() {
        // Resets the counter to the full length and posts the first tick at once, so the label
        // changes without waiting a second.
        mRemainTime = ApiUrls.smsCountdownSeconds;
        mHandler.sendEmptyMessage(MSG_COUNTDOWN);
    }

    private void sendSmsCode(String phone) {
        String url = "https://203.0.113.10:8080/app-server/app/login/verifycode";
        List<RequestParameter> parameters = new ArrayList<>();
        parameters.add(new RequestParameter("mobile", phone));
        startHttpRequest("POST", url, parameters, false, REQUEST_SEND_CODE, true);
    }

    /**
     * Sends the carrier token from the 6000 result. Its reply goes through the same REQUEST_LOGIN
     * branch as the other logins.
     */
    private void loginByLoginToken(String loginToken) {
        String url = "https://203.0.113.10:8080/app-server/app/login/verify/loginorregist";
        List<RequestParameter> parameters = new ArrayList<>();
        parameters.add(new RequestParameter("loginToken", loginToken));
        startHttpRequest("POST", url, parameters, true, REQUEST_LOGIN, true);
    }

    private void loginByMobile(String phone, String code) {
        String url = "https://203.0.113.10:8080/app-server/app/login/loginorregist";
        List<RequestParameter> parameters = new ArrayList<>();
        parameters.add(new RequestParameter("mobile", phone));
        parameters.add(new RequestParameter("code", code));
        startHttpRequest("POST", url, parameters, true, REQUEST_LOGIN, true);
    }


    /**
     * Stops with a toast when the WEIXIN client is not installed. Otherwise it asks UMShareAPI for
     * the user's profile, and the result comes back through the listener below.
     */
    private void loginByWeixin() {
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        if (!umShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
            showToast("没有安装微信");
            return;
        }
        umShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {

            @Override
            public void onCancel(SHARE_MEDIA arg0, int arg1) {
                Logger2.logDebug(TAG, "微信登录 授权取消");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Logger2.logDebug(TAG, "微信登录 授权完成");
                showToast("微信已授权");
                // The profile is read from the map keys uid, name, gender and iconurl. A missing
                // key leaves the matching field null.
                openId = data.get("uid");
                name = data.get("name");
                gender = data.get("gender");
                iconurl = data.get("iconurl");
                Logger2.logDebug(TAG, "微信登录 openId = " + openId);
                Logger2.logDebug(TAG, "微信登录 name = " + name);
                Logger2.logDebug(TAG, "微信登录 gender = " + gender);
                Logger2.logDebug(TAG, "微信登录 iconurl = " + iconurl);
                // The server's answer to whether this openId is registered decides between the
                // bind screen and a direct login.
                checkWxRegistered(openId);
            }

            @Override
            public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {
                Logger2.logDebug(TAG, "微信登录 授权失败");
                showToast("微信登录 授权失败");
            }

            @Override
            public void onStart(SHARE_MEDIA platform) {
                Logger2.logDebug(TAG, "微信登录 授权开始");
            }

        });
    }

    /**
     * Posts the openId under request code 1009, which is handled by the first case of onCallBack.
     */
    private void checkWxRegistered(String openId) {
        String url = "https://203.0.113.10:8080/app-server/app/login/iswxregistered";
        List<RequestParameter> parameters = new ArrayList<>();
        parameters.add(new RequestParameter("openId", openId));
        startHttpRequest("POST", url, parameters, true, 1009, true);
    }

}
