/*
 * Shows two topic lists for the signed-in user, the topics they created and the topics they
 * follow, each in its own RecyclerView under one SmartRefreshLayout. A pull-to-refresh resets page
 * to 0 and requests both lists, while load-more requests only the followed list and only while
 * page is below totalPage. Both replies arrive in onCallBack, told apart by REQUEST_CREATE_TOPICS
 * and REQUEST_FOLLOW_TOPICS, which parses a TopicJson and swaps each list against its empty
 * placeholder. The follow button on a row sends a follow or unfollow request and flips that row's
 * status at once, and tapping a row opens CustomerTopicDetailActivity.
 */
package com.garrino.makers.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garrino.makers.R;
import com.garrino.makers.adapter.RecommenTopicListAdapter2;
import com.garrino.makers.json.TopicJson;
import com.garrino.makers.model.TopicModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import app.http.RequestParameter;

import java.util.ArrayList;
import java.util.List;

public class TopicFollowListActivity extends CommonTitleActivity {

    /**
     * Request codes handed to startHttpRequest and matched again in the switch of onCallBack, so
     * each reply goes to the list that asked for it.
     */
    public static final int REQUEST_FOLLOW_TOPICS = 10053;
    public static final int REQUEST_CREATE_TOPICS = 10054;

    @BindView(R.id.refresh_layout)
    public SmartRefreshLayout refresh_layout;
    @BindView(R.id.create_recycler_view)
    public RecyclerView createRecyclerView;
    @BindView(R.id.follow_recycler_view)
    public RecyclerView followRecyclerView;
    @BindView(R.id.create_null_view)
    public ImageView create_null_view;
    @BindView(R.id.follow_null_view)
    public ImageView follow_null_view;
    @BindView(R.id.ll_null)
    public LinearLayout ll_null;

    /**
     * Two separate adapters of the same type, one per list, so each list keeps its own data and
     * its own click listeners.
     */
    public RecommenTopicListAdapter2 createTopicListAdapter;
    public RecommenTopicListAdapter2 followTopicListAdapter;

    /**
     * Zero-based count of followed-topic pages already loaded; each request sends page + 1, so
     * right after a refresh the server is asked for page "1". The created-topics request reads
     * this same counter but never advances it.
     */
    public int page;
    /**
     * Set from each followed-topics reply and compared against page in onLoadMore; it stays 0
     * until the first such reply arrives.
     */
    public int totalPage;

    /**
     * Starts the screen with no extras, because both lists belong to the signed-in user.
     */
    public static void goDetail(Activity caller) {
        Intent intent = new Intent(caller, TopicFollowListActivity.class);
        caller.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_follow_list_activity);
        // Binding must come before initViews, which uses every bound view field.
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * Loads the created list with the same page + 1 and limit 10 as the followed list. Its reply
     * always replaces the whole created list, and load-more never calls this method, so only the
     * page requested on refresh is shown.
     */
    private void loadCreatedTopics() {
        List<RequestParameter> urlParameters = new ArrayList<>();
        urlParameters.add(new RequestParameter("page", page + 1 + ""));
        urlParameters.add(new RequestParameter("limit", "10"));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/topic/getmycreatepagewithmc", urlParameters,
                true, REQUEST_CREATE_TOPICS);
    }

    private void initViews() {
        loadTitleView();
        setLeftIcon(R.drawable.back);
        setTitle("关注的话题");

        refresh_layout.setHeaderHeight(50.0f);
        refresh_layout.setFooterMaxDragRate(1.5f);
        refresh_layout.setEnableAutoLoadMore(true);
        // Starts the first load: the refresh leads to onRefresh below, which resets page and
        // fetches both lists.
        refresh_layout.autoRefresh();
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With totalPage still 0, or once every page is loaded, the footer is closed and
                // load-more is turned off instead of sending a request.
                if (page < totalPage) {
                    loadFollowedTopics();
                } else {
                    refresh_layout.finishLoadMore();
                    refresh_layout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting page before the requests makes the followed reply call setNewData
                // rather than append to old rows.
                page = 0;
                loadCreatedTopics();
                loadFollowedTopics();
            }
        });

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(RecyclerView.VERTICAL);
        createRecyclerView.setLayoutManager(layoutManager1);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(RecyclerView.VERTICAL);
        followRecyclerView.setLayoutManager(layoutManager2);

        createTopicListAdapter = new RecommenTopicListAdapter2(this);
        createRecyclerView.setAdapter(createTopicListAdapter);

        followTopicListAdapter = new RecommenTopicListAdapter2(this);
        followRecyclerView.setAdapter(followTopicListAdapter);

        // Reads the row's current followStatus, sends the matching request, then writes the
        // opposite value into the row without waiting: 1 becomes 0, and any other value becomes 1.
        // The request uses code 112233, which has no case in onCallBack, so the row is never
        // adjusted to the server's answer.
        createTopicListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_to_follow) {
                TopicModel topicInfo = createTopicListAdapter.getData().get(position);
                int followStatus = topicInfo.followStatus;
                toggleFollow(followStatus, topicInfo.id);
                if (followStatus == 1) {
                    createTopicListAdapter.updateFollowStatus(position, 0);
                } else {
                    createTopicListAdapter.updateFollowStatus(position, 1);
                }
            }
        });

        // Same toggle for the followed list; a row set to 0 here stays in the list until the next
        // refresh reloads it.
        followTopicListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_to_follow) {
                TopicModel topicInfo = followTopicListAdapter.getData().get(position);
                int followStatus = topicInfo.followStatus;
                toggleFollow(followStatus, topicInfo.id);
                if (followStatus == 1) {
                    followTopicListAdapter.updateFollowStatus(position, 0);
                } else {
                    followTopicListAdapter.updateFollowStatus(position, 1);
                }
            }
        });

        // The topic id is turned into a String by concatenation before it is passed to the detail
        // screen.
        createTopicListAdapter.setOnItemClickListener((adapter, view, position) -> {
            CustomerTopicDetailActivity.goDetail(this, "" + createTopicListAdapter.getData().get(position).id);
        });

        followTopicListAdapter.setOnItemClickListener((adapter, view, position) -> {
            CustomerTopicDetailActivity.goDetail(this, "" + followTopicListAdapter.getData().get(position).id);
        });
    }

    @Override
    public void onCallBack(int method, int status, String has_error_info) {
        super.onCallBack(method, status, has_error_info);
        // Both finish calls run on every callback, including replies to the 112233 follow toggles,
        // so any running refresh or load-more animation stops.
        refresh_layout.finishRefresh();
        refresh_layout.finishLoadMore();

        switch (method) {
            case REQUEST_FOLLOW_TOPICS:
                if (status == 1) {
                    // For these requests has_error_info carries the response body, which is parsed
                    // with the gson instance from the base activity.
                    TopicJson jsonObj = gson.fromJson(has_error_info, TopicJson.class);
                    if (jsonObj != null && jsonObj.header != null && jsonObj.header.status == 1) {
                        if (jsonObj.content != null) {
                            TopicJson.Content.Page pageInfo = jsonObj.content.page;
                            List<TopicModel> list = pageInfo.list;
                            // totalPage is updated even when the list comes back empty.
                            totalPage = pageInfo.totalPage;
                            // An empty page hides only the followed list and shows its
                            // placeholder; page and the load-more setting are left as they were.
                            if (list == null || list.size() == 0) {
                                follow_null_view.setVisibility(View.VISIBLE);
                                followRecyclerView.setVisibility(View.GONE);
                            } else {
                                // A non-empty reply shows refresh_layout and hides ll_null;
                                // nothing in this class sets them back the other way.
                                refresh_layout.setVisibility(View.VISIBLE);
                                ll_null.setVisibility(View.GONE);
                                follow_null_view.setVisibility(View.GONE);
                                followRecyclerView.setVisibility(View.VISIBLE);
                                // page 0 means this reply is the first page after a refresh, so it
                                // replaces the rows; a later page is appended.
                                if (page == 0) {
                                    followTopicListAdapter.setNewData(list);
                                } else {
                                    followTopicListAdapter.addData(list);
                                }
                                // page advances only while more pages remain. With totalPage 3,
                                // the responses for pages 1 and 2 move page to 1 and 2. The
                                // response for page 3 leaves page at 2 and passes false to setEnableLoadMore.
                                if (page < totalPage - 1) {
                                    page++;
                                    refresh_layout.setEnableLoadMore(true);
                                } else {
                                    refresh_layout.setEnableLoadMore(false);
                                }
                            }
                            // Returning skips the toast below, which is reached only when the
                            // header status is not 1 or content is null, and then shows the
                            // server's header message.
                            return;
                        }
                    }
                    showToast(jsonObj.header.message);
                } else {
                    showToast(R.string.net_error);
                }
                break;
            // The created-list reply touches neither page nor totalPage, so it has no effect on
            // the paging of the followed list.
            case REQUEST_CREATE_TOPICS:
                if (status == 1) {
                    TopicJson jsonObj = gson.fromJson(has_error_info, TopicJson.class);
                    if (jsonObj != null && jsonObj.header != null && jsonObj.header.status == 1) {
                        if (jsonObj.content != null) {
                            List<TopicModel> list = jsonObj.content.page.list;
                            if (list == null || list.size() == 0) {
                                create_null_view.setVisibility(View.VISIBLE);
                                createRecyclerView.setVisibility(View.GONE);
                            } else {
                                refresh_layout.setVisibility(View.VISIBLE);
                                ll_null.setVisibility(View.GONE);
                                createRecyclerView.setVisibility(View.VISIBLE);
                                create_null_view.setVisibility(View.GONE);
                                // Always a full replace, since this list is never paged.
                                createTopicListAdapter.setNewData(list);
                            }
                            return;
                        }
                    }
                    showToast(jsonObj.header.message);
                } else {
                    showToast(R.string.net_error);
                }
                break;
        }
    }

    private void loadFollowedTopics() {
        List<RequestParameter> urlParameters = new ArrayList<>();
        urlParameters.add(new RequestParameter("page", page + 1 + ""));
        urlParameters.add(new RequestParameter("limit", "10"));
        urlParameters.add(new RequestParameter("type", "" + 2));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/topic/getmyfollowpagewithmc", urlParameters,
                true, REQUEST_FOLLOW_TOPICS);
    }

    /**
     * Any nonzero followStatus sends the cancel request and 0 sends the add request, each keyed by
     * followTopicId.
     */
    private void toggleFollow(int followStatus, String topicId) {
        List<RequestParameter> urlParameters = new ArrayList<>();
        urlParameters.add(new RequestParameter("followTopicId", topicId));

        String apiUrl;
        if (followStatus != 0) {
            apiUrl = "https://203.0.113.10:8080/app-server/app/followtopic/cancelfollow";
        } else {
            apiUrl = "https://203.0.113.10:8080/app-server/app/followtopic/addfollow";
        }
        startHttpRequest("POST", apiUrl, urlParameters, false, 112233);
    }
}
