/*
 * Shows a paged, pull-to-refresh list of users (the expert list or the recommended list, chosen by
 * the static listType) and lets the user follow or unfollow each one. Refresh and load-more
 * gestures call requestUserList, and its reply arrives in onCallBack under REQUEST_USER_LIST,
 * which replaces or appends rows in the adapter and advances the page counter. Follow taps go
 * through followUser or cancelFollow, which store the target id in follow_id so that the matching
 * callback can update that row. onCreate must call initViews before attaching the adapter, because
 * initViews assigns recycler_view.
 */
package com.garrino.makers.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.garrino.makers.R;
import com.garrino.makers.json.FollowJson;
import com.garrino.makers.json.UserListJson;
import com.garrino.makers.model.EveryDayMissBean;
import com.garrino.makers.model.UserInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.adapter.ClickableAdapter;
import app.adapter.SageSearchAdapter;
import app.http.RequestParameter;
import app.util.SharedPrefsHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchSageActivity extends CommonTitleActivity {
    public RecyclerView recycler_view;
    /**
     * The three request codes tell onCallBack which request a reply belongs to.
     */
    public final static int REQUEST_USER_LIST = 10027;
    public final static int REQUEST_FOLLOW = 10051;
    public final static int REQUEST_CANCEL_FOLLOW = 10052;
    /**
     * Static, so actionView can set it before the activity exists; every instance reads the same
     * value.
     */
    public static int listType = 1; //1.认证达人 其他.推荐
    public SmartRefreshLayout refresh_layout;
    public SageSearchAdapter mAdapter;
    public TextView null_view;
    /**
     * Number of pages already loaded, starting at 0. A request always asks for page + 1, so after
     * the first reply (page 1) the next load-more requests page 2.
     */
    public int page = 0;
    /**
     * Set from each list reply and compared with page in onLoadMore to decide whether more pages
     * remain.
     */
    public int totalPage;
    /**
     * Id of the most recent follow or unfollow target. A second tap before the first reply arrives
     * overwrites it, so both replies update the later id.
     */
    public String follow_id = "";

    /**
     * Requests the next page of users for the current listType.
     */
    private void requestUserList() {
        List<RequestParameter> requestParameters = new ArrayList<>();
        // The server page is 1-based while the page field counts loaded pages.
        requestParameters.add(new RequestParameter("page", "" + (page + 1)));
        requestParameters.add(new RequestParameter("limit", "10"));
        if (listType == 1) { //认证达人列表
            startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/home/getexpertlistwithtopics", requestParameters, false, REQUEST_USER_LIST, true);
        } else { //推荐列表
            startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/home/getRecommendFollowList", requestParameters, false, REQUEST_USER_LIST, true);
        }
    }

    /**
     * listType must be set before the Intent is sent, because initViews and requestUserList read it
     * during onCreate.
     */
    public static void actionView(Context context, int type) {
        listType = type;
        context.startActivity(new Intent(context, HomeSearchSageActivity.class));
    }

    private void followUser(String followId) {
        // Stored here because onCallBack receives only the response body, not the id that was
        // sent.
        follow_id = followId;
        List<RequestParameter> requestParameters = new ArrayList<>();
        requestParameters.add(new RequestParameter("followUserId", followId));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/followuser/addfollow", requestParameters, true, REQUEST_FOLLOW);
    }

    private void cancelFollow(String followId) {
        follow_id = followId;
        List<RequestParameter> requestParameters = new ArrayList<>();
        requestParameters.add(new RequestParameter("followUserId", followId));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/followuser/cancelfollow", requestParameters, true, REQUEST_CANCEL_FOLLOW, true);
    }

    @Override
    public void onCallBack(int request_code, int state, String msg) {
        super.onCallBack(request_code, state, msg);
        if (request_code == REQUEST_USER_LIST) {
            // Both finish calls are made because the callback cannot tell whether a refresh or a
            // load-more started the request.
            refresh_layout.finishRefresh();
            refresh_layout.finishLoadMore();
            if (state == 1) {
                UserListJson json = gson.fromJson(msg, UserListJson.class);
                if (json != null && json.header != null && json.header.status == 1 && json.content != null) {
                    List<UserInfo> response = json.content.page.list;
                    totalPage = json.content.page.totalPage;
                    if (response != null && response.size() != 0) {
                        null_view.setVisibility(View.GONE);
                        // page is 0 only after onRefresh resets it, so this reply replaces the
                        // whole list.
                        if (page == 0) {
                            mAdapter.setUsers(response);
                        } else {
                            mAdapter.addUsers(response);
                        }
                        // Caps page at totalPage. With totalPage 3, the third reply sets page to
                        // 3, and the next load-more shows a toast instead of sending a request.
                        if (page < totalPage) {
                            page++;
                        }
                    } else {
                        // An empty or missing list empties the adapter and shows null_view,
                        // whichever page was requested.
                        mAdapter.clearUsers();
                        null_view.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast(baseJson.header.message);
                }
            }
        } else if (request_code == REQUEST_FOLLOW) {
            if (state == 1) { //关注
                FollowJson json = gson.fromJson(msg, FollowJson.class);
                if (json != null && json.header != null && json.header.status == 1 && json.content != null) {
                    // The server's returned status is written to the row whose id matches
                    // follow_id.
                    mAdapter.setFollowStatus(follow_id, json.content.followStatus);
                    //关注任务
                    List<EveryDayMissBean> everyDayMissBeans = SharedPrefsHelper.getList("task",
                            EveryDayMissBean.class);
                    // Entry 2 of the daily task list stored under "task" is treated as the follow
                    // task, and it is completed only when the list has more than two entries and
                    // that entry is not yet done.
                    if (everyDayMissBeans.size() > 2 && everyDayMissBeans.get(2).isAccomplishMission == 0)
                        completeEveryTask(everyDayMissBeans.get(2).id);
                } else {
                    showToast(json.header.message);
                }
            }
        } else if (request_code == REQUEST_CANCEL_FOLLOW) {
            if (state == 1) { //取消关注
                FollowJson json = gson.fromJson(msg, FollowJson.class);
                if (json != null && json.header != null && json.header.status == 1 && json.content != null) {
                    // Unfollow uses the same row update, with the status the server returned.
                    mAdapter.setFollowStatus(follow_id, json.content.followStatus);
                } else {
                    showToast(json.header.message);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_search_sage_main);
        initViews();
        mAdapter = new SageSearchAdapter(this);
        recycler_view.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ClickableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // position indexes the adapter's current user list, which is replaced on refresh
                // and grows on load-more.
                UserInfo userInfo = mAdapter.getUsers().get(position);
                DetailUserActivity.goDetail(HomeSearchSageActivity.this, userInfo.id);
            }
        });
        mAdapter.setOnFollowListener(new SageSearchAdapter.FollowListener() {
            @Override
            public void onFollow(int position) {
                UserInfo userInfo = mAdapter.getUsers().get(position);
                // followStatus 0 sends a follow, -1 ignores the tap, and any other value sends an
                // unfollow.
                switch (userInfo.followStatus) {
                    case 0:
                        followUser(userInfo.id);
                        break;
                    case -1:
                        break;
                    default:
                        cancelFollow(userInfo.id);
                        break;
                }
            }
        });
    }

    private void initViews() {
        loadTitleView();
        setLeftIcon(R.drawable.back);
        // The title is chosen from listType, so listType must already be set when onCreate runs.
        setTitle(listType == 1 ? "认证达人" : "推荐");
        refresh_layout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refresh_layout.setHeaderHeight(50f);
        refresh_layout.setFooterMaxDragRate(1.5f);
        refresh_layout.setEnableAutoLoadMore(true);
        // Starts a refresh at once, which leads to onRefresh and the first list request.
        refresh_layout.autoRefresh();
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Loads more only while pages remain. Otherwise it shows a toast and calls finishLoadMore() on
                // the layout without sending a request.
                if (page < totalPage) {
                    requestUserList();
                } else {
                    showToast(listType == 1 ? "所有达人已经加载完成" : "所有推荐已经加载完成");
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting page makes the reply replace the list and makes the request ask for
                // page 1.
                page = 0;
                requestUserList();
            }
        });
        // recycler_view is assigned here, and onCreate sets its adapter only after this method
        // returns.
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        // null_view is shown by onCallBack when a list reply has no users and hidden when it has
        // some.
        null_view = (TextView) findViewById(R.id.null_view);
    }
}
