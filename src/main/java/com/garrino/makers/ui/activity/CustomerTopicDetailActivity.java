/*
 * Shows one topic's detail screen: a collapsing header with cover, title, counts, a follow button
 * and up to three participant avatars, above three content tabs. onCreate reads the topic id from
 * the launching intent, builds the tabs and toolbar, then posts a detail request. onCallBack
 * parses the reply, and bindTopic fills the header and the follow state. Follow, publish and share
 * do nothing until that reply has filled topic_name_str or followStatus. Publishing goes through a
 * camera, storage and microphone permission check, and sharing sends a mini-program card through
 * the Umeng share API.
 */
package com.garrino.makers.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.annotation.NonNull;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.garrino.makers.R;
import com.garrino.makers.json.TopicDetailJson;
import com.garrino.makers.model.TopicModel;
import com.garrino.makers.model.TopicOrAtBean;
import com.garrino.makers.model.UserInfo;
import com.garrino.makers.ui.fragment.SquareFocusFragment;
import app.message.fragment.TopicUserListFragment;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.cache.LatelyTopicDao;
import app.http.RequestParameter;
import app.permission.CustomerTopicPermission;
import app.ui.PopupWindow2;
import app.util.ApiUrls;
import app.util.AppBarStateChangeListener;
import app.util.Logger2;
import app.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * RuntimePermissions marks this class for PermissionsDispatcher handling, which ties the
 * NeedsPermission and OnPermissionDenied methods below to the request started from the publish
 * button.
 */
@RuntimePermissions
public class CustomerTopicDetailActivity extends CommonTitleActivity {

    /**
     * Set by handleIntent and used in every request, tab argument and share path. It is null when
     * the intent carries neither the topic_id nor the id extra.
     */
    public String topic_id = "";
    /**
     * Holds the most recently created instance so other code can reach it statically. onDestroy
     * clears it only if it still points at this instance.
     */
    public static Activity sInstance;
    public static final String TOPIC_ID = "topic_id";

    public static final int TOPIC_DETAIL_REQUEST = 10030;

    public static final int FOLLOW_TOPIC_REQUEST = 10059;

    public PopupWindow2 customPopWindow;
    @BindView(R.id.head_view)
    public RelativeLayout headView;
    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.collapsing_toolbar)
    public CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R.id.appbar)
    public AppBarLayout mAppBarLayout;
    @BindView(R.id.slid_tabs)
    public SlidingTabLayout slidingTabLayout;
    @BindView(R.id.view_pager)
    public ViewPager view_pager;
    @BindView(R.id.item_more)
    public ImageView itemMore;
    public SquareFocusFragment hotMCFragment;
    public SquareFocusFragment newMCFragment;
    @BindView(R.id.iv_bg)
    public ImageView iv_bg;
    @BindView(R.id.tv_topic_content)
    public TextView tvTopicContent;
    @BindView(R.id.friend_fever_iv_1)
    public ImageView friendFeverIv1;
    @BindView(R.id.friend_fever_iv_2)
    public ImageView friendFeverIv2;
    @BindView(R.id.friend_fever_iv_3)
    public ImageView friendFeverIv3;
    @BindView(R.id.tv_join_num)
    public TextView tvJoinNum;
    @BindView(R.id.tv_num_mc)
    public TextView tvNumMc;
    @BindView(R.id.iv_to_publish)
    public ImageView ivToPublish;
    @BindView(R.id.to_follow)
    public TextView topic_follow;
    /**
     * Filled in onCreate after requestTopicDetail has been called. bindTopic loops over it, so it
     * must be set before the detail reply is handled.
     */
    public ImageView[] friend_fever_ivs;

    /**
     * -1 means the detail has not loaded yet, and the follow button ignores clicks while it holds
     * that value.
     */
    public int followStatus = -1;         //关注状态  1  ：已关注   0：未关注
    //标题名称
    public String topic_name_str = "";

    public String issuerId;

    public String cover = "";
    /**
     * Set to true when the topic id came from the fallback id extra, and never set back to false.
     * While true, back navigation also opens MainActivity.
     */
    public boolean isHuawei = false;

    /**
     * Read from the backMain extra passed by goDetail. When true, onBackPressed opens MainActivity
     * before closing this screen.
     */
    public boolean backMain = false;//是否需要回显到主页面。

    public  UMShareListener umShareListener;
    /**
     * Built on the first share and then reused, so later shares keep the cover and topic id from
     * that first build.
     */
    public UMMin umMin;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: handleIntent must set topic_id before setupTabs parses it and before
        // requestTopicDetail sends it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_topic_detail_activity);
        ButterKnife.bind(this);
        handleIntent(getIntent());
        sInstance = this;
        initViews();
        setupTabs();
        setupToolbar();
        requestTopicDetail();
        // Slot order here fixes which avatar shows which entry of the reversed user list in
        // bindTopic.
        friend_fever_ivs = new ImageView[]{friendFeverIv1, friendFeverIv2, friendFeverIv3};

        // The callbacks only show a toast; onError also logs the throwable's message when one is
        // present.
        umShareListener = new UMShareListener() {
            /**
             * @descrption 分享开始的回调
             * @param platform 平台类型
             */
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            /**
             * @descrption 分享成功的回调
             * @param platform 平台类型
             */
            @Override
            public void onResult(SHARE_MEDIA platform) {

                showToast("分享成功");
            }

            /**
             * @descrption 分享失败的回调
             * @param platform 平台类型
             * @param t 错误原因
             */
            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                showToast("分享失败");
                if (t != null) {
                    Logger2.logDebug(BaseActivity.TAG, "throwable : " + t.getMessage());
                }
            }

            /**
             * @descrption 分享取消的回调
             * @param platform 平台类型
             */
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                showToast("分享取消");
            }
        };

    }

    /**
     * The reply arrives in onCallBack under TOPIC_DETAIL_REQUEST, where it is parsed and passed to
     * bindTopic.
     */
    private void requestTopicDetail() {
        List<RequestParameter> requestParameters = new ArrayList<>();
        requestParameters.add(new RequestParameter("topicId", topic_id));
        startHttpRequest("POST", "https://203.0.113.10:8080/demo-server/app/topic/detail", requestParameters, false, TOPIC_DETAIL_REQUEST, true);
    }

    /**
     * The toolbar starts in the expanded look: translucent status bar and no title. The offset
     * listener then swaps icons, title and status bar style as the header collapses or expands.
     */
    private void setupToolbar() {
        setStatusBarTranslucent();
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        mCollapsingToolbarLayout.setTitle("");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mCollapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(Color.BLACK);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.d("STATE", state.name());

                // Expanded over the cover uses white icons and no title. Collapsed uses dark icons
                // and shows the topic name. Any state in between clears the title so it does not
                // flicker during the scroll.
                if (state == State.EXPANDED) {
                    mCollapsingToolbarLayout.setTitle("");
                    mToolbar.setNavigationIcon(R.drawable.back_white);
                    itemMore.setImageResource(R.drawable.more_white);
                    setStatusBarTranslucent();
                } else if (state == State.COLLAPSED) {
                    setMainStatusBar();
                    mCollapsingToolbarLayout.setTitle(topic_name_str);
                    mToolbar.setNavigationIcon(R.drawable.back);
                    itemMore.setImageResource(R.drawable.more);
                } else {
                    mCollapsingToolbarLayout.setTitle("");
                }
            }

        });

    }

    /**
     * Called in place of startCamera when any of the three permissions is denied.
     */
    @Override
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    public void multiDenied() {
        showToast("未获得相机或录音权限");
    }

    /**
     * Builds the "热门" (Tag 1) and "最新" (Tag 2) tabs over the same fragment class, then the
     * topic's "达人" list; titles must stay in the same order as fragments.
     */
    private void setupTabs() {

        final ArrayList<Fragment> fragments = new ArrayList<>();

        hotMCFragment = new SquareFocusFragment();
        Bundle bundle = new Bundle();
        // Integer.parseInt throws NumberFormatException unless topic_id is a decimal integer, so
        // the id extra must be numeric and non-null.
        bundle.putInt("topicId", Integer.parseInt(topic_id));
        bundle.putString("topicTitle", topic_name_str);
        bundle.putInt("Tag", 1);
        hotMCFragment.setArguments(bundle);
        newMCFragment = new SquareFocusFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("topicId", Integer.parseInt(topic_id));
        bundle1.putString("topicTitle", topic_name_str);
        bundle1.putInt("Tag", 2);
        newMCFragment.setArguments(bundle1);

        fragments.add(hotMCFragment);
        fragments.add(newMCFragment);
        TopicUserListFragment expertFragment = new TopicUserListFragment(topic_id);
        fragments.add(expertFragment);
        String[] titles = {"热门", "最新", "达人"};
        slidingTabLayout.setViewPager(view_pager, titles, this, fragments);
        view_pager.setCurrentItem(0);
        // Each time the third tab is selected, the user list is asked to load its first data,
        // including on repeat visits.
        view_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 2) expertFragment.setFirstData();
            }
        });
        // A limit of 1 keeps the neighbouring tabs alive while switching.
        view_pager.setOffscreenPageLimit(1);
    }

    /**
     * Bound to the three header buttons; each click arrives here through a debounced listener.
     */
    @OnClick({R.id.item_more, R.id.iv_to_publish, R.id.to_follow})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.item_more:
                // A new popup is built on every tap, replacing the field's earlier one.
                customPopWindow = new PopupWindow2.Builder(CustomerTopicDetailActivity.this)
                        .setView(R.layout.pop_more)
                        .create();

                View contentview = customPopWindow.getContentView();
                TextView mcMoreView1 = contentview.findViewById(R.id.mc_more_1);
                TextView mcMoreView2 = contentview.findViewById(R.id.mc_more_2);

                mcMoreView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharePosterActivity.goDetail(CustomerTopicDetailActivity.this);
                        customPopWindow.dismiss();
                    }
                });
                mcMoreView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(CustomerTopicDetailActivity.this, TipOffActivity.class)
                                .putExtra("mtag", 2)
                                .putExtra("mc_id", topic_id)
                                .putExtra("issuer_id", issuerId)
                                .putExtra("issuer_name", topic_name_str));
                        // The report screen replaces this one: the activity finishes before the
                        // popup is dismissed.
                        finish();
                        customPopWindow.dismiss();
                    }
                });

                //显示PopupWindow
                customPopWindow.showAsDropDown(itemMore, -itemMore.getWidth(), 0);
                break;
            case R.id.iv_to_publish:
                // An empty topic name means the detail has not loaded, so there is nothing to
                // publish under yet.
                if (StringUtil.isEmpty(topic_name_str)) {
                    return;
                }
                CustomerTopicPermission.requestCamera(this);
                break;

            case R.id.to_follow:
                // Ignores taps until bindTopic has set a real status, so toggleFollow never picks
                // an endpoint from the initial -1.
                if (followStatus == -1)
                    return;
                toggleFollow();
                break;
        }
    }

    /**
     * Runs only once camera, storage and audio permissions are all granted. It records the topic
     * in the recent-topic store, then opens the camera chooser with the topic attached.
     */
    @Override
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    public void startCamera() {
        TopicModel topicEntry = new TopicModel();
        topicEntry.id = topic_id;
        topicEntry.content = topic_name_str;
        new LatelyTopicDao(this).addTopic(topicEntry);
        TopicOrAtBean topicOrAtBean = new TopicOrAtBean(topic_name_str, 0, topic_id);
        Intent intent = new Intent(this, CameraChooseActivity.class);
        intent.putExtra("topicOrAtBean", topicOrAtBean);
        startActivity(intent);
    }

    /**
     * Same as the three-argument form with backMain false.
     */
    public static void goDetail(Context context, String topic_id) {
        goDetail(context, topic_id, false);
    }

    public static void goDetail(Context context, String topic_id, boolean backMain) {
        Intent intent = new Intent(context, CustomerTopicDetailActivity.class);
        intent.putExtra(TOPIC_ID, topic_id);
        intent.putExtra("backMain", backMain);
        // NEW_TASK lets callers pass a non-activity context. CLEAR_TOP removes activities above an
        // existing instance of this screen in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Chooses the endpoint from the current state: 0 (not followed) posts addfollow, and any other
     * value posts cancelfollow. The button updates only when the reply arrives.
     */
    private void toggleFollow() {
        List<RequestParameter> requestParameters = new ArrayList<>();
        requestParameters.add(new RequestParameter("followTopicId", topic_id));
        String url = "https://203.0.113.10:8080/demo-server/app/followtopic/cancelfollow";
        if (followStatus == 0) {
            url = "https://203.0.113.10:8080/demo-server/app/followtopic/addfollow";
        }
        startHttpRequest("POST", url, requestParameters, true, FOLLOW_TOPIC_REQUEST, true);
    }

    /**
     * Dispatches on the request code. A resultCode of 1 is the only case this method acts on for
     * either request.
     */
    @Override
    public void onCallBack(int requestCode, int resultCode, String resultValue) {
        super.onCallBack(requestCode, resultCode, resultValue);
        if (requestCode == TOPIC_DETAIL_REQUEST) {
            if (resultCode == 1) {
                // The detail reply is parsed from resultValue here. A header status of 1 with
                // content present is treated as success, and any other parsed header shows its
                // message.
                TopicDetailJson topicDetailJson = gson.fromJson(resultValue, TopicDetailJson.class);
                if (topicDetailJson != null && topicDetailJson.header != null && topicDetailJson.header.status == 1
                        && topicDetailJson.content != null) {
                    TopicDetailJson.Content content = topicDetailJson.content;
                    TopicModel topic = content.topic;
                    if (topic != null) {
                        bindTopic(topic, content.lastUserList);
                    }
                } else if (topicDetailJson != null && topicDetailJson.header != null) {
                    showToast(topicDetailJson.header.message);
                }
            }
        } else if (requestCode == FOLLOW_TOPIC_REQUEST) {
            if (resultCode == 1) {
                // The follow reply is read from the inherited baseJson, not from resultValue.
                if (baseJson != null && baseJson.header != null
                        && baseJson.header.status == 1) {
                    // Flips the shown state after a successful call. A previous 1 becomes 0 with
                    // the follow style, and a previous 0 becomes 1 with the followed style,
                    // matching the endpoint toggleFollow chose.
                    if (followStatus != 0) {
                        followStatus = 0;
                        topic_follow.setText(R.string.to_follow);
                        topic_follow.setTextColor(getResources().getColor(R.color.white));
                        topic_follow.setBackgroundResource(R.mipmap.follow_topic);
                    } else {
                        followStatus = 1;
                        topic_follow.setText(R.string.follow_1);
                        topic_follow.setTextColor(getResources().getColor(R.color.text_333333_color));
                        topic_follow.setBackgroundResource(R.drawable.follow_ed);
                    }
                } else {
                    showToast(baseJson.header.message);
                }
            }
        }
    }

    /**
     * Copies the name, issuer and cover into fields that the share, report and publish actions
     * read later. It then styles the follow button: 0 gets the follow style, and every other value
     * gets the followed style.
     */
    private void bindTopic(TopicModel topic, List<UserInfo> friend_fever) {
        topic_name_str = topic.content;
        issuerId = topic.issuerId;
        cover = topic.cover;

        if (!StringUtil.isEmpty(topic.cover)) {
            Glide.with(this).load(topic.cover).into(iv_bg);
        }
        tvTopicContent.setText("#" + topic.content);
        tvJoinNum.setText(topic.numParticipation + "人参与");
        tvNumMc.setText(topic.numMediacontent + "条动态");
        followStatus = topic.followStatus;

        if (followStatus == 0) {
            topic_follow.setText(R.string.to_follow);
            topic_follow.setTextColor(getResources().getColor(R.color.white));
            topic_follow.setBackgroundResource(R.mipmap.follow_topic);
        } else {
            topic_follow.setText(R.string.follow_1);
            topic_follow.setTextColor(getResources().getColor(R.color.text_333333_color));
            topic_follow.setBackgroundResource(R.drawable.follow_ed);
        }


        // userFever 顶部显示3个用户头像
        for (int i = 0; i < friend_fever_ivs.length; i++) {
            // Hides all avatar slots first, so a shorter list than before leaves no stale avatars.
            friend_fever_ivs[i].setVisibility(View.GONE);
        }

        int count = (friend_fever == null) ? 0 : friend_fever.size();

        if (friend_fever != null) {
            // Reverses the caller's list in place, so the slots show the list's last entries
            // first. For example, users A B C D E become E D C B A, and the three slots show E, D
            // and C.
            Collections.reverse(friend_fever);
        }

        int usersCount = friend_fever_ivs.length;

        // Caps the count at the three slots; for example, 5 users gives 3, and 2 users leaves the
        // third slot hidden.
        count = count > usersCount ? usersCount : count;

        for (int i = 0; i < usersCount; i++) {
            if (i < count) {
                UserInfo userInfo = friend_fever.get(i);
                // A null entry leaves its slot hidden, while a user without an avatar URL gets the
                // default avatar image.
                if (userInfo != null) {
                    String avatar = userInfo.avatar;
                    if (!StringUtil.isEmpty(avatar)) {
                        Glide.with(this).load(avatar).apply(RequestOptions.circleCropTransform())
                                .into(friend_fever_ivs[i]);
                    } else {
                        friend_fever_ivs[i].setImageResource(R.drawable.avatar);
                    }
                    friend_fever_ivs[i].setVisibility(View.VISIBLE);
                } else {
                    friend_fever_ivs[i].setVisibility(View.GONE);
                }

            } else {
                friend_fever_ivs[i].setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only re-reads the extras; the tabs and header already built for the earlier topic are
        // not rebuilt or re-requested.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            topic_id = intent.getStringExtra(TOPIC_ID);
            if (StringUtil.isEmpty(topic_id)) {
                // When the topic_id extra is missing or empty, the id is taken from the id extra
                // instead and isHuawei is set, which changes back navigation.
                topic_id = intent.getStringExtra("id");
                isHuawei = true;
            }
            backMain = intent.getBooleanExtra("backMain", false);
        } else {
            Log.i(TAG, "intent = null");
        }
    }

    @Override
    public void onBackPressed() {
        // Opens MainActivity first so that closing this screen leaves the user there.
        if (isHuawei||backMain) {
            MainActivity.goDetail(this, "0", "0");
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Compared against this so that a newer instance that has already replaced sInstance is
        // not cleared.
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The permission helper sees the result before the superclass does.
        CustomerTopicPermission.handlePermissionResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Requires a loaded topic name and an installed WEIXIN client, and shows a toast for the
     * missing app.
     */
    @Override
    public void onRightIconClickListener(View view) {
        if (StringUtil.isEmpty(topic_name_str)) {
            return;
        }
        if(!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)){
            showToast("您未安装微信");
            return;
        }else{
            // The card's thumbnail is the topic cover, or the launcher icon when no cover is
            // known, and its path opens the topic by topic_id.
            if (umMin == null) {
                umMin = new UMMin("http://www.shareapp.example");
                if (StringUtil.isEmpty(cover)) {
                    umMin.setThumb(new UMImage(this, R.mipmap.ic_launcher));
                } else {
                    umMin.setThumb(new UMImage(this,cover ));
                }
                umMin.setTitle(getString(R.string.share_text));
                umMin.setPath("pages/theme/detail?id="+topic_id);

                umMin.setUserName("YOUR_MINI_PROGRAM_ID"); //微信小程序原始id
                //调试模式，分享小程序
                if (!ApiUrls.miniProgramRelease) {
                    Config.setMiniPreView();
                }

            }
            // Preview mode is set on every share while ApiUrls.miniProgramRelease is false, not
            // only on the first build.
            if (!ApiUrls.miniProgramRelease) {
                Config.setMiniPreView();
            }
            new ShareAction(CustomerTopicDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(umMin)
                    .setCallback(umShareListener)
                    .share();
        }
    }

    private void initViews() {
        // This activity is registered as the click listener for the title's right icon.
        findViewById(R.id.title_right_icon).setOnClickListener(this);
    }
}
