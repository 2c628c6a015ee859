/*
 * Shows the user's share history as a vertical, paged list inside a pull-to-refresh layout. A
 * refresh resets page to zero, and a load-more gesture asks for the next page. Both go through
 * loadHistory, and the reply arrives in onCallBack. onCallBack replaces or appends adapter data,
 * toggles the empty view and decides whether more pages may load. page holds the zero-based index
 * of the last page shown, while the server is asked for page + 1.
 */
package com.garrino.makers.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.RequestParameter;

import com.garrino.makers.R;
import com.garrino.makers.adapter.ShareFeverHistoryListAdapter;
import com.garrino.makers.json.ShareFeverJson;
import com.garrino.makers.model.ShareFeverModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class ShareFeverHistoryActivity extends BaseActivity {

    /**
     * Passed to startHttpRequest and compared in onCallBack, so only replies to history requests
     * are handled below.
     */
    public static final int historyRequestCode = 10099;

    public ShareFeverHistoryListAdapter mAdapter;
    public TextView null_view;
    public RecyclerView recycler_view;
    public SmartRefreshLayout refresh_layout;
    /**
     * Zero-based index of the last loaded page. It is reset to 0 on refresh and advanced only
     * after a non-empty page that is not the last.
     */
    public int page;
    /**
     * Page count from the last successful reply; it stays 0 until one arrives.
     */
    public int totalPage;

    // Requests the next page of the share history
    private void loadHistory() {
        List<RequestParameter> params = new ArrayList<>();
        // The server counts pages from one. A refresh sends "1"; if more pages remain, page
        // becomes 1 and the next load-more sends "2".
        params.add(new RequestParameter("page", page + 1 + ""));
        params.add(new RequestParameter("limit", 10 + ""));
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/share/pagecontent", params, false, historyRequestCode, true);
    }

    @Override
    public void onCallBack(int requestCode, int status, String result) {
        super.onCallBack(requestCode, status, result);
        if (requestCode == historyRequestCode) {
            // The same request code serves both refresh and load-more, and the reply does not say
            // which one started it, so both indicators are stopped.
            refresh_layout.finishRefresh();
            refresh_layout.finishLoadMore();
            if (status == 1) {
                final ShareFeverJson json = gson.fromJson(result, ShareFeverJson.class);
                if (json != null && json.header != null && json.header.status == 1 && json.content != null) {
                    List<ShareFeverModel> list = json.content.invitePage.list;
                    totalPage = json.content.invitePage.totalPage;

                    // An empty or null first page clears the adapter and shows null_view; an
                    // empty later page only ends paging. page is not advanced.
                    if ((list == null || list.size() == 0) && page > 0) {
                        refresh_layout.setEnableLoadMore(false);
                    } else if (list == null || list.size() == 0) {
                        mAdapter.clearData();
                        null_view.setVisibility(View.VISIBLE);
                    } else {
                        null_view.setVisibility(View.GONE);
                        if (page == 0) {
                            mAdapter.setNewData(list);
                        } else {
                            mAdapter.addData(list);
                        }

                        // Example with totalPage 3. The first reply moves page from 0 to 1 and the
                        // second from 1 to 2. On the third reply 2 >= 2, so load-more is switched
                        // off and page stays 2.
                        if (page >= totalPage - 1) {
                            refresh_layout.setEnableLoadMore(false);
                        } else {
                            page++;
                            refresh_layout.setEnableLoadMore(true);
                        }
                    }

                } else if (json != null && json.header != null) {
                    // A parsed reply whose header reports failure shows the server's message; a
                    // null parse result or a missing header shows nothing.
                    showToast(json.header.message);
                }
            } else {
                // Any non-success transport status shows the generic network error string.
                showToast(R.string.net_error);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_fever_history_main);
        initViews();

        mAdapter = new ShareFeverHistoryListAdapter(this);
        // The adapter is attached after initViews, which has already given recycler_view its
        // vertical layout manager.
        recycler_view.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.history_view:
            case R.id.to_cancel:
                finish();
                break;
        }
    }

    private void initViews() {
        setStatusBarTranslucent();

        findViewById(R.id.history_view).setOnClickListener(this);
        findViewById(R.id.to_cancel).setOnClickListener(this);

        refresh_layout = findViewById(R.id.refresh_layout);
        refresh_layout.setHeaderHeight(50f);
        refresh_layout.setFooterMaxDragRate(1.5f);
        refresh_layout.setEnableAutoLoadMore(true);
        refresh_layout.autoRefresh();
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Stops requests beyond the reported page count. Otherwise the footer is closed
                // and load-more is disabled, so the gesture stops firing.
                if (page < totalPage) {
                    loadHistory();
                } else {
                    refresh_layout.finishLoadMore();
                    refresh_layout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Starting over at zero makes onCallBack call setNewData, which replaces the rows
                // instead of appending to them.
                page = 0;
                loadHistory();
            }
        });

        recycler_view = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);

        null_view = findViewById(R.id.null_view);
    }

}
