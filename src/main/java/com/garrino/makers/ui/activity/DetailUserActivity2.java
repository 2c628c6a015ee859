/*
 * Shows one user's profile, chosen by the "user_id" intent extra, with a collapsing header over
 * four tabbed lists. onCreate binds the views, builds the tabs and sets up the header, in that
 * order. Each pull-to-refresh posts a profile request and refreshes the visible tab. Server
 * replies come back through onCallBack, keyed by request code, and fill the header, set the Fever
 * tab's mode and restyle the follow button. followStatus is shared by onCallBack,
 * updateFollowButton, onClick and onBackPressed, which hands it back to the opening screen.
 */
package com.garrino.makers.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.garrino.makers.R;
import com.garrino.makers.json.FollowJson;
import com.garrino.makers.json.LoginJson;
import com.garrino.makers.model.EveryDayMissBean;
import com.garrino.makers.model.UserInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import app.event.EventBusHelper;
import app.http.RequestParameter;
import app.message.fragment.MyAlbumFragment;
import app.message.fragment.MyPublishFragment;
import app.message.fragment.TopicTabsCompactFragment;
import app.message.fragment.UserFeverMcFragment;
import app.util.ApiUrls;
import app.util.AppPrefs;
import app.util.Logger2;
import app.util.ScreenUtils;
import app.util.SharedPrefsHelper;
import app.util.StringUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 用户资料
 */


public class DetailUserActivity2 extends BaseActivity {

    /**
     * Request code of the profile fetch in reloadUserInfo; onCallBack uses it to pick the branch
     * that fills the header.
     */
    public static final int USER_INFO_REQUEST_CODE = 10044;

    /**
     * Request codes of the follow and unfollow posts; each has its own branch in onCallBack and
     * both end in updateFollowButton on success.
     */
    public static final int ADD_FOLLOW_REQUEST_CODE = 10049;
    public static final int CANCEL_FOLLOW_REQUEST_CODE = 10050;

    /**
     * Result code that onBackPressed sets, with the current followStatus as the "followStatus"
     * extra.
     */
    public static final int CODE_FOLLOW = 11234;

    /**
     * Profile owner's id from the intent. It is sent as hisUserId and followUserId, given to every
     * tab fragment and compared with the stored "uid" through id.equals, so callers must supply
     * the extra.
     */
    public String id = "";

    /**
     * Display name from the last profile reply, or "" when the server sends none; it is passed on
     * to the fans and follow list screens.
     */
    public String name_str = "";
    /**
     * Avatar address from the last profile reply; while it is null or empty, taps on the avatar or
     * badge do nothing.
     */
    public String avatarUrl;

    /**
     * Looked up again with findViewById in setupViewPager; they point at the same views as the
     * bound viewPager and slidTabs fields.
     */
    public ViewPager viewpager;
    public SlidingTabLayout slidingTabLayout;

    @BindView(R.id.mIsMasterIv)
    public ImageView mIsMasterIv;
    @BindView(R.id.cover_img)
    public ImageView coverImg;
    @BindView(R.id.title_back)
    public ImageView titleBack;
    @BindView(R.id.avatar_img)
    public CircleImageView avatarImg;
    @BindView(R.id.nick_name)
    public TextView nickName;
    @BindView(R.id.introduce_info)
    public TextView introduceInfo;
    @BindView(R.id.post_count)
    public TextView postCount;
    @BindView(R.id.follow_count)
    public TextView followCount;
    @BindView(R.id.follow_view)
    public LinearLayout followView;
    @BindView(R.id.fans_count)
    public TextView fansCount;
    @BindView(R.id.fans_view)
    public LinearLayout fansView;
    @BindView(R.id.count_view)
    public LinearLayout countView;
    @BindView(R.id.to_follow)
    public TextView toFollow;
    @BindView(R.id.head_view)
    public RelativeLayout headView;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.collapsing_toolbar)
    public CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.appbar)
    public AppBarLayout appBarLayout;
    @BindView(R.id.slid_tabs)
    public SlidingTabLayout slidTabs;
    @BindView(R.id.view_pager)
    public ViewPager viewPager;
    @BindView(R.id.refresh_layout)
    public SmartRefreshLayout refreshLayout;
    @BindView(R.id.user_id)
    public TextView userId;

    /**
     * Id as returned by the server, shown in the userId text and copied by the copy icon; null
     * until the first profile reply succeeds.
     */
    public String user_id;
    //关注状态：-1 未加载，0 未关注，1、2 已关注
    public int followStatus = -1;

    /**
     * Tab fragments kept as fields so that reloadUserInfo can refresh the visible one and
     * onCallBack can set the Fever tab's type.
     */
    public MyPublishFragment mcFragment;
    public MyAlbumFragment photoFragment;

    public UserFeverMcFragment feverFragment;
    public TopicTabsCompactFragment topicFragment;

    /**
     * Opens this screen for userId, which becomes the "user_id" extra read back in onCreate.
     */
    public static void goDetail(Context context, String userId) {
        Intent intent = new Intent(context, DetailUserActivity2.class);
        intent.putExtra("user_id", userId);
        Logger2.logDebug(TAG, "to detail_user id = " + userId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_detail_main);

        // Binding must come before initViews and setupStatusBarPadding, which use the bound
        // toolbar, titleBack, toFollow, tvTitle and appBarLayout.
        ButterKnife.bind(this);

        // Read before setupViewPager because each fragment constructor receives this id.
        id = getIntent().getStringExtra("user_id");
        Logger2.logDebug(TAG, "detail_user id = " + id);

        initViews();
        setupViewPager();
        setupStatusBarPadding();
    }

    /**
     * Sets up pull-to-refresh and the click targets. Loading more is switched off, so a refresh is
     * the only way this screen reloads.
     */
    private void initViews() {
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setHeaderHeight(50f);
        refreshLayout.setFooterMaxDragRate(1.5f);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(false);
        // A pull on the refresh layout runs reloadUserInfo, which reloads the profile and the
        // visible tab.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reloadUserInfo();
            }
        });

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        toolbar.setVisibility(View.GONE);

        // Every click target here goes to onClick, which tells them apart by view id.
        titleBack.setOnClickListener(this);
        findViewById(R.id.follow_view).setOnClickListener(this);
        findViewById(R.id.fans_view).setOnClickListener(this);
        findViewById(R.id.ll_post_view).setOnClickListener(this);
        toFollow.setOnClickListener(this);

        // Stays hidden until a profile reply shows that the profile belongs to someone other than
        // the signed-in user.
        toFollow.setVisibility(View.INVISIBLE);

        mIsMasterIv.setOnClickListener(this);
        avatarImg.setOnClickListener(this);
        findViewById(R.id.iv_copy).setOnClickListener(this);
    }

    private void setupViewPager() {
        viewpager = (ViewPager) findViewById(R.id.view_pager);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.slid_tabs);
        ArrayList<Fragment> fragments = new ArrayList<>();
        // All four fragments get the same id in their constructors. Their list order must match
        // the tab titles below and the indices 0–3 in reloadUserInfo.
        mcFragment = new MyPublishFragment(id);
        photoFragment = new MyAlbumFragment(id);
        feverFragment = new UserFeverMcFragment(id);

        fragments.add(mcFragment);
        fragments.add(photoFragment);
        fragments.add(feverFragment);
        // The topic fragment gets a leading 1 as well as the user id, unlike the other three tabs.
        fragments.add(topicFragment = new TopicTabsCompactFragment(1, id));
        slidingTabLayout.setViewPager(viewpager, new String[]{"动态", "相册", "Fever", "话题"}, this, fragments);
        viewpager.setCurrentItem(0);
    }

    /**
     * On API 21 and later, the back arrow and title move down by the status bar height so they sit
     * below it. Both casts require titleBack's parent to be a RelativeLayout and tvTitle's parent
     * to be a Toolbar.
     */
    private void setupStatusBarPadding() {
        if (Build.VERSION.SDK_INT >= 21) {//判断版本号
            int statusBarHeight = ScreenUtils.getStatusBarHeight(
                    this);
            Logger2.logDebug(TAG, "statusBarHeight = " + statusBarHeight);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleBack.getLayoutParams();
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
            titleBack.setLayoutParams(layoutParams);

            Toolbar.LayoutParams layoutParams1 = (Toolbar.LayoutParams) tvTitle.getLayoutParams();
            layoutParams1.setMargins(0, statusBarHeight, 0, 0);
            tvTitle.setLayoutParams(layoutParams1);
        }
        // Treats the header as collapsed only when the offset equals the app bar height minus the
        // toolbar height. For example, with a 600px bar and a 150px toolbar it is collapsed only
        // at -450; at -449 it counts as expanded, and the toolbar hides with a transparent scrim.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //verticalOffset==0完全展开，verticalOffset==-height完全收缩。
                if (Math.abs(verticalOffset) == appBarLayout.getHeight() - toolbar
                        .getHeight()) {//当toolb第二种状态（折叠状态）时的高度
                    setStatusBar(getResources().getColor(R.color.white), View
                            .SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    toolbar.setVisibility(View.VISIBLE);

                    collapsingToolbar.setContentScrimResource(R.color.white);
                } else {
                    setStatusBar(getResources().getColor(R.color.transparent),
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    toolbar.setVisibility(View.GONE);
                    collapsingToolbar.setContentScrimResource(R.color.transparent);
                }
            }
        });
    }

    /**
     * Only resultCode 1 is parsed. A reply counts as success when header.status is 1 and content
     * is present, and then the branch returns. Any other parsed reply with a header shows
     * header.message as a toast.
     */
    @Override
    public void onCallBack(int requestCode, int resultCode, String result) {
        super.onCallBack(requestCode, resultCode, result);
        FollowJson followJson;
        switch (requestCode) {
            case ADD_FOLLOW_REQUEST_CODE:
                if (resultCode == 1) {
                    followJson = gson.fromJson(result, FollowJson.class);
                    if (followJson != null && followJson.header != null && followJson
                            .header.status == 1) {

                        if (followJson.content != null) {
                            followStatus = followJson.content.followStatus;
                            updateFollowButton();
                            // Marks follows as changed in ApiUrls and posts event 7 on the event
                            // bus so other screens can react. Unfollowing does the same below.
                            ApiUrls.followsChanged = true;
                            EventBusHelper.post(7);

                            // The third entry (index 2) of the stored "task" list is completed on
                            // a successful follow if its isAccomplishMission is still 0. The size
                            // check keeps lists of 0 to 2 entries from failing.
                            List<EveryDayMissBean> task = SharedPrefsHelper.getList
                                    ("task", EveryDayMissBean.class);
                            if (task.size() > 2) {
                                if (task.get(2).isAccomplishMission == 0) {
                                    completeEveryTask(task.get(2).id);
                                }
                            }

                            return;
                        }
                    }

                    if (followJson != null && followJson.header != null) {
                        showToast(followJson.header.message);
                    }
                }
                break;
            case CANCEL_FOLLOW_REQUEST_CODE:
                if (resultCode == 1) {
                    followJson = gson.fromJson(result, FollowJson.class);
                    if (followJson != null && followJson.header != null && followJson
                            .header.status == 1) {

                        if (followJson.content != null) {
                            followStatus = followJson.content.followStatus;
                            updateFollowButton();
                            ApiUrls.followsChanged = true;
                            EventBusHelper.post(7);
                            return;
                        }
                    }

                    if (followJson != null && followJson.header != null) {
                        showToast(followJson.header.message);
                    }
                }
                break;
            case USER_INFO_REQUEST_CODE:
                // Runs before any parsing so the refresh header stops even when the request failed
                // or the reply is bad.
                refreshLayout.finishRefresh();
                if (resultCode == 1) {

                    LoginJson loginJson = gson.fromJson(result, LoginJson.class);
                    if (loginJson != null && loginJson.header != null && loginJson.header
                            .status == 1) {
                        if (loginJson.content != null) {
                            UserInfo userInfo = loginJson.content.userinfo;
                            // Fever tab type: own profile with isOpenMyfever 0 gives 1, otherwise
                            // 2; another user's profile with 0 gives 0, otherwise 2. For example,
                            // another user with isOpenMyfever 3 gives 2.
                            int myFever = userInfo.isOpenMyfever;

                            // Own-profile test here uses the server's userInfo.id; the
                            // follow-button test below uses the intent's id.
                            if (userInfo.id.equals(AppPrefs.getAppString(this,
                                    "uid"))) {
                                if (myFever == 0) {
                                    feverFragment.setType(1);
                                } else {
                                    feverFragment.setType(2);
                                }
                            } else {
                                if (myFever == 0) {
                                    feverFragment.setType(0);
                                } else {
                                    feverFragment.setType(2);
                                }
                            }
                            // Empty or missing images fall back to local drawables (my_bg,
                            // avatar), so the previous user's image never stays on screen.
                            String cover = userInfo.cover;
                            if (!StringUtil.isEmpty(cover)) {
                                com.bumptech.glide.Glide.with(getApplicationContext()).load(cover).into(coverImg);
                            } else {
                                coverImg.setImageResource(R.drawable.my_bg);
                            }

                            // The badge shows only when isMaster is exactly 1.
                            mIsMasterIv.setVisibility(userInfo.isMaster == 1 ? View.VISIBLE : View.GONE);

                            user_id = userInfo.id;
                            userId.setText(String.format("Demo ID: %s", user_id));

                            avatarUrl = userInfo.avatar;
                            if (!StringUtil.isEmpty(avatarUrl)) {
                                com.bumptech.glide.Glide.with(getApplicationContext()).load(avatarUrl).into(avatarImg);
                            } else {
                                avatarImg.setImageResource(R.drawable.avatar);
                            }
                            name_str = userInfo.name;
                            if (StringUtil.isEmpty(name_str)) {
                                name_str = "";
                            }
                            nickName.setText(name_str);
                            tvTitle.setText(name_str);

                            introduceInfo.setText(userInfo.intro);
                            postCount.setText(StringUtil
                                    .formatCount(userInfo.numMediacontent));
                            followCount.setText(StringUtil
                                    .formatCount(userInfo.numFollow));
                            fansCount.setText(StringUtil
                                    .formatCount(userInfo
                                            .numFans));

                            // On your own profile the follow button stays hidden and followStatus
                            // keeps its value, -1 on first load, so to_follow clicks are ignored.
                            if (id.equals(AppPrefs.getAppString(this, "uid"))) {
                                toFollow.setVisibility(View.INVISIBLE);
                            } else {
                                followStatus = userInfo.followStatus;
                                updateFollowButton();
                                toFollow.setVisibility(View.VISIBLE);
                            }

                            return;
                        }
                    }

                    if (loginJson != null && loginJson.header != null) {
                        showToast(loginJson.header.message);
                    }
                }
                break;
        }
    }

    /**
     * Statuses 0, 1 and 2 each get their own label, color and background, and 1 and 2 share a
     * background. Any other value leaves the button as it was.
     */
    private void updateFollowButton() {

        switch (followStatus) {
            case 0:
                toFollow.setText(R.string.to_follow);
                toFollow.setTextColor(getResources().getColor(R.color.white));
                toFollow.setBackgroundResource(R.drawable.user_follow_bg);
                break;
            case 1:
                toFollow.setText(R.string.follow_1);
                toFollow.setTextColor(getResources().getColor(R.color.text_333333_color));
                toFollow.setBackgroundResource(R.drawable.follow_ed);
                break;
            case 2:
                toFollow.setText(R.string.follow_2);
                toFollow.setTextColor(getResources().getColor(R.color.text_333333_color));
                toFollow.setBackgroundResource(R.drawable.follow_ed);
                break;
        }

        // The status itself becomes the result code, for example 2 after a follow that returns
        // status 2. onBackPressed later replaces it with CODE_FOLLOW.
        setResult(followStatus);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("followStatus", followStatus);
        // Set before finish so the opening screen gets CODE_FOLLOW and the latest followStatus,
        // not the code left by updateFollowButton.
        setResult(CODE_FOLLOW, intent);
        finish();

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.fans_view:
                UserFansListActivity.goDetail(this, id, name_str);
                break;
            case R.id.follow_view:
                UserFollowListActivity.goDetail(this, id, name_str);
                break;
            case R.id.to_follow:
                // -1 means the profile has not loaded, so the tap is ignored. 0 sends a follow,
                // and any other value, such as 1 or 2, sends an unfollow.
                switch (followStatus) {
                    case -1://未加载
                        break;
                    case 0://未关注
                        addFollow();
                        break;
                    default://已关注
                        cancelFollow();
                        break;
                }
                break;
            // The avatar and the master badge both open the avatar alone in the picture viewer at
            // index 0.
            case R.id.avatar_img:
            case R.id.mIsMasterIv:
                if (!StringUtil.isEmpty(avatarUrl)) {
                    ArrayList<String> urls = new ArrayList<>();
                    urls.add(avatarUrl);
                    PicDetailActivity.goBigPic(this, urls, 0);
                }
                break;
            // Copies the server-returned user_id, not the intent's id.
            case R.id.iv_copy:
                ClipboardManager cm = (ClipboardManager) getSystemService
                        (Context.CLIPBOARD_SERVICE);
                cm.setText(user_id);
                showToast("Demo ID复制成功");
                break;
            // Tapping the post count collapses the header with animation, bringing the tab content
            // up.
            case R.id.ll_post_view:
                appBarLayout.setExpanded(false, true);
                break;
        }
    }

    /**
     * Posts followUserId=id; the reply comes back through onCallBack under
     * ADD_FOLLOW_REQUEST_CODE.
     */
    private void addFollow() {
        List<RequestParameter> parameters = new ArrayList<>();
        parameters.add(new RequestParameter("followUserId", id));
        startHttpRequest("POST", "https://203.0.113.10:8080/demo-server/app/followuser/addfollow", parameters,
                true, ADD_FOLLOW_REQUEST_CODE);
    }


    /**
     * Same request shape as addFollow, but with one more trailing true and the unfollow request
     * code.
     */
    private void cancelFollow() {
        List<RequestParameter> parameters = new ArrayList<>();
        parameters.add(new RequestParameter("followUserId", id));
        startHttpRequest("POST", "https://203.0.113.10:8080/demo-server/app/followuser/cancelfollow", parameters,
                true, CANCEL_FOLLOW_REQUEST_CODE, true);
    }

    /**
     * Posts hisUserId=id; the reply reaches onCallBack under USER_INFO_REQUEST_CODE, which also
     * ends the refresh animation.
     */
    private void reloadUserInfo() {
        List<RequestParameter> parameters = new ArrayList<>();
        parameters.add(new RequestParameter("hisUserId", id));
        startHttpRequest("POST", "https://203.0.113.10:8080/demo-server/app/user/getuserinfo", parameters, false,
                USER_INFO_REQUEST_CODE, true);

        // Only the visible tab reloads. For example, on the Fever tab (index 2) only
        // feverFragment.updateData runs, and the other tabs keep their data.
        int currentItem = viewpager.getCurrentItem();
        switch (currentItem) {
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
}
