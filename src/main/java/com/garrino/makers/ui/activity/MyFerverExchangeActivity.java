/*
 * Shows the user's Fever balance and exchange rule fetched from the server, and links to exchange
 * history and four exchange entries. onCreate inflates the layout, wires the views in initViews,
 * then sends the balance request. Pull-to-refresh sends it again, and so does the first resume
 * after ApiUrls.feverBalanceChanged is set. Responses reach onCallBack, which passes those tagged
 * REQUEST_CODE_BALANCE to handleBalanceResult. That method fills in the balance and rule and,
 * while the IS_FIRST_FEVER_EXCHANGE preference is true, opens the guide overlay. A scroll listener
 * switches the title bar between transparent and solid as the page moves.
 */
package com.garrino.makers.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.garrino.makers.R;
import com.garrino.makers.json.FeverExchangeJson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.http.RequestParameter;
import app.util.ApiUrls;
import app.util.Logger2;
import app.util.AppPrefs;
import app.util.ScreenUtils;
import app.util.StringUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * 我的Fever 兑换
 */
public class MyFerverExchangeActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Tags the balance request so onCallBack can tell its response apart from other responses
     * delivered to this activity.
     */
    public static final int REQUEST_CODE_BALANCE = 10018;

    /**
     * 余额
     */
    public TextView balance;
    public TextView balance_history;
    public SmartRefreshLayout refresh_layout;
    public View title_view;
    public TextView exchange_rule;
    public View exchange_rule_default;
    public RelativeLayout view_bg;
    public LinearLayout toplinearlayout;
    public LinearLayout zhonglinearlayout;
    public LinearLayout bottom_view;
    public LinearLayout mMyFeverBalance3;
    public LinearLayout mMyFeverBalance4;
    public NestedScrollView scroll_view;
    public boolean isFirstInto;

    /**
     * Must run after setContentView, since every lookup here searches the inflated layout.
     */
    @SuppressLint({"CommitPrefEdits", "ResourceType"})
    private void initViews() {
        scroll_view = (NestedScrollView) findViewById(R.id.scroll_view);
        title_view = findViewById(R.id.title_view);
        View title_back = findViewById(R.id.title_back);
        title_back.setOnClickListener(this);

        balance = (TextView) findViewById(R.id.my_fever_balance);
        balance_history = (TextView) findViewById(R.id.my_fever_balance_history);
        toplinearlayout = (LinearLayout) findViewById(R.id.toplinearlayout);
        zhonglinearlayout = (LinearLayout) findViewById(R.id.zhonglinearlayout);
        bottom_view = (LinearLayout) findViewById(R.id.bottom_view);
        view_bg = (RelativeLayout) findViewById(R.id.view_bg);
        mMyFeverBalance3 = findViewById(R.id.my_fever_balance_3);
        mMyFeverBalance4 = findViewById(R.id.my_fever_balance_4);
        balance_history.setOnClickListener(this);
        findViewById(R.id.my_fever_balance_1).setOnClickListener(this);
        findViewById(R.id.my_fever_balance_2).setOnClickListener(this);
        mMyFeverBalance3.setOnClickListener(this);
        mMyFeverBalance4.setOnClickListener(this);

        // Once the page has scrolled as far as the history link's top edge, the title bar and
        // status bar turn solid; above that they go back to transparent. For example, with the
        // link at y = 600 px, scrollY 599 keeps them transparent and 600 makes them solid.
        scroll_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                if (scrollY >= (balance_history.getY())) {
                    setStatusBar(getResources().getColor(R.color.text_FF595F_color),View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    title_view.setBackgroundColor(getResources().getColor(R.color.text_FF595F_color));
                } else {
                    setStatusBarTranslucent();
                    title_view.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }

        });

        // Starts translucent to match the unscrolled state, which the listener would otherwise set
        // only on the first scroll.
        setStatusBarTranslucent();
        if (Build.VERSION.SDK_INT>=21){//适配状态栏高度
            int statusBarHeight = ScreenUtils.getStatusBarHeight(getBaseContext());
            Logger2.logDebug(TAG, "statusBarHeight = " + statusBarHeight);
            // Pushes the title bar down by the status-bar height, so a 72 px status bar becomes a
            // 72 px top margin and the bar sits below the translucent status bar instead of under
            // it.
            RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams)title_view.getLayoutParams();
            titleLayoutParams.setMargins(0,statusBarHeight,0,0);
            title_view.setLayoutParams(titleLayoutParams);
        }

        refresh_layout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refresh_layout.setHeaderHeight(50.0f);
        refresh_layout.setFooterMaxDragRate(1.5f);
        // Load-more is switched off, so the layout only offers pull-to-refresh.
        refresh_layout.setEnableLoadMore(false);
        refresh_layout.setEnableAutoLoadMore(true);
        // Whenever the listener's onRefresh callback fires, the balance request is sent again.
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadBalanceAndRule();
            }
        });

        exchange_rule = (TextView) findViewById(R.id.exchange_rule);
        // The rule text stays empty and the default hint hidden until handleBalanceResult decides
        // which of the two to show.
        exchange_rule.setText("");
        exchange_rule_default = findViewById(R.id.exchange_rule_default);
        exchange_rule_default.setVisibility(View.GONE);

    }

    @Override
    public void onCallBack(int requestCode, int resultCode, String data) {
        super.onCallBack(requestCode, resultCode, data);
        // super.onCallBack runs first for every response; only those carrying REQUEST_CODE_BALANCE
        // are handled here.
        if (requestCode == REQUEST_CODE_BALANCE) {
            handleBalanceResult(resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);


        // Back closes the page and the history link opens the history list. Entries 1 and 2 open
        // their own exchange activities, while entries 3 and 4 share
        // MyFeverConversionActivity.goDetail, told apart by the string "1" or "2".
        int i = v.getId();
        if (i == R.id.title_back) {
            finish();
        } else if (i == R.id.my_fever_balance_history) {
            Intent intent = new Intent(this, MyFeverExchangeHistory.class);
            startActivity(intent);

        } else if (i == R.id.my_fever_balance_1) {
            Intent intent = new Intent(this, MyFeverExchangeMCActivity.class);
            startActivity(intent);
        } else if (i == R.id.my_fever_balance_2) {
            startActivity(new Intent(this, MyFeverExchangeSageActivity.class));
        } else if (i == R.id.my_fever_balance_3) {
            MyFeverConversionActivity.goDetail(MyFerverExchangeActivity.this, "1");
        } else if (i == R.id.my_fever_balance_4) {
            MyFeverConversionActivity.goDetail(MyFerverExchangeActivity.this, "2");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_fever_exchange_main);
        launchCamera();
        // initViews has to run before loadBalanceAndRule because handleBalanceResult uses
        // refresh_layout and the text views that initViews assigns.
        initViews();
        loadBalanceAndRule();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ApiUrls.feverBalanceChanged flag is consumed once here: it is cleared after calling autoRefresh() on
        // the refresh layout, so only the first resume after it was set does this, and
        // myCountsChanged is set to true.
        if (ApiUrls.feverBalanceChanged) {
            refresh_layout.autoRefresh();
            ApiUrls.myCountsChanged = true;
            ApiUrls.feverBalanceChanged = false;
        }
    }

    private void launchCamera() {
    }

    //网络请求
    private void loadBalanceAndRule() {

        // Sends an empty parameter list, tagged REQUEST_CODE_BALANCE, so the answer is routed to
        // handleBalanceResult through onCallBack.
        startHttpRequest("POST", "https://203.0.113.10:8080/demo-server/app/user/getbalanceandrule", new ArrayList<RequestParameter>(), false, REQUEST_CODE_BALANCE, true);
    }

    //处理余额请求的结果
    private void handleBalanceResult(int resultCode, String data) {
        // Called before any result check, so finishRefresh() runs on success and on failure alike.
        refresh_layout.finishRefresh();
        // Only resultCode 1 is parsed; any other code leaves the previous balance and rule on
        // screen.
        if (resultCode == 1) {
            FeverExchangeJson mFeverExchangeJson = gson.fromJson(data, FeverExchangeJson.class);//请求到的Josn数据转成类对象
            // The body is used only when the header status is 1 and content exists; otherwise a
            // toast is shown instead.
            if (mFeverExchangeJson != null && mFeverExchangeJson.header != null && mFeverExchangeJson.header.status == 1 && mFeverExchangeJson.content != null) {
                // %d prints the balance as a plain whole number, so 1200 shows as "1200".
                balance.setText(String.format("%d", mFeverExchangeJson.content.balance));//设置Fever 数量
                String rule = mFeverExchangeJson.content.rule;
                // A non-empty rule replaces the default hint; an empty or missing rule clears the
                // text and shows the default hint instead.
                if (!StringUtil.isEmpty(rule)) {
                    exchange_rule.setText(rule);//设置中间规则的文字
                    exchange_rule_default.setVisibility(View.GONE);

                } else {
                    exchange_rule_default.setVisibility(View.VISIBLE);
                    exchange_rule.setText("");
                }
                // The guide check runs only after a successful load, so the guide receives a
                // filled content object.
                showGuideIfFirst(mFeverExchangeJson.content);
            } else {
                showToast(baseJson.header.message);
            }

        }
    }

    /**
     * Opens the guide while the IS_FIRST_FEVER_EXCHANGE preference is true, and
     * MyFerverExchangeGuideActivity sets that key to false when it opens, so later loads skip it.
     * The content goes under the "feverExchange" extra that the guide reads. The no-animation flag
     * plus overridePendingTransition(0, 0) make it appear at once over this page.
     */
    private void showGuideIfFirst(FeverExchangeJson.Content content) {
        if (AppPrefs.getAppBoolean(this, "IS_FIRST_FEVER_EXCHANGE")) {
            Intent intent = new Intent(this, MyFerverExchangeGuideActivity.class);
            intent.putExtra("feverExchange", content);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            this.overridePendingTransition(0, 0);
        }
    }
}
