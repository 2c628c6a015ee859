/*
 * Lets the user spend Fever on a role for a chosen number of days. On creation it requests the
 * prices and turns the reply into four options (3, 7, 15 and 30 days), with the 3-day one checked.
 * Tapping an option checks only that one and recomputes start_date, end_date and use_num. The
 * apply button opens a confirmation dialog, and confirming posts those fields. onCallBack sorts
 * both replies by request code, a scroll listener recolours the title bar, and pull-to-refresh
 * reloads the prices.
 */
package com.garrino.makers.ui.activity;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrino.makers.R;
import com.garrino.makers.adapter.ChangeAdapter;
import com.garrino.makers.json.FeverExchangeJson;
import com.garrino.makers.model.ChangeBean;
import com.garrino.makers.model.UserInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.http.RequestParameter;
import app.ui.DialogUtils;
import app.util.ApiUrls;
import app.util.AppPrefs;
import app.util.DateUtils;
import app.util.Logger2;
import app.util.ScreenUtils;
import app.util.StringUtil;
import app.util.UserInfoStore;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的Fever兑换达人界面
 */
public class MyFeverExchangeSageActivity extends BaseActivity {

    /**
     * Request codes passed to startHttpRequest and matched again in onCallBack to tell the price
     * reply from the exchange reply.
     */
    public static final int feverListRequest = 10090;  //请求fever列表
    public static final int exchangeRequest = 10091;  //兑换请求
    /**
     * The two avatar views are filled by the ButterKnife binder; the other views below are looked
     * up by hand in initViews.
     */
    @BindView(R.id.iv_origin_avatar)
    public ImageView iv_origin_avatar;
    @BindView(R.id.iv_new_avatar)
    public ImageView iv_new_avatar;

    public View title_view;
    public TextView title_name;
    public NestedScrollView scroll_view;

    public ChangeAdapter mAdapter;
    public RecyclerView recyclerview;
    public SmartRefreshLayout refresh_layout;
    public List<ChangeBean> changeList = new ArrayList<>();
    public Dialog exchangeDialog;

    /**
     * Current selection shared by onItemClick, the price reply, the dialog text and
     * submitExchange. Until a price list loads, the dates stay empty and use_num stays 0, so
     * confirming before then sends empty dates.
     */
    public String start_date = "";
    public String end_date = "";
    public long use_num;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_fever_exchange_sage);
        // Binding must follow setContentView so the avatar views exist, and must precede
        // initViews, which loads images into them.
        ButterKnife.bind(this);
        initViews();
        loadFeverPrices();
    }

    private void loadFeverPrices() {
        List<RequestParameter> parameters = new ArrayList<>();
        // No parameters are sent; the reply arrives in onCallBack under feverListRequest.
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/resource/feverforall", parameters, true, feverListRequest, false);
    }


    //启动弹框
    private void showExchangeDialog() {
        // The dialog text and the confirm handler are set up in the inflate callback, because the
        // views only exist once the layout is inflated.
        exchangeDialog = DialogUtils.showNonCancelableDialog(this, R.layout.my_fever_exchange_dialog, new DialogUtils.ViewCallback() {
            @Override
            public void onInflated(View view) {
                TextView fever_text = (TextView) view.findViewById(R.id.fever_text);
                // The cost shown is use_num at the moment the dialog opens, so it reflects the
                // last tapped option.
                fever_text.setText("将消耗" + use_num + "Fever兑换该资源");
                view.findViewById(R.id.to_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the request starts, so the confirm button
                        // cannot be pressed a second time.
                        exchangeDialog.dismiss();
                        submitExchange();
                    }
                });
            }
        });
    }


    private void submitExchange() {
        List<RequestParameter> parameters = new ArrayList<>();
        // type and recommendReason are fixed values, itemId is the saved "uid" preference, and the
        // dates come from the current selection.
        parameters.add(new RequestParameter("type", "2"));
        parameters.add(new RequestParameter("itemId", AppPrefs.getAppString(this, "uid")));
        parameters.add(new RequestParameter("expectStartDate", start_date));
        parameters.add(new RequestParameter("expectEndDate", end_date));
        parameters.add(new RequestParameter("recommendReason", "2"));
        // The reply arrives in onCallBack under exchangeRequest, which checks baseJson rather than
        // parsing forResult.
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/resource/apply", parameters, true, exchangeRequest, true);
    }


    private void initViews() {
        scroll_view = (NestedScrollView) findViewById(R.id.scroll_view);
        this.title_view = findViewById(R.id.title_view);
        findViewById(R.id.title_back).setOnClickListener(this);
        this.title_name = (TextView) this.findViewById(R.id.title_name);
        this.title_name.setVisibility(View.GONE);
        this.findViewById(R.id.to_apply).setOnClickListener(this);

        scroll_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // The bar turns coloured once the scroll passes twice the title bar's y offset.
                // For example, with a 72 px status-bar margin the bar sits at y=72, so the colour
                // switches on at 144 px. The branch runs on every scroll event and reapplies the
                // colours each time.
                if (scrollY >= 2 * title_view.getY()) {
                    setStatusBar(getResources().getColor(R.color.text_FF595F_color), View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    title_view.setBackgroundColor(getResources().getColor(R.color.text_FF595F_color));
                    title_name.setVisibility(View.VISIBLE);
                } else {
                    title_name.setVisibility(View.GONE);
                    setStatusBarTranslucent();
                    title_view.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });

        // With a translucent status bar the content draws beneath it. On Lollipop and later, the
        // title bar gets a top margin equal to the status bar height so it sits below it. The cast
        // assumes the title bar's parent is a RelativeLayout.
        setStatusBarTranslucent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(getBaseContext());
            Logger2.logDebug(TAG, "statusBarHeight = " + statusBarHeight);
            RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) this.title_view.getLayoutParams();
            localLayoutParams.setMargins(0, statusBarHeight, 0, 0);
            this.title_view.setLayoutParams(localLayoutParams);
        }


        refresh_layout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        // Load-more is turned off, so pull-down refresh is the only way to reload.
        refresh_layout.setEnableLoadMore(false);
        refresh_layout.setEnableAutoLoadMore(true);


        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshl) {
                loadFeverPrices();
            }
        });

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);

        mAdapter = new ChangeAdapter(this);
        recyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The start is always dateAfterDays(1), and the end is dateAfterDays with the
                // option's day count. For example, the 7-day option passes 1 and 7.
                start_date = DateUtils.dateAfterDays(1);

                // Exactly one option ends up checked, and notifyDataSetChanged redraws the list so
                // the checkmarks match.
                for (int i = 0; i < changeList.size(); i++) {
                    if (i == position) {
                        changeList.get(i).isCheck = true;
                    } else {
                        changeList.get(i).isCheck = false;
                    }
                }
                end_date = DateUtils.dateAfterDays(changeList.get(position).day);
                use_num = changeList.get(position).num;
                mAdapter.notifyDataSetChanged();
            }
        });


        // If the stored avatar is empty, both image views fall back to the bundled avatar drawable
        // instead of loading through Glide.
        UserInfo userInfo = UserInfoStore.loadUserInfo();
        if (!StringUtil.isEmpty(userInfo.avatar)) {
            com.bumptech.glide.Glide.with(this).load(userInfo.avatar).into(iv_origin_avatar);
            com.bumptech.glide.Glide.with(this).load(userInfo.avatar).into(iv_new_avatar);
        } else {
            iv_origin_avatar.setImageResource(R.drawable.avatar);
            iv_new_avatar.setImageResource(R.drawable.avatar);
        }

    }


    @Override
    public void onCallBack(int i, int resultCode, String forResult) {
        super.onCallBack(i, resultCode, forResult);

        switch (i) {
            case feverListRequest:
                // The refresh spinner stops whatever the result. Only resultCode 1 is acted on;
                // any other code leaves the list unchanged without a message.
                refresh_layout.finishRefresh();
                if (resultCode == 1) {
                    FeverExchangeJson json = gson.fromJson(forResult, FeverExchangeJson.class);
                    if (json != null && json.header != null && json.header.status == 1 && json.content != null) {
                        // The list is cleared and rebuilt with four entries, the first one
                        // checked. The defaults below (dates 1 and 3, cost feverForExpert3) keep
                        // the selection in step with that checked entry.
                        changeList.clear();
                        changeList.add(new ChangeBean("3天达人身份", json.content.feverForExpert3, true, 3));
                        changeList.add(new ChangeBean("7天达人身份", json.content.feverForExpert7, false, 7));
                        changeList.add(new ChangeBean("15天达人身份", json.content.feverForExpert15, false, 15));
                        changeList.add(new ChangeBean("30天达人身份", json.content.feverForExpert30, false, 30));

                        start_date = DateUtils.dateAfterDays(1);
                        end_date = DateUtils.dateAfterDays(3);
                        mAdapter.setNewData(changeList);
                        use_num = json.content.feverForExpert3;
                    } else {
                        showToast(baseJson.header.message);
                    }
                }
                break;
            case exchangeRequest:
                // On success it raises the static feverBalanceChanged flag, shows a toast and
                // closes the screen.
                if (resultCode == 1) {
                    if (baseJson != null && baseJson.header != null && baseJson.header.status == 1) {
                        showToast(R.string.my_fever_exchange_success);
                        ApiUrls.feverBalanceChanged = true;
                        finish();

                    } else {
                        showToast(baseJson.header.message);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // to_apply only opens the confirmation dialog; the exchange itself is posted from the
        // dialog's confirm button.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_back:
                this.finish();
                break;
            case R.id.to_apply:
                showExchangeDialog();
                break;
        }
    }
}
