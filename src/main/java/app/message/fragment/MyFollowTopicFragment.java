/*
 * Shows the paged list of topics followed by the user whose id it holds, ten per page, and appends
 * later pages as the list is scrolled to the end. Unlike the created-topic list, page here counts
 * the pages already loaded, starting at 0, and each request sends page + 1. The first load waits
 * until setUserVisibleHint reports the fragment visible after onCreate has run, and it happens
 * once. After that, the load-more listener and updateData send the requests. onCallBack fills the
 * adapter, advances page and switches between the list, the empty view and the no-network view.
 */
package app.message.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.RequestParameter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrino.makers.R;
import com.garrino.makers.adapter.MyTopicListAdapter;
import com.garrino.makers.json.TopicJson;
import com.garrino.makers.model.TopicModel;
import com.garrino.makers.ui.activity.CustomerTopicDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的话题
 *
 */
public class MyFollowTopicFragment extends BaseFragment {

    /**
     * Tags this fragment's request so onCallBack can pick out its response.
     */
    public static final int REQUEST_CODE_FOLLOW = 10043;

    public View content_view;
    public TextView null_view;
    public TextView no_network_view;
    public RecyclerView recycler_view;
    public SmartRefreshLayout refresh_layout;

    public MyTopicListAdapter mAdapter;

    /**
     * Number of pages already loaded, 0-based; the server page asked for is page + 1.
     */
    public int page;

    public int totalPage;

    public String id = "";

    /**
     * Set in onCreate; setUserVisibleHint does nothing until then.
     */
    public boolean isCreated = false;

    /**
     * Cleared after the first visible load, so switching back to this tab does not reload the
     * list.
     */
    public boolean isFirst = true;

    public MyFollowTopicFragment() {
    }

    /**
     * id is held only in the field, not in the arguments.
     */
    public MyFollowTopicFragment(String id) {
        this();
        this.id = id;
    }

    /**
     * Looks up and configures the views of content_view. It must run after
     * inflation and before anything uses them.
     */
    private void initViews(){
        // SmartRefreshLayout
        refresh_layout = content_view.findViewById(R.id.refresh_layout);
        refresh_layout.setEnableAutoLoadMore(true);
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // page < totalPage means fewer pages are loaded than exist. With totalPage 3 and
                // page 2, the next request asks for server page 3.
                if(page < totalPage){
                    requestFollowedTopics();
                }else{
                    // 结束刷新
                    refresh_layout.finishLoadMore();
                    refresh_layout.setEnableLoadMore(false);
                }
            }
        });

        // recycler_view
        recycler_view = content_view.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(manager);

        null_view = content_view.findViewById(R.id.null_view);
        null_view = content_view.findViewById(R.id.null_view);
        // null View
        Drawable null_draw = getResources().getDrawable(R.drawable.topic_null);
        null_draw.setBounds(0, 0, null_draw.getIntrinsicWidth(), null_draw.getMinimumHeight());
        null_view.setCompoundDrawables(null, null_draw, null, null);
        null_view.setText(R.string.mc_topic_null);

        no_network_view = content_view.findViewById(R.id.no_network_view);
    }

    /**
     * Sends the request. page is not changed here but in onCallBack,
     * setUserVisibleHint and updateData.
     */
    private void requestFollowedTopics() {
        List<RequestParameter> list = new ArrayList<RequestParameter>();
        list.add(new RequestParameter("hisUserId", id));
        // Server pages are 1-based while page is 0-based, hence the + 1.
        list.add(new RequestParameter("page", (page + 1) + ""));
        list.add(new RequestParameter("limit", "10"));
        startHttpRequest("POST", "https://203.0.113.1:8080/api-server/app/topic/getmyfollowpage", list, false,
                REQUEST_CODE_FOLLOW, true);
    }

    @Override
    public void onCallBack(int requestCode, int resultCode, String resultString) {
        super.onCallBack(requestCode, resultCode, resultString);
        if(requestCode == REQUEST_CODE_FOLLOW){
            // 结束刷新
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
                            // page 0 means this response is server page 1, so it replaces the
                            // rows; later pages append.
                            if(page == 0){
                                mAdapter.setNewData(list);
                            }else{
                                mAdapter.addData(list);
                            }
                            // totalPage - 1 is the last server page in page's 0-based count. With
                            // totalPage 3, the responses for server pages 1 and 2 move page to 2,
                            // and the page 3 response stops loading because 2 >= 2.
                            if(page >= totalPage - 1){
                                refresh_layout.setEnableLoadMore(false);
                            } else {
                                page++;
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
                // Any response that arrived, even a rejected one, hides the no-network view.
                no_network_view.setVisibility(View.GONE);
            }else{
                // A failure before any row is shown replaces the empty view with the no-network
                // view. Otherwise the list stays and a toast reports the error.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the point from which setUserVisibleHint may start loading.
        isCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        content_view = inflater.inflate(R.layout.fragment_my_list, null);
        initViews();
        mAdapter = new MyTopicListAdapter(getContext());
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
        return content_view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before onCreate is ignored and does not clear isFirst.
        if(!isCreated){// onCreate 之前不加载
            return;
        }
        if(isVisibleToUser && isFirst){
            // Starting from page 0 makes the response replace whatever rows the adapter holds.
            page = 0;
            requestFollowedTopics();
            isFirst = false;
        }
    }

    public void updateData (){
        // Resets to page 0 so the response replaces the rows. Unlike the first load, it does not
        // check visibility.
        page = 0;
        requestFollowedTopics();
    }
}
