/*
 * Launch screen that chooses where the app goes first: a rule popup on the very first launch, a
 * welcome screen until first use is recorded, or otherwise a three-step skip countdown to
 * MainActivity while a splash ad is requested. The countdown subscription in disposable is the
 * shared piece: a tap on the ad or on the skip label disposes it before leaving, so its completion
 * handler cannot also open MainActivity, and onDestroy disposes it too. Every resume also checks
 * the phone-state permission and logs the start event only when it is already granted or the
 * device is below Android 6.0.
 */
package com.garrino.makers.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.PreLoginListener;

import com.garrino.makers.R;
import com.garrino.makers.json.SplashJson;
import com.garrino.makers.ui.dialog.RulePopup;
import com.qq.gdt.action.GDTAction;

import app.event.CodedEvent;
import app.http.RequestParameter;
import shared.core.app.page.router.PageRouter;
import app.util.StringUtil;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends CommonTitleActivity {

    /**
     * Countdown subscription; stays null on the rule-popup and welcome paths, which is why each
     * dispose call checks for null.
     */
    public Disposable disposable;

    public ImageView iv_bg, iv_icon;
    public TextView tv_time, tv_detail;

    public String imageUrl;
    /**
     * Filled from the ad response; while type is empty a tap on the background image does nothing.
     */
    public String type = "", id = "";
    /**
     * Number of countdown ticks, one per second, and the first number shown on the skip label.
     */
    public int max = 3;
    /**
     * Request tag passed to startHttpRequest and matched in onCallBack to recognise the ad reply.
     */
    public final static int SPLASH_AD_REQUEST = 1001;
    public LinearLayout ll_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contain_view = View.inflate(this, R.layout.splash_main, null);
        setContentView(contain_view);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_time.setOnClickListener(this);
        iv_bg.setOnClickListener(this);
        ll_text = (LinearLayout) findViewById(R.id.ll_text);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);

        // Both flags default to true when unset, so a fresh install always takes the rule-popup
        // branch first, with no countdown and no ad request.
        if (SPUtils.getInstance().getBoolean("IS_FIRST_SHOW_RULE", true)) {
            ll_text.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
            iv_icon.setVisibility(View.VISIBLE);
            RulePopup rulePopup = new RulePopup(this);
            rulePopup.showPopupWindow();
        } else {
            ll_text.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            iv_icon.setVisibility(View.GONE);
            if (SPUtils.getInstance().getBoolean("IS_FIRST_USE_APP", true)) {
                Intent intent = new Intent(this, WelcomeActivity.class);
                startActivity(intent);
                finish();
            } else {
                // These two lines override the visibility set just above: the icon shows until an
                // ad arrives, and onCallBack then swaps it for the text block.
                iv_icon.setVisibility(View.VISIBLE);
                ll_text.setVisibility(View.GONE);
                startCountTime();
                getSplashAd();
            }
        }
        // Runs on all three branches, including after finish() has been called; the result is only
        // logged.
        JVerificationInterface.preLogin(this, 5000, new PreLoginListener() {
            @Override
            public void onResult(int code, String content) {
                Log.d(TAG, "[" + code + "]message=" + content);
            }
        });
    }

    private void getSplashAd() {
        List<RequestParameter> nameValues = new ArrayList<RequestParameter>();
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/advert/getSplashAd", nameValues, false,
                SPLASH_AD_REQUEST);
    }

    @Override
    public void onCallBack(int reqCode, int resultCode, String result) {
        super.onCallBack(reqCode, resultCode, result);
        // A failed request leaves at once for MainActivity. A reply that parses but has a status
        // other than 1 or no advert changes nothing, so the countdown still decides when to leave.
        if (reqCode == SPLASH_AD_REQUEST) {
            if (resultCode == 1) {
                SplashJson response = gson.fromJson(result, SplashJson.class);
                if (response != null && response.header != null) {
                    if (response.header.status == 1) {
                        if (response.getContent() != null && response.getContent().getAdvert() != null) {
                            imageUrl = response.getContent().getAdvert().getImageUrl();
                            type = response.getContent().getAdvert().getInnerType();
                            id = response.getContent().getAdvert().getInnerId();

                            Glide.with(this).load(imageUrl).into(iv_bg);
                            tv_detail.setText(response.getContent().getAdvert().getText());

                            iv_icon.setVisibility(View.GONE);
                            ll_text.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    private void startCountTime() {

        // intervalRange(0, 3, 0, 1s) emits 0, 1 and 2 at zero, one and two seconds, so the label
        // reads 3, 2, 1, and completion fires right after the last value, about two seconds in.
        disposable = Flowable.intervalRange(0L, max, 0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        tv_time.setText(String.format("跳过 %d", max - aLong));
                    }
                })
                .doOnComplete(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }).subscribe();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        switch (viewId) {
            case R.id.iv_bg:
                // Only an ad with a non-empty inner type can be opened; the timer is disposed so
                // that MainActivity is not launched on top of the opened page.
                if (!StringUtil.isEmpty(type)) {
                    PageRouter.INSTANCE.open(this, type, id, true);
                    if (disposable != null)
                        disposable.dispose();
                    finish();
                }
                break;
            // Skip label: leaves at once, disposing the timer so its completion does not start
            // MainActivity a second time.
            case R.id.tv_time:
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                if (disposable != null)
                    disposable.dispose();
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onEventMainThread(CodedEvent event) {
        super.onEventMainThread(event);
        switch (event.getCode()) {
            // Event code 12 reopens the welcome screen and closes this one.
            case 12:
                Intent intent = new Intent(this, WelcomeActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //判断版本是否在6.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runs on every resume, so the start event can be logged more than once during the
            // activity's life.
            checkPermissions();
        } else {
            //6.0以下直接上报启动事件
            GDTAction.logAction("START_APP");
        }

    }

    @TargetApi(23)
    private void checkPermissions() {
        //创建权限列表
        List<String> permissionList = new ArrayList<>();
        //判断有没有权限，没有就添加
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (permissionList.size() == 0) {//列表为空，就是全部申请了
            //上报启动事件
            GDTAction.logAction("START_APP");
        } else {//请求权限，String[]:是我们权限列表的集合，int:是requestCode申请权限的请求码
            String[] permissions = new String[permissionList.size()];
            permissionList.toArray(permissions);
            // 1024 is the request code that onRequestPermissionsResult matches; the granted case
            // there logs nothing.
            requestPermissions(permissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1024:
                // A denial sends the user to this app's system settings page and closes the
                // splash. An empty result array, as in a cancelled request, counts as granted, so
                // nothing happens.
                if (!allPermissionsGranted(grantResults)) {
                    Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    private boolean allPermissionsGranted(int[] grantResults) {
        // Returns false on the first denied entry and true for an empty array.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
