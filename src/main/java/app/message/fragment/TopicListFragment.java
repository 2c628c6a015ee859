/*
 * Pages through the MC items of one topic into the inherited adapter, ordered as hot or newest by
 * type. Paging is tracked by page, a zero-based counter, against totalPage from the server.
 * updateData resets page to 0, loadPage asks for page + 1, and load-more keeps fetching while page
 * is below totalPage. onCallBack replaces the adapter contents for the first page, appends later
 * pages, and toggles null_view, no_network_view and load-more. Hot lists load themselves the first
 * time the fragment starts after its view is built; other types wait for updateData.
 */
package app.message.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.makers.R;
import com.garrino.makers.adapter.MCListAdapter;
import com.garrino.makers.json.MCJson;
import com.garrino.makers.model.MCModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.http.RequestParameter;
import androidx.recyclerview.widget.SimpleItemAnimator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The ValidFragment lint check is silenced because the fragment also has a constructor that takes
 * arguments.
 */
@SuppressLint("ValidFragment")
public class TopicListFragment extends McListFragment {
    public static final int TOPIC_HOT = 0;
    public static final int TOPIC_NEW = 1;
    public static final int MC_LIST_REQUEST = 10031;
    public int type = TOPIC_HOT;
    public String topic_id = "";
    public View content_view;
    public SmartRefreshLayout refresh_layout;
    public RecyclerView recycler_view;
    public TextView null_view, no_network_view;
    /**
     * page advances only when more pages remain; totalPage is updated from each successful reply.
     */
    public int page, totalPage;
    public boolean isFirst = true;

    /**
     * The framework uses this constructor to recreate the fragment, and then topic_id stays "" and
     * type stays TOPIC_HOT.
     */
    public TopicListFragment() {
    }

    /**
     * 加载视频数据
     */
    private void loadPage() {
        List<RequestParameter> params = new ArrayList<>();
        params.add(new RequestParameter("topicId", topic_id));
        // Server pages start at 1 while page starts at 0, so page 0 requests page 1; each request
        // asks for 10 items.
        params.add(new RequestParameter("page", "" + (page + 1)));
        params.add(new RequestParameter("limit", "" + 10));
        // type picks the endpoint: TOPIC_HOT selects the hot list, and any other value selects the
        // latest list.
        startHttpRequest("POST", type == TOPIC_HOT ? "https://203.0.113.10:8080/api-server/app/topic/gethotmcpage" : "https://203.0.113.10:8080/api-server/app/topic/getlastmcpage", params, false, MC_LIST_REQUEST);
    }

    private void initViews() {
        refresh_layout = (SmartRefreshLayout) content_view.findViewById(R.id.refresh_layout);
        refresh_layout.setEnableAutoLoadMore(true);
        // Pull-to-refresh is off, so only load-more fetches; once page reaches totalPage,
        // load-more stops and disables itself.
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (page < totalPage) loadPage();
                else {
                    refresh_layout.finishLoadMore();
                    refresh_layout.setEnableLoadMore(false);
                }
            }
        });
        recycler_view = (RecyclerView) content_view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recycler_view.getItemAnimator()).setSupportsChangeAnimations(false);
        null_view = (TextView) content_view.findViewById(R.id.null_view);
        no_network_view = (TextView) content_view.findViewById(R.id.no_network_view);
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any drag or fling calls stopPlay, so playback stops as soon as the list moves.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    stopPlay();
                }
            }
        });
    }

    @Override
    public void onCallBack(int reqType, int resStatus, String resultJson) {
        super.onCallBack(reqType, resStatus, resultJson);
        if (reqType == MC_LIST_REQUEST) {
            // Load-more is ended on every reply so the footer does not keep spinning.
            refresh_layout.finishLoadMore();
            if (resStatus == 1) {
                MCJson json = gson.fromJson(resultJson, MCJson.class);
                if (json != null && json.header != null && json.header.status == 1 && json.content != null) {
                    List<MCModel> list = json.content.page.list;
                    totalPage = json.content.page.totalPage;
                    // An empty first page clears the whole adapter and shows null_view; an empty
                    // later page only ends paging.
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
                        // Worked example with totalPage 3: the reply at page 0 advances page to 1
                        // and keeps load-more on, the reply at page 1 advances it to 2, and the
                        // reply at page 2 meets 2 >= 3 - 1 and turns load-more off.
                        if (page >= totalPage - 1) {
                            refresh_layout.setEnableLoadMore(false);
                        } else {
                            page++;
                            refresh_layout.setEnableLoadMore(true);
                        }
                    }
                } else {
                    // A reply whose header status is not 1 shows the server's message and leaves
                    // the list unchanged.
                    showToast(json.header.message);
                }
                // Any status-1 reply hides the no-network view.
                no_network_view.setVisibility(View.GONE);
            } else {
                // A failure with nothing loaded shows no_network_view in place of null_view. Once
                // items are on screen, they stay, and a toast reports the error.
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

    public TopicListFragment(String topic_id, int type) {
        super();
        this.topic_id = topic_id;
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        content_view = inflater.inflate(R.layout.fragment_topic_detail_list, null);
        // isFirst is reset with every new view, so a recreated view loads again on its next
        // onStart.
        isFirst = true;
        initViews();
        mAdapter = new MCListAdapter(getContext(), -1);
        recycler_view.setAdapter(mAdapter);
        setItemData();
        return content_view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the hot list loads on start; a TOPIC_NEW fragment stays empty until updateData is
        // called.
        if (type == TOPIC_HOT) setFirstData();
    }

    public void setFirstData() {
        // isFirst makes the automatic load happen once per view rather than on every onStart.
        if (isFirst) {
            updateData();
            isFirst = false;
        }
    }

    /**
     * Resets paging to the first page and reloads; a successful reply then replaces the adapter
     * contents through setNewData.
     */
    public void updateData() {
        page = 0;
        loadPage();
    }

}
