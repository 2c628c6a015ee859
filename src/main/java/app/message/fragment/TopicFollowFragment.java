/*
 * Shows a paged list of followed topics, ten per page, with pull-to-refresh and load-more, and
 * lets rows start and stop voice clips through the adapter. initViews starts a refresh as soon as
 * the views are set up, and onRefresh resets page to 0 and sends the first request; onLoadMore
 * sends the later ones. onCallBack fills the adapter, advances page and switches between the list,
 * the empty view and the no-network view, using the same 0-based page count as the followed-topic
 * list. onPause calls releaseData, so the adapter's voice state and player are dealt with on every
 * pause.
 */
package app.message.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.http.RequestParameter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrino.makers.R;
import com.garrino.makers.adapter.TopicFollowListAdapter;
import com.garrino.makers.json.TopicJson;
import com.garrino.makers.model.TopicModel;
import com.garrino.makers.ui.activity.CustomerTopicDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题 的 关注
 */
public class TopicFollowFragment extends BaseFragment {

    /**
     * Tags this fragment's request so onCallBack can pick out its response.
     */
    public static final int REQUEST_CODE_FOLLOW_LAST_MC = 10028;

    public View content_view;
    public TextView null_view;
    public TextView no_network_view;
    public RecyclerView recycler_view;
    public SmartRefreshLayout refresh_layout;

    public TopicFollowListAdapter mAdapter;

    /**
     * Pages already loaded, 0-based; the server page asked for is page + 1. onRefresh resets it.
     */
    public int page = 0;

    /**
     * Page count from the last successful response. It is 0 until one arrives, so a load-more
     * before then only ends the footer.
     */
    public int totalPage;


    public TopicFollowFragment() {
    }

    /**
     * Looks up and configures the views of content_view. It must run after
     * inflation and before anything uses them.
     */
    private void initViews(){
        // SmartRefreshLayout
        refresh_layout = content_view.findViewById(R.id.refresh_layout);
        refresh_layout.setHeaderHeight(50.0f);
        refresh_layout.setFooterMaxDragRate(1.5f);
        refresh_layout.setEnableAutoLoadMore(true);
        // No other code sends the first request; it comes from the refresh started here and
        // handled by onRefresh below.
        refresh_layout.autoRefresh();
        // 刷新事件
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if(page < totalPage){
                    requestFollowedTopics();
                }else{
                    // 结束刷新
                    refresh_layout.finishLoadMore();
                    refresh_layout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh starts over from the first server page, and onCallBack then replaces
                // the rows instead of appending to them.
                page = 0;
                requestFollowedTopics();
            }
        });
        // recycler_view
        recycler_view = content_view.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(manager);
        // 关闭item刷新闪烁
        ((SimpleItemAnimator) recycler_view.getItemAnimator()).setSupportsChangeAnimations(false);


        null_view = content_view.findViewById(R.id.null_view);

        no_network_view = content_view.findViewById(R.id.no_network_view);
    }

    /**
     * Sends the request for server page page + 1. Unlike the other topic
     * lists, it sends no user id.
     */
    private void requestFollowedTopics() {
        List<RequestParameter> list = new ArrayList<RequestParameter>();
        // page + 1 turns the 0-based count into the server's 1-based page.
        list.add(new RequestParameter("page", (page + 1) + ""));
        list.add(new RequestParameter("limit", "10"));
        startHttpRequest("POST", "https://203.0.113.1:8080/api-server/app/topic/getmyfollowpagewithlastmc", list,
                false, REQUEST_CODE_FOLLOW_LAST_MC, true);
    }

    @Override
    public void onCallBack(int requestCode, int resultCode, String resultString) {
        super.onCallBack(requestCode, resultCode, resultString);
        if(requestCode == REQUEST_CODE_FOLLOW_LAST_MC){
            // 结束刷新
            refresh_layout.finishRefresh();
            refresh_layout.finishLoadMore();
            if (resultCode == 1) {
                TopicJson json = gson.fromJson(resultString, TopicJson.class);
                if (json != null && json.header != null && json.header.status == 1) {
                    if ( json.content != null) {
                        TopicJson.Content.Page page2 = json.content.page;
                        final List<TopicModel> list = page2.list;
                        totalPage = page2.totalPage;
                        // A null or empty first page clears the adapter and shows the empty view;
                        // an empty later page only ends paging.
                        if(list != null && list.size() != 0){
                            null_view.setVisibility(View.GONE);
                            if(page == 0){
                                mAdapter.setNewData(list);
                            }else{
                                mAdapter.addData(list);
                            }
                            // With totalPage 3, the responses for server pages 1 and 2 move page
                            // to 2, and the response for page 3 turns load-more off because 2 >=
                            // 2.
                            if(page >= totalPage - 1){
                                refresh_layout.setEnableLoadMore(false);
                            } else {
                                page++;
                                // Re-enables load-more, which an earlier end of the list may have
                                // turned off.
                                refresh_layout.setEnableLoadMore(true);
                            }
                        }else if (page > 0){
                            refresh_layout.setEnableLoadMore(false);
                        }else{
                            mAdapter.clearData();
                            null_view.setVisibility(View.VISIBLE);
                        }
                    }else {
                        showToast(json.header.message);
                    }
                }else if (json != null && json.header != null) {
                    showToast(json.header.message);
                }
                no_network_view.setVisibility(View.GONE);
            }else{
                // With nothing shown yet, a failure shows the full-screen no-network view.
                // Otherwise the rows stay and a toast reports the error.
                if(page == 0 && mAdapter.getItemCount() == 0){
                    null_view.setVisibility(View.GONE);
                    no_network_view.setVisibility(View.VISIBLE);
                }else{
                    no_network_view.setVisibility(View.GONE);
                    showToast(R.string.net_error);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        content_view = inflater.inflate(R.layout.fragment_topic_follow, container, false);
        initViews();
        mAdapter = new TopicFollowListAdapter(getContext());
        // 绑定适配器
        recycler_view.setAdapter(mAdapter);
        // Adapter
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TopicModel topic = (TopicModel) mAdapter.getItem(position);
                String id = topic.id + "";
                // goto topic Detail Page
                CustomerTopicDetailActivity.goDetail(getContext(), id);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the two voice views react to child clicks; any other child id falls through
                // the switch and does nothing.
                switch (view.getId()) {
                    case R.id.mc_voice_view_1:// Mc声音1是否播放、停止
                        mAdapter.switchVoice(position, 0);
                        break;
                    case R.id.mc_voice_view_2:// Mc声音2是否播放、停止
                        mAdapter.switchVoice(position, 1);
                        break;
                }
            }
        });
        return content_view;
    }

    @Override
    public void onPause() {
        // releaseData runs before super.onPause, on every pause.
        releaseData();
        super.onPause();
    }

    /**
     * Calls switchVoice with -1 for both arguments, then releases the adapter's player. The null
     * check covers a pause that comes before onCreateView has made the adapter.
     */
    public void releaseData(){
        if(mAdapter != null){
            mAdapter.switchVoice(-1, -1);
            mAdapter.releasePlayer();
        }
    }
}
