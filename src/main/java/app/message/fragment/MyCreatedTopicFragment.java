/*
 * Shows the paged list of topics created by the user whose id it holds, ten per page, and appends
 * each later page as the list is scrolled to the end. onCreateView inflates the layout, wires the
 * views and the adapter, and sets isFirst so that onStart sends the first request once per view.
 * The load-more listener and updateData send the later requests. Every response comes back through
 * onCallBack, which fills the adapter, advances page and switches between the list, the empty view
 * and the no-network view. page is 1-based, is the value sent to the server, and is shared by the
 * listener, onCallBack and updateData.
 */
package app.message.fragment;

import android.annotation.SuppressLint;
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
 * 我创建的话题
 *
 */
public class MyCreatedTopicFragment extends BaseFragment {

    /**
     * Tags this fragment's request so onCallBack can tell its response apart from any other
     * request that goes through the base fragment's callback.
     */
    public static final int REQUEST_CODE_CREATED = 10042;

    public static final int FIRST_PAGE = 1;

    public View content_view;
    public TextView null_view;
    public TextView no_network_view;
    public RecyclerView recycler_view;
    public SmartRefreshLayout refresh_layout;

    public MyTopicListAdapter mAdapter;

    /**
     * Next server page to ask for, 1-based and sent unchanged. It moves on only in onCallBack,
     * after a non-empty page that is not the last, and updateData puts it back to 1.
     */
    public int page = 1;

    /**
     * Page count from the last successful response; it is 0 until one arrives.
     */
    public int totalPage;

    /**
     * User id sent as hisUserId; onCreateView reloads it from the arguments and falls back to an
     * empty string.
     */
    public String id = "";

    /**
     * Set true in onCreateView and cleared by onStart, so only the first start after each new view
     * sends a request.
     */
    public boolean isFirst = false;

    public MyCreatedTopicFragment() {
    }

    /**
     * id is kept in the arguments too, so a fragment that the system re-creates through the empty
     * constructor gets it back in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public MyCreatedTopicFragment(String id) {
        this();
        this.id = id;
        Bundle args = new Bundle();
        args.putString("id", id);
        setArguments(args);
    }

    /**
     * Looks up and configures the views of content_view. It must run after
     * inflation and before anything uses refresh_layout, recycler_view, null_view or
     * no_network_view.
     */
    private void initViews() {
        // SmartRefreshLayout
        refresh_layout = content_view.findViewById(R.id.refresh_layout);
        // Only loading more is driven by the layout. Pull-to-refresh is off, so a full reload
        // happens only through updateData.
        refresh_layout.setEnableAutoLoadMore(true);
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Another request is sent only while page, the next one to ask for, is not past
                // totalPage.
                if(page <= totalPage){
                    requestCreatedTopics();
                }else{
                    // 结束刷新
                    refresh_layout.finishLoadMore();
                    // Turning load-more off keeps the footer from firing again; a later response
                    // with more pages turns it back on in onCallBack.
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
        // null View
        Drawable null_draw = getResources().getDrawable(R.drawable.topic_null);
        // setCompoundDrawables draws within the bounds already set on the drawable, so they have
        // to be set first.
        null_draw.setBounds(0, 0, null_draw.getIntrinsicWidth(), null_draw.getMinimumHeight());
        null_view.setCompoundDrawables(null, null_draw, null, null);
        null_view.setText(R.string.mc_topic_null);

        no_network_view = content_view.findViewById(R.id.no_network_view);
    }

    /**
     * Sends the request for the current page. page itself only changes in
     * onCallBack and updateData.
     */
    private void requestCreatedTopics() {
        List<RequestParameter> list = new ArrayList<RequestParameter>();
        list.add(new RequestParameter("hisUserId", id));
        // Ten rows per page; the page parameter is page itself, not an offset.
        list.add(new RequestParameter("page", page + ""));
        list.add(new RequestParameter("limit", "10"));
        // The response is delivered to onCallBack, tagged with REQUEST_CODE_CREATED.
        startHttpRequest("GET", "https://203.0.113.1:8080/api-server/app/topic/getMyTopicMcPage", list, false,
                REQUEST_CODE_CREATED, true);
    }

    @Override
    public void onCallBack(int requestCode, int resultCode, String resultString) {
        super.onCallBack(requestCode, resultCode, resultString);
        if(requestCode == REQUEST_CODE_CREATED){
            // 结束刷新
            refresh_layout.finishLoadMore();
            // 1 means a response arrived; anything else goes to the network-failure branch below.
            if (resultCode == 1) {
                TopicJson json = gson.fromJson(resultString, TopicJson.class);
                // Status 1 in the header means the server accepted the request. Another status
                // only shows the header message, and a body that parses to nothing or has no
                // header shows nothing.
                if (json != null && json.header != null && json.header.status == 1) {
                    if ( json.content != null) {
                        TopicJson.Content.Page page2 = json.content.page;
                        final List<TopicModel> list = page2.list;
                        totalPage = page2.totalPage;
                        // A null or empty first page clears the adapter and shows the empty view;
                        // an empty later page only ends paging.
                        if(list != null && list.size() != 0){
                            null_view.setVisibility(View.GONE);
                            // Page 1 replaces the adapter rows, so a reload from updateData drops
                            // the old list; later pages append.
                            if(page == 1){
                                mAdapter.setNewData(list);
                            }else{
                                mAdapter.addData(list);
                            }
                            // page only advances after a non-empty response. With totalPage 3, the
                            // page 1 and 2 responses move page to 3, and the page 3 response stops
                            // loading because 3 >= 3.
                            if(page >= totalPage){
                                refresh_layout.setEnableLoadMore(false);
                            } else {
                                page++;
                                refresh_layout.setEnableLoadMore(true);
                            }
                        }else if (page > 1){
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
                // A failure before anything is shown swaps the empty view for the full-screen
                // no-network view. With rows already shown, the list stays and only a toast
                // appears.
                if(page == 1 && mAdapter.getItemCount() == 0){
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
        if (getArguments() != null) id = getArguments().getString("id", "");
        content_view = inflater.inflate(R.layout.fragment_my_list, null);
        initViews();
        // Each new view needs a fresh first load, which onStart sends.
        isFirst = true;
        mAdapter = new MyTopicListAdapter(getContext());
        // 绑定适配器
        recycler_view.setAdapter(mAdapter);
        // Adapter
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TopicModel topic = (TopicModel) mAdapter.getItem(position);
                // This local id is the clicked topic's id and shadows the user id field.
                String id = topic.id + "";
                // goto topic Detail Page
                CustomerTopicDetailActivity.goDetail(getContext(), id);
            }
        });

        return content_view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart also runs on every return to the foreground; isFirst keeps those returns from
        // reloading the list.
        if(isFirst){
            requestCreatedTopics();
            isFirst = false;
        }
    }

    public void updateData (){
        // Back to page 1, so the response replaces the rows instead of appending to them.
        page = 1;
        requestCreatedTopics();
    }
}
