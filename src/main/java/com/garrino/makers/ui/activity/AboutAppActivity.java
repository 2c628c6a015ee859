/*
 * Shows the about screen: a title bar with a back icon, the app version, and four entries that
 * open agreement pages in a web view or the feedback screen. Each time it receives an intent, at
 * creation or when reused, it writes the push-related extras and every other extra to the error
 * log.
 */
package com.garrino.makers.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.garrino.makers.R;

import com.blankj.utilcode.util.AppUtils;

public class AboutAppActivity extends CommonTitleActivity {

    public TextView tv_version;

    /**
     * Logs the push message id, command type, notify id, time, androidData and each extra key with
     * its value; a null intent only logs that fact.
     */
    private void logPushIntent(Intent intent){
        if (intent!=null){
            String id = intent.getStringExtra("_push_msgid");
            String cmd = intent.getStringExtra("_push_cmd_type");
            // -1 is logged when the notify id extra is absent.
            int nID = intent.getIntExtra("_push_notifyid", -1);
            String time = intent.getStringExtra("time");
            String androidData = intent.getStringExtra("androidData");

            Log.e(TAG, "receive data from push, time   "+ time);
            Log.e(TAG, "receive data from push,  androidData "+androidData);
            Bundle extras = intent.getExtras();
            if (extras!=null){
                // Keys are copied to an array before iterating, then each value is fetched with
                // getString, which yields null for values that are not strings.
                Object[] keySet = extras.keySet().toArray();
                for (Object obj : keySet) {
                    String key = (String) obj;
                    String content = extras.getString((String) obj);
                    Log.e(TAG, "receive data from push, key = " + key + ", content = " + content);
                }
            }
            Log.e(TAG, "receive data from push, msgId = " + id + ", cmd = " + cmd+ ", notifyId = " + nID);
        }else {
            Log.e(TAG, "intent = null");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_app_main);
        initViews();
        logPushIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an existing instance is brought back with a new intent, onCreate does not run, so
        // that intent is logged here instead.
        logPushIntent(intent);
    }

    private void initViews() {
        loadTitleView();
        setLeftIcon(R.drawable.back);
        setTitle("关于Makers");
        setStatusBar();
        tv_version = findViewById(R.id.tv_version);
        // The value from AppUtils.getAppVersionName() is formatted into "Version %s".
        tv_version.setText(String.format("Version %s", AppUtils.getAppVersionName()));
        // Each entry uses the activity as its click listener, dispatched by view id in onClick.
        findViewById(R.id.shequ_guifan).setOnClickListener(this);
        findViewById(R.id.register_protocol).setOnClickListener(this);
        findViewById(R.id.privacy_protocol).setOnClickListener(this);
        findViewById(R.id.feed_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Agreement entries open a web page through WebViewActivity.goWeb and feedback starts
        // FeedBackActivity; any other id does nothing beyond the super call.
        switch (v.getId()){
            case R.id.shequ_guifan:
                WebViewActivity.goWeb(this,"https://www.appsite.example/agreement/specification.html");
                break;
                case R.id.register_protocol:
                    WebViewActivity.goWeb(this,"https://www.appsite.example/agreement/usage.html");
                    break;
                case R.id.privacy_protocol:
                    WebViewActivity.goWeb(this,"https://www.appsite.example/agreement/privacy.html");
                break;
                case R.id.feed_back:
                    startActivity(new Intent(this,FeedBackActivity.class));
                break;
        }
    }

}
