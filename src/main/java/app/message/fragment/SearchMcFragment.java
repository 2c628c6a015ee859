/*
 * Shows keyword search results in the inherited staggered fever list, ten per request, with
 * pull-to-refresh and load-more. page is zero-based and requestData asks for page + 1, so page 0
 * fetches page 1. onCallBack replaces the list for the first page, appends later ones and advances
 * page while more remain. The first load runs from onStart once per created view. updateData
 * reloads at once, while updateKeyWord waits until the fragment next becomes visible. Replies also
 * pass up to FeverStaggerFragment, so sending fevers works here too.
 */
package app.message.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrino.makers.R;
import com.garrino.makers.adapter.MCStaggerListAdapter;
import com.garrino.makers.json.MCJson;
import com.garrino.makers.model.MCModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import app.http.RequestParameter;

import java.util.ArrayList;
import java.util.List;

public class SearchMcFragment extends FeverStaggerFragment {
    public View content_view;
    public TextView null_view;
    public TextView no_network_view;
    public SmartRefreshLayout refresh_layout;
    public String key_word = "";

    public int totalPage;
    public int page;

    /**
     * Set in onCreateView and cleared by onStart after its request, so a recreated view loads
     * again but restarting the same view does not.
     */
    public boolean isFirst = false;
    /**
     * Set by updateKeyWord and cleared by setUserVisibleHint once it has reloaded.
     */
    public boolean isUpdate = false;

    public SearchMcFragment() {
    }

    public SearchMcFragment(String key_word) {
        this.key_word = key_word;
    }

    private void requestData() {
        List<RequestParameter> params = new ArrayList<RequestParameter>();
        params.add(new RequestParameter("keyword", key_word));
        params.add(new RequestParameter("page", (page + 1) + ""));
        params.add(new RequestParameter("limit", "10"));
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/home/searchmclist", params, false, REQUEST_SEARCH_MC, true);
    }

    private void initViews() {
        refresh_layout = content_view.findViewById(R.id.refresh_layout);

        refresh_layout.setEnableAutoLoadMore(true);
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout j) {
                // When page has reached totalPage, no request is made; the spinner is stopped and
                // load-more is turned off.
                if (page < totalPage) {
                    requestData();
                } else {
                    refresh_layout.finishLoadMore();
                    refresh_layout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout j) {
                // Resetting page makes the reply replace the list instead of appending to it.
                page = 0;
                requestData();
            }
        });

        recycler_view = content_view.findViewById(R.id.recycler_view);

        setRecyclerView();

        null_view = content_view.findViewById(R.id.null_view);
        no_network_view = content_view.findViewById(R.id.no_network_view);

    }

    @Override
    public void onCallBack(int tag, int taskId, String result) {
        super.onCallBack(tag, taskId, result);
        if (tag == REQUEST_SEARCH_MC) {
            // Both spinners are stopped on every reply, success or failure, since either gesture
            // may have started the request.
            refresh_layout.finishRefresh();
            refresh_layout.finishLoadMore();
            if (taskId == 1) {
                MCJson mJson = gson.fromJson(result, MCJson.class);
                if (mJson != null && mJson.header != null && mJson.header.status == 1 && mJson.content != null) {
                    List<MCModel> info = mJson.content.page.list;
                    totalPage = mJson.content.page.totalPage;
                    if (info != null && info.size() != 0) {
                        null_view.setVisibility(View.GONE);
                        if (page == 0) {
                            mAdapter.setNewData(info);
                        } else {
                            mAdapter.addData(info);
                        }
                        // Example with totalPage 3: the replies for pages 1 and 2 arrive with page
                        // 0 and 1 and each increment it; the reply for page 3 arrives with page 2,
                        // equal to totalPage - 1, so load-more turns off and page stays 2.
                        if (page >= totalPage - 1) {
                            refresh_layout.setEnableLoadMore(false);
                        } else {
                            refresh_layout.setEnableLoadMore(true);
                            page++;
                        }
                    } else if (page > 0) {
                        // An empty later page keeps the rows already shown and only ends
                        // load-more.
                        refresh_layout.setEnableLoadMore(false);
                    } else {
                        // An empty first page clears the list and shows the empty view.
                        mAdapter.clearData();
                        null_view.setVisibility(View.VISIBLE);
                    }


                } else if (mJson != null && mJson.header != null) {
                    showToast(mJson.header.message);
                }

                // Any parsed reply, even a refused one, hides the no-network view.
                no_network_view.setVisibility(View.GONE);
            } else {
                // A failed request shows the full no-network view only when nothing is listed yet;
                // otherwise the rows stay and a toast reports the error.
                if (page == 0 && mAdapter.getItemCount() == 0) {
                    null_view.setVisibility(View.GONE);
                    no_network_view.setVisibility(View.VISIBLE);
                } else {
                    no_network_view.setVisibility(View.GONE);
                    showToast(R.string.net_error);
                }
            }

        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run before the adapter is attached, because it is what assigns
        // recycler_view.
        content_view = inflater.inflate(R.layout.mc_stagger_list_search, null);
        initViews();
        isFirst = true;
        mAdapter = new MCStaggerListAdapter(getContext());
        recycler_view.setAdapter(mAdapter);
        setItemData();
        return content_view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isFirst) {
            requestData();
            isFirst = false;
        }
    }

    /**
     * Reloads from the first page at once with the new keyword; the reply replaces the list.
     */
    public void updateData(String key_word) {
        this.key_word = key_word;
        page = 0;
        requestData();
    }

    public void updateKeyWord(String key_word) {
        this.key_word = key_word;
        isUpdate = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView mAdapter is null, so the flag stays set and the reload waits for a
        // later call that makes the fragment visible.
        if (isVisibleToUser && isUpdate && mAdapter != null) {
            mAdapter.clearData();
            page = 0;
            requestData();
            isUpdate = false;
        }
    }

    public static final int REQUEST_SEARCH_MC = 10024;
}
