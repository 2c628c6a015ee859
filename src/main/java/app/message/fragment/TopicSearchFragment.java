/*
 * Shows topic search results for one keyword as a paged, pull-to-refresh list. Each fetch goes
 * through searchTopics, and its response comes back in onCallBack under TOPIC_REQUEST_CODE. That
 * callback fills or extends the adapter and advances the shared page counter; refresh resets the
 * counter to zero. The first load waits until the view exists and the fragment is visible, so
 * onCreateView and setUserVisibleHint both go through refreshIfVisible. It fires once per view, or
 * again after updateKeyWord flags a new keyword, while the callback switches the empty and
 * no-network views.
 */
package app.message.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.makers.R;
import com.garrino.makers.json.TopicJson;
import com.garrino.makers.model.TopicModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.adapter.TopicAdapter;
import app.http.RequestParameter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题搜索结果列表
 */
public class TopicSearchFragment extends BaseFragment {

    /**
     * Keyword sent with every search; the no-argument constructor leaves it empty until updateData
     * or updateKeyWord sets it.
     */
    public String key_word = "";

    /**
     * Tags the search request so onCallBack can pick its response out from other requests made
     * through the base fragment.
     */
    public static final int TOPIC_REQUEST_CODE = 10026;

    /**
     * Zero-based index of the next page to request, equal to the number of pages loaded so far;
     * onCallBack raises it only while more pages remain.
     */
    public int page;
    public TextView null_view;
    public TextView no_network_view;
    public View content_view;
    /**
     * Page count from the last successful response; onLoadMore compares page against it.
     */
    public int totalPage;

    public TopicSearchFragment() {
    }

    public TopicSearchFragment(String key_word) {
        this.key_word = key_word;
    }

    /**
     * 搜索话题列表
     */
    private void searchTopics() {
        // The server page number is one-based, so page is sent plus one: with page 0 the request
        // asks for page 1, with a limit of 10.
        List<RequestParameter> list = new ArrayList<>();
        list.add(new RequestParameter("keyword", key_word));
        list.add(new RequestParameter("page", "" + (page + 1)));
        list.add(new RequestParameter("limit", "10"));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/home/searchtopiclist", list,
                false, TOPIC_REQUEST_CODE, true);
    }


    public RecyclerView recycler_view;
    public SmartRefreshLayout refresh_layout;

    // 初始化刷新控件和列表
    private void initViews() {
        refresh_layout = content_view.findViewById(R.id.refresh_layout);
        refresh_layout.setEnableAutoLoadMore(true);
        //刷新监听
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts from the first page; because onCallBack replaces rather than
                // appends when page is 0, the list is rebuilt instead of duplicated.
                page = 0;

                searchTopics();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // When load-more fires past the last page, the load is ended and load-more turned
                // off instead of asking for a page that does not exist.
                if (page < totalPage) {
                    searchTopics();
                } else {
                    refresh_layout.finishLoadMore();
                    refresh_layout.setEnableLoadMore(false);
                }
            }

        });
        recycler_view = content_view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);

        null_view = content_view.findViewById(R.id.null_view);
        no_network_view = content_view.findViewById(R.id.no_network_view);
    }

    @Override
    public void onCallBack(int method, int status, String response) {
        super.onCallBack(method, status, response);
        if (method == TOPIC_REQUEST_CODE) {
            // Both indicators are stopped first, whichever started this request, so neither keeps
            // spinning on any outcome.
            refresh_layout.finishRefresh();
            refresh_layout.finishLoadMore();
            if (status == 1) {
                TopicJson json = gson.fromJson(response, TopicJson.class);
                if (json != null && json.header != null && json.header.status == 1) {
                    if (json.content != null) {
                        TopicJson.Content.Page page1 = json.content.page;
                        List<TopicModel> lists = page1.list;
                        totalPage = page1.totalPage;
                        if (lists != null && lists.size() != 0) {
                            null_view.setVisibility(View.GONE);
                            // Page 0 means a first page (initial load, refresh or new keyword), so
                            // the list is replaced; later pages are appended.
                            if (page == 0) {
                                mAdapter.setTopics(lists);
                            } else {
                                mAdapter.addTopics(lists);
                            }
                            // With totalPage 3: the first page moves page from 0 to 1, the second
                            // from 1 to 2, and after the third 2 >= 2, so load-more is disabled
                            // and page stays 2.
                            if (page >= totalPage - 1) {
                                refresh_layout.setEnableLoadMore(false);
                            } else {
                                page++;
                                refresh_layout.setEnableLoadMore(true);
                            }
                        } else if (page > 0) {
                            // A later page coming back empty means the end was reached; items
                            // already shown are kept.
                            refresh_layout.setEnableLoadMore(false);
                        } else {
                            // An empty first page clears the list and shows the empty view.
                            mAdapter.clear();
                            null_view.setVisibility(View.VISIBLE);

                        }
                    } else {
                        showToast(json.header.message);
                    }
                } else {
                    showToast(json.header.message);
                }

                // Any response that arrived hides the no-network view, even one where the server
                // reported an error.
                no_network_view.setVisibility(View.GONE);
            } else {
                // A failed first load with nothing on screen gets the full no-network view; if
                // items are already shown they stay and only a toast appears.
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

    public TopicAdapter mAdapter;
    /**
     * Set in onCreate so setUserVisibleHint ignores visibility changes that arrive before the
     * fragment is created.
     */
    public boolean isCreated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        content_view = inflater.inflate(R.layout.home_search_result_list, null);
        //刷新相关组件初始化
        initViews();
        mAdapter = new TopicAdapter(getContext());
        recycler_view.setAdapter(mAdapter);
        // A new view starts with an empty adapter, so it needs its own first load.
        isFirst = true;

        // 数据只加载一次
        refreshIfVisible(isVisibleToUser);

        return content_view;
    }


    /**
     * Last visibility passed to setUserVisibleHint, kept so onCreateView can start the first load
     * if the fragment was already visible before its view was built.
     */
    public boolean isVisibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (!isCreated) return;
        refreshIfVisible(isVisibleToUser);
    }

    /**
     * isFirst asks for a first load of the current view and isUpdate marks a changed keyword;
     * refreshIfVisible clears both once it starts a search.
     */
    public boolean isFirst = true;
    public boolean isUpdate = false;

    /**
     * Reloads at once with a new keyword; the adapter is not cleared here, but the page-0 response
     * replaces its contents.
     */
    public void updateData(String key_word) {
        this.key_word = key_word;
        page = 0;
        searchTopics();
    }

    /**
     * Defers the reload: only the keyword and flag change, and the search runs the next time
     * refreshIfVisible sees the fragment visible.
     */
    public void updateKeyWord(String key_word) {
        this.key_word = key_word;
        isUpdate = true;
    }

    /**
     * Clearing the adapter first means that if this load fails, onCallBack finds page 0 and no
     * items and shows the no-network view.
     */
    private void refreshIfVisible(boolean isVisibleToUser) {
        // 数据只加载一次
        if (isVisibleToUser && (isFirst || isUpdate)) {
            mAdapter.clear();
            page = 0;
            searchTopics();
            isFirst = false;
            isUpdate = false;
        }
    }
}
