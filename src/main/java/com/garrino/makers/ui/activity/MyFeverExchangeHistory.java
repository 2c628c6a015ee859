/*
 * Shows a paged list of exchange records that supports pull-to-refresh and load-more. Each gesture
 * calls loadHistory, which POSTs the page number and a page size of 10. onCallBack parses the
 * reply, then either replaces the adapter's items or appends to them, depending on page. The
 * shared fields page and totalPage decide which page is asked for next and whether load-more stays
 * enabled. An empty page clears the list and shows the empty-view text.
 */
package com.garrino.makers.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FeverHistoryAdapter;
import app.http.RequestParameter;

import com.garrino.makers.R;
import com.garrino.makers.json.FeverExchangeHistoryJson;
import com.garrino.makers.model.FeverExchangeHistoryModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MyFeverExchangeHistory extends CommonTitleActivity {
    /**
     * This request code tags history requests so that onCallBack handles only their responses.
     */
    public static final int HISTORY_REQUEST_CODE = 10019;
    public RecyclerView recycler_view;
    public TextView null_view;
    public SmartRefreshLayout refresh_layout;

    public FeverHistoryAdapter mAdapter;

    /**
     * page is the zero-based index of the next page to request. It is 0 for a refresh, so the
     * response replaces the list, and after each non-final page it is incremented.
     */
    public int page = 0;
    /**
     * totalPage holds the page count from the last successful response and stays 0 until one
     * arrives.
     */
    public int totalPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_fever_exchange_history);

        initViews();
        mAdapter = new FeverHistoryAdapter(this);
        recycler_view.setAdapter(mAdapter);
    }

    private void initViews()
    {
        loadTitleView();
        setLeftIcon(R.drawable.back);
        setTitle("兑换记录");

        refresh_layout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refresh_layout.setHeaderHeight(50.0f);
        refresh_layout.setFooterMaxDragRate(1.5f);
        refresh_layout.setEnableAutoLoadMore(true);
        refresh_layout.autoRefresh();

        //刷新监听
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting page to 0 makes the next request fetch the first page and makes the
                // response replace the current items rather than append to them.
                page = 0;
                loadHistory();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                //加载更多
                if(page < totalPage)
                {
                    loadHistory();
                }
                else
                {
                    // No request will be sent, so the footer's loading state has to be ended here.
                    refresh_layout.finishLoadMore();
                }
            }
        });

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(linearLayoutManager);
        null_view = (TextView) findViewById(R.id.null_view);
    }

    private void loadHistory()
    {
        //获取
        List<RequestParameter> list = new ArrayList<RequestParameter>();
        // The server's page number is one-based, hence page + 1. For example, page 0 requests page
        // 1.
        list.add(new RequestParameter("page", (page + 1) + ""));
        list.add(new RequestParameter("limit", 10 + ""));

        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/resource/history", list, false, HISTORY_REQUEST_CODE, true);
    }

    @Override
    public void onCallBack(int requestCode, int status, String result)
    {
        super.onCallBack(requestCode, status, result);

        if(requestCode == HISTORY_REQUEST_CODE)
        {
            // Both indicators are stopped because the response may answer either a refresh or a
            // load-more.
            refresh_layout.finishRefresh();
            refresh_layout.finishLoadMore();
            if(status == 1)
            {
                FeverExchangeHistoryJson json = gson.fromJson(result, FeverExchangeHistoryJson.class);
                if(json != null && json.header != null && json.header.status == 1 && json.content != null)
                {
                    totalPage = json.content.page.totalPage;
                    List<FeverExchangeHistoryModel> list = json.content.page.list;
                    if(list != null && list.size() != 0)
                    {
                        null_view.setVisibility(View.GONE);
                        // page is still 0 only for a refresh or the first load, so the list is
                        // replaced. Any other value means this page is appended.
                        if(page == 0)
                        {
                            mAdapter.setHistoryList(list);
                        }
                        else
                        {
                            mAdapter.addAll(list);
                        }

                        // With totalPage 3: the first reply at page 0 sets page to 1, the next
                        // sets it to 2, and at page 2 the condition 2 >= 2 holds, so load-more is
                        // disabled and page stays 2.
                        if(page >= totalPage - 1)
                        {
                            refresh_layout.setEnableLoadMore(false);
                        }
                        else
                        {
                            page += 1;
                            refresh_layout.setEnableLoadMore(true);
                        }
                    }
                    else
                    {
                        // An empty page clears every item and shows null_view, even when it
                        // arrives in answer to a load-more.
                        mAdapter.clearItems();
                        null_view.setVisibility(View.VISIBLE);
                    }
                }
                else if(json != null && json.header != null)
                {
                    // The server answered but reported a failure or no content, so its own message
                    // is shown.
                    showToast(json.header.message);
                }
                else
                {
                    showToast(R.string.net_error);
                }
            }
            else
            {
                // A status other than 1 from the request itself falls back to the generic
                // network-error text.
                showToast(R.string.net_error);
            }
        }
    }
}
