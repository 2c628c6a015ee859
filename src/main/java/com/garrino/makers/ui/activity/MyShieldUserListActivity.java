/*
 * Shows blocked users in pages, with pull-to-refresh and load-more, and lets each row be
 * unblocked. page counts the pages already loaded minus one and is sent as page+1; totalPage comes
 * from each reply. Tapping delete on a row stores its index in current_position and posts an
 * unblock request. A successful reply removes that index from the adapter.
 */
package com.garrino.makers.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.makers.R;
import com.garrino.makers.json.ShieldUserJson;
import com.garrino.makers.model.ShieldUserModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.adapter.ShieldUserAdapter;
import app.http.RequestParameter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的屏蔽用户
 */
public class MyShieldUserListActivity extends CommonTitleActivity {

    public static final int listRequest = 10015;     //分页获取列表
    public static final int unblockRequest = 10016;   //解除屏蔽

    public ShieldUserAdapter mAdapter;
    public SmartRefreshLayout refresh_layout;
    public RecyclerView recycler_view;
    public TextView null_view;
    /**
     * page is the zero-based index of the last page loaded, so the next request sends page+1.
     * current_position is the row awaiting an unblock reply.
     */
    public int page = 0;
    public int totalPage;
    public int current_position = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_shield_user_list_main);
        initViews();

        mAdapter = new ShieldUserAdapter(this);
        recycler_view.setAdapter(mAdapter);

        mAdapter.setOnDeleteListener(new ShieldUserAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                ShieldUserModel model = mAdapter.getShieldUsers().get(position);
                current_position = position;
                // The row index is stored before the request, because the reply carries no
                // position.
                unblockUser(model.id);
            }
        });
    }

    private void unblockUser(String id) {
        List<RequestParameter> parameters = new ArrayList<>();
        parameters.add(new RequestParameter("id", id));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/blockuser/freeblock", parameters, true, unblockRequest, true);
    }

    private void initViews() {
        this.loadTitleView();
        this.setLeftIcon(R.drawable.back);
        this.setTitle("屏蔽的用户");
        refresh_layout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refresh_layout.setHeaderHeight(50.0F);
        refresh_layout.setFooterMaxDragRate(1.5f);
        refresh_layout.setEnableAutoLoadMore(true);
        refresh_layout.autoRefresh();

        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Loads more only while page is below totalPage; otherwise the footer is closed at
                // once.
                if (page < totalPage) {
                    loadBlockedUsers();
                } else {
                    refresh_layout.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshl) {
                // A refresh restarts from the first page, and the reply then replaces the rows
                // instead of appending.
                page = 0;
                loadBlockedUsers();
            }
        });

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        null_view = (TextView) findViewById(R.id.null_view);
    }


    private void loadBlockedUsers() {
        List<RequestParameter> parameters = new ArrayList<>();
        // page 0 sends "1"; each request asks for 10 rows.
        parameters.add(new RequestParameter("page", "" + (page + 1)));
        parameters.add(new RequestParameter("limit", "" + 10));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/blockuser/getlistforpage", parameters, false, listRequest, true);
    }


    @Override
    public void onCallBack(int i, int resultCode, String forResult) {
        super.onCallBack(i, resultCode, forResult);
        switch (i) {
            case listRequest:
                // Both the header and the footer are closed, since the same reply serves refresh
                // and load-more.
                refresh_layout.finishRefresh();
                refresh_layout.finishLoadMore();
                if (resultCode == 1) {
                    ShieldUserJson json = gson.fromJson(forResult, ShieldUserJson.class);
                    if (json != null && json.header != null && json.header.status == 1 && json.content != null) {
                        totalPage = json.content.page.totalPage;
                        List<ShieldUserModel> list = json.content.page.list;
                        if (list != null && list.size() != 0) {
                            null_view.setVisibility(View.GONE);
                            // Example with totalPage 3: the refresh sends 1, sets the rows, and
                            // since 0 < 2, page becomes 1. Load-more sends 2, appends, and page
                            // becomes 2. The next load-more sends 3 and appends; now 2 >= 2, so
                            // load-more is disabled and page stays 2.
                            if (page == 0) {
                                mAdapter.setShieldUsers(list);
                            } else {
                                mAdapter.addAll(list);
                            }
                            if (page >= totalPage - 1) {
                                refresh_layout.setEnableLoadMore(false);
                            } else {
                                page += 1;
                                refresh_layout.setEnableLoadMore(true);
                            }
                        } else {
                            // An empty page, whether from refresh or load-more, clears all rows
                            // and shows the empty view.
                            mAdapter.clearItems();
                            null_view.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showToast(json.header.message);
                    }
                } else {
                    showToast(R.string.net_error);
                }
                break;
            case unblockRequest:
                if (resultCode == 1) {
                    if (baseJson != null && baseJson.header != null && baseJson.header.status == 1) {
                        // Removes the row stored when delete was tapped; on failure the row stays
                        // and a toast is shown.
                        mAdapter.removeItem(current_position);
                    } else {
                        showToast(baseJson.header.message);
                    }
                } else {
                    showToast(R.string.net_error);
                }
                break;
        }
    }
}
