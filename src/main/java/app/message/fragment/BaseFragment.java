/*
 * Supplies shared behaviour for the app's fragments: a reusable loading dialog, toasts, analytics
 * page tracking, and a network layer that appends common parameters, submits GET or POST tasks to
 * RequestExecutor and records them so onDestroy can cancel them. Replies come back through the two
 * onCallBackFromThread overloads. These dismiss the dialog, treat an empty reply as failure status
 * 2, read the header status of a status-1 reply, and open AccountExceptionActivity for account
 * errors. They forward to onCallBack or onBaseCallBack only while the fragment is added.
 * Subclasses override onCallBack for their own request codes and setCardImg for the daily check-in
 * result.
 */
package app.message.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.garrino.makers.MyApplication;
import com.garrino.makers.R;
import com.garrino.makers.json.BaseJson;
import com.garrino.makers.json.EveryDayCardJson;
import com.garrino.makers.json.EveryDayCompleteJson;
import com.garrino.makers.model.EveryDayMissBean;
import com.garrino.makers.model.Header;
import com.garrino.makers.ui.activity.AccountExceptionActivity;
import com.umeng.analytics.MobclickAgent;

import app.http.BaseHttpTask;
import app.http.HttpCallback;
import app.http.HttpGetTask;
import app.http.HttpPostTask;
import app.http.RequestExecutor;
import app.http.RequestParameter;
import app.share.dialog.ToastFactory;
import app.ui.DialogUtils;
import app.util.ApiUrls;
import app.util.AppPrefs;
import app.util.Logger2;
import app.util.SharedPrefsHelper;
import app.util.StringUtil;
import app.util.SystemUtil;
import app.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment implements View.OnClickListener, HttpCallback {
    public static final String TAG = BaseFragment.class.getSimpleName();
    /**
     * Set from getActivity() in onCreate, so it is null before then; the request methods treat a
     * null context the same as having no network.
     */
    public Context context;
    public Dialog customDialog;// 网络请求弹出框
    /**
     * Cleared in onStart and onResume and set in onPause and onStop; in this class it is only
     * written to the callback logs.
     */
    public boolean isPause = true;
    /**
     * When false, a failed reply or a reply with header status 0 also dismisses the loading
     * dialog; subclasses decide the value.
     */
    public boolean isSingleRequest = true;
    public Gson gson = new Gson();
    /**
     * Holds the header of the latest status-1 reply, or a freshly built header carrying the
     * net_error message when the reply had no readable header.
     */
    public BaseJson baseJson;
    /**
     * Receives each task the executor accepted; entries are not removed when a task finishes, only
     * cleared by cancelRequests during onDestroy.
     */
    public List<BaseHttpTask> requestList;//请求集合
    /**
     * Request codes for the daily check-in calls; onBaseCallBack switches on them, so subclass
     * request codes must use other values.
     */
    public static final int EVERYDAY_CARD_REQUEST = 100911;//每日打卡请求Code
    public static final int EVERYDAY_COMPLETE_REQUEST = 100912;//完成每日任务请求code

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.logDebug(TAG, "onCreate");
        context = getActivity();
        requestList = new ArrayList<>();
    }

    @Override
    public void onStart() {
        isPause = false;
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Closes a dialog that is still showing, then asks the executor to cancel every recorded
        // task before the fragment is destroyed.
        dismissProgress();// 销毁对象时销毁正在显示Progress
        cancelRequests();
        super.onDestroy();
    }

    public void showProgress() {
        // Reuses the dialog once it has been built; the first call builds it from the transparent
        // loading layout through DialogUtils.
        if (null != customDialog) {
            customDialog.show();
        } else {
            customDialog = DialogUtils.showTransparentDialog(getActivity(), R.layout.loading_dialog, null);
        }
    }

    @Override
    public void onStop() {
        isPause = true;
        super.onStop();
    }

    public void showToast(String text) {
        ToastUtils.show(context, text, Toast.LENGTH_SHORT);
    }

    public void showToast(int text) {
        ToastUtils.show(context, getString(text), Toast.LENGTH_SHORT);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Acts only on API 21 and above: it sets the window's status bar colour and lays content out
     * full screen, OR-ing in the caller's uiOptions. Older versions are left unchanged.
     */
    public void setStatusBar(int color, int uiOptions){
        if (Build.VERSION.SDK_INT >= 21) {//5.0及以上
            getActivity().getWindow().setStatusBarColor(color);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| uiOptions);
        }
    }

    @Override
    public void onResume() {
        isPause = false;
        super.onResume();
        // Analytics page timing is opened with the concrete subclass name and closed with the same
        // name in onPause, so each subclass counts as its own page.
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onPause() {
        isPause = true;
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    private void dismissProgress() {
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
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
     * Overload with an extra flag that this method does not read; unlike the three-argument
     * overload, it ends in onBaseCallBack, which handles the daily check-in request codes.
     */
    @Override
    public void onCallBackFromThread(int reqType, int resStatus, String resultJson, boolean hasExtra) {
        LogUtils.d(new Object[]{TAG, "resultJson = " + resultJson + "  isPause = " + isPause + "  resStatus = " + resStatus + "  isSingleRequest = " + isSingleRequest});
        // Request type 2333 only closes the loading dialog; no parsing and no subclass callback
        // follow.
        if (reqType == 2333) {
            dismissProgress();
            return;
        }
        dismissProgress();
        // 当前网络请求失败后返回onCallBack执行网络请求回调方法
        if (StringUtil.isEmpty(resultJson)) resStatus = 2;
        // An empty or null reply was already forced to status 2, so only a non-empty status-1
        // reply reaches the header check.
        if (resStatus == 1) {
            long currentTime = (System.currentTimeMillis()) / 1000;
            // A reply that is not valid JSON, or that has no header, leaves status at 0 and gets a
            // built header with the net_error message. resultJson is then rewritten as status-0
            // JSON, so the forwarded handler reads a failed header instead of the raw text.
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
            // 状态码-2时提示重新登录
            if (status == -2) {
                dismissProgress();
                // Status -2 and -1 both open AccountExceptionActivity while the fragment is added
                // and differ only in the "content" text. The result is still passed on to the
                // callback below.
                Intent intent = new Intent(MyApplication.instance, AccountExceptionActivity.class);
                intent.putExtra("content", "请重新登录");
                // isAdded guards startActivity, which throws for a fragment that is no longer
                // attached to an activity.
                if (isAdded()) startActivity(intent);
            } else if (status == -1) {
                dismissProgress();
                Intent intent = new Intent(MyApplication.instance, AccountExceptionActivity.class);
                intent.putExtra("content", "账户异常");
                if (isAdded()) startActivity(intent);
            } else if (status == 0) {
                if (!isSingleRequest) dismissProgress();//请求状态异常的时候  如果不是单独请求  去掉loading弹窗
            }
        }
        if (this.isAdded()) { //如果当前fragment没有被detach
            if (resStatus == 2 && !isSingleRequest) {
                dismissProgress();
            }
            // Results of this overload go to onBaseCallBack, not onCallBack, so a subclass that
            // needs these replies must handle them there.
            onBaseCallBack(reqType, resStatus, resultJson);
        }
    }

    /**
     * Same handling as the four-argument overload, but the result goes to onCallBack. The request
     * methods report a missing network through this overload with status 2 and a null reply.
     */
    @Override
    public void onCallBackFromThread(int reqType, int resStatus, String resultJson) {
        LogUtils.d(new Object[]{TAG, "resultJson = " + resultJson + "  isPause = " + isPause + "  resStatus = " + resStatus + "  isSingleRequest = " + isSingleRequest});
        if (reqType == 2333) {
            dismissProgress();
            return;
        }
        dismissProgress();
        // 当前网络请求失败后返回onCallBack执行网络请求回调方法
        if (StringUtil.isEmpty(resultJson)) resStatus = 2;
        if (resStatus == 1) {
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
            // 状态码-2时提示重新登录
            if (status == -2) {
                dismissProgress();
                Intent intent = new Intent(MyApplication.instance, AccountExceptionActivity.class);
                intent.putExtra("content", "请重新登录");
                if (isAdded()) startActivity(intent);
            } else if (status == -1) {
                dismissProgress();
                Intent intent = new Intent(MyApplication.instance, AccountExceptionActivity.class);
                intent.putExtra("content", "账户异常");
                if (isAdded()) startActivity(intent);
            } else if (status == 0) {
                if (!isSingleRequest) dismissProgress();//请求状态异常的时候  如果不是单独请求  去掉loading弹窗
            }
        }
        if (this.isAdded()) { //如果当前fragment没有被detach
            onCallBack(reqType, resStatus, resultJson);
        }
    }

    /**
     * Default handler: apart from the dialog rule for non-single requests it does nothing, so
     * subclasses call super and then test their own request codes.
     */
    public void onCallBack(int reqType, int resStatus, String resultJson) {
        if (resStatus == 2 && !isSingleRequest) {
            dismissProgress();
        }
    }



    /**
     * 封装Http请求，并加入公共请求参数
     */
    public void startHttpRequest(String requestMethod, String path, List<RequestParameter> params, boolean needLoading, int which) {
        startHttpRequest(requestMethod, path, params, needLoading, which, true);
    }

    /**
     * 封装Http请求，并加入公共请求参数
     */
    public void startHttpRequest(String requestMethod, String path, List<RequestParameter> params,
                                 boolean needLoading, int which, boolean canCache) {
        // With no context or no connection, no task is built. The caller gets an immediate
        // status-2 callback, and no loading dialog appears.
        if (null == context || !SystemUtil.isNetworkConnected(context)) {
            onCallBackFromThread(which, 2, null);
            return;
        }
        if (needLoading)
            showProgress();

        // Appends to the caller's list, so params must be mutable, and it still holds the common
        // parameters afterwards.
        addCommonParams(params);

        BaseHttpTask httpTask;
        // Any method other than "POST", in any letter case, is sent as GET.
        if ("POST".equalsIgnoreCase(requestMethod)) {
            httpTask = new HttpPostTask(path, params, which, this);
        } else {
            httpTask = new HttpGetTask(path, params, which, this);
        }
        // Only tasks that the executor accepted are recorded for later cancellation.
        if (RequestExecutor.getInstance().submit(httpTask)) {
            requestList.add(httpTask);
        }
    }

    /**
     * Works like startHttpRequest but never shows the loading dialog, and it builds the tasks with
     * the extra true argument; the daily check-in calls use it.
     */
    public void startBaseHttpRequest(String requestMethod, String path, List<RequestParameter> params, int which) {
        if (null == context || !SystemUtil.isNetworkConnected(context)) {
            onCallBackFromThread(which, 2, null);
            return;
        }

        addCommonParams(params);

        BaseHttpTask httpTask;
        if ("POST".equalsIgnoreCase(requestMethod)) {
            httpTask = new HttpPostTask(path, params, which, this, true);
        } else {
            httpTask = new HttpGetTask(path, params, which, this, true);
        }
        if (RequestExecutor.getInstance().submit(httpTask)) {
            requestList.add(httpTask);
        }
    }

    /**
     * 取消所以未完成的请求
     */
    private void cancelRequests() {
        if (null != requestList && requestList.size() > 0) {
            // Each cancel has its own try block, so one task that throws does not stop the others
            // from being cancelled.
            for (int i = 0; i < requestList.size(); i++) {
                try {
                    BaseHttpTask httpTask = requestList.get(i);
                    if (httpTask == null) continue;
                    RequestExecutor.getInstance().cancel(httpTask);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            requestList.clear();
        }
    }

    /**
     * add common request params
     */
    private void addCommonParams(List<RequestParameter> params) {
        // userId and token are sent only when a uid is stored; without one, only the app and
        // device fields are added.
        if (!StringUtil.isEmpty(AppPrefs.getAppString(context, "uid"))) {
            params.add(new RequestParameter("userId", AppPrefs.getAppString(context, "uid")));
            params.add(new RequestParameter("token", AppPrefs.getAppString(context, "token")));
        }
        params.add(new RequestParameter("appId", "2"));
        params.add(new RequestParameter("appBuildCode", ApiUrls.appBuildCode));
        params.add(new RequestParameter("appVersion", ApiUrls.appVersion));
        params.add(new RequestParameter("deviceInfo", ApiUrls.deviceInfo));
        params.add(new RequestParameter("deviceId", ApiUrls.deviceId));
        params.add(new RequestParameter("channel", ApiUrls.channel));
        LogUtils.e(new Object[]{params});
    }

    //获取每日任务数据
    public void getEveryTaskData() {
        // Sends an empty parameter list, so the server receives only the common parameters.
        startBaseHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/home/getEveryDayClockIn", new ArrayList<>(), EVERYDAY_CARD_REQUEST);
    }

    public void completeEveryTask(int missionId) {
        List<RequestParameter> params = new ArrayList<>();
        // missionId is sent as a decimal string; for example, 42 becomes "42".
        params.add(new RequestParameter("missionId", missionId + ""));
        startBaseHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/home/accomplishMission", params, EVERYDAY_COMPLETE_REQUEST);
    }

    /**
     * Handles the daily check-in replies for every subclass; other request codes pass through the
     * switch untouched.
     */
    public void onBaseCallBack(int reqType, int resStatus, String resultJson) {
        switch (reqType) {
            case EVERYDAY_CARD_REQUEST:
                if (resStatus == 1) {
                    EveryDayCardJson json = gson.fromJson(resultJson, EveryDayCardJson.class);
                    if (json != null && json.header != null && json.header.status == 1) {
                        if (json.content != null) {
                            EveryDayCardJson.Content.DayFeverBean dayFeverBean = json.content.dayFever;
                            // The card counts as marked when any of the five dayFever flags equals
                            // 1. For example, dayFever7 == 1 with the rest at 0 gives flag true,
                            // which is passed to setCardImg.
                            boolean flag = dayFeverBean.dayFever1 == 1 || dayFeverBean.dayFever3 == 1 || dayFeverBean.dayFever7 == 1 ||
                                    dayFeverBean.dayFever15 == 1 || dayFeverBean.dayFever21 == 1;
                            setCardImg(flag);
                            //存储任务数据
                            List<EveryDayMissBean> everyDayMissionList = json.content.everyDayMissionList;
                            // An empty or missing mission list leaves the previously stored "task"
                            // list as it was.
                            if (everyDayMissionList != null && everyDayMissionList.size() != 0) {
                                SharedPrefsHelper.putList("task", json.content.everyDayMissionList);
                            }
                        }
                    }
                }
                break;
            case EVERYDAY_COMPLETE_REQUEST:
                if (resStatus == 1) {
                    EveryDayCompleteJson completeJson = gson.fromJson(resultJson, EveryDayCompleteJson.class);

                    if (completeJson != null && completeJson.header != null && completeJson.header.status == 1 && completeJson.content != null) {
                        // A completed mission fetches the daily data again, which refreshes
                        // setCardImg and the stored list, then shows a toast with the mission's
                        // name and fever value.
                        getEveryTaskData();
                        ToastFactory.makeEverytaskToast(getActivity(),
                                completeJson.content.missionName, completeJson.content.missionFever).show();
                    }
                }
                break;
        }
    }

    /**
     * Left empty here; subclasses override it to show whether the check-in card is marked.
     */
    public void setCardImg(boolean flag) {

    }
}
