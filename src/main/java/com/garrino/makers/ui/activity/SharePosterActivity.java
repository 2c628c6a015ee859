/*
 * Lets the user browse share posters and share the selected one. getPostInfo requests the poster
 * templates. onCallBack flattens every template's posters into two parallel lists, poster images
 * for the pager and matching text images, and keeps the QR code URL. Swiping, the arrows and the
 * three template buttons move the pager, and showPoster keeps currentPosition, the text image and
 * the indicator in step. Sharing goes through the storage permission flow. A successful share is
 * reported to the server, and that reply drives a result popup and possibly the completion of a
 * daily task.
 */
package com.garrino.makers.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.annotation.NonNull;

import com.garrino.makers.R;
import com.garrino.makers.json.PosterShareJson;
import com.garrino.makers.json.ShareJson;
import com.garrino.makers.model.EveryDayMissBean;
import com.garrino.makers.ui.dialog.FirstFeverGivePopup;
import com.garrino.makers.ui.widget.NoScrollViewPager;
import com.umeng.socialize.UMShareAPI;

import app.adapter.ImagePagerAdapter;
import app.event.CodedEvent;
import app.http.RequestParameter;
import app.share.dialog.ShareDialogManager;
import app.permission.SharePosterPermission;
import app.util.AppPrefs;
import app.util.ClickThrottle;
import app.util.SharedPrefsHelper;
import app.util.StringUtil;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SharePosterActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.viewpager)
    public NoScrollViewPager viewpager;
    @BindView(R.id.iv_dialog_back)
    public ImageView ivDialogBack;
    @BindView(R.id.iv_left)
    public ImageView ivLeft;
    @BindView(R.id.tv_page)
    public TextView tvPage;
    @BindView(R.id.iv_right)
    public ImageView ivRight;
    @BindView(R.id.layout_view)
    public LinearLayout layout_view;
    @BindView(R.id.iv_text_content)
    public ImageView iv_text_content;
    @BindView(R.id.iv_submit)
    public ImageView ivSubmit;
    @BindView(R.id.ll_bottom1)
    public LinearLayout llBottom1;
    @BindView(R.id.iv_mould1)
    public ImageView ivMould1;
    @BindView(R.id.iv_mould2)
    public ImageView ivMould2;
    @BindView(R.id.iv_mould3)
    public ImageView ivMould3;

    /**
     * Request codes that separate the poster-list reply from the share-success reply in
     * onCallBack.
     */
    public static final int posterRequestCode = 1223;
    public static final int shareSuccessRequestCode = 1112;

    /**
     * Poster image URLs shown in the pager. Index i pairs with index i of listcontents1, and
     * bindPosters fills both.
     */
    public ArrayList<String> listimageUrls = new ArrayList<>();
    public List<String> listcontents1 = new ArrayList<>();

    /**
     * Pager index last passed to showPoster; it picks which poster and text image get shared.
     */
    public int currentPosition = 0;
    /**
     * Set to true when the launching intent has no "id" extra, and never cleared. Together with
     * backMain it makes back navigation open MainActivity.
     */
    public boolean isHuawei = false;

    public String qrCodeUrl;
    public boolean backMain = false;


    public static void goDetail(@org.jetbrains.annotations.NotNull Context context) {
        goDetail(context, false);
    }

    public static void goDetail(@org.jetbrains.annotations.NotNull Context context, boolean backMain) {
        Intent intent = new Intent(context, SharePosterActivity.class);
        intent.putExtra("backMain", backMain);
        // NEW_TASK allows a start from a context that is not an activity. CLEAR_TOP removes any
        // activities above an existing instance of this screen in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_poster_activity);
        ButterKnife.bind(this);
        findViewById(R.id.tv_share_history).setOnClickListener(v -> startActivity(new Intent(this, ShareFeverHistoryActivity.class)));
        handleIntent(getIntent());
        getPostInfo();
    }

    @Override
    public void onEventMainThread(CodedEvent event) {
        super.onEventMainThread(event);
        // Event code 9 closes this screen; other codes reach only the base handler.
        if (event.getCode() == 9) {
            finish();
        }
    }


    public void getPostInfo() {
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/share/getPoster", new ArrayList<RequestParameter>(), false, posterRequestCode);
    }

    @Override
    public void onCallBack(int requestCode, int status, String result) {
        super.onCallBack(requestCode, status, result);
        if (requestCode == shareSuccessRequestCode) {
            if (status == 1) {
                // The result is shown only on a successful transport status; failures are dropped
                // without a message.
                showShareResult(result);
            }
        } else if (requestCode == posterRequestCode) {
            if (status == 1) {
                PosterShareJson posterShareJson = gson.fromJson(result, PosterShareJson.class);
                if (posterShareJson != null && posterShareJson.header != null && posterShareJson.header.status == 1 && posterShareJson.content != null) {
                    List<PosterShareJson.Content.PosterTemplateListBean> posterTemplateListBean = posterShareJson.content.posterTemplateList;
                    qrCodeUrl = posterShareJson.content.qrCodeUrl;

                    bindPosters(posterTemplateListBean);
                    // Besides being kept in qrCodeUrl for the share dialog, the QR code URL is
                    // saved under the key "qrcodeurl".
                    AppPrefs.setAppString(this, "qrcodeurl", qrCodeUrl);
                } else {
                    if (posterShareJson != null && posterShareJson.header != null) {
                        showToast(posterShareJson.header.message);
                    }
                }

            }
        }
    }

    private void bindPosters(List<PosterShareJson.Content.PosterTemplateListBean> posterTemplateListBean) {
        // Clearing first keeps the two lists aligned with the latest reply instead of appending to
        // earlier data.
        listimageUrls.clear();
        listcontents1.clear();

        // Templates are flattened in order. showPoster and the template buttons rely on this
        // layout: indices 0-2, 3-5 and 6-8 belong to the first, second and third template.
        for (int i = 0; i < posterTemplateListBean.size(); i++) {
            for (int j = 0; j < posterTemplateListBean.get(i).posterList.size(); j++) {
                listimageUrls.add(posterTemplateListBean.get(i).posterList.get(j).posterPic);
                listcontents1.add(posterTemplateListBean.get(i).posterList.get(j).posterTextPic);
            }
        }

        // The pager does not report its initial page through onPageSelected, so the first text
        // image is loaded here directly.
        Glide.with(SharePosterActivity.this).load(listcontents1.get(0)).into(iv_text_content);

        ImagePagerAdapter mAdapter = new ImagePagerAdapter(this, listimageUrls);
        viewpager.setAdapter(mAdapter);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Each page change goes through showPoster, which updates currentPosition and the
                // overlay together.
                showPoster(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public void showPoster(int position) {
        currentPosition = position;
        Glide.with(SharePosterActivity.this).load(listcontents1.get(position)).into(iv_text_content);
        // Positions fall into three groups of three. Positions 0-2 add 1 and highlight the first
        // template, 3-5 subtract 2, and 6 and above subtract 5. For example, position 4 shows
        // "2/3" with the second template highlighted, and position 7 shows "2/3" with the third.
        if (position < 3) {
            tvPage.setText((position + 1) + "/3");
            ivMould1.setImageResource(R.mipmap.ic_dialog_color_mould1);
            ivMould2.setImageResource(R.mipmap.ic_dialog_gray_mould2);
            ivMould3.setImageResource(R.mipmap.ic_dialog_gray_mould3);

            ivSubmit.setImageResource(R.mipmap.ic_dialog_share1);
        } else if (position > 5) {
            tvPage.setText((position - 5) + "/3");
            ivMould1.setImageResource(R.mipmap.ic_dialog_gray_mould1);
            ivMould2.setImageResource(R.mipmap.ic_dialog_gray_mould2);
            ivMould3.setImageResource(R.mipmap.ic_dialog_color_mould3);

            ivSubmit.setImageResource(R.mipmap.ic_dialog_share3);
        } else {
            tvPage.setText((position - 2) + "/3");
            ivMould1.setImageResource(R.mipmap.ic_dialog_gray_mould1);
            ivMould2.setImageResource(R.mipmap.ic_dialog_color_mould2);
            ivMould3.setImageResource(R.mipmap.ic_dialog_gray_mould3);

            ivSubmit.setImageResource(R.mipmap.ic_dialog_share2);
        }
    }

    @OnClick({R.id.iv_dialog_back, R.id.iv_left, R.id.iv_right, R.id.iv_submit, R.id.iv_mould1, R.id.iv_mould2, R.id.iv_mould3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_dialog_back:
                onBackPressed();
                break;
            case R.id.iv_left:
                if (currentPosition > 0)
                    viewpager.setCurrentItem(currentPosition - 1);
                break;
            case R.id.iv_right:
                // Forward moves stop at index 8, the last poster of the third group.
                if (currentPosition < 8)
                    viewpager.setCurrentItem(currentPosition + 1);
                break;
            case R.id.iv_submit:
                // The storage permission flow starts here. The PermissionsDispatcher annotations
                // mark showShareDialog as the granted path and multiDenied as the denied one.
                SharePosterPermission.requestShare(this);
                break;
            case R.id.iv_mould1:
                // Each template button jumps to that template's first poster: 0, 3 or 6.
                viewpager.setCurrentItem(0);
                break;
            case R.id.iv_mould2:
                viewpager.setCurrentItem(3);
                break;
            case R.id.iv_mould3:
                viewpager.setCurrentItem(6);
                break;
        }
    }

    @NeedsPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public void showShareDialog() {
        // Nothing happens until the poster list has loaded. ClickThrottle.isIntervalPassed must
        // also return true before a dialog opens.
        if (listimageUrls.size() != 0) {
            if (ClickThrottle.isIntervalPassed()) {
                // The poster, text image and QR code URL at currentPosition go to the dialog. Only
                // onSuccess triggers the server report; cancel does nothing.
                String imageUrl = listimageUrls.get(currentPosition);
                String contentUrl = listcontents1.get(currentPosition);
                ShareDialogManager manage = new ShareDialogManager(this);
                manage.showMyShareDialog(imageUrl, contentUrl, qrCodeUrl, new ShareDialogManager.ShareCallback() {
                    @Override
                    public void onSuccess() {
                        reportShareSuccess();
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }
        }
    }

    @Override
    @OnPermissionDenied("android.permission.WRITE_EXTERNAL_STORAGE")
    public void multiDenied() {
        // Shows a short toast saying that sharing needs this permission.
        ToastUtils.showShort("拒绝该权限将无法分享，请开启该权限");
    }

    // Reports a successful share to the server
    private void reportShareSuccess() {
        startHttpRequest("GET", "https://203.0.113.10:8080/api-server/app/share/dosharesuccess", new ArrayList<RequestParameter>(), false, shareSuccessRequestCode);
    }

    private void showShareResult(String result) {
        ShareJson json = gson.fromJson(result, ShareJson.class);
        ToastUtils.showShort(json.header.getMessage());
        // An empty share quota selects the TYPE_SHARE_DONE popup; any other value selects
        // TYPE_SHARE.
        if (TextUtils.isEmpty(json.getContent().getShareQuota())) {
            new FirstFeverGivePopup(this, FirstFeverGivePopup.TYPE_SHARE_DONE).showPopupWindow();
        } else {
            new FirstFeverGivePopup(this, FirstFeverGivePopup.TYPE_SHARE).showPopupWindow();
        }

        // Daily tasks are read from saved preferences under "task". The entry at index 4 is passed
        // to completeEveryTask only when the list has at least five entries and that entry's
        // isAccomplishMission is 0.
        List<EveryDayMissBean> listMission = SharedPrefsHelper.getList("task", EveryDayMissBean.class);
        if (listMission.size() > 4 && listMission.get(4).isAccomplishMission == 0) {
            completeEveryTask(listMission.get(4).id);
        }
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            String text = intent.getStringExtra("id");
            // isHuawei is only ever set to true here, so a later intent that carries an id does
            // not clear it. backMain, by contrast, is replaced by each intent's extra and defaults
            // to false.
            if (StringUtil.isEmpty(text)) {
                isHuawei = true;
            }
            backMain = intent.getBooleanExtra("backMain", false);

        } else {
            Log.i(TAG, "intent = null");
        }
    }

    @Override
    public void onBackPressed() {
        // If either flag is set, MainActivity is opened with both arguments "0" before the default
        // back handling finishes this screen.
        if (isHuawei || backMain) {
            MainActivity.goDetail(this, "0", "0");
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result so the annotated granted or denied method can run.
        SharePosterPermission.handlePermissionResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to the social share SDK so its share callbacks are delivered.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent to an existing instance re-reads its extras; the poster list is not
        // requested again.
        handleIntent(intent);
    }
}
