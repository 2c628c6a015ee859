package com.garrino.makers.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.garrino.makers.R;
import com.garrino.makers.json.MessageNumJson;
import com.garrino.makers.model.AppVersionNum;
import com.garrino.makers.model.AppVersionNumContent;
import com.garrino.makers.model.BaseModel;
import com.garrino.makers.model.ImagePublishBean;
import com.garrino.makers.ui.dialog.FirstFeverGivePopup;
import com.garrino.makers.ui.dialog.VersionPopup;
import com.garrino.makers.ui.fragment.HomeFragment;
import com.garrino.makers.ui.fragment.MessageFragment;
import com.garrino.makers.ui.fragment.MyFragment;
import com.garrino.makers.ui.fragment.SquareFragment;
import com.google.gson.reflect.TypeToken;

import app.event.CodedEvent;
import app.event.EventBusHelper;
import app.http.RequestParameter;
import app.permission.MainPermission;
import butterknife.ButterKnife;

/**
 * The main screen: a bottom bar of five tabs (Home, Topic, +, Message, My) over the fragment of
 * the selected tab. "+" opens the publish flow after its permissions.
 */
public class MainActivity extends BaseActivity {
    public static final int TAB_HOME = 0, TAB_TOPIC = 1, TAB_MESSAGE = 3, TAB_MY = 4;

    public RelativeLayout contentView;
    public ImageView tabHomeIv;
    public TextView tabHomeText;
    public LinearLayout tabHomeView;
    public ImageView tabTopicIv;
    public TextView tabTopicText;
    public LinearLayout tabTopicView;
    public ImageView tabAddIv;
    public LinearLayout tabAddView;
    public TextView tv_message_size;
    public ImageView tabMessageIv;
    public TextView tabMessageText;
    public LinearLayout tabMessageView;
    public ImageView mIvMyNew;
    public ImageView tabMyIv;
    public TextView tabMyText;
    public LinearLayout tabMyView;
    public LinearLayout tabView;
    public ImageView mMCGuideIv;

    public HomeFragment homeFragment;
    public SquareFragment squareFragment;
    public MyFragment myFragment;
    public MessageFragment messageFragment;
    public static final int REQUEST_MESSAGE_NUM = 1300;
    public static final int REQUEST_COVER = 1301, REQUEST_COVER_CROP = 1302, REQUEST_UPDATE_COVER = 1303;
    public static final int REQUEST_USER_INFO = 1304, REQUEST_VERSION = 1200;
    public String coverPath;
    /** The newest version the server offers, shown by startVersion when newer than this app. */
    public AppVersionNum appVersion;
    public int currentTab = -1;

    /**
     * Brings the main screen back to the top, used when a screen opened from a push or a router
     * is left.
     */
    public static void goDetail(Context context, String tab, String id) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        tabHomeView.setOnClickListener(this);
        tabTopicView.setOnClickListener(this);
        tabAddView.setOnClickListener(this);
        tabMessageView.setOnClickListener(this);
        tabMyView.setOnClickListener(this);
        selectTab(TAB_HOME);
        handleFlag(getIntent());
        getUserInfo();
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/version/getappversion", new java.util.ArrayList<RequestParameter>(), false, REQUEST_VERSION, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleFlag(intent);
    }

    /**
     * flag=logout returns to the guest state on Home; flag=topic_hot opens the topic tab on
     * topic_id.
     */
    private void handleFlag(Intent intent) {
        String flag = intent.getStringExtra("flag");
        if ("logout".equals(flag)) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (Fragment f : new Fragment[]{homeFragment, squareFragment, messageFragment, myFragment}) {
                if (f != null) ft.remove(f);
            }
            ft.commitNowAllowingStateLoss();
            homeFragment = null;
            squareFragment = null;
            myFragment = null;
            messageFragment = null;
            currentTab = -1;
            setUser_info(null);
            app.util.UserInfoStore.clearUserInfo();
            selectTab(TAB_HOME);
        } else if ("topic_hot".equals(flag)) {
            showTopic(intent.getStringExtra("topic_id"));
        }
    }

    private void showTopic(String topicId) {
        if (squareFragment == null) {
            squareFragment = new SquareFragment();
            Bundle args = new Bundle();
            args.putString("topic_id", topicId);
            squareFragment.setArguments(args);
            selectTab(TAB_TOPIC);
        } else {
            selectTab(TAB_TOPIC);
            EventBusHelper.getBus().post(new CodedEvent<>(20, topicId));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tab_home_view:
                selectTab(TAB_HOME);
                break;
            case R.id.tab_topic_view:
                selectTab(TAB_TOPIC);
                break;
            case R.id.tab_add_view:
                MainPermission.requestCamera(this);
                break;
            case R.id.tab_message_view:
                selectTab(TAB_MESSAGE);
                break;
            case R.id.tab_my_view:
                selectTab(TAB_MY);
                break;
        }
    }

    /**
     * Shows the fragment of a tab (creating it on first use), hides the others and marks the tab
     * as selected.
     */
    public void selectTab(int tab) {
        Fragment target = null;
        switch (tab) {
            case TAB_HOME:
                if (homeFragment == null) homeFragment = new HomeFragment();
                target = homeFragment;
                break;
            case TAB_TOPIC:
                if (squareFragment == null) squareFragment = new SquareFragment();
                target = squareFragment;
                break;
            case TAB_MESSAGE:
                if (messageFragment == null) messageFragment = new MessageFragment();
                target = messageFragment;
                break;
            case TAB_MY:
                if (myFragment == null) myFragment = new MyFragment();
                target = myFragment;
                break;
        }
        if (target == null) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f != target) ft.hide(f);
        }
        if (target.isAdded()) {
            ft.show(target);
        } else {
            ft.add(R.id.content_view, target);
        }
        ft.commitNowAllowingStateLoss();
        currentTab = tab;
        tabHomeView.setSelected(tab == TAB_HOME);
        tabHomeIv.setSelected(tab == TAB_HOME);
        tabHomeText.setSelected(tab == TAB_HOME);
        tabTopicView.setSelected(tab == TAB_TOPIC);
        tabTopicIv.setSelected(tab == TAB_TOPIC);
        tabTopicText.setSelected(tab == TAB_TOPIC);
        tabMessageView.setSelected(tab == TAB_MESSAGE);
        tabMessageIv.setSelected(tab == TAB_MESSAGE);
        tabMessageText.setSelected(tab == TAB_MESSAGE);
        tabMyView.setSelected(tab == TAB_MY);
        tabMyIv.setSelected(tab == TAB_MY);
        tabMyText.setSelected(tab == TAB_MY);
        if (tab == TAB_MY) {
            EventBusHelper.post(11);
        }
        getMessageNum();
    }

    /**
     * The unread message counts: the Message tab's badge shows their sum, the message screen each.
     */
    public void getMessageNum() {
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/message/unreadmsgnum", new java.util.ArrayList<RequestParameter>(), false, REQUEST_MESSAGE_NUM, false);
    }

    /**
     * The signed-in member's info, held here and in UserInfoStore for the screens that read it;
     * asked for on start and after each login (event 16).
     */
    public void getUserInfo() {
        String uid = app.util.AppPrefs.getAppString(this, "uid");
        if (uid.isEmpty()) return;
        java.util.List<RequestParameter> params = new java.util.ArrayList<>();
        params.add(new RequestParameter("hisUserId", uid));
        startHttpRequest("POST", "https://203.0.113.10:8080/crafta-server/app/user/getuserinfo", params, false, REQUEST_USER_INFO, true);
    }

    @Override
    public void onCallBack(int reqCode, int status, String json) {
        super.onCallBack(reqCode, status, json);
        if (reqCode == REQUEST_USER_INFO && status == 1) {
            com.garrino.makers.json.LoginJson info = gson.fromJson(json, com.garrino.makers.json.LoginJson.class);
            if (info != null && info.header != null && info.header.status == 1 && info.content != null) {
                setUser_info(info.content.userinfo);
                app.util.UserInfoStore.saveUserInfo(info.content.userinfo);
            }
        } else if (reqCode == REQUEST_VERSION && status == 1) {
            BaseModel<AppVersionNumContent> version = gson.fromJson(json, new TypeToken<BaseModel<AppVersionNumContent>>() {
            }.getType());
            if (version != null && version.getContent() != null) {
                appVersion = gson.fromJson(version.getContent().getAppVersionNum(), AppVersionNum.class);
                if (appVersion != null && appVersion.getVersionCode() > com.blankj.utilcode.util.AppUtils.getAppVersionCode()) {
                    EventBusHelper.post(0);
                    MainPermission.requestVersion(this);
                }
            }
        } else if (reqCode == REQUEST_MESSAGE_NUM && status == 1) {
            MessageNumJson numJson = gson.fromJson(json, MessageNumJson.class);
            if (numJson != null && numJson.header != null && numJson.header.status == 1 && numJson.content != null) {
                MessageNumJson.Content num = numJson.content;
                int total = num.atMeUnread + num.newFansUnread + num.recvUnread + num.sentUnread + num.systemUnread + num.feverUnread;
                tv_message_size.setText(total > 99 ? "99+" : String.valueOf(total));
                tv_message_size.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
                if (messageFragment != null) messageFragment.setMessageNum(num);
            }
        } else if (reqCode == REQUEST_UPDATE_COVER && status == 1 && baseJson != null && baseJson.header != null) {
            if (baseJson.header.status == 1) {
                app.util.ApiUrls.myCountsChanged = true;
                EventBusHelper.post(11);
            } else {
                showToast(baseJson.header.message);
            }
        }
    }

    @Override
    public void onEventMainThread(CodedEvent event) {
        super.onEventMainThread(event);
        switch (event.getCode()) {
            case 1:
                mMCGuideIv.setVisibility(View.VISIBLE);
                break;
            case -1:
                mMCGuideIv.setVisibility(View.GONE);
                break;
            case 5:
                new FirstFeverGivePopup(this, FirstFeverGivePopup.TYPE_REGISTER).showPopupWindow();
                break;
            case 6:
                showTopic(String.valueOf(event.getData()));
                break;
            case 10:
                MainPermission.requestAlbum(this);
                break;
            case 16:
                getUserInfo();
                break;
            case 15:
                selectTab(TAB_HOME);
                homeFragment.setPublish((ImagePublishBean) event.getData());
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MainPermission.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * After the camera, storage and microphone permissions: the album picker that starts a post.
     */
    @Override
    public void startCamera() {
        startActivity(new Intent(this, CameraChooseActivity.class));
    }

    /**
     * After the album permission (event 10, a tap on my cover): the picker for a new cover.
     */
    public void getAlblum() {
        startActivityForResult(new Intent(this, CameraVideoCoverUploadActivity.class), REQUEST_COVER);
    }

    /**
     * The picked cover is cropped, uploaded and saved as the user's cover; My then reloads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COVER && resultCode == CameraVideoCoverActivity.CODE_UPLOAD && data != null) {
            coverPath = app.util.FileUtil.createImagePath();
            app.util.FileUtil.cropFromPath(this, data.getStringExtra("img_path"), coverPath, REQUEST_COVER_CROP);
        } else if (requestCode == REQUEST_COVER_CROP && resultCode == RESULT_OK) {
            initTXCos();
            java.io.File file = new java.io.File(coverPath);
            com.tencent.cos.xml.transfer.COSXMLUploadTask task = new com.tencent.cos.xml.transfer.TransferManager(cosXmlService, transferConfig)
                    .upload(BucketName, file.getName(), file.getAbsolutePath(), null);
            task.setCosXmlResultListener(new com.tencent.cos.xml.listener.CosXmlResultListener() {
                @Override
                public void onSuccess(com.tencent.cos.xml.model.CosXmlRequest request, com.tencent.cos.xml.model.CosXmlResult result) {
                    java.util.List<RequestParameter> params = new java.util.ArrayList<>();
                    params.add(new RequestParameter("id", app.util.AppPrefs.getAppString(MainActivity.this, "uid")));
                    params.add(new RequestParameter("cover", ((com.tencent.cos.xml.transfer.COSXMLUploadTask.COSXMLUploadTaskResult) result).accessUrl));
                    startHttpRequest("POST", "https://203.0.113.10:8080/example-server/app/user/updateuserinfo", params, true, REQUEST_UPDATE_COVER);
                }

                @Override
                public void onFail(com.tencent.cos.xml.model.CosXmlRequest request, com.tencent.cos.xml.exception.CosXmlClientException clientException,
                                   com.tencent.cos.xml.exception.CosXmlServiceException serviceException) {
                    showToast("图片上传失败，请稍后再试");
                }
            });
        }
    }

    public void getContacts() {
    }

    public void setLocation() {
    }

    /**
     * After the storage permission: the update popup, with no close button for a required update.
     */
    public void startVersion() {
        new VersionPopup(this, appVersion).showPopupWindow();
    }
}
