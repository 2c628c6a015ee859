/*
 * Shows one Fever exchange item and lets the signed-in user apply for it. An id from the intent
 * drives a detail request, and its response fills the header images, texts, a provider list and an
 * HTML body. The same response decides whether the apply button is usable, and through infoType
 * whether applying goes through a confirm dialog and a direct apply request or through
 * MyFeverApplyActivity. Tapping apply first checks for a stored user with a mobile number and
 * fetches the user info when there isn't one. All three requests come back through onCallBack,
 * told apart by request code, and a successful apply posts an event that this screen answers by
 * finishing.
 */
package com.garrino.makers.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.garrino.makers.R;
import com.garrino.makers.adapter.SimpleUserAdapter;
import com.garrino.makers.json.FerverConversionDetailJson;
import com.garrino.makers.json.LoginJson;
import com.garrino.makers.model.BaseModel;
import com.garrino.makers.model.UserInfo;
import com.garrino.makers.ui.widget.NoScrollWebView;

import app.event.CodedEvent;
import app.event.EventBusHelper;
import app.http.RequestParameter;
import app.share.dialog.ToastFactory;
import app.ui.DialogUtils;
import app.util.AppPrefs;
import app.util.StringUtil;
import app.util.UserInfoStore;
import com.blankj.utilcode.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fever兑换活动详情
 */
public class MyFeverConversionDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to startHttpRequest and matched in onCallBack to route each response.
     */
    public static final int REQUEST_DETAIL = 1;
    public static final int REQUEST_APPLY = 2;
    public static final int REQUEST_USER_INFO = 32;
    @BindView(R.id.my_fever_head_image)
    public ImageView myFeverHeadImage;
    @BindView(R.id.my_fever_title_text)
    public TextView myFeverTitleText;
    @BindView(R.id.my_fever_time_text)
    public TextView myFeverTimeText;
    @BindView(R.id.my_fever_num_text)
    public TextView myFeverNumText;
    @BindView(R.id.my_fever_applynum_text)
    public TextView myFeverApplynumText;
    @BindView(R.id.my_fever_content_text)
    public NoScrollWebView mWebView;
    @BindView(R.id.my_fever_apply_text)
    public TextView myFeverApplyText;

    @BindView(R.id.my_fever_userhead_image)
    public ImageView myFeverUserheadImage;

    @BindView(R.id.mProviderRv)
    public RecyclerView mProviderRv;
    /**
     * Created by the first showProviders call; later detail loads only replace its data.
     */
    public SimpleUserAdapter mAdapter;

    public String detail_id;
    public boolean isHuawei = false;
    public boolean backMain = false;

    /**
     * Null until the first detail response arrives; the apply paths, the dialog text and
     * requestApply all read it.
     */
    public FerverConversionDetailJson.FeverGoodsDetailBean feverGoodsDetail;
    /**
     * Copied from the detail: the value 1 sends the apply action through showExchangeDialog, and
     * any other value sends it to MyFeverApplyActivity.
     */
    public int infoType;
    /**
     * Held in a field so that the confirm listener inside the dialog can dismiss it.
     */
    public Dialog exchangeDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ferver_conversion_detail);
        // Fills the @BindView fields and wires the @OnClick method; it must follow setContentView
        // so the ids exist in the layout.
        ButterKnife.bind(this);
        handleIntent(getIntent());

        // loadDetail sends the detail request with detail_id, so handleIntent must run first.
        loadDetail();
    }

    @OnClick({R.id.my_fever_apply_text, R.id.title_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.my_fever_apply_text:
                //判断用户是否登录。
                UserInfo userInfo = UserInfoStore.loadUserInfo();
                // With no stored user or no mobile number, the user info is fetched first, and the
                // REQUEST_USER_INFO branch of onCallBack then makes the same choice below.
                if (userInfo == null || StringUtil.isEmpty(userInfo.mobile)) {
                    requestUserInfo();
                    return;
                }
                if (infoType == 1) {
                    showExchangeDialog();
                    return;
                } else {
                    Intent in = new Intent(MyFeverConversionDetailActivity.this, MyFeverApplyActivity.class);
                    // The whole detail bean is passed rather than an id, under a key name that
                    // other screens use for a string id.
                    in.putExtra("activity_detail_id", feverGoodsDetail);
                    startActivity(in);
                }
                break;

            case R.id.title_back:
                onBackPressed();
                break;

        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        // Re-reads the id from the new intent and reloads, so a reused instance shows the newly
        // requested item.
        loadDetail();
    }

    public static void goDetail(@org.jetbrains.annotations.NotNull Context context, @org.jetbrains.annotations.NotNull String detail_id) {
        goDetail(context, detail_id, false);
    }

    /**
     * backMain is read back by handleIntent and makes onBackPressed open MainActivity first.
     */
    public static void goDetail(@org.jetbrains.annotations.NotNull Context context, @org.jetbrains.annotations.NotNull String detail_id, boolean backMain) {
        Intent intent = new Intent(context, MyFeverConversionDetailActivity.class);
        intent.putExtra("activity_detail_id", detail_id);
        intent.putExtra("backMain", backMain);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            detail_id = intent.getStringExtra("activity_detail_id");
            // With no activity_detail_id extra, the id extra is used and isHuawei is set, which
            // also changes back navigation.
            if (StringUtil.isEmpty(detail_id)) {
                detail_id = intent.getStringExtra("id");
                isHuawei = true;
            }
            backMain = intent.getBooleanExtra("backMain", false);

        } else {
            Log.i(TAG, "intent = null");
        }
    }

    private void loadDetail() {
        // 请求活动详情
        List<RequestParameter> params = new ArrayList<>();
        params.add(new RequestParameter("id", detail_id));
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/resource/feverGoodsDetail", params, false, REQUEST_DETAIL, false);
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onCallBack(int requestCode, int resultCode, String json) {
        super.onCallBack(requestCode, resultCode, json);
        if (requestCode == REQUEST_DETAIL) {
            if (resultCode == 1) {
                // Only a successful detail response is parsed. The TypeToken keeps the generic
                // content type, so Gson builds a FerverConversionDetailJson inside the BaseModel
                // envelope.
                Type type = new TypeToken<BaseModel<FerverConversionDetailJson>>() {
                }.getType();
                BaseModel<FerverConversionDetailJson> modelData = gson.fromJson(json, type);
                bindDetail(modelData);
            }
        } else if (requestCode == REQUEST_APPLY) {
            if (resultCode == 1) {
                BaseModel model = gson.fromJson(json, BaseModel.class);
                // A header status of 1 counts as success; the code posted here is the one
                // onEventMainThread below answers by finishing this screen.
                if (model.getHeader().getStatus() == 1) {
                    ToastFactory.makeSetupToast(this, "报名成功").show();
                    EventBusHelper.post(8);
                } else {
                    ToastUtils.showShort(model.getHeader().getMessage());
                }
            } else {
                ToastUtils.showShort(R.string.net_error);
            }
        } else if (requestCode == REQUEST_USER_INFO) {
            if (resultCode == 1) {
                LoginJson loginJson = gson.fromJson(json, LoginJson.class);
                // A missing part of the response, or a header status other than 1, stops here; the
                // server's message is shown only when a header exists.
                if (loginJson == null || loginJson.header == null || loginJson.header.status != 1 || loginJson.content == null) {
                    if (loginJson != null && loginJson.header != null)
                        showToast(loginJson.header.message);
                    return;
                }
                UserInfo userInfo = loginJson.content.userinfo;

                // The fetched user is stored before the mobile check, so the next tap on apply
                // finds it in UserInfoStore.
                UserInfoStore.saveUserInfo(userInfo);

                // A user who still has no mobile number is sent to ModifyPhoneActivity instead of
                // applying.
                if (StringUtil.isEmpty(userInfo.mobile)) {
                    startActivity(new Intent(this, ModifyPhoneActivity.class));
                    return;
                }
                // Same branch as in the click handler, so the apply goes on once the user info
                // arrives.
                if (infoType == 1) {
                    showExchangeDialog();
                    return;
                } else {
                    Intent in = new Intent(MyFeverConversionDetailActivity.this, MyFeverApplyActivity.class);
                    in.putExtra("activity_detail_id", feverGoodsDetail);
                    startActivity(in);
                }

            }
        }
    }

    private void bindDetail(BaseModel<FerverConversionDetailJson> detailBaseModel) {

        showProviders(detailBaseModel);

        feverGoodsDetail = detailBaseModel.getContent().getFeverGoodsDetail();

        // Both images load through Glide bound to this activity: headPic goes into the header
        // image and titlePic into the user head image.
        com.bumptech.glide.Glide.with(this).load(feverGoodsDetail.getHeadPic()).into(myFeverHeadImage);

        com.bumptech.glide.Glide.with(this).load(feverGoodsDetail.getTitlePic()).into(myFeverUserheadImage);

        myFeverTitleText.setText(String.format("%s",detailBaseModel.getContent().getFeverGoodsDetail().getTitle()));

        String startDate = feverGoodsDetail.getStartDate();
        String endDate = feverGoodsDetail.getEndDate();
        // Takes the characters at indexes 5 to 9 of each date string, so both strings need at
        // least ten characters or substring throws.
        String sNow = startDate.substring(5, 10);
        String eDate = endDate.substring(5, 10);
        myFeverTimeText.setText(String.format("时间：%s - %s", sNow, eDate));
        myFeverNumText.setText(String.format(Locale.CHINA, "人数：%d", feverGoodsDetail.getJoinNum()));

        myFeverApplynumText.setText(String.valueOf(feverGoodsDetail.getFeverNum()));

        infoType = feverGoodsDetail.getInfoType();
        // The checks run in order and the first match wins: status 0 (not started), status 2
        // (ended), already applied, then balance. For example, status 1, not applied, feverNum 50
        // and balance 30 gives the insufficient balance text, while a balance of 80 gives the
        // apply text with 80.
        if (feverGoodsDetail.getStatus() == 0) {
            myFeverApplyText.setClickable(false);
            myFeverApplyText.setBackgroundResource(R.drawable.fever_apply_unable);
            myFeverApplyText.setText("活动未开始");
        } else if (feverGoodsDetail.getStatus() == 2) {
            myFeverApplyText.setClickable(false);
            myFeverApplyText.setBackgroundResource(R.drawable.fever_apply_unable);
            myFeverApplyText.setText("活动已经结束");
        } else if (detailBaseModel.getContent().getIsApply() == 1) {
            myFeverApplyText.setClickable(false);
            myFeverApplyText.setBackgroundResource(R.drawable.fever_apply_unable);
            myFeverApplyText.setText("已参加");
        } else  if(feverGoodsDetail.getFeverNum() > detailBaseModel.getContent().getBalance()){
            myFeverApplyText.setClickable(false);
            myFeverApplyText.setBackgroundResource(R.drawable.fever_apply_unable);
            myFeverApplyText.setText("Fever余额不足");
        }else{
            // Only this branch leaves the button's clickable state and background as they were.
            myFeverApplyText.setText(String.format(Locale.CHINA, "报名参加 (余额%d)", detailBaseModel.getContent().getBalance()));
        }

        // The HTML is loaded only when present; with an empty detail the web view keeps whatever
        // it showed before.
        if (!TextUtils.isEmpty(detailBaseModel.getContent().getFeverGoodsDetail().getDetail())) {

            mWebView.loadDataWithBaseURL(null, detailBaseModel.getContent().getFeverGoodsDetail().getDetail(), "text/html", "UTF-8", null);

        }



        // When the page finishes, the web view is measured with unspecified width and height, so
        // it can report the full size its content needs.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                //在此处，WebView中的H5页面已经加载完成，可以在此知道加载完成的时机做一些事情
                mWebView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                super.onPageFinished(view, url);

            }
        });

    }

    private void requestApply() {
        List<RequestParameter> params = new ArrayList<>();
        // Sends the item's id and title and only the first SKU's id and name, so the SKU list must
        // hold at least one entry.
        params.add(new RequestParameter("spuId", "" + feverGoodsDetail.getId()));
        params.add(new RequestParameter("spuName", feverGoodsDetail.getTitle()));
        params.add(new RequestParameter("skuId", "" + feverGoodsDetail.getFeverMallSkus().get(0).getId()));
        params.add(new RequestParameter("skuName", "" + feverGoodsDetail.getFeverMallSkus().get(0).getName()));
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/resource/feverGoodsApply", params, true, REQUEST_APPLY);
    }

    private void showExchangeDialog() {
        // The confirm button dismisses the dialog first and then sends the apply request; the text
        // shows the Fever cost from the loaded detail.
        exchangeDialog = DialogUtils.showNonCancelableDialog(this, R.layout.my_fever_exchange_dialog, new DialogUtils.ViewCallback() {

            @Override
            public void onInflated(View view) {
                ((TextView) view.findViewById(R.id.fever_text)).setText("将消耗" + feverGoodsDetail.getFeverNum() + "Fever兑换该资源");
                view.findViewById(R.id.to_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exchangeDialog.dismiss();
                        requestApply();
                    }
                });

            }
        });
    }

    private void showProviders(BaseModel<FerverConversionDetailJson> detailBaseModel) {
        // The horizontal layout manager, the click handler and the adapter are set up on the first
        // call only.
        if (mAdapter == null) {
            mAdapter = new SimpleUserAdapter();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            mProviderRv.setLayoutManager(linearLayoutManager);

            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A tap opens the user detail screen for the tapped provider's id.
                    DetailUserActivity.goDetail(MyFeverConversionDetailActivity.this, mAdapter.getData().get(position).id);
                }
            });
            mProviderRv.setAdapter(mAdapter);
        }
        // Providers arrive as a JSON string inside the detail and are parsed a second time, into
        // UserInfo objects.
        String providerStr = detailBaseModel.getContent().getFeverGoodsDetail().getProviders();
        Type type = new TypeToken<List<UserInfo>>() {
        }.getType();
        List<UserInfo> providers = gson.fromJson(providerStr, type);
        mAdapter.setNewData(providers);
    }

    private void requestUserInfo() {
        // 重新获取当前用户信息
        List<RequestParameter> params = new ArrayList<>();
        // The stored uid is sent as hisUserId, so the request fetches the current user's own info.
        String userId = AppPrefs.getAppString(this, "uid");
        params.add(new RequestParameter("hisUserId", userId));
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/user/getuserinfo", params, false, REQUEST_USER_INFO, true);
    }


    @Override
    public void onBackPressed() {
        if (isHuawei || backMain) {
            // Either flag starts MainActivity first; super.onBackPressed still runs afterwards and
            // closes this screen.
            MainActivity.goDetail(this, "0", "0");
        }
        super.onBackPressed();

    }

    @Override
    public void onEventMainThread(CodedEvent event) {
        super.onEventMainThread(event);
        switch (event.getCode()) {
            // This is the code that onCallBack posts after a successful apply, so that apply
            // closes this screen.
            case 8:
                finish();
                break;
        }
    }
}
