/*
 * Shows a paged list of the fans of the user given by the user_id extra, under the user_name
 * title. Refresh resets page and calls loadFans, load-more calls it while page is below totalPage,
 * and onCallBack fills the adapter and advances page. A row's follow button sends a follow or
 * cancel request; follow_id records which user the request is for, so the reply can set that row's
 * status from the value the server returns. onResume starts a new refresh when
 * ApiUrls.followsChanged has been set.
 */
package com.garrino.makers.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.makers.R;
import com.garrino.makers.json.FollowJson;
import com.garrino.makers.json.UserListJson;
import com.garrino.makers.model.EveryDayMissBean;
import com.garrino.makers.model.UserInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import app.adapter.ClickableAdapter;
import app.adapter.UserListAdapter;
import app.http.RequestParameter;
import app.util.ApiUrls;
import app.util.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class UserFansListActivity extends CommonTitleActivity {

    /**
     * Request codes that route each reply to its case in onCallBack.
     */
    public static final int REQUEST_FANS_LIST = 10048;
    public static final int REQUEST_FOLLOW_USER = 10051;
    public static final int REQUEST_CANCEL_FOLLOW = 10052;

    public UserListAdapter mAdapter;
    public RecyclerView recycler_view;
    /**
     * Zero-based count of pages already loaded; loadFans asks for page + 1, and totalPage comes
     * from the latest list reply.
     */
    public int page;
    public int totalPage;
    public TextView null_view;
    public SmartRefreshLayout refresh_layout;
    public String user_id = "";
    public String user_name = "";
    /**
     * Set by followUser and cancelFollow and read when their reply arrives; it holds only the most
     * recent target, so two taps before the first reply both update the later row.
     */
    public String follow_id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_list_fans);
        user_id = getIntent().getStringExtra("user_id");
        user_name = getIntent().getStringExtra("user_name");
        // initViews must come first: it finds recycler_view, which gets the adapter next, and it
        // uses the user_name read just above.
        initViews();
        mAdapter = new UserListAdapter(this);
        recycler_view.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ClickableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the tapped user's profile by id.
                UserInfo info = mAdapter.getItems().get(position);
                DetailUserActivity.goDetail(UserFansListActivity.this, info.id);
            }
        });

        mAdapter.setOnFollowListener(new UserListAdapter.OnFollowListener() {
            @Override
            public void onFollow(int position) {
                UserInfo info = mAdapter.getItems().get(position);
                int followStatus = info.followStatus;
                // -1 means the item offers no follow action
                if (followStatus != -1) {
                    // The row is left untouched here; only the server reply in onCallBack changes
                    // its status.
                    if (followStatus != 0) {
                        cancelFollow(info.id);
                    } else {
                        followUser(info.id);
                    }
                }
            }
        });
    }

    /**
     * Passes the profile owner's id and the title text as the user_id and user_name extras.
     */
    public static void goDetail(Context context, String user_id, String user_name) {
        Intent intent = new Intent(context,
                UserFansListActivity.class);
        intent.putExtra("user_id", user_id);
        intent.putExtra("user_name", user_name);
        context.startActivity(intent);
    }

    private void initViews() {
        loadTitleView();
        setLeftIcon(R.drawable.back);
        setTitle(user_name);

        refresh_layout = findViewById(R.id.refresh_layout);
        refresh_layout.setHeaderHeight(50.0f);
        refresh_layout.setFooterMaxDragRate(1.5f);
        refresh_layout.setEnableAutoLoadMore(true);
        // Starts the first load through onRefresh below.
        refresh_layout.autoRefresh();
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Before the first reply totalPage is 0, so load-more just closes and turns itself
                // off.
                if (page < totalPage) {
                    loadFans();
                } else {
                    refresh_layout.finishLoadMore();
                    refresh_layout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 0;
                loadFans();
            }
        });
        recycler_view = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        null_view = findViewById(R.id.null_view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When ApiUrls.followsChanged is set, autoRefresh() is called once and the flag is cleared, so the next
        // resume skips it.
        if (ApiUrls.followsChanged) {
            refresh_layout.autoRefresh();
            ApiUrls.followsChanged = false;
        }
    }

    /**
     * hisUserId names the user whose fans are listed; page + 1 and limit 10 give the server a
     * one-based page of ten rows.
     */
    private void loadFans() {
        List<RequestParameter> urlParameters = new ArrayList<>();
        urlParameters.add(new RequestParameter("hisUserId", user_id));
        urlParameters.add(new RequestParameter("page", page + 1 + ""));
        urlParameters.add(new RequestParameter("limit", "10"));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/followuser/getmyfanspage", urlParameters,
                false, REQUEST_FANS_LIST, true);
    }

    @Override
    public void onCallBack(int method, int status, String has_error_info) {
        super.onCallBack(method, status, has_error_info);
        switch (method) {
            case REQUEST_FANS_LIST:
                // The footer and header are finished only for list replies; follow replies leave
                // them alone.
                refresh_layout.finishRefresh();
                refresh_layout.finishLoadMore();
                if (status == 1) {
                    UserListJson jsonObj = gson.fromJson(has_error_info, UserListJson.class);
                    if (jsonObj != null && jsonObj.header != null && jsonObj.header.status == 1) {
                        if (jsonObj.content != null) {
                            // This local page is the server's page object and hides the field,
                            // which is why the counter is read below as this.page.
                            UserListJson.Content.Page page = jsonObj.content.page;
                            List<UserInfo> list = page.list;
                            totalPage = page.totalPage;
                            // An empty reply clears every row and shows null_view, even when it
                            // answers a load-more, and page is not advanced.
                            if (list == null || list.size() == 0) {
                                mAdapter.clearItems();
                                null_view.setVisibility(View.VISIBLE);
                            } else {
                                null_view.setVisibility(View.GONE);
                                // this.page 0 marks the first page after a refresh, so rows are
                                // replaced; later pages are appended.
                                if (this.page == 0) {
                                    mAdapter.setItems(list);
                                } else {
                                    mAdapter.addItems(list);
                                }
                                // page advances only while more pages remain. With totalPage 2,
                                // the first response moves page to 1. The second leaves it at 1
                                // and passes false to setEnableLoadMore.
                                if (this.page < totalPage - 1) {
                                    this.page++;
                                    refresh_layout.setEnableLoadMore(true);
                                } else {
                                    refresh_layout.setEnableLoadMore(false);
                                }
                            }
                            // Returning skips the toast, which is reached only when the header
                            // status is not 1 or content is null.
                            return;
                        }
                    }
                    showToast(jsonObj.header.message);
                } else {
                    showToast(R.string.net_error);
                }
                break;
            case REQUEST_FOLLOW_USER:
                if (status == 1) {
                    FollowJson jsonObj = gson.fromJson(has_error_info, FollowJson.class);
                    if (jsonObj != null && jsonObj.header != null && jsonObj.header.status == 1) {
                        if (jsonObj.content != null) {
                            FollowJson.Content content = jsonObj.content;
                            // The row is found by the remembered user id and given the
                            // followStatus returned by the server.
                            mAdapter.updateFollowStatus(follow_id, content.followStatus);
                            // Reads the cached "task" list and, when it has at least three entries
                            // and the third is not yet accomplished, calls completeEveryTask with
                            // that entry's id.
                            List<EveryDayMissBean> list = SharedPrefsHelper.getList("task", EveryDayMissBean.class);
                            if (list.size()>2){
                                if (list.get(2).isAccomplishMission == 0){
                                    completeEveryTask(list.get(2).id);
                                }
                            }
                            return;
                        }
                    }
                    showToast(jsonObj.header.message);
                } else {
                    showToast(R.string.net_error);
                }
                break;
            case REQUEST_CANCEL_FOLLOW:
                if (status == 1) {
                    FollowJson jsonObj = gson.fromJson(has_error_info, FollowJson.class);
                    if (jsonObj != null && jsonObj.header != null && jsonObj.header.status == 1) {
                        if (jsonObj.content != null) {
                            FollowJson.Content content = jsonObj.content;
                            // A cancel reply updates the row the same way but has no task step.
                            mAdapter.updateFollowStatus(follow_id, content.followStatus);
                            return;
                        }
                    }
                    showToast(jsonObj.header.message);
                } else {
                    showToast(R.string.net_error);
                }
                break;
        }
    }

    /**
     * Remembers the target before sending, so the reply can find the row to update.
     */
    private void followUser(String follow_id) {
        this.follow_id = follow_id;
        List<RequestParameter> urlParameters = new ArrayList<>();
        urlParameters.add(new RequestParameter("followUserId", follow_id));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/followuser/addfollow", urlParameters, true,
                REQUEST_FOLLOW_USER);
    }

    /**
     * Same as followUser but sent to the cancel endpoint under REQUEST_CANCEL_FOLLOW.
     */
    private void cancelFollow(String follow_id) {
        this.follow_id = follow_id;
        List<RequestParameter> urlParameters = new ArrayList<>();
        urlParameters.add(new RequestParameter("followUserId", follow_id));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/followuser/cancelfollow", urlParameters,
                true, REQUEST_CANCEL_FOLLOW, true);
    }
}
