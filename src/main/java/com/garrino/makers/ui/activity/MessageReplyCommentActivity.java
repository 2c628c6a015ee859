/*
 * A reply box for answering one comment on an item. goDetail passes the item id and the parent
 * comment id as extras. The field gets focus and the keyboard on open, and the keyboard's send
 * action posts the trimmed text as a reply. A successful reply shows a toast, closes the screen
 * and completes the stored daily task at index 5 if it is still pending.
 */
package com.garrino.makers.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garrino.makers.MyApplication;
import com.garrino.makers.R;
import com.garrino.makers.model.EveryDayMissBean;

import app.http.RequestParameter;
import app.util.SharedPrefsHelper;
import app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageReplyCommentActivity extends BaseActivity {
    /**
     * Extra keys shared by goDetail and postComment, so the two cannot drift apart.
     */
    public static final String EXTRA_MC_ID = "mc_id";
    public static final String EXTRA_COMMENT_ID = "comment_id";
    public static final int CODE_REPLY_COMMENT = 10083;

    public EditText mContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.message_reply_comment_main);
        initViews();

        //监听软键盘发送
        mContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String content = mContent.getText().toString().trim();
                    // Blank text sends nothing. The send action is still consumed, so the keyboard
                    // does not run its default action.
                    if (!StringUtil.isEmpty(content)) {
                        postComment(content);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void initViews() {
        setStatusBarTranslucent();

        mContent = (EditText) findViewById(R.id.content);
        findViewById(R.id.reply_comment_view).setOnClickListener(this);

        mContent.setFocusable(true);
        mContent.setFocusableInTouchMode(true);
        mContent.requestFocus();
        // Delayed by 200 ms so the keyboard request runs after the field is laid out and focused.
        // The cursor is then placed after any existing text.
        mContent.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) MyApplication.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mContent, 0);
                //光标移到文字末尾
                mContent.setSelection(mContent.getText().length());
            }

        }, 200);
    }

    private void postComment(String commentStr) {
        List<RequestParameter> data = new ArrayList<>();
        // The reply is linked to both the item and the comment being answered.
        data.add(new RequestParameter("relatedMcId", getIntent().getStringExtra(EXTRA_MC_ID)));
        data.add(new RequestParameter("parentCommentId", getIntent().getStringExtra(EXTRA_COMMENT_ID)));
        data.add(new RequestParameter("comment", commentStr));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/mccomment/commentmc", data, true, CODE_REPLY_COMMENT);
    }

    public static void goDetail(Context context, String mc_id, String comment_id) {
        Intent intent = new Intent(context, MessageReplyCommentActivity.class);
        intent.putExtra(EXTRA_MC_ID, mc_id);
        intent.putExtra(EXTRA_COMMENT_ID, comment_id);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            // A tap on the outer view dismisses the box without sending.
            case R.id.reply_comment_view:
                finish();
                break;
        }
    }

    @Override
    public void onCallBack(int requestCode, int code, String responseMsg) {
        super.onCallBack(requestCode, code, responseMsg);

        switch (requestCode) {
            case CODE_REPLY_COMMENT:
                if (code == 1) {
                    if (baseJson != null && baseJson.header != null) {
                        if (baseJson.header.status == 1) {
                            showToast("回复成功");
                            // The screen finishes first, but the code below still runs. Task index
                            // 5 is completed only if the stored list has more than 5 entries and
                            // that entry is still 0.
                            finish();
                            List<EveryDayMissBean> tasks = SharedPrefsHelper.getList("task", EveryDayMissBean.class);
                            //单独处理过未完成，发推后获取积分
                            if (tasks.size() > 5 && tasks.get(5).isAccomplishMission == 0){
                                completeEveryTask(tasks.get(5).id);
                            }
                        } else {
                            showToast(baseJson.header.message);
                        }
                    } else {
                        showToast(baseJson.header.message);
                    }
                } else {
                    // A non-1 code means the request itself failed, so a network error is shown.
                    showToast(R.string.net_error);
                }
                break;
        }
    }
}
