/*
 * Shows hot topics in two forms from one request: a vertical RecyclerView with at most the first
 * six topics, and a FlowLayout of chips for every returned topic. Pull-to-refresh calls
 * loadHotTopics, which always requests page 1 with 30 items through BaseFragment.startHttpRequest.
 * The reply arrives in onCallBack, which stops the refresh animation and fills both views. Tapping
 * a list row or a chip opens CustomerTopicDetailActivity with that topic's id.
 */
package app.message.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.makers.R;
import com.garrino.makers.json.TopicJson;
import com.garrino.makers.model.TopicModel;
import com.garrino.makers.ui.activity.CustomerTopicDetailActivity;
import com.garrino.makers.ui.widget.FlowLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.adapter.ClickableAdapter;
import app.adapter.TopicHotAdapter;
import app.http.RequestParameter;
import app.util.StringUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class TopicHotFragment extends BaseFragment {
    public static final int HOT_TOPIC_REQUEST = 10029;
    /**
     * Number of topics requested per refresh; only page 1 is ever asked for.
     */
    public static final int PAGE_SIZE = 30;
    /**
     * Limit on rows in the RecyclerView; the FlowLayout has no limit.
     */
    public static final int MAX_DISPLAY_COUNT = 6;
    public View content_view;
    public SmartRefreshLayout refresh_layout;
    public RecyclerView recycler_view;
    public FlowLayout flow_layout;
    public TopicHotAdapter mAdapter;

    private void loadHotTopics() {
        List<RequestParameter> params = new ArrayList<>();
        params.add(new RequestParameter("page", "1"));
        params.add(new RequestParameter("limit", String.valueOf(PAGE_SIZE)));
        // No loading dialog is requested; the refresh header animates instead.
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/topic/gethotpage", params, false, HOT_TOPIC_REQUEST);
    }

    private void initViews() {
        refresh_layout = (SmartRefreshLayout) content_view.findViewById(R.id.refresh_layout);
        refresh_layout.setHeaderHeight(50.0f);
        refresh_layout.setFooterMaxDragRate(1.5f);
        refresh_layout.setEnableAutoLoadMore(true);
        // Starts a refresh as soon as the views are built, so the list loads without a pull.
        // Load-more is then switched off, which leaves pull-to-refresh as the only trigger.
        refresh_layout.autoRefresh();
        refresh_layout.setEnableLoadMore(false);
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadHotTopics();
            }
        });
        recycler_view = (RecyclerView) content_view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        flow_layout = (FlowLayout) content_view.findViewById(R.id.flow_layout);
    }

    @Override
    public void onCallBack(int requestCode, int resStatus, String resultJson) {
        super.onCallBack(requestCode, resStatus, resultJson);
        if (requestCode == HOT_TOPIC_REQUEST) {
            // Ends the refresh animation on success and failure alike.
            refresh_layout.finishRefresh();
            if (resStatus == 1) {
                TopicJson json = gson.fromJson(resultJson, TopicJson.class);
                if (json != null && json.header != null && json.header.status == 1  && json.content != null) {
                    List<TopicModel> topics = json.content.page.list;
                    // An empty topic list changes nothing: both views keep their previous items
                    // and no toast appears.
                    if(topics!=null && topics.size()>0){
                        // For example, 30 topics put the first 6 in the adapter and all 30 in the
                        // FlowLayout, while 4 topics go to both views unchanged.
                        if(topics.size() <= MAX_DISPLAY_COUNT){
                            mAdapter.setItems(topics);
                        }else{
                            List<TopicModel> showData = new ArrayList<>();
                            for(int i=0; i<MAX_DISPLAY_COUNT; i++){
                                showData.add(topics.get(i));
                            }
                            mAdapter.setItems(showData);
                        }
                        //set data to FlowLayout
                        populateFlowLayout(topics);
                    }
                    return;
                }
                showToast(json.header.message);
            } else {
                showToast(R.string.net_error);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        content_view = inflater.inflate(R.layout.fragment_topic_hot, container, false);
        initViews();

        mAdapter = new TopicHotAdapter(getContext());
        recycler_view.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ClickableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // position indexes the adapter's own items, which are the shortened list, so it
                // matches the tapped row.
                String topicId = ((TopicModel) mAdapter.getItems().get(position)).id + "";
                CustomerTopicDetailActivity.goDetail(getContext(), topicId);
            }
        });
        return content_view;
    }

    private void populateFlowLayout(List<TopicModel> topics){
        //remove old child views
        flow_layout.removeAllViews();
        // Clearing runs before the empty check, so chips from earlier refreshes never stack up.
        if(topics == null || topics.size() <=0){
            return;
        }
        for(int i=0; i<topics.size(); i++){
            // Each chip is a TextView inflated without being attached, then added. The final topic
            // copy lets each click handler open its own detail page.
            final TopicModel topic = topics.get(i);
            View childView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_topic_hot_all_item, flow_layout, false);
            TextView view = (TextView) childView;
            view.setText(StringUtil.formatTopic(topic.content));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String topicId = topic.id + "";
                    CustomerTopicDetailActivity.goDetail(getContext(), topicId);
                }
            });
            flow_layout.addView(view);
        }
    }
}
