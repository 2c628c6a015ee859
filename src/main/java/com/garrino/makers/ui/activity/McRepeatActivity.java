/*
 * Forwards an existing item together with the user's own text and optional @ mentions. The text
 * field gets focus and the keyboard on open, and the keyboard's send action posts the forward
 * request. The @ button opens a user picker. Its returned users are added to chooseUserList and
 * their mention text is appended to the field, so the next send carries their ids. A successful
 * reply broadcasts a refresh event, closes the screen and may complete a stored daily task.
 */
package com.garrino.makers.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garrino.makers.MyApplication;
import com.garrino.makers.R;
import com.garrino.makers.model.EveryDayMissBean;
import com.garrino.makers.model.UserInfo;

import app.event.CodedEvent;
import app.event.EventBusHelper;
import app.http.RequestParameter;
import app.util.Logger2;
import app.util.SharedPrefsHelper;
import app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class McRepeatActivity extends BaseActivity {
    /**
     * Request code for the forward call, matched again in onCallBack.
     */
    public static final int CODE_FORWARD_MC = 10082;

    public EditText content;
    /**
     * Picked users build up here over every @ pick, and forwardMc sends all of them.
     */
    public List<UserInfo> chooseUserList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mc_repeat_main);
        initViews();

        chooseUserList = new ArrayList<>();

        //监听软键盘发送
        content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is consumed. The trimmed text is sent as-is, even if it is
                // empty.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String content_ = content.getText().toString().trim();
                    forwardMc(content_);
                    return true;
                }
                return false;
            }
        });
    }

    private void initViews() {
        setStatusBarTranslucent();

        findViewById(R.id.mc_repeat_view).setOnClickListener(this);
        content = (EditText) findViewById(R.id.content);
        findViewById(R.id.at).setOnClickListener(this);

        content.setFocusable(true);
        content.setFocusableInTouchMode(true);
        content.requestFocus();
        // The keyboard request is delayed by 200 ms so it runs after the field has been laid out
        // and focused. The cursor then moves to the end of any existing text.
        content.postDelayed(new Runnable() {

            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) MyApplication.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(content, 0);
                //光标移到文字末尾
                content.setSelection(content.getText().length());
            }

        }, 200);
    }

    private void forwardMc(String content) {
        List<RequestParameter> data = new ArrayList<>();
        data.add(new RequestParameter("originalMcId", getIntent().getStringExtra("mc_id")));
        data.add(new RequestParameter("content", content));
        if (chooseUserList != null && chooseUserList.size() > 0) {
            // Joins the ids with commas; for example, users "7", "9" and "12" give "7,9,12". The
            // parameter is left out completely when no user was picked.
            String ids = "";
            for (UserInfo userInfo : chooseUserList) {
                if (StringUtil.isEmpty(ids)) {
                    ids = userInfo.id;
                } else {
                    ids = ids + "," + userInfo.id;
                }
            }
            data.add(new RequestParameter("atUserIds", ids));
        }

        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/mc/forwardmc", data, true, CODE_FORWARD_MC);
    }

    public static void goDetail(Context context, String mc_id) {
        Intent intent = new Intent(context, McRepeatActivity.class);
        intent.putExtra("mc_id", mc_id);
        Logger2.logDebug(TAG, "to repeat id = " + mc_id);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.mc_repeat_view:
                finish();
                break;
            case R.id.at:
                // The picker gets an empty list, so no users arrive preselected.
                ArrayList<Parcelable> list = new ArrayList<>();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("list", list);
                startActivityForResult(new Intent(this, CameraPublishATActivity.class)
                        .putExtras(bundle), 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode is checked here, so a result of 1 from any request is treated as a
        // picker result carrying a "list" extra.
        if (resultCode == 1) {
            List<UserInfo> list = (List<UserInfo>) data.getSerializableExtra("list");
            if (list != null && list.size() > 0) {
                Logger2.logDebug(TAG, "CODE_AT list.size() = " + list.size());

                String name_ = "";
                for (UserInfo user_ : list) {
                    chooseUserList.add(user_);
                    // Each picked user's formatted mention is joined onto the others, and the
                    // whole string is appended after the current text.
                    name_ = name_ + StringUtil.formatAtMention(user_.name);
                }

                content.append(name_);
            }
        }
    }

    @Override
    public void onCallBack(int requestCode, int code, String responseMsg) {
        super.onCallBack(requestCode, code, responseMsg);

        switch (requestCode) {
            case CODE_FORWARD_MC:
                if (code == 1) {
                    if (baseJson != null && baseJson.header != null) {
                        if (baseJson.header.status == 1) {
                            showToast("转发成功");
                            // Other screens subscribed to the bus receive code 14 as a refresh
                            // signal.
                            EventBusHelper.getBus().post(new CodedEvent(14, "refresh"));
                            finish();

                            // finish() does not stop this method, so the task check still runs.
                            // The entry at index 3 of the stored "task" list is completed only
                            // when the list has more than 3 entries and that entry is still marked
                            // 0.
                            List<EveryDayMissBean> tasks = SharedPrefsHelper.getList("task", EveryDayMissBean.class);
                            //单独处理过未完成，发推后获取积分
                            if (tasks.size() > 3 && tasks.get(3).isAccomplishMission == 0){
                                completeEveryTask(tasks.get(3).id);
                            }
                        } else {
                            showToast(baseJson.header.message);
                        }
                    } else {
                        showToast(baseJson.header.message);
                    }
                } else {
                    // Any code other than 1 shows the generic network error.
                    showToast(R.string.net_error);
                }
                break;
        }
    }
}
