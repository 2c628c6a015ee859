/*
 * Shows one user's profile. handleIntent reads the user id from the launch intent, the four tab
 * fragments are built for that id, and a pull-to-refresh asks the server for the profile and
 * reloads whichever tab is visible. Server replies come back through onCallBack, keyed by request
 * code. They fill the header, set followStatus and pick the Fever tab's mode. followStatus is the
 * shared state that drives the follow button, the activity result and what back returns. Follows
 * started from the recommend dialog use their own request code, so their replies leave that state
 * alone.
 */
package com.garrino.makers.ui.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.garrino.makers.R;
import com.garrino.makers.adapter.RecommenListAdapter;
import com.garrino.makers.json.FollowJson;
import com.garrino.makers.json.LoginJson;
import com.garrino.makers.model.EveryDayMissBean;
import com.garrino.makers.model.UserInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import app.http.RequestParameter;
import app.message.fragment.MyAlbumFragment;
import app.message.fragment.MyPublishFragment;
import app.message.fragment.TopicTabsFragment;
import app.message.fragment.UserFeverMcFragment;
import app.ui.DialogUtils;
import app.util.ApiUrls;
import app.util.AppPrefs;
import app.util.Logger2;
import app.util.ScreenUtils;
import app.util.SharedPrefsHelper;
import app.util.StringUtil;
import app.event.EventBusHelper;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile screen for one user. It shows a header loaded from the server and four tabs (posts,
 * album, Fever, topics). It also follows or unfollows the user, and after a follow it can offer a dialog
 * of recommended users. followStatus stays -1 until the profile response arrives, and the follow
 * button does nothing while it is -1.
 */
public class DetailUserActivity extends BaseActivity {
    /**
     * Request codes tag each HTTP call so onCallBack can route its reply; the profile load uses
     * this one.
     */
    public static final int USER_INFO_REQUEST_CODE = 10044;
    /**
     * Tags follow requests from the header button; only these follow replies change followStatus,
     * the stored recommend list and the button.
     */
    public static final int ADD_FOLLOW_REQUEST_CODE = 10049;
    /**
     * Tags unfollow requests; a successful reply always rewrites followStatus and restyles the
     * button.
     */
    public static final int CANCEL_FOLLOW_REQUEST_CODE = 10050;
    // Follows made from the recommend dialog, so their replies leave the header state alone.
    private static final int RECOMMEND_ADD_FOLLOW_REQUEST_CODE = 10051;
    /**
     * Used twice: as the request code when a dialog row opens another profile, and as the result
     * code this screen returns on back. onActivityResult therefore matches on the result code.
     */
    public static final int CODE_FOLLOW = 11234;
    @BindView(R.id.view_pager)
    public ViewPager viewPager;
    /**
     * setupViewPager assigns this from the same view id, and refreshData reads the current tab
     * from this field.
     */
    public ViewPager viewpager;
    /**
     * Assigned in setupViewPager from the same view id as slidTabs.
     */
    public SlidingTabLayout slidingTabLayout;
    /**
     * Profile user id taken from the intent. It is passed to every tab fragment, sent as hisUserId
     * and compared with the stored own uid.
     */
    public String id = "";
    /**
     * Display name from the last profile reply, forced to "" when missing; it is passed to the
     * follow and fan list screens.
     */
    public String name_str = "";
    /**
     * Set from each profile reply; avatar and badge taps open it full size only when it is
     * non-empty.
     */
    public String avatarUrl;
    //0--未关注，1--已关注互不关注，2--已关注相互关注
    public int followStatus = -1;

    @BindView(R.id.user_id)
    public TextView userId;
    @BindView(R.id.introduce_info)
    public TextView introduceInfo;
    @BindView(R.id.nick_name)
    public TextView nickName;
    @BindView(R.id.post_count)
    public TextView postCount;
    @BindView(R.id.follow_count)
    public TextView followCount;
    @BindView(R.id.fans_count)
    public TextView fansCount;

    @BindView(R.id.tv_title)
    public TextView tvTitle;

    @BindView(R.id.refresh_layout)
    public SmartRefreshLayout refreshLayout;

    @BindView(R.id.to_follow)
    public TextView toFollow;
    @BindView(R.id.title_back)
    public ImageView titleBack;

    @BindView(R.id.avatar_img)
    public CircleImageView avatarImg;

    @BindView(R.id.mIsMasterIv)
    public ImageView mIsMasterIv;

    @BindView(R.id.cover_img)
    public ImageView coverImg;

    @BindView(R.id.head_view)
    public RelativeLayout headView;
    @BindView(R.id.collapsing_toolbar)
    public CollapsingToolbarLayout collapsingToolbar;


    @BindView(R.id.appbar)
    public AppBarLayout appBarLayout;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.slid_tabs)
    public SlidingTabLayout slidTabs;

    @BindView(R.id.follow_view)
    public LinearLayout followView;

    @BindView(R.id.fans_view)
    public LinearLayout fansView;

    @BindView(R.id.count_view)
    public LinearLayout countView;

    /**
     * Kept as fields so refreshData can reload the visible tab and the profile reply can set the
     * Fever tab's type.
     */
    public MyPublishFragment mcFragment;
    public MyAlbumFragment photoFragment;
    public UserFeverMcFragment feverFragment;
    public TopicTabsFragment topicFragment;

    /**
     * The recommend dialog, null until showRecommendDialog first runs; onActivityResult needs it
     * non-null before touching a row.
     */
    public Dialog customDialog;
    /**
     * Last non-null recommend list from a follow or unfollow reply; a reply without a list keeps
     * the previous one. showRecommendDialog returns early while this is null.
     */
    public List<UserInfo> recommendFollowList;
    public RecommenListAdapter recommenListAdapter;
    /**
     * Row last tapped in the recommend dialog; a status returned from the opened profile is
     * written into this row.
     */
    public int adapterPosition;
    /**
     * Id of the user last followed from the dialog.
     */
    public String adapterItemId = "";
    /**
     * Set when the id came from the push extra instead of "user_id"; together with backMain it
     * makes back open the main screen.
     */
    public boolean isHuawei = false;//是否来自华为push的数据
    public boolean backMain = false;//是否返回主页

    /**
     * Opens the profile with backMain false, so back returns to the caller.
     */
    public static void goDetail(Context context, String id) {
        goDetail(context, id, false);
    }

    /**
     * NEW_TASK lets a non-activity context start this screen, and CLEAR_TOP removes activities
     * above an existing instance of it in the task.
     */
    public static void goDetail(Context context, String id, boolean backMain) {
        Intent intent = new Intent(context, DetailUserActivity.class);
        intent.putExtra("user_id", id);
        intent.putExtra("backMain", backMain);
        Logger2.logDebug(TAG, "to detail_user id = " + id);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_detail_main);
        // Binding must come first: initViews and setupHeader use bound views such as toolbar,
        // titleBack and appBarLayout.
        ButterKnife.bind(this);
        // The id has to be read before setupViewPager, because each fragment is constructed with
        // it.
        handleIntent(getIntent());
        initViews();
        setupViewPager();
        setupHeader();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Falls back to the "id" extra when "user_id" is empty. For example, an intent carrying only
     * "id" = "42" sets id to "42" and raises the push flag. A null intent leaves all fields
     * unchanged.
     */
    private void handleIntent(Intent intent) {
        String pushId = "";
        if (intent != null) {
            id = intent.getStringExtra("user_id");
            //接收推送push
            if (StringUtil.isEmpty(id)) {
                pushId = intent.getStringExtra("id");
                id = pushId;
                isHuawei = true;
            }
            // Read on every intent and defaults to false, so a later intent without the extra
            // clears it.
            backMain = intent.getBooleanExtra("backMain", false);
        } else {
            Log.i(TAG, "intent = null");
        }
    }

    /*
    * 刷新head数据和相关列表数据
    * */
    private void refreshData() {
        // The profile reply is handled in onCallBack under USER_INFO_REQUEST_CODE. Only the tab
        // currently shown is reloaded here; the other tabs keep their data.
        List<RequestParameter> parameters = new ArrayList<RequestParameter>();
        parameters.add(new RequestParameter("hisUserId", id));
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/user/getuserinfo", parameters, false, USER_INFO_REQUEST_CODE, true);
        // The index follows the fragment order set in setupViewPager; any value outside 0 to 3
        // reloads no tab.
        int item = viewpager.getCurrentItem();
        switch (item) {
            case 0:
                mcFragment.updateData();
                break;
            case 1:
                photoFragment.updateData();
                break;
            case 2:
                feverFragment.updateData();
                break;
            case 3:
                topicFragment.updateData();
                break;
        }
    }

    private void setupHeader() {
        // On API 21 and above, the back button and the title are pushed down by the status bar
        // height so that they sit below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
            Logger2.logDebug(TAG, "statusBarHeight = " + statusBarHeight);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleBack.getLayoutParams();
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
            titleBack.setLayoutParams(layoutParams);

            Toolbar.LayoutParams lps = (Toolbar.LayoutParams) tvTitle.getLayoutParams();
            lps.setMargins(0, statusBarHeight, 0, 0);
            tvTitle.setLayoutParams(lps);
        }

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

                // The offset i turns negative as the bar scrolls up. The bar counts as collapsed
                // only when |i| equals the bar height minus the toolbar height. For example, with
                // a 600px bar and a 150px toolbar that happens at i = -450; the status bar, scrim
                // and shown toolbar then turn white, and any other offset makes them transparent
                // with the toolbar hidden.
                if (Math.abs(i) == (appBarLayout.getHeight() - toolbar.getHeight())) {
                    setStatusBar(getResources().getColor(R.color.white), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    toolbar.setVisibility(View.VISIBLE);
                    collapsingToolbar.setContentScrimResource(R.color.white);
                } else {
                    setStatusBar(getResources().getColor(R.color.transparent), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    toolbar.setVisibility(View.GONE);
                    collapsingToolbar.setContentScrimResource(R.color.transparent);
                }
            }
        });


    }

    private void setupViewPager() {
        viewpager = findViewById(R.id.view_pager);
        slidingTabLayout = findViewById(R.id.slid_tabs);

        // List order sets the tab index: 0 is posts, 1 is album, 2 is Fever, 3 is topics. refreshData relies on
        // this order.
        ArrayList<Fragment> mFragmentList = new ArrayList<>();

        mcFragment = new MyPublishFragment(id);
        photoFragment = new MyAlbumFragment(id);
        feverFragment = new UserFeverMcFragment(id);

        mFragmentList.add(mcFragment);
        mFragmentList.add(photoFragment);
        mFragmentList.add(feverFragment);
        // The topic tab gets 0 when the profile id equals the stored own uid and 1 otherwise.
        mFragmentList.add(topicFragment = new TopicTabsFragment(id.equals(AppPrefs.getAppString(this, "uid")) ? 0 : 1, id));

        String slidTitle[] = new String[]{
                "动态",
                "相册",
                "Fever",
                "话题"
        };
        // Titles pair with fragments by position, so both arrays must keep the same order.
        slidingTabLayout.setViewPager(viewpager, slidTitle, this, mFragmentList);
        viewpager.setCurrentItem(0);
    }


    private void initViews() {
        refreshLayout = findViewById(R.id.refresh_layout);

        refreshLayout.setHeaderHeight(50f);//刷新距离控制

        refreshLayout.setFooterMaxDragRate(1.5f);//适当添加阻尼

        refreshLayout.setEnableAutoLoadMore(true);//顶部刷新功能
        // The first profile load comes from this automatic refresh through the listener set below;
        // refreshData has no other caller.
        refreshLayout.autoRefresh();//顶部打开Header 显示

        refreshLayout.setEnableLoadMore(false);//关闭加载功能

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        // Kept hidden until the app bar is fully collapsed; the offset listener in setupHeader
        // toggles it.
        toolbar.setVisibility(View.GONE);
        titleBack.setOnClickListener(DetailUserActivity.this);
        findViewById(R.id.follow_view).setOnClickListener(DetailUserActivity.this);
        findViewById(R.id.fans_view).setOnClickListener(DetailUserActivity.this);
        findViewById(R.id.ll_post_view).setOnClickListener(DetailUserActivity.this);
        mIsMasterIv.setOnClickListener(DetailUserActivity.this);
        avatarImg.setOnClickListener(DetailUserActivity.this);
        toFollow.setOnClickListener(DetailUserActivity.this);
        // Hidden until a profile reply shows it, which happens only for other users.
        toFollow.setVisibility(View.INVISIBLE);
        findViewById(R.id.iv_copy).setOnClickListener(this);
    }

    /**
     * Restyles the button from followStatus, and -1 or any unknown value leaves the style
     * unchanged. The recommend dialog opens only for status 1 with isShowDialog set. In every case
     * the status itself becomes the activity result code.
     */
    private void updateFollowButton(boolean isShowDialog) {
        switch (followStatus) {
            case 0://未关注
                toFollow.setText(R.string.to_follow);
                toFollow.setTextColor(getResources().getColor(R.color.white));
                toFollow.setBackgroundResource(R.drawable.user_follow_bg);
                break;
            case 1://已关注互不关注
                toFollow.setText(R.string.follow_1);
                toFollow.setTextColor(getResources().getColor(R.color.text_333333_color));
                toFollow.setBackgroundResource(R.drawable.follow_ed);
                if (isShowDialog) {
                    //关注成功后展示推荐对话框
                    showRecommendDialog();
                }
                break;
            case 2://已关注相互关注
                toFollow.setText(R.string.follow_2);
                toFollow.setTextColor(getResources().getColor(R.color.text_333333_color));
                toFollow.setBackgroundResource(R.drawable.follow_ed);
                break;
        }
        setResult(followStatus);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the opened profile returned CODE_FOLLOW while the dialog and its adapter
        // exist. It writes that screen's followStatus, defaulting to 0, into the row last tapped.
        if (resultCode == CODE_FOLLOW && customDialog != null && recommenListAdapter != null) {
            int status = data.getIntExtra("followStatus", 0);
            Logger2.logDebug(TAG, "fever status = " + status);
            recommenListAdapter.updateFollowStatus(adapterPosition, status);
        }
    }

    @Override
    public void onBackPressed() {

        // When the screen came from a push or was opened with backMain, back opens the main
        // screen. Otherwise it returns followStatus in the intent under CODE_FOLLOW and finishes.
        // Both paths then reach super.onBackPressed.
        if (isHuawei || backMain) {
            MainActivity.goDetail(this, "0", "0");
        } else {
            Intent intent = new Intent();
            intent.putExtra("followStatus", followStatus);
            setResult(CODE_FOLLOW, intent);
            finish();
        }


        super.onBackPressed();


    }

    /*
* 展示推荐列表
* */
    private void showRecommendDialog() {
        // Shows the dialog only after a follow or unfollow reply has stored a list.
        if (recommendFollowList == null)
            return;
        customDialog = DialogUtils.showFullOrWrapDialog(this, R.layout.dialog_recommen, false,
                new DialogUtils.ViewCallback() {
                    @Override
                    public void onInflated(View childView) {
                        RecyclerView recyclerView;
                        recyclerView = childView.findViewById(R.id.recyclerview);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DetailUserActivity.this);
                        //设置为横向滚动
                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        // 实例化适配器
                        recommenListAdapter = new RecommenListAdapter(DetailUserActivity.this);
                        recyclerView.setAdapter(recommenListAdapter);
                        recommenListAdapter
                                .setNewData(recommendFollowList);
                        recommenListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                UserInfo userInfo = recommenListAdapter.getData().get(position);
                                adapterPosition = position;
                                // A follow tap acts only on status 0. It sends a follow with the
                                // flag false, which uses the recommend request code so the header
                                // is untouched, and marks the row as 1 right away without waiting
                                // for the reply. Rows at -1, 1 or 2 ignore the tap.
                                if (view.getId() == R.id.to_follow) {
                                    int followStatus = userInfo.followStatus;
                                    adapterItemId = userInfo.id;
                                    switch (followStatus) {
                                        case -1:
                                            break;
                                        case 0:
                                            addFollow(adapterItemId, false);
                                            recommenListAdapter.updateFollowStatus(position, 1);
                                            break;
                                        case 1:
                                        case 2:
                                            break;
                                    }
                                } else if (view.getId() == R.id.item_avatar) {
                                    //跳转用户详情
                                    Intent intent = new Intent(DetailUserActivity.this, DetailUserActivity2.class);
                                    intent.putExtra("user_id", userInfo.id);
                                    startActivityForResult(intent, CODE_FOLLOW);
                                }
                            }
                        });
                        childView.findViewById(R.id.iv_close)
                                .setOnClickListener(view -> customDialog.dismiss());
                    }
                });

    }

    @Override
    public void onCallBack(int requestCode, int resultCode, String r) {
        super.onCallBack(requestCode, resultCode, r);
        if (requestCode == USER_INFO_REQUEST_CODE) {
            // Stops the refresh indicator for every reply to the profile request, before any
            // parsing, so a failed load does not leave it spinning.
            refreshLayout.finishRefresh();
            if (resultCode == 1) {
                LoginJson json = gson.fromJson(r, LoginJson.class);
                if (json != null) {
                    if (json.header != null && json.header.status == 1) {
                        if (json.content != null) {
                            LoginJson.Content loginJson = json.content;
                            UserInfo user = loginJson.userinfo;
                            // Fever tab type: own profile with isOpenMyfever 0 gives 1, another
                            // user's with 0 gives 0, and any other value gives 2 in both cases.
                            int resume = user.isOpenMyfever;
                            String uid = AppPrefs.getAppString(this, "uid");
                            if (user.id.equals(uid)) {
                                if (resume == 0) {
                                    feverFragment.setType(1);
                                } else {
                                    feverFragment.setType(2);
                                }
                            } else {
                                if (resume == 0) {
                                    feverFragment.setType(0);
                                } else {
                                    feverFragment.setType(2);
                                }
                            }
                            String cover = user.cover;
                            if (!StringUtil.isEmpty(cover)) {
                                com.bumptech.glide.Glide.with(getApplicationContext()).load(cover).into(coverImg);
                            } else {
                                coverImg.setImageResource(R.drawable.my_bg);
                            }

                            int isMaster = user.isMaster;
                            mIsMasterIv.setVisibility(isMaster == 1 ? View.VISIBLE : View.GONE);

                            userId.setText(String.format("Makers ID: %s", user.id));
                            avatarUrl = user.avatar;
                            if (!StringUtil.isEmpty(avatarUrl)) {
                                com.bumptech.glide.Glide.with(getApplicationContext()).load(avatarUrl).into(avatarImg);
                            } else {
                                avatarImg.setImageResource(R.drawable.avatar);
                            }

                            name_str = user.name;
                            // A null or empty name is stored as "", so the title and the follow or
                            // fan list screens get an empty string.
                            if (StringUtil.isEmpty(name_str)) {
                                name_str = "";
                            }
                            nickName.setText(name_str);
                            tvTitle.setText(name_str);
                            introduceInfo.setText(user.intro);
                            postCount.setText(StringUtil.formatCount(user.numMediacontent));
                            followCount.setText(StringUtil.formatCount(user.numFollow));
                            fansCount.setText(StringUtil.formatCount(user.numFans));

                            // On one's own profile the button stays hidden and followStatus is not
                            // assigned, so button taps do nothing.
                            if (id.equals(AppPrefs.getAppString(this, "uid"))) {
                                toFollow.setVisibility(View.INVISIBLE);
                            } else {
                                followStatus = user.followStatus;
                                updateFollowButton(false);
                                toFollow.setVisibility(View.VISIBLE);
                            }
                            // Returning here skips the failure toast below.
                            return;
                        }
                    }
                }
                if (json != null && json.header != null) {
                    showToast(json.header.message);
                }
            }
        } else if (requestCode == ADD_FOLLOW_REQUEST_CODE || requestCode == RECOMMEND_ADD_FOLLOW_REQUEST_CODE) {
            if (resultCode == 1) {
                FollowJson json = gson.fromJson(r, FollowJson.class);
                if (json != null) {
                    if (json.header != null && json.header.status == 1) {
                        if (json.content != null) {
                            FollowJson.Content c = json.content;
                            // Only header-button follows change followStatus, the stored list and
                            // the button. The dialog opens only when this reply carries a list and
                            // the new status is 1. Dialog follows go straight to the shared steps
                            // below.
                            if (requestCode == ADD_FOLLOW_REQUEST_CODE) {
                                followStatus = c.followStatus;
                                List<UserInfo> recommendFollowList = c.recommendFollowList;
                                if (recommendFollowList != null) {
                                    this.recommendFollowList = recommendFollowList;
                                }
                                updateFollowButton(json.content.recommendFollowList != null);
                            }
                            // Every successful follow, from the header or the dialog, sets the
                            // shared followsChanged flag and posts event 7.
                            ApiUrls.followsChanged = true;
                            EventBusHelper.post(7);
                            // Completes the daily task stored at index 2, but only when the saved
                            // list holds that index and that task is not yet accomplished.
                            List<EveryDayMissBean> missionInfoBeanList = SharedPrefsHelper.getList("task", EveryDayMissBean.class);
                            if (missionInfoBeanList.size() > 2) {
                                if (missionInfoBeanList.get(2).isAccomplishMission == 0) {
                                    completeEveryTask(missionInfoBeanList.get(2).id);
                                }
                            }
                            return;
                        }
                    }
                }
                if (json != null && json.header != null) {
                    showToast(json.header.message);
                }
            }
        } else if (requestCode == CANCEL_FOLLOW_REQUEST_CODE) {
            if (resultCode == 1) {
                FollowJson json = gson.fromJson(r, FollowJson.class);
                if (json != null) {
                    if (json.header != null && json.header.status == 1) {
                        if (json.content != null) {
                            FollowJson.Content c = json.content;
                            // A successful unfollow always rewrites followStatus and the button.
                            // The dialog can still open, but only if the reply has a list and the
                            // returned status is 1.
                            followStatus = c.followStatus;
                            List<UserInfo> recommendFollowList = c.recommendFollowList;
                            if (recommendFollowList != null) {
                                this.recommendFollowList = recommendFollowList;
                            }
                            updateFollowButton(json.content.recommendFollowList != null);
                            // Unfollows set the same shared flag and post the same event as
                            // follows, but they do not touch the daily task.
                            ApiUrls.followsChanged = true;
                            EventBusHelper.post(7);
                            return;
                        }
                    }
                }
                if (json != null && json.header != null) {
                    showToast(json.header.message);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then this screen handles its own view ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_copy://复制Makers ID到粘贴板
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(id + "");
                showToast("Makers ID复制成功");
                break;
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.ll_post_view:
                // Tapping the post count collapses the app bar with animation instead of opening
                // another screen.
                appBarLayout.setExpanded(false, true);
                break;
            case R.id.follow_view:
                UserFollowListActivity.goDetail(this, id, name_str);
                break;
            case R.id.fans_view:
                UserFansListActivity.goDetail(this, id, name_str);
                break;
            case R.id.to_follow:
                // -1 means the profile has not loaded or is one's own, so the tap is ignored. 0
                // sends a header follow, and 1 or 2 sends an unfollow.
                switch (followStatus) {
                    case -1:
                        break;
                    case 0:
                        addFollow(id, true);
                        break;
                    default:
                        cancelFollow(id);
                        break;
                }
                break;
            case R.id.avatar_img:
            case R.id.mIsMasterIv:
                // The avatar and the master badge both open the avatar full size, and only when
                // its URL is known.
                if (!StringUtil.isEmpty(avatarUrl)) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(avatarUrl);
                    PicDetailActivity.goBigPic(this, arrayList, 0);
                }
                break;
        }
    }

    /**
     * Sends a follow for followUserId. The true flag also adds isRecommendFollow=1 and chooses the
     * request code that onCallBack uses to decide whether the header state changes.
     */
    private void addFollow(String followUserId, boolean isRecommendFollow) {
        List<RequestParameter> parameters = new ArrayList<RequestParameter>();
        parameters.add(new RequestParameter("followUserId", followUserId));
        if (isRecommendFollow) {
            parameters.add(new RequestParameter("isRecommendFollow", "1"));
        }
        // The header button passes true; rows in the recommend dialog pass false.
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/followuser/addfollow", parameters, true,
                isRecommendFollow ? ADD_FOLLOW_REQUEST_CODE : RECOMMEND_ADD_FOLLOW_REQUEST_CODE);
    }

    /**
     * Sends an unfollow for followUserId. Its reply always updates followStatus, whichever screen
     * element started it.
     */
    private void cancelFollow(String followUserId) {
        List<RequestParameter> parameters = new ArrayList<RequestParameter>();
        parameters.add(new RequestParameter("followUserId", followUserId));
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/followuser/cancelfollow", parameters, true, CANCEL_FOLLOW_REQUEST_CODE, true);
    }

}
