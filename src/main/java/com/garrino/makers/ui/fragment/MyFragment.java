/*
 * Shows the signed-in user's profile page: a collapsing header with cover, avatar, counts and
 * fever icons above a four-tab pager of child fragments. onCreateView reads the stored uid, binds
 * views, builds the pager and wires the app bar, in that order. refreshData posts a user-info
 * request and reloads the current tab. The reply comes back through onCallBack to
 * handleUserInfoResponse, which fills user_info and redraws the header. The app bar and pager
 * listeners read the shared user_info to post events 1 or -1, and EventBus events or the
 * myCountsChanged flag trigger later reloads.
 */
package com.garrino.makers.ui.fragment;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.garrino.makers.R;
import com.garrino.makers.json.LoginJson;
import com.garrino.makers.json.ShareJson;
import com.garrino.makers.model.UserInfo;
import com.garrino.makers.ui.activity.BaseActivity;
import com.garrino.makers.ui.activity.MyFerverExchangeActivity;
import com.garrino.makers.ui.activity.MyFeverUserListActivity;
import com.garrino.makers.ui.activity.PicDetailActivity;
import com.garrino.makers.ui.activity.SharePosterActivity;
import com.garrino.makers.ui.activity.UserFansListActivity;
import com.garrino.makers.ui.activity.UserFollowListActivity;
import com.garrino.makers.ui.activity.UserGuideActivity;
import com.garrino.makers.ui.activity.UserSettingActivity;
import com.garrino.makers.ui.dialog.FirstFeverGivePopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.hdodenhof.circleimageview.CircleImageView;

import app.adapter.TabPagerAdapter;
import app.event.CodedEvent;
import app.event.EventBusHelper;
import app.http.RequestParameter;
import app.message.fragment.BaseFragment;
import app.message.fragment.MyAlbumFragment;
import app.message.fragment.MyCollectionFragment;
import app.message.fragment.MyPublishFragment;
import app.message.fragment.UserFeverMcFragment;
import app.util.ApiUrls;
import app.util.AppPrefs;
import app.util.Logger2;
import app.util.ScreenUtils;
import app.util.StringUtil;
import app.util.UserInfoStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class MyFragment extends BaseFragment {

    public View content_view;
    public ViewPager viewpager;
    public AppBarLayout appBarLayout;
    public Toolbar toolbar;

    public ImageView to_user_setting, coverImg;
    public TextView tv_title, nick_name, introduce_info, userId;
    public CircleImageView avatar_img;
    public TextView post_count, follow_count, fans_count;
    public TextView fever_get_count, fever_give_count, fever_balance_count;
    /**
     * Paired by index with fever_ivs: slot i of fever_ivs holds the view found for fever_ids[i],
     * so both arrays must stay the same length.
     */
    public int[] fever_ids = new int[]{R.id.fever_iv_1, R.id.fever_iv_2, R.id.fever_iv_3, R.id.fever_iv_4, R.id.fever_iv_5};
    public ImageView[] fever_ivs = new ImageView[5];

    public SmartRefreshLayout refreshLayout;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    public Unbinder unbinder;

    /**
     * Filled by the ButterKnife binding, which must run before bindViews because bindViews
     * attaches a click listener to it.
     */
    @BindView(R.id.mIsMasterIv)
    public ImageView mIsMasterIv;//是否为大师
    @BindView(R.id.mTvMoreFever)
    public TextView mTvMoreFever;

    /**
     * Read from the "uid" preference in onCreateView and again on every refreshData. It is handed
     * to the child fragments, shown in the header and copied to the clipboard.
     */
    public String user_id = "";
    public String name_str = "";
    public String avatarUrl;
    /**
     * Request codes are passed to startHttpRequest and matched in onCallBack to route each
     * response.
     */
    public static final int REQUEST_SHARE_SUCCESS = 1112;  //分享成功

    public MyPublishFragment mcFragment;
    public MyAlbumFragment photoFragment;
    public MyCollectionFragment collectionFragment;
    public UserFeverMcFragment feverFragment;
    public static final int REQUEST_USER_INFO = 1005;  // 用户资料
    /**
     * Null until the first successful user-info reply, or until the invite click copies it from
     * the host activity. The listeners check for null before reading it.
     */
    public UserInfo user_info;
    public CollapsingToolbarLayout collapsing_toolbar;

    /**
     * Animation is suppressed twice, by the no-animation flag and by overridePendingTransition(0,
     * 0). Nothing happens when the fragment is detached.
     */
    private void showUserGuide(UserInfo userInfo) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), UserGuideActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("userInfo", userInfo);
            startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
        }
    }

    /**
     * @Description:下拉刷新
     */
    private void refreshData() {
        // The user-info reply arrives later through onCallBack. Only the child fragment on the
        // visible tab is reloaded here.
        List<RequestParameter> lists = new ArrayList<RequestParameter>();
        user_id = AppPrefs.getAppString((Objects.requireNonNull(getContext())), "uid");
        lists.add(new RequestParameter("hisUserId", user_id));
        startHttpRequest("POST", "https://203.0.113.10:8080/crafta-server/app/user/getuserinfo", lists, false, REQUEST_USER_INFO, true);

        int position = viewpager.getCurrentItem();
        // Cases follow the order in which setupViewPager adds the pages, so positions 0 to 3 cover
        // all four tabs.
        switch (position) {
            case 0:
                mcFragment.updateData();
                break;
            case 1:
                photoFragment.updateData();
                break;
            case 2:
                collectionFragment.updateData();
                break;
            case 3:
                feverFragment.updateData();
                break;
        }

    }

    /**
     * Wires the collapsing header so that the toolbar and status bar style switch when the app bar
     * is fully collapsed.
     */
    private void setupAppBar() {
        // On API 21 and above, the settings button and title get a top margin equal to the status
        // bar height, which keeps them below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(Objects.requireNonNull(getContext()));
            Logger2.logDebug(TAG, "statusBarHeight = " + statusBarHeight);
            //根据状态栏高度动态设置边距
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) to_user_setting.getLayoutParams();
            params.setMargins(0, statusBarHeight, 0, 0);
            to_user_setting.setLayoutParams(params);

            Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) tv_title.getLayoutParams();
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
            tv_title.setLayoutParams(layoutParams);
        }
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // i is 0 when the bar is expanded and grows negative as it collapses. Example: app
                // bar 600px, toolbar 150px gives scrollRange 450. At i = -450 the toolbar shows on
                // white, and at any other offset it is hidden and transparent.
                int offset = Math.abs(i);
                int scrollRange = appBarLayout.getHeight() - toolbar.getHeight();
                if (offset == scrollRange) {
                    setStatusBar(getResources().getColor(R.color.white), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    toolbar.setVisibility(View.VISIBLE);
                    collapsing_toolbar.setContentScrimResource(R.color.white);

                } else {
                    setStatusBar(getResources().getColor(R.color.transparent), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    toolbar.setVisibility(View.GONE);
                    collapsing_toolbar.setContentScrimResource(R.color.transparent);
                }

                // Applies only when the user has no posts, and posts on every offset change. On
                // tab 0, i = -250 posts 1 and i = -150 posts -1.
                if (user_info != null && user_info.numMediacontent == 0) {
                    if (i < -200 && ((viewpager != null) && viewpager.getCurrentItem() == 0)) {
                        EventBusHelper.post(1);
                    } else {
                        EventBusHelper.post(-1);
                    }
                }
            }
        });

    }


    /**
     * Needs content_view inflated and the ButterKnife fields bound. Each view that gets this as
     * its listener is dispatched by id in onClick.
     */
    private void bindViews() {
        refreshLayout = content_view.findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderHeight(50f);
        refreshLayout.setHeaderMaxDragRate(1f);
        refreshLayout.setFooterMaxDragRate(1.5f);
        // Header 50 units tall, drag limited to 1x the header and 1.5x for the footer.
        refreshLayout.setEnableLoadMore(true);
        // Pull-down is disabled right after this first automatic load. Later reloads come from
        // refreshData calls (refreshIfNeeded, events).
        refreshLayout.autoRefresh();
        refreshLayout.setEnableRefresh(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                refreshData();
            }
        });

        collapsing_toolbar = content_view.findViewById(R.id.collapsing_toolbar);
        appBarLayout = content_view.findViewById(R.id.appbar);
        toolbar = content_view.findViewById(R.id.toolbar);
        // Starts hidden; the offset listener makes it visible only at full collapse.
        toolbar.setVisibility(View.GONE);

        coverImg = content_view.findViewById(R.id.cover_img);
        coverImg.setOnClickListener(this);
        avatar_img = content_view.findViewById(R.id.avatar_img);
        nick_name = content_view.findViewById(R.id.nick_name);
        introduce_info = content_view.findViewById(R.id.introduce_info);

        introduce_info = content_view.findViewById(R.id.introduce_info);
        userId = content_view.findViewById(R.id.user_id);

        post_count = content_view.findViewById(R.id.post_count);
        content_view.findViewById(R.id.ll_post_view).setOnClickListener(this);
        follow_count = content_view.findViewById(R.id.follow_count);
        content_view.findViewById(R.id.follow_view).setOnClickListener(this);
        fans_count = content_view.findViewById(R.id.fans_count);
        content_view.findViewById(R.id.fans_view).setOnClickListener(this);

        fever_get_count = content_view.findViewById(R.id.fever_get_count);
        fever_give_count = content_view.findViewById(R.id.fever_give_count);
        fever_balance_count = content_view.findViewById(R.id.fever_balance_count);

        // Fills all five icon slots, using the ids in fever_ids order.
        for (int i = 0; i < fever_ids.length; i++) {
            fever_ivs[i] = content_view.findViewById(fever_ids[i]);
        }

        to_user_setting = content_view.findViewById(R.id.to_user_setting);
        to_user_setting.setOnClickListener(this);

        tv_title = content_view.findViewById(R.id.tv_title);
        content_view.findViewById(R.id.to_fever_invite).setOnClickListener(this);
        content_view.findViewById(R.id.fever_get).setOnClickListener(this);
        content_view.findViewById(R.id.fever_give).setOnClickListener(this);
        content_view.findViewById(R.id.fever_balance).setOnClickListener(this);

        //头像  复制ID
        content_view.findViewById(R.id.avatar_img).setOnClickListener(this);
        content_view.findViewById(R.id.iv_copy).setOnClickListener(this);
        mIsMasterIv.setOnClickListener(this);
    }

    /**
     * Child fragments are built with the user_id read in onCreateView. Their fields are kept
     * because refreshData and onHiddenChanged call them directly.
     */
    private void setupViewPager() {
        viewpager = content_view.findViewById(R.id.view_pager);
        SlidingTabLayout slidingTabLayout = content_view.findViewById(R.id.slid_tabs);
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        mcFragment = new MyPublishFragment(user_id);
        fragmentList.add(mcFragment);

        photoFragment = new MyAlbumFragment(user_id);
        fragmentList.add(photoFragment);

        collectionFragment = new MyCollectionFragment();
        fragmentList.add(collectionFragment);

        feverFragment = new UserFeverMcFragment(user_id);
        fragmentList.add(feverFragment);

        // Titles line up with the order of fragmentList, and refreshData's switch relies on the
        // same order.
        String[] titles = new String[]{"我的动态", "我的相册", "我的收藏", "我的Fever"};
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragmentList, titles);

        viewpager.setAdapter(pagerAdapter);
        slidingTabLayout.setViewPager(viewpager);
        viewpager.setCurrentItem(0);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.d(position);
                if (user_info != null && user_info.numMediacontent == 0) {
                    if (position == 0) {
                        EventBusHelper.post(1);
                    } else {
                        EventBusHelper.post(-1);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Requires user_info to be non-null; it is called only after a successful user-info reply. An
     * empty cover or avatar falls back to a bundled drawable, and a null or empty name becomes "".
     */
    private void updateUserInfoViews() {
        String coverPath = user_info.cover;
        if (!StringUtil.isEmpty(coverPath)) {
            Glide.with(context).load(coverPath).into(coverImg);
        } else {
            coverImg.setImageResource(R.drawable.my_bg);
        }

        avatarUrl = user_info.avatar;
        if (!StringUtil.isEmpty(avatarUrl)) {
            Glide.with(context).load(avatarUrl).apply(RequestOptions.circleCropTransform()).into(avatar_img);
        } else {
            avatar_img.setImageResource(R.drawable.avatar);
        }
        name_str = user_info.name;
        if (StringUtil.isEmpty(name_str)) {
            name_str = "";
        }
        nick_name.setText(name_str);
        introduce_info.setText(user_info.intro);
        // Shows the uid from preferences, not an id from the reply.
        userId.setText(String.format("Crafta ID: %s", user_id));

        post_count.setText(StringUtil.formatCount(user_info.numMediacontent));
        follow_count.setText(StringUtil.formatCount(user_info.numFollow));
        fans_count.setText(StringUtil.formatCount(user_info.numFans));

        // Fills the first useableFever slots. For example, 3 fills slots 0 to 2 and leaves 3 and 4
        // empty, while 8 fills all five. A value of 0 or less fills none.
        for (int i = 0; i < fever_ids.length; i++) {
            if (i < user_info.useableFever) {
                fever_ivs[i].setImageResource(R.drawable.my_fever_ed);

            } else {
                fever_ivs[i].setImageResource(R.drawable.my_fever);
            }
        }
        if (user_info.useableFever > 5) {
            mTvMoreFever.setVisibility(View.VISIBLE);
            // Shows only the overflow beyond five, so 8 gives "+3".
            mTvMoreFever.setText(String.format(Locale.CHINA, "+%d", user_info.useableFever - 5));
        } else {
            mTvMoreFever.setVisibility(View.GONE);
        }

        fever_get_count.setText(StringUtil.formatCount(user_info.totalReceived));
        fever_give_count.setText(StringUtil.formatCount(user_info.totalPresent));
        fever_balance_count.setText(StringUtil.formatCount(user_info.balance));
        // Only isMaster == 1 shows the badge.
        mIsMasterIv.setVisibility(user_info.isMaster == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Reloads at most once per myCountsChanged flag, and only when a uid is stored and the fragment
     * is visible. The flag is cleared so later onStart calls or event 11 do not reload again.
     */
    private void refreshIfNeeded() {
        if (ApiUrls.myCountsChanged &&
                !StringUtil.isEmpty(AppPrefs.getAppString(context, "uid"))
                && !isHidden()) {
            // 重新刷新数据
            refreshData();
            // Cleared once the request is started, not when the reply arrives.
            ApiUrls.myCountsChanged = false;
        }
    }

    /**
     * Posted so that it runs after layout, once the CoordinatorLayout behavior is attached. The
     * callback lets the app bar itself always be dragged.
     */
    public void initAppbar() {
        appBarLayout.post(new Runnable() {
            @Override
            public void run() {
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
                behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                        return true;
                    }
                });
            }
        });
    }

    @Override
    public void onCallBack(int requestCode, int status, String responseString) {
        super.onCallBack(requestCode, status, responseString);
        if (requestCode == REQUEST_USER_INFO) {
            handleUserInfoResponse(status, responseString);

        } else if (requestCode == REQUEST_SHARE_SUCCESS && status == 1) {
            showShareResult(responseString);
        }
    }

    /**
     * GET with no parameters; its reply is routed by REQUEST_SHARE_SUCCESS to showShareResult.
     */
    private void reportShareSuccess() {
        List<RequestParameter> lists = new ArrayList<>();
        startHttpRequest("GET", "https://203.0.113.10:8080/crafta-server/app/share/dosharesuccess", lists, false, REQUEST_SHARE_SUCCESS, false);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.cover_img:
                // Tapping the cover only posts event 10.
                EventBusHelper.post(10);
                break;
            case R.id.to_user_setting:
                intent = new Intent(getContext(), UserSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_post_view:
                // Tapping the post count collapses the header with animation, bringing the tabs
                // into view.
                appBarLayout.setExpanded(false, true);
                break;
            case R.id.avatar_img:
            // Both the avatar and the master badge open the avatar full-size. They do nothing when
            // no avatar URL has been loaded.
            case R.id.mIsMasterIv:
                if (!StringUtil.isEmpty(avatarUrl)) {
                    ArrayList<String> picUrls = new ArrayList<>();
                    picUrls.add(avatarUrl);
                    PicDetailActivity.goBigPic(getActivity(), picUrls, 0);
                }
                break;
            case R.id.follow_view:
                UserFollowListActivity.goDetail(getContext(), user_id, name_str);
                break;
            case R.id.fans_view:
                UserFansListActivity.goDetail(getContext(), user_id, name_str);
                break;
            case R.id.iv_copy:  //复制用户号
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(user_id);
                showToast("Crafta ID复制成功");
                break;
            case R.id.fever_get:
                intent = new Intent(getContext(), MyFeverUserListActivity.class);
                startActivity(intent);
                break;
            case R.id.fever_give:
                intent = new Intent(getContext(), MyFeverUserListActivity.class);
                // Opens the same list screen as fever_get; the "type" extra of 1 is what selects
                // the given list.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.fever_balance:
                intent = new Intent(getContext(), MyFerverExchangeActivity.class);
                startActivity(intent);
                break;
            case R.id.to_fever_invite:
                // Takes user_info from the host BaseActivity and stores it. The share poster opens
                // only when that user_info is non-null.
                if (getActivity() == null) return;
                user_info = (((BaseActivity) getActivity()).getUser_info());
                UserInfoStore.saveUserInfo(user_info);
                if (user_info == null) {
                    return;
                }
                SharePosterActivity.goDetail(getContext());
                break;
        }
    }

    // 分享成功
    private void showShareResult(String responseString) {
        // An empty shareQuota selects the share-done popup; any other value selects the share
        // popup.
        ShareJson shareJson = gson.fromJson(responseString, ShareJson.class);
        ToastUtils.showShort(shareJson.header.getMessage());

        if (TextUtils.isEmpty(shareJson.getContent().getShareQuota())) { //为空
            new FirstFeverGivePopup(getActivity(), FirstFeverGivePopup.TYPE_SHARE_DONE).showPopupWindow();
        } else {
            new FirstFeverGivePopup(getActivity(), FirstFeverGivePopup.TYPE_SHARE).showPopupWindow();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The uid is read before setupViewPager so that the child fragments receive it.
        // ButterKnife binds before bindViews, and EventBus registration here is matched by
        // unregister in onDestroyView.
        content_view = inflater.inflate(R.layout.fragment_my_layout, container, false);
        user_id = AppPrefs.getAppString((Objects.requireNonNull(getContext())), "uid");
        unbinder = ButterKnife.bind(this, content_view);
        EventBusHelper.register(this);
        bindViews();
        setupViewPager();
        setupAppBar();
        initAppbar();
        return content_view;
    }

    @Override
    public void onDestroy() {
        // Clears the pending-reload flag so it does not carry over to a later instance.
        ApiUrls.myCountsChanged = false;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
        // Clears the ButterKnife-bound fields; the binding throws if this is called twice.
        unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CodedEvent event) {
        switch (event.getCode()) {
            case 7:
            case 8:
            case 16:
                refreshData();
                break;
            case 11:
                refreshIfNeeded();
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mcFragment.onHiddenChanged(true);
            collectionFragment.onHiddenChanged(true);
            EventBusHelper.post(-1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on each start only while myCountsChanged is set.
        refreshIfNeeded();
    }

    private void handleUserInfoResponse(int status, String responseString) {
        // Ends the refresh animation first, whatever the outcome.
        refreshLayout.finishRefresh();
        if (status == 1) {
            LoginJson loginJson = gson.fromJson(responseString, LoginJson.class);
            // Success needs transport status 1, header status 1 and content. If the header exists
            // but fails, its message is toasted, and a transport failure is silent.
            if (loginJson != null && loginJson.header != null && loginJson.header.status == 1 && loginJson.content != null) {
                user_info = loginJson.content.userinfo;
                String serverPushId = user_info.androidPushId;
                String deviceId = AppPrefs.getAppString(getActivity(), "huwei_token");
                // The local token is uploaded when the server has none or holds a different one.
                if (StringUtil.isEmpty(serverPushId) || !deviceId.equals(serverPushId)) {
                    //如果服务器返回的pushId与本地的不一致，就把本地的上传给服务器
                    uploadPushId(deviceId);
                }
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).setUser_info(user_info);
                }
                UserInfoStore.saveUserInfo(user_info);
                updateUserInfoViews();
                // The pref defaults to true and is not written here, so the guide shows on each
                // successful load until other code clears it.
                if (SPUtils.getInstance().getBoolean("IS_FIRST_USER_CENTER", true)) {
                    //第一次进入主页指引
                    showUserGuide(user_info);
                }
                if (getContext() != null) {
                    // Caches the usable fever count in app preferences under "fever".
                    AppPrefs.setAppInt(getContext(), "fever", user_info.useableFever);
                }
                // Returns early so that the error toast below runs only on failure.
                return;
            }
            if (loginJson != null && loginJson.header != null) {
                showToast(loginJson.header.message);
            }
        }
    }

    private void uploadPushId(String deviceId) {
        List<RequestParameter> parameters = new ArrayList<>();
        parameters.add(new RequestParameter("androidPushId", deviceId));
        // Request code 10101 has no branch in onCallBack, so the reply is not processed here.
        startHttpRequest("POST", "https://203.0.113.10:8080/crafta-server/app/user/uploadAndroidPushId", parameters, false, 10101);
    }
}
