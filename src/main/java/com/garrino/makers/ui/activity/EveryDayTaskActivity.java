/*
 * Shows a daily check-in screen with the user's streak, avatar, Fever balance, five streak-reward
 * slots (days 1, 3, 7, 15 and 21) and a list of daily missions, all filled from one POST request.
 * onCreate binds the views, configures the scroll, refresh and list widgets, reads the launch
 * intent, then sends that request; pull-to-refresh resends it. onCallBack routes responses by
 * request ID: the card response goes to bindCardInfo, and a claim response redraws the slot
 * remembered in current. Each slot's look is set only by updateDayView, whose "可领取" label is also
 * what decides whether tapping the slot sends a claim.
 */
package com.garrino.makers.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrino.makers.R;
import com.garrino.makers.adapter.EveryDayAdapter;
import com.garrino.makers.json.EveryDayCardJson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import app.http.RequestParameter;
import app.ui.DialogUtils;
import app.ui.PressScaleAnimator;
import app.util.Logger2;
import app.util.ScreenUtils;
import app.util.SharedPrefsHelper;
import app.util.StringUtil;

import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class EveryDayTaskActivity extends BaseActivity {
    /**
     * Request IDs passed to startHttpRequest and matched in onCallBack to tell the card-data
     * response from a claim response.
     */
    public static final int REQUEST_EVERY_DAY_CARD = 100911;
    public static final int REQUEST_FETCH_FEVER = 100912;
    /**
     * Views bound by ButterKnife.bind in onCreate. Each reward slot N has a label tvDayN, an icon
     * ivFeverN, an amount tvNumN, inner and outer ring images and a clickable container llN; only
     * day 21 has a middle ring.
     */
    @BindView(R.id.tv_nick_name)
    public TextView tvNickName;
    @BindView(R.id.item_reason_bg)
    public ImageView itemReasonBg;
    @BindView(R.id.tv_fever_all_num)
    public TextView tvFeverAllNum;
    @BindView(R.id.tv_tomorrow)
    public TextView tvTomorrow;
    @BindView(R.id.iv_fever_1)
    public ImageView ivFever1;
    @BindView(R.id.tv_num_1)
    public TextView tvNum1;
    @BindView(R.id.tv_day_1)
    public TextView tvDay1;
    @BindView(R.id.iv_bg_small_fever_out_1)
    public ImageView ivBgSmallFeverOut1;
    @BindView(R.id.iv_bg_small_fever_in_1)
    public ImageView ivBgSmallFeverIn1;
    @BindView(R.id.ll_1)
    public LinearLayout ll1;
    @BindView(R.id.iv_fever_3)
    public ImageView ivFever3;
    @BindView(R.id.tv_num_3)
    public TextView tvNum3;
    @BindView(R.id.tv_day_3)
    public TextView tvDay3;
    @BindView(R.id.iv_bg_small_fever_out_3)
    public ImageView ivBgSmallFeverOut3;
    @BindView(R.id.iv_bg_small_fever_in_3)
    public ImageView ivBgSmallFeverIn3;
    @BindView(R.id.ll_3)
    public LinearLayout ll3;
    @BindView(R.id.iv_fever_7)
    public ImageView ivFever7;
    @BindView(R.id.tv_num_7)
    public TextView tvNum7;
    @BindView(R.id.tv_day_7)
    public TextView tvDay7;
    @BindView(R.id.iv_bg_small_fever_out_7)
    public ImageView ivBgSmallFeverOut7;
    @BindView(R.id.iv_bg_small_fever_in_7)
    public ImageView ivBgSmallFeverIn7;
    @BindView(R.id.ll_7)
    public LinearLayout ll7;
    @BindView(R.id.iv_fever_15)
    public ImageView ivFever15;
    @BindView(R.id.tv_num_15)
    public TextView tvNum15;
    @BindView(R.id.tv_day_15)
    public TextView tvDay15;
    @BindView(R.id.iv_bg_small_fever_out_15)
    public ImageView ivBgSmallFeverOut15;
    @BindView(R.id.iv_bg_small_fever_in_15)
    public ImageView ivBgSmallFeverIn15;
    @BindView(R.id.ll_15)
    public LinearLayout ll15;
    @BindView(R.id.iv_fever_21)
    public ImageView ivFever21;
    @BindView(R.id.tv_num_21)
    public TextView tvNum21;
    @BindView(R.id.tv_day_21)
    public TextView tvDay21;
    @BindView(R.id.iv_bg_small_fever_out_21)
    public ImageView ivBgSmallFeverOut21;
    @BindView(R.id.iv_bg_small_fever_mid_21)
    public ImageView ivBgSmallFeverMid21;
    @BindView(R.id.iv_bg_small_fever_in_21)
    public ImageView ivBgSmallFeverIn21;
    @BindView(R.id.ll_21)
    public LinearLayout ll21;
    @BindView(R.id.item_avatar)
    public CircleImageView itemAvatar;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.iv_right)
    public ImageView ivRight;
    @BindView(R.id.item_avatar_view)
    public RelativeLayout itemAvatarView;
    @BindView(R.id.rl_card)
    public RelativeLayout rlCard;
    @BindView(R.id.ll_head)
    public LinearLayout llHead;
    @BindView(R.id.ll_title_view)
    public LinearLayout llTitleView;
    @BindView(R.id.tv_card_num)
    public TextView tvCardNum;
    @BindView(R.id.tv_complete_num)
    public TextView tvCompleteNum;
    @BindView(R.id.recyclerview)
    public RecyclerView recyclerview;
    @BindView(R.id.tv_everyday)
    public TextView tvEveryday;
    @BindView(R.id.scroll_view)
    public NestedScrollView scrollView;
    @BindView(R.id.refresh_layout)
    public SmartRefreshLayout refreshLayout;
    @BindView(R.id.iv_back)
    public ImageView ivBack;

    /**
     * Mission list adapter, created in initViews and refilled by bindCardInfo.
     */
    public EveryDayAdapter mAdapter;

    /**
     * Set by handleIntent when the "id" extra is empty; nothing resets it, so once true it stays
     * true for this instance.
     */
    public boolean isHuawei = false;
    /**
     * Read from the "backMain" extra; together with isHuawei it makes back navigation open
     * MainActivity.
     */
    public boolean backMain = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_everydaytask);
        ButterKnife.bind(this);
        // Views must be configured before the request is sent, because the response handler uses
        // refreshLayout and mAdapter.
        initViews();
        handleIntent(getIntent());
        requestEveryDayCard();
    }

    /**
     * Sends no parameters; the response arrives in onCallBack under REQUEST_EVERY_DAY_CARD.
     */
    private void requestEveryDayCard() {
        List<RequestParameter> parameters = new ArrayList<>();
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/home/getEveryDayClockIn", parameters, false, REQUEST_EVERY_DAY_CARD);
    }

    private void showRuleDialog() {
        // ruleDialog is assigned when the show call returns, and the button listener reads it only
        // on click, so it is set by then.
        RuleViewCallback viewCallback = new RuleViewCallback();
        ruleDialog = DialogUtils.showNonCancelableDialog(this, R.layout.dialog_everyday_rule, viewCallback);
    }

    /**
     * Dialog opened by showRuleDialog and closed by the tv_know button inside it.
     */
    public Dialog ruleDialog;

    class RuleViewCallback implements DialogUtils.ViewCallback {

        @Override
        public void onInflated(View view) {
            TextView tvKnow = view.findViewById(R.id.tv_know);

            tvKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ruleDialog.dismiss();
                }
            });
        }
    }

    private void initViews() {
        // Turns the title bar and status bar solid once the scroll passes the streak text, and
        // makes them transparent again when scrolling back above it.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // getY is the text's offset inside the scroll content, so scrollY crossing it
                // means the streak line has scrolled up behind the title bar.
                if (scrollY >= tvCardNum.getY()) {
                    setStatusBar(getResources().getColor(R.color.text_FF595F_color), 256);
                    llTitleView.setBackgroundColor(getResources().getColor(R.color.text_FF595F_color));
                } else {
                    setStatusBarTranslucent();
                    llTitleView.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });


        // The status bar starts translucent, so the title bar is pushed down by the status bar
        // height to keep it from sitting under the icons.
        setStatusBarTranslucent();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(getBaseContext());
            Logger2.logDebug(TAG, "statusBarHeight = " + statusBarHeight);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llTitleView.getLayoutParams();
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
            llTitleView.setLayoutParams(layoutParams);
        }

        // Pull-to-refresh only; loading more is turned off and each refresh reloads the whole
        // card.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestEveryDayCard();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);
        mAdapter = new EveryDayAdapter(this);
        recyclerview.setAdapter(mAdapter);
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened with an empty id or backMain, MainActivity is opened before
        // this activity finishes.
        if (isHuawei || backMain) {
            MainActivity.goDetail(this, "0", "0");
        }
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // goDetail never puts an "id" extra, so launches through it take this branch.
            if (StringUtil.isEmpty(intent.getStringExtra("id"))) {
                isHuawei = true;
            }
            backMain = intent.getBooleanExtra("backMain", false);
        } else {
            Log.i(TAG, "intent = null");
        }
    }

    @Override
    public void onCallBack(int requestId, int statusCode, String response) {
        super.onCallBack(requestId, statusCode, response);
        switch (requestId) {
            case REQUEST_EVERY_DAY_CARD:
                // Called before the status check so the pull-to-refresh spinner stops on failed
                // requests too.
                refreshLayout.finishRefresh();
                if (statusCode == 1) {
                    EveryDayCardJson json = gson.fromJson(response, EveryDayCardJson.class);
                    // The card is bound only when content is present and header.status is 1;
                    // otherwise the inherited baseJson's message is shown.
                    if (json == null || json.content == null || json.header == null || json.header.status != 1) {
                        showToast(baseJson.header.message);
                    } else {
                        bindCardInfo(json.content);
                    }
                }
                break;
            case REQUEST_FETCH_FEVER:
                // On a successful claim, only the slot stored in current is redrawn; no new card
                // request is sent.
                if (statusCode == 1 && baseJson != null && baseJson.header != null && baseJson.header.status == 1) {
                    showToast("领取成功！");
                    refreshDayRewards();
                } else if (statusCode == 1) {
                    if (baseJson != null && baseJson.header != null) {
                        showToast(baseJson.header.message);
                    }
                }
                break;
        }
    }

    /**
     * Day of the slot being claimed (1, 3, 7, 15 or 21). Set just before claimFever and read by
     * refreshDayRewards when the response arrives.
     */
    public int current;

    @OnClick({R.id.ll_1, R.id.ll_3, R.id.ll_7, R.id.ll_15, R.id.ll_21, R.id.iv_right, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_right:
                showRuleDialog();
                break;
            case R.id.ll_1:
                if ("可领取".equals(tvDay1.getText().toString())) {
                    current = 1;
                    claimFever("" + current);
                }
                break;
            case R.id.ll_3:
                if ("可领取".equals(tvDay3.getText().toString())) {
                    current = 3;
                    claimFever("" + current);
                }
                break;
            case R.id.ll_7:
                if ("可领取".equals(tvDay7.getText().toString())) {
                    current = 7;
                    claimFever("" + current);
                }
                break;
            case R.id.ll_15:
                if ("可领取".equals(tvDay15.getText().toString())) {
                    current = 15;
                    claimFever("" + current);
                }
                break;
            case R.id.ll_21:
                if ("可领取".equals(tvDay21.getText().toString())) {
                    current = 21;
                    claimFever("" + current);
                }
                break;
        }
    }

    /**
     * Redraws the claimed slot as status 2. The reward amounts here (5, 10, 15, 20, 40) repeat
     * those in bindCardInfo, so the two must be kept in step.
     */
    private void refreshDayRewards() {
        switch (current) {
            case 1:
                updateDayView(tvDay1, ivFever1, tvNum1, ivBgSmallFeverIn1, ivBgSmallFeverMid21,
                        ivBgSmallFeverOut1,
                        "01",
                        5, 2);
                break;
            case 3:
                updateDayView(tvDay3, ivFever3, tvNum3, ivBgSmallFeverIn3, ivBgSmallFeverMid21,
                        ivBgSmallFeverOut3,
                        "03",
                        10, 2);
                break;
            case 7:
                updateDayView(tvDay7, ivFever7, tvNum7, ivBgSmallFeverIn7, ivBgSmallFeverMid21,
                        ivBgSmallFeverOut7,
                        "07",
                        15, 2);
                break;
            case 15:
                updateDayView(tvDay15, ivFever15, tvNum15, ivBgSmallFeverIn15, ivBgSmallFeverMid21,
                        ivBgSmallFeverOut15,
                        "15",
                        20, 2);
                break;
            case 21:
                updateDayView(tvDay21, ivFever21, tvNum21, ivBgSmallFeverIn21, ivBgSmallFeverMid21,
                        ivBgSmallFeverOut21,
                        "21",
                        40, 2);
                break;
        }
    }

    /**
     * Fills the header, reward slots and mission list from one card response. content.userInfo and
     * content.dayFever are dereferenced without null checks.
     */
    private void bindCardInfo(EveryDayCardJson.Content content) {
        // The streak count is wrapped in a font tag so Html.fromHtml draws it blue, e.g.
        // dayMission 4 gives "已连续打卡4天" with the 4 colored.
        String text = "已连续打卡<font color='#136FFE'>" + content.userInfo.dayMission + "</font>天";
        tvCardNum.setText(Html.fromHtml(text));

        if (!StringUtil.isEmpty(content.userInfo.avatar))
            com.bumptech.glide.Glide.with(this).load(content.userInfo.avatar).apply(RequestOptions.circleCropTransform()).into(itemAvatar);
        else
            itemAvatar.setImageResource(R.drawable.avatar);
        tvNickName.setText(content.userInfo.name);
        itemReasonBg.setVisibility(content.userInfo.isMaster == 1 ? View.VISIBLE : View.GONE);

        // Counts missions whose isAccomplishMission is 1, e.g. 5 missions with 3 done shows
        // "已完成3/5". A null list shows "已完成0/0".
        int finishCount = 0;
        int missionCount = content.everyDayMissionList == null ? 0 : content.everyDayMissionList.size();

        for (int i = 0; i < missionCount; i++) {
            if (content.everyDayMissionList.get(i).isAccomplishMission == 1) {
                finishCount++;
            }
        }
        tvCompleteNum.setText(String.format("已完成%d/%d", finishCount, missionCount));
        tvFeverAllNum.setText("" + content.userInfo.balance);
        tvTomorrow.setText("明日打卡可获得Fever+" + content.numFever);

        // Every updateDayView call hides the shared day-21 middle ring, so day 21 must stay last
        // for its own status to decide that ring's visibility.
        updateDayView(tvDay1, ivFever1, tvNum1, ivBgSmallFeverIn1, ivBgSmallFeverMid21,
                ivBgSmallFeverOut1,
                "01", 5, content.dayFever.dayFever1);
        updateDayView(tvDay3, ivFever3, tvNum3, ivBgSmallFeverIn3, ivBgSmallFeverMid21,
                ivBgSmallFeverOut3,
                "03", 10, content.dayFever.dayFever3);
        updateDayView(tvDay7, ivFever7, tvNum7, ivBgSmallFeverIn7, ivBgSmallFeverMid21,
                ivBgSmallFeverOut7,
                "07", 15, content.dayFever.dayFever7);
        updateDayView(tvDay15, ivFever15, tvNum15, ivBgSmallFeverIn15, ivBgSmallFeverMid21,
                ivBgSmallFeverOut15,
                "15", 20, content.dayFever.dayFever15);
        updateDayView(tvDay21, ivFever21, tvNum21, ivBgSmallFeverIn21, ivBgSmallFeverMid21,
                ivBgSmallFeverOut21,
                "21", 40, content.dayFever.dayFever21);


        // With an empty or missing list, neither the stored "task" list nor the adapter is
        // updated, and the previous missions stay on screen.
        if (content.everyDayMissionList != null && content.everyDayMissionList.size() != 0) {
            if (content.everyDayMissionList != null && content.everyDayMissionList.size() != 0) {
                SharedPrefsHelper.putList("task", content.everyDayMissionList);
            }
            mAdapter.setNewData(content.everyDayMissionList);
        }
    }

    //status领取状态 0：未完成，1：可领取，2：已领取
    private void updateDayView(TextView tvDay, ImageView ivFever, TextView tvNum,
                               ImageView ivBgSmallFeverIn,
                               ImageView ivBgSmallFeverMid21,
                               ImageView ivBgSmallFeverOut, String day,
                               int add, int status) {
        // All rings are hidden first, so a slot leaving status 1 loses its halo; only status 1
        // shows them again.
        ivBgSmallFeverIn.setVisibility(View.GONE);
        ivBgSmallFeverMid21.setVisibility(View.GONE);
        ivBgSmallFeverOut.setVisibility(View.GONE);
        // Amount label, e.g. add 5 gives "增加5颗". It is set for every status, including values
        // outside 0 to 2, which leave the label and icon unchanged.
        tvNum.setText("增加" + add + "颗");
        switch (status) {
            case 0:
                //未完成
                tvDay.setText("第" + day + "天");
                tvDay.setTextColor(getResources().getColor(R.color.color_222222));
                // day is zero-padded text, so it is parsed to compare numerically: "01" becomes 1.
                // Only day 21 uses the every_21 icon in every state.
                if (Integer.parseInt(day) != 21)
                    ivFever.setImageResource(R.mipmap.every_small_fever_white);
                else
                    ivFever.setImageResource(R.mipmap.every_21);
                break;
            case 1:
                //可领取
                tvDay.setTextColor(getResources().getColor(R.color.color_ff3130));
                tvDay.setText("可领取");
                if (Integer.parseInt(day) != 21) {
                    ivFever.setImageResource(R.mipmap.every_small_fever);
                    ivBgSmallFeverIn.setVisibility(View.VISIBLE);
                    ivBgSmallFeverOut.setVisibility(View.VISIBLE);
                    // The outer ring animates at once and the inner ring 200 ms later, staggering
                    // the pulse from the outside in.
                    PressScaleAnimator animator = new PressScaleAnimator();
                    animator.start(ivBgSmallFeverOut);
                    ivBgSmallFeverIn.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PressScaleAnimator animator = new PressScaleAnimator();
                            animator.start(ivBgSmallFeverIn);
                        }
                    }, 200);
                } else {
                    ivFever.setImageResource(R.mipmap.every_21);
                    ivBgSmallFeverIn.setVisibility(View.VISIBLE);
                    ivBgSmallFeverMid21.setVisibility(View.VISIBLE);
                    ivBgSmallFeverOut.setVisibility(View.VISIBLE);
                    PressScaleAnimator animator = new PressScaleAnimator();
                    animator.start(ivBgSmallFeverOut);
                    // For day 21 the three rings start at 0, 100 and 200 ms: outer, then middle,
                    // then inner.
                    ivBgSmallFeverMid21.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PressScaleAnimator animator = new PressScaleAnimator();
                            animator.start(ivBgSmallFeverMid21);
                        }
                    }, 100);
                    ivBgSmallFeverIn.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PressScaleAnimator animator = new PressScaleAnimator();
                            animator.start(ivBgSmallFeverIn);
                        }
                    }, 200);
                }
                break;
            case 2:
                //已领取
                tvDay.setTextColor(getResources().getColor(R.color.color_999999));
                tvDay.setText("已领取");
                if (Integer.parseInt(day) != 21)
                    ivFever.setImageResource(R.mipmap.every_small_gray_fever);
                else
                    ivFever.setImageResource(R.mipmap.every_21);
                break;
        }
    }

    /**
     * dd is the slot's day as text, e.g. "7"; the response arrives in onCallBack under
     * REQUEST_FETCH_FEVER.
     */
    private void claimFever(String dd) {
        List<RequestParameter> parameters = new ArrayList<>();
        parameters.add(new RequestParameter("day", dd));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/home/fetchMissionFever", parameters, true,
                REQUEST_FETCH_FEVER);
    }

    /**
     * Opens the screen with backMain false.
     */
    public static void goDetail(@org.jetbrains.annotations.NotNull Context context) {
        goDetail(context, false);
    }

    public static void goDetail(@org.jetbrains.annotations.NotNull Context context, boolean isHuawei) {
        Intent intent = new Intent(context, EveryDayTaskActivity.class);
        // The isHuawei argument is stored under the "backMain" key, and handleIntent reads it into
        // backMain.
        intent.putExtra("backMain", isHuawei);
        // NEW_TASK lets a Context that is not an Activity start the screen; CLEAR_TOP removes
        // activities above an existing instance in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

}
