/*
 * Base class for the app's activities that wraps requests, reply handling and common screen
 * helpers. A request goes through submit, which adds the login and device parameters, hands a GET
 * or POST task to RequestExecutor and keeps it in requestList so onDestroy can cancel it. The
 * reply arrives in onCallBackFromThread, where checkHeader parses the header and opens
 * AccountExceptionActivity for status -2 or -1; the reply is then passed to onCallBack for
 * subclasses. Daily-task replies take the four-argument callback instead.
 */
package com.garrino.makers.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.garrino.makers.MyApplication;
import com.garrino.makers.R;
import com.garrino.makers.json.BaseJson;
import com.garrino.makers.json.EveryDayCardJson;
import com.garrino.makers.json.EveryDayCompleteJson;
import com.garrino.makers.model.Header;
import com.garrino.makers.model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.transfer.TransferConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.event.CodedEvent;
import app.event.EventBusHelper;
import app.http.BaseHttpTask;
import app.http.HttpCallback;
import app.http.HttpGetTask;
import app.http.HttpPostTask;
import app.http.RequestExecutor;
import app.http.RequestParameter;
import app.permission.CameraPermission;
import app.share.dialog.ToastFactory;
import app.ui.DialogUtils;
import app.util.ActivityStack;
import app.util.ApiUrls;
import app.util.AppPrefs;
import app.util.FileUtil;
import app.util.SharedPrefsHelper;
import app.util.StringUtil;
import app.util.SystemUtil;
import app.util.ToastUtils;

/**
 * Base of every screen: the activity counterpart of BaseFragment. It sends requests with the
 * common parameters, reacts to the account status codes, holds the loading dialog, the status-bar
 * helpers, the EventBus hook, the camera and album helpers and the COS upload client.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, HttpCallback {
    public static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Request codes for the daily clock-in list and for task completion; both are sent with
     * hasExtra true and are handled in the four-argument onCallBackFromThread.
     */
    public static final int EVERYDAY_CARD_REQUEST = 100911;//每日打卡请求Code
    public static final int EVERYDAY_COMPLETE_REQUEST = 100912;//完成每日任务请求code
    public Gson gson = new Gson();
    public BaseJson baseJson;
    /**
     * When false, a status 2 reply or a header status 0 reply also dismisses the loading dialog.
     * onCallBackFromThread has already dismissed it before these checks run.
     */
    public boolean isSingleRequest = true;
    /**
     * Holds the tasks that RequestExecutor accepted, so onDestroy can cancel any that are still
     * running. Entries are not removed when a reply arrives.
     */
    public List<BaseHttpTask> requestList = new ArrayList<>();
    private Dialog loadingDialog;
    private UserInfo user_info;

    public File cameraFile;
    public Uri cameraUri;

    public CosXmlService cosXmlService;
    public TransferConfig transferConfig;
    public String BucketName = "makers";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.addActivity(this);
        EventBusHelper.register(this);
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is closed while the window still exists; then every listed task is
        // cancelled through RequestExecutor and the list is emptied.
        dismissProgress();
        for (BaseHttpTask task : requestList) {
            RequestExecutor.getInstance().cancel(task);
        }
        requestList.clear();
        EventBusHelper.unregister(this);
        ActivityStack.removeActivity(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CodedEvent event) {
    }

    @Override
    public void onClick(View v) {
    }

    public void showToast(String text) {
        ToastUtils.show(this, text, Toast.LENGTH_SHORT);
    }

    public void showToast(int text) {
        ToastUtils.show(this, getString(text), Toast.LENGTH_SHORT);
    }

    public void showProgress() {
        if (null != loadingDialog) {
            loadingDialog.show();
        } else {
            loadingDialog = DialogUtils.showTransparentDialog(this, R.layout.loading_dialog, null);
        }
    }

    public void dismissProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

    public void startHttpRequest(String requestMethod, String path, List<RequestParameter> params, boolean needLoading, int which) {
        startHttpRequest(requestMethod, path, params, needLoading, which, true);
    }

    public void startHttpRequest(String requestMethod, String path, List<RequestParameter> params,
                                 boolean needLoading, int which, boolean canCache) {
        // Sends the request as a normal one (hasExtra false), so its reply comes back through the
        // three-argument onCallBackFromThread.
        submit(requestMethod, path, params, needLoading, which, false);
    }

    private void submit(String requestMethod, String path, List<RequestParameter> params,
                        boolean needLoading, int which, boolean hasExtra) {
        // With no network, the reply path still runs, as status 2 with no body, so callers see the
        // same failure as a failed request. No task is created in this case.
        if (!SystemUtil.isNetworkConnected(this)) {
            onCallBackFromThread(which, 2, null);
            return;
        }
        if (needLoading)
            showProgress();
        // userId and token are sent only once a uid is stored, so requests made before login carry
        // only the app and device fields.
        if (!StringUtil.isEmpty(AppPrefs.getAppString(this, "uid"))) {
            params.add(new RequestParameter("userId", AppPrefs.getAppString(this, "uid")));
            params.add(new RequestParameter("token", AppPrefs.getAppString(this, "token")));
        }
        // These values come from ApiUrls, which MyApplication.onCreate fills. params is the
        // caller's list and is changed in place, so a list reused for a second call would collect
        // the fields twice.
        params.add(new RequestParameter("appId", "2"));
        params.add(new RequestParameter("appBuildCode", ApiUrls.appBuildCode));
        params.add(new RequestParameter("appVersion", ApiUrls.appVersion));
        params.add(new RequestParameter("deviceInfo", ApiUrls.deviceInfo));
        params.add(new RequestParameter("deviceId", ApiUrls.deviceId));
        params.add(new RequestParameter("channel", ApiUrls.channel));
        BaseHttpTask httpTask = "POST".equalsIgnoreCase(requestMethod)
                ? new HttpPostTask(path, params, which, this, hasExtra)
                : new HttpGetTask(path, params, which, this, hasExtra);
        if (RequestExecutor.getInstance().submit(httpTask)) {
            requestList.add(httpTask);
        }
    }

    /**
     * Status 1 means success and 2 means failure, including no network and an empty body.
     */
    public void onCallBack(int reqCode, int status, String json) {
        // The base behaviour only closes the dialog on failure, and only for screens that run
        // several requests. Subclasses override this to read the JSON for their reqCode.
        if (status == 2 && !isSingleRequest) {
            dismissProgress();
        }
    }

    @Override
    public void onCallBackFromThread(int reqType, int resStatus, String resultJson) {
        // The steps run in this order: the dialog closes, an empty body turns any status into 2,
        // only status 1 goes through checkHeader, and the JSON that checkHeader may have rewritten
        // then reaches onCallBack. For example, status 1 with an empty body reaches onCallBack as
        // status 2.
        dismissProgress();
        if (StringUtil.isEmpty(resultJson)) resStatus = 2;
        if (resStatus == 1) {
            resultJson = checkHeader(resultJson);
        }
        onCallBack(reqType, resStatus, resultJson);
    }

    /**
     * The daily-task requests come back through this overload.
     */
    @Override
    public void onCallBackFromThread(int reqType, int resStatus, String resultJson, boolean hasExtra) {
        if (StringUtil.isEmpty(resultJson) || resStatus != 1) return;
        if (reqType == EVERYDAY_CARD_REQUEST) {
            EveryDayCardJson json = parseOrNull(resultJson, EveryDayCardJson.class);
            // The stored task list is replaced only by a non-empty list from a status 1 reply, so
            // an empty or failed reply keeps the previous list.
            if (json != null && json.header != null && json.header.status == 1 && json.content != null
                    && json.content.everyDayMissionList != null && json.content.everyDayMissionList.size() != 0) {
                SharedPrefsHelper.putList("task", json.content.everyDayMissionList);
            }
        } else if (reqType == EVERYDAY_COMPLETE_REQUEST) {
            EveryDayCompleteJson completeJson = parseOrNull(resultJson, EveryDayCompleteJson.class);
            if (completeJson != null && completeJson.header != null && completeJson.header.status == 1 && completeJson.content != null) {
                // After a task is completed, the clock-in list is requested again to refresh the
                // stored task list, and a toast shows the task's name and fever.
                submit("POST", "https://203.0.113.10:8080/api-server/app/home/getEveryDayClockIn", new ArrayList<>(), false, EVERYDAY_CARD_REQUEST, true);
                ToastFactory.makeEverytaskToast(this, completeJson.content.missionName, completeJson.content.missionFever).show();
            }
        }
    }

    /** The reply read as the given type, or null when it is not valid JSON for it. */
    private <T> T parseOrNull(String resultJson, Class<T> type) {
        try {
            return gson.fromJson(resultJson, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Fills baseJson from the reply and opens AccountExceptionActivity on status -2 or -1, as
     * BaseFragment does; a reply that does not parse or has no header becomes a status 0 reply.
     */
    private String checkHeader(String resultJson) {
        // For example, a reply of plain text fails to parse. baseJson then gets a new header with
        // the net_error message, status stays 0, and the returned JSON is replaced by a status 0
        // header, which is what onCallBack receives.
        baseJson = parseOrNull(resultJson, BaseJson.class);
        int status = 0;
        if (null != baseJson && null != baseJson.header) {
            status = baseJson.header.status;
        } else {
            baseJson = new BaseJson();
            baseJson.header = new Header();
            baseJson.header.message = MyApplication.instance.getString(R.string.net_error);
            resultJson = "{\"header\": {\"status\": " + 0 + ",\"message\": \"网络连接出问题，请稍后再试\"}}";
        }
        // Status -2 and -1 open AccountExceptionActivity with a matching message in the content
        // extra; the reply still goes on to onCallBack afterwards.
        if (status == -2 || status == -1) {
            Intent intent = new Intent(MyApplication.instance, AccountExceptionActivity.class);
            intent.putExtra("content", status == -2 ? "请重新登录" : "账户异常");
            startActivity(intent);
        } else if (status == 0 && !isSingleRequest) {
            dismissProgress();
        }
        return resultJson;
    }

    public void completeEveryTask(int missionId) {
        List<RequestParameter> params = new ArrayList<>();
        params.add(new RequestParameter("missionId", missionId + ""));
        submit("POST", "https://203.0.113.10:8080/api-server/app/home/accomplishMission", params, false, EVERYDAY_COMPLETE_REQUEST, true);
    }

    public void setStatusBar() {
        setStatusBar(Color.WHITE);
    }

    public void setStatusBar(int color) {
        setStatusBar(color, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * uiOptions is OR-ed with SYSTEM_UI_FLAG_LAYOUT_STABLE and replaces all earlier visibility
     * flags on the decor view, so a later call undoes setStatusBarTranslucent.
     */
    public void setStatusBar(int color, int uiOptions) {
        getWindow().setStatusBarColor(color);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | uiOptions);
    }

    /**
     * Transparent bar drawn over the content, for screens with a header image.
     */
    public void setStatusBarTranslucent() {
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * The normal opaque bar with dark icons.
     */
    public void setMainStatusBar() {
        setStatusBar(Color.WHITE, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CameraPermission.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Takes a picture into cameraFile; the result comes back with request code 0.
     */
    public void goCamera() {
        CameraPermission.requestCamera(this);
    }

    /**
     * Picks a picture from the album; the result comes back with request code 1.
     */
    public void goChoosePhoto() {
        CameraPermission.requestChoose(this);
    }

    public void startCamera() {
        cameraFile = new File(FileUtil.createPhotoPath());
        cameraUri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(cameraFile)
                : FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 0);
    }

    public void goChoose() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    public void multiDenied() {
        showToast("拒绝该权限将无法使用此功能");
    }

    public void onCameraNeverAskAgain() {
        showToast("请在设置中打开相机和存储权限");
    }

    /**
     * Sets up the COS client that TransferManager uploads through.
     */
    public void initTXCos() {
        // Only the region is set here. cosXmlService and transferConfig stay null until this runs,
        // so it must run before any upload through them.
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion("ap-guangzhou")
                .builder();
        cosXmlService = new CosXmlService(this, serviceConfig);
        transferConfig = new TransferConfig.Builder().build();
    }
}
