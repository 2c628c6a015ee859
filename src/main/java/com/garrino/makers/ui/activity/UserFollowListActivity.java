/*
 * Shows the users that one user follows, with pull-to-refresh and page-by-page loading, plus a
 * second section that depends on whether that user is the signed-in one. For the signed-in user it
 * shows a horizontal strip of followed topics; for anyone else it shows a list of users both of
 * them follow. Every request goes out through startHttpRequest with a request code, and every
 * reply comes back through onCallBack, which first ends any refresh or load-more animation and
 * then handles the reply by that code. Follow and unfollow taps in either user list share the type
 * and follow_id fields, so a reply can update the row that started it.
 */
package com.garrino.makers.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.makers.R;
import com.garrino.makers.adapter.RecommenTopicListAdapter;
import com.garrino.makers.json.FollowJson;
import com.garrino.makers.json.TopicJson;
import com.garrino.makers.json.UserListJson;
import com.garrino.makers.model.EveryDayMissBean;
import com.garrino.makers.model.TopicModel;
import com.garrino.makers.model.UserInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.adapter.ClickableAdapter;
import app.adapter.UserListAdapter;
import app.http.RequestParameter;
import app.util.ApiUrls;
import app.util.AppPrefs;
import app.util.SharedPrefsHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class UserFollowListActivity extends CommonTitleActivity {

    public SmartRefreshLayout refresh_layout;
    public RecyclerView same_recycler_view;
    public RecyclerView recycler_view;
    public TextView same_null_view;
    public TextView null_view;

    /**
     * mAdapter backs the main followed-users list and is always created in onCreate; sameAdapter
     * backs the shared-follows list and is created only when the shown user is not the signed-in
     * one, so it stays null on the user's own screen.
     */
    public UserListAdapter mAdapter,sameAdapter;
    public TextView tv_topic_all;

    //当前页码
    public int page;
    //总页数
    public int totalPage;
    /**
     * Read from the intent in onCreate and compared with the stored "uid" to choose between the
     * own-account layout and the other-user layout.
     */
    public String user_id = "";
    public String user_name = "";
    /**
     * Request codes tell onCallBack which request a reply belongs to, so each must differ from the
     * others this activity sends.
     */
    public static final int REQUEST_TOGETHER_FOLLOW_LIST = 10046;
    public static final int REQUEST_FOLLOW_LIST = 10047;
    public static final int REQUEST_ADD_FOLLOW = 10051;
    public static final int REQUEST_CANCEL_FOLLOW = 10052;
    public static final int REQUEST_TOPIC_LIST = 10053;
    public View same_view;
    /**
     * Records which list the pending follow or unfollow came from: 0 for mAdapter, 1 for
     * sameAdapter. onCallBack reads it to choose the adapter whose row it updates.
     */
    public int type = 0;
    /**
     * Id of the user in the most recent follow or unfollow request; onCallBack passes it to
     * updateFollowStatus to find the row to change.
     */
    public String follow_id = "";
    public RelativeLayout rl_topic;
    public RecyclerView recommed_topic_recyclerview;
    public RecommenTopicListAdapter topicListAdapter;
    public ImageView recommed_null_view;

    /**
     * 打开某用户的关注列表
     */
    public static void goDetail(Context context, String id, String name) {
        // The id must not be null, because onCreate calls equals on the user_id it reads back.
        Intent intent = new Intent(context, UserFollowListActivity.class);
        intent.putExtra("user_id", id);
        intent.putExtra("user_name", name);
        context.startActivity(intent);
    }

    /**
     * Must run after setContentView, since it looks up every view. It also wires the refresh
     * listener that drives all list loading.
     */
    private void initViews() {
        loadTitleView();
        setLeftIcon(R.drawable.back);
        setTitle("关注");
        rl_topic = (RelativeLayout) findViewById(R.id.rl_topic);
        tv_topic_all = (TextView) findViewById(R.id.tv_topic_all);
        tv_topic_all.setOnClickListener(this);
        recommed_topic_recyclerview = (RecyclerView) findViewById(R.id.recommed_topic_recyclerview);
        recommed_null_view = (ImageView) findViewById(R.id.recommed_null_view);
        refresh_layout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refresh_layout.setHeaderHeight(50f);
        refresh_layout.setFooterMaxDragRate(1.5f);
        refresh_layout.setEnableAutoLoadMore(true);
        // Starts a refresh, which is what leads to the first onRefresh call and so the initial
        // load of the lists.
        refresh_layout.autoRefresh();
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page holds the zero-based index of the last page loaded. With totalPage 3, after
                // the first reply page is 1, so 1 < 3 loads more; once the page-3 reply arrives,
                // onCallBack itself turns load-more off.
                if (page < totalPage) {
                    loadFollowList();
                } else {
                    refresh_layout.finishLoadMore();
                    refresh_layout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refresh) {
                // Resetting to 0 makes the reply for REQUEST_FOLLOW_LIST replace the list rather
                // than append to it, and makes the next request ask for page 1.
                page = 0;
                loadFollowList();
                // Own screen reloads the topic strip; another user's screen reloads the
                // shared-follows list instead. The main list reloads in both cases.
                if(user_id.equals(AppPrefs.getAppString(UserFollowListActivity.this,"uid"))){
                    loadFollowedTopics();
                }else{
                    loadTogetherFollowList();
                }
            }
        });
        same_recycler_view = (RecyclerView) findViewById(R.id.same_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        same_recycler_view.setLayoutManager(layoutManager);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManagers = new LinearLayoutManager(this);
        layoutManagers.setOrientation(OrientationHelper.VERTICAL);
        recycler_view.setLayoutManager(layoutManagers);
        same_null_view = (TextView) findViewById(R.id.same_null_view);
        null_view = (TextView) findViewById(R.id.null_view);
        same_view = findViewById(R.id.same_view);
        rl_topic = (RelativeLayout) findViewById(R.id.rl_topic);
        // Hidden until onCreate knows whose list this is and shows either same_view or rl_topic.
        same_view.setVisibility(View.GONE);
        LinearLayoutManager layoutManagerTopic = new LinearLayoutManager(this);
        // Topics scroll sideways, unlike the two vertical user lists.
        layoutManagerTopic.setOrientation(OrientationHelper.HORIZONTAL);
        recommed_topic_recyclerview.setLayoutManager(layoutManagerTopic);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_list_follow);
        // Both extras are set by goDetail; user_id must be present, because the equals call below
        // runs on it.
        user_id = getIntent().getStringExtra("user_id");
        user_name = getIntent().getStringExtra("user_name");
        initViews();
        // Chooses the layout: own account shows the topic strip and no shared list; any other user
        // shows the shared list, and only then is sameAdapter created and wired.
        if(user_id.equals(AppPrefs.getAppString(this,"uid"))){
            same_view.setVisibility(View.GONE);
            rl_topic.setVisibility(View.VISIBLE);
        }else{
            same_view.setVisibility(View.VISIBLE);
            rl_topic.setVisibility(View.GONE);
            sameAdapter = new UserListAdapter(this);
            same_recycler_view.setAdapter(sameAdapter);
            sameAdapter.setOnItemClickListener(new ClickableAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    UserInfo userInfo = sameAdapter.getItems().get(position);
                    DetailUserActivity.goDetail(UserFollowListActivity.this, userInfo.id);
                }
            });
            sameAdapter.setOnFollowListener(new UserListAdapter.OnFollowListener() {
                @Override
                public void onFollow(int position) {
                    UserInfo info = sameAdapter.getItems().get(position);
                    int followstatus = info.followStatus;
                    // A status of -1 makes the tap do nothing. 0 sends a follow request, and any
                    // other value sends an unfollow request.
                    if (followstatus == -1) {
                        return;
                    }
                    // Marks the reply as belonging to sameAdapter, so onCallBack updates the
                    // shared-follows row and not the main one.
                    type = 1;
                    if (followstatus != 0) {
                        //取消关注
                        requestCancelFollow(info.id);
                    } else {
                        //添加关注
                        requestAddFollow(info.id);
                    }
                }
            });
        }
        // The main list is set up for both own and other-user screens.
        mAdapter = new UserListAdapter(this);
        recycler_view.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ClickableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                UserInfo userInfo = mAdapter.getItems().get(position);
                DetailUserActivity.goDetail(UserFollowListActivity.this, userInfo.id);
            }
        });
        mAdapter.setOnFollowListener(new UserListAdapter.OnFollowListener() {
            @Override
            public void onFollow(int position) {
                UserInfo info = mAdapter.getItems().get(position);
                int followstatus = info.followStatus;
                if (followstatus == -1) {
                    return;
                }
                // Marks the reply as belonging to mAdapter.
                type = 0;
                if (followstatus != 0) {
                    //取消关注
                    requestCancelFollow(info.id);
                } else {
                    //添加关注
                    requestAddFollow(info.id);
                }
            }
        });
        topicListAdapter = new RecommenTopicListAdapter(this);
        recommed_topic_recyclerview.setAdapter(topicListAdapter);
        topicListAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The topic id is turned into a String by concatenation before being passed on.
            CustomerTopicDetailActivity.goDetail(UserFollowListActivity.this, ""+ topicListAdapter.getData().get(position).id );
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // ApiUrls.followsChanged is shared across screens; clearing it right after use keeps later resumes
        // from repeating refresh_layout.autoRefresh().
        if (ApiUrls.followsChanged){
            refresh_layout.autoRefresh();
            ApiUrls.followsChanged = false;
        }
    }

    /**
     * 加载关注列表
     */
    private void loadFollowList() {
        // page is zero-based here while the server gets page + 1, so page 0 asks for page 1 in
        // pages of 10.
        List<RequestParameter> parameters = new ArrayList<>();
        parameters.add(new RequestParameter("hisUserId", user_id));
        parameters.add(new RequestParameter("page", "" + (page + 1)));
        parameters.add(new RequestParameter("limit", "10"));
        startHttpRequest("POST", "https://203.0.113.1:8080/app-server/app/followuser/getmyfollowpage", parameters, true, REQUEST_FOLLOW_LIST);
    }
    private void loadTogetherFollowList() {
        // Sends only while the shared-follows section is visible, which onCreate sets only for
        // another user's screen; it always asks for one page of 10 and never pages further.
        if (same_view.getVisibility() == View.VISIBLE) {
            List<RequestParameter> parameters = new ArrayList<>();
            parameters.add(new RequestParameter("hisUserId", user_id));
            parameters.add(new RequestParameter("page", "" + (page + 1)));
            parameters.add(new RequestParameter("limit", "10"));
            startHttpRequest("POST", "https://203.0.113.1:8080/app-server/app/followuser/gettogetherfollowpage", parameters, true, REQUEST_TOGETHER_FOLLOW_LIST);
        }
    }
    private void loadFollowedTopics() {
        List<RequestParameter> parameters = new ArrayList<>();
        // Always the first page of at most 6 topics; the strip has no load-more.
        parameters.add(new RequestParameter("page", "1"));
        parameters.add(new RequestParameter("limit", "6"));
        startHttpRequest("POST", "https://203.0.113.1:8080/app-server/app/topic/getmyfollowpagewithmc", parameters, true, REQUEST_TOPIC_LIST);
    }

    /**
     * 添加关注
     */
    private void requestAddFollow(String id) {
        // Stored before sending so the reply can find the row; a later follow or unfollow request
        // replaces it.
        follow_id = id;
        List<RequestParameter> parameters = new ArrayList<>();
        parameters.add(new RequestParameter("followUserId", id));
        startHttpRequest("POST", "https://203.0.113.1:8080/app-server/app/followuser/addfollow", parameters, true, REQUEST_ADD_FOLLOW);
    }
    /**
     * 取消关注
     */
    private void requestCancelFollow(String id) {
        follow_id = id;
        List<RequestParameter> parameters = new ArrayList<>();
        parameters.add(new RequestParameter("followUserId", id));
        // Same parameters as requestAddFollow, but with its own request code and an extra trailing
        // flag to startHttpRequest.
        startHttpRequest("POST", "https://203.0.113.1:8080/app-server/app/followuser/cancelfollow", parameters, true, REQUEST_CANCEL_FOLLOW, true);
    }


    @Override
    public void onCallBack(int request, int ret, String info) {
        super.onCallBack(request, ret, info);
        // Runs for every reply, whatever its code, so a refresh spinner stops as soon as any of
        // the parallel requests answers.
        refresh_layout.finishRefresh();
        refresh_layout.finishLoadMore();
        switch (request) {
            case REQUEST_FOLLOW_LIST:
                // ret 1 means the request itself came back; anything else shows the network-error
                // toast. Inside, header.status 1 marks success, and other statuses show the
                // server's message.
                if (ret == 1) {
                    UserListJson userJson = gson.fromJson(info, UserListJson.class);
                    if (userJson != null && userJson.header != null && userJson.header.status == 1) {
                        if (userJson.content != null) {
                            UserListJson.Content.Page dataPage = userJson.content.page;
                            List<UserInfo> list = dataPage.list;
                            // totalPage from each reply replaces the old value, so the load-more
                            // check in onLoadMore always uses the latest count.
                            totalPage = dataPage.totalPage;
                            if (list != null && list.size() != 0) {
                                null_view.setVisibility(View.GONE);
                                // page 0 is only seen on the first reply after a refresh, so it
                                // replaces the list; later pages append.
                                if (page == 0) {
                                    mAdapter.setItems(list);
                                } else {
                                    mAdapter.addItems(list);
                                }
                                // Trace with totalPage 2: the reply for page 0 has 0 < 1, so page
                                // becomes 1 and load-more stays on; the next reply has 1 >= 1, so
                                // load-more is turned off and page stays 1.
                                if (page >= totalPage - 1) {
                                    refresh_layout.setEnableLoadMore(false);
                                } else {
                                    page++;
                                    refresh_layout.setEnableLoadMore(true);
                                }
                            } else {
                                // An empty page clears all rows and shows the empty-state text,
                                // even when earlier pages had been loaded.
                                mAdapter.clearItems();
                                null_view.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showToast(userJson.header.message);
                        }
                    } else {
                        showToast(userJson.header.message);
                    }
                } else {
                    showToast(R.string.net_error);
                }
                break; //取消关注
            case REQUEST_CANCEL_FOLLOW:
                if (ret == 1) {
                    FollowJson cancel = gson.fromJson(info, FollowJson.class);
                    if (cancel != null && cancel.header != null && cancel.header.status == 1) {
                        if (cancel.content != null) {
                            // type says which list sent the request; the new followStatus from the
                            // server is written into the row whose id equals follow_id.
                            if (type != 0) {
                                sameAdapter.updateFollowStatus(follow_id, cancel.content.followStatus);
                            } else {
                                mAdapter.updateFollowStatus(follow_id, cancel.content.followStatus);
                            }
                        } else {
                            showToast(cancel.header.message);
                        }
                    } else {
                        showToast(cancel.header.message);
                    }
                } else {
                    showToast(R.string.net_error);
                }
                break;
            //增加关注
            case REQUEST_ADD_FOLLOW:
                if (ret == 1) {
                    FollowJson add = gson.fromJson(info, FollowJson.class);
                    if (add != null && add.header != null && add.header.status == 1) {
                        if (add.content != null) {
                            if (type != 0) {
                                sameAdapter.updateFollowStatus(follow_id, add.content.followStatus);
                            } else {
                                mAdapter.updateFollowStatus(follow_id, add.content.followStatus);
                            }
                            // After a successful follow, if the saved "task" list has at least
                            // three entries and the third is not yet accomplished, that task is
                            // reported as done with its id.
                            List<EveryDayMissBean> task = SharedPrefsHelper.getList("task", EveryDayMissBean.class);
                            if (task.size() > 2 && task.get(2).isAccomplishMission == 0) {
                                completeEveryTask(task.get(2).id);
                            }
                        } else {
                            showToast(add.header.message);
                        }
                    } else {
                        showToast(add.header.message);
                    }
                } else {
                    showToast(R.string.net_error);
                }
                break;
            case REQUEST_TOGETHER_FOLLOW_LIST:
                if (ret == 1) {
                    UserListJson userJson = gson.fromJson(info, UserListJson.class);
                    if (userJson != null && userJson.header != null && userJson.header.status == 1) {
                        if (userJson.content != null) {
                            // The whole shared-follows list is replaced on each reply; there is no
                            // paging for it.
                            List<UserInfo> list = userJson.content.page.list;
                            if (list != null && list.size() != 0) {
                                same_null_view.setVisibility(View.GONE);
                                sameAdapter.setItems(list);
                            } else {
                                sameAdapter.clearItems();
                                same_null_view.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showToast(userJson.header.message);
                        }
                    } else {
                        showToast(userJson.header.message);
                    }
                } else {
                    showToast(R.string.net_error);
                }
                break;
            case REQUEST_TOPIC_LIST:
                if (ret == 1) {
                    TopicJson topicJson = gson.fromJson(info, TopicJson.class);
                    if (topicJson != null && topicJson.header != null && topicJson.header.status == 1) {
                        if (topicJson.content != null) {
                            // Loaded topics fill the strip; an empty result hides the strip and
                            // shows the placeholder image in its place.
                            List<TopicModel> list = topicJson.content.page.list;
                            if (list != null && list.size() > 0) {
                                topicListAdapter.setNewData(list);
                                recommed_null_view.setVisibility(View.GONE);
                                recommed_topic_recyclerview.setVisibility(View.VISIBLE);
                            } else {
                                recommed_null_view.setVisibility(View.VISIBLE);
                                recommed_topic_recyclerview.setVisibility(View.GONE);
                            }
                        } else {
                            showToast(topicJson.header.message);
                        }
                    } else {
                        showToast(topicJson.header.message);
                    }
                } else {
                    showToast(R.string.net_error);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opens the full list of followed topics.
            case R.id.tv_topic_all:
                TopicFollowListActivity.goDetail(this);
                break;
        }
    }
}
