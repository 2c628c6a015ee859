/*
 * Lists the users of one topic, ten per request, in a vertical list that offers load-more but no
 * pull-to-refresh. Nothing loads when the view is created: a caller starts the first page with
 * setFirstData, which acts once, or reloads from the start with updateData. requestData sends
 * topic_id and page + 1. onCallBack replaces the list for the first page, appends later ones and
 * advances page while more pages remain. Tapping a row opens that user's detail screen.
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
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.makers.R;
import com.garrino.makers.json.UserListJson;
import com.garrino.makers.model.UserInfo;
import com.garrino.makers.ui.activity.DetailUserActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.adapter.ClickableAdapter;
import app.adapter.SageAdapter;
import app.http.RequestParameter;

import java.util.ArrayList;
import java.util.List;

public class TopicUserListFragment extends BaseFragment {
    public static final int REQUEST_TOPIC_USERS = 10032;

    public View content_view;
    public RecyclerView recycler_view;
    public TextView null_view;
    public TextView no_network_view;
    public SageAdapter mAdapter;
    public SmartRefreshLayout refresh_layout;

    /**
     * Comes from the constructor and is sent as given; the no-argument constructor leaves it null.
     */
    public String topic_id;
    public int totalPage;
    public int page;
    /**
     * Cleared by setFirstData so its load runs at most once per instance; updateData has no such
     * guard.
     */
    public boolean isFirst = true;

    public TopicUserListFragment() {
    }

    public TopicUserListFragment(String topic_id) {
        this.topic_id = topic_id;
    }

    private void requestData() {
        final List<RequestParameter> params = new ArrayList<RequestParameter>();
        params.add(new RequestParameter("topicId", topic_id));
        params.add(new RequestParameter("page", (page + 1) + ""));
        params.add(new RequestParameter("limit", "10"));
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/topic/getexpertpage", params, false, REQUEST_TOPIC_USERS, true);
    }

    private void initViews() {
        refresh_layout = content_view.findViewById(R.id.refresh_layout);
        refresh_layout.setEnableAutoLoadMore(true);
        // With refresh off, updateData is the only way back to the first page.
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout j) {
                // Example with totalPage 2: after page 1 arrives page becomes 1, so this requests
                // page 2; that reply leaves page at 1 and turns load-more off.
                if (page < totalPage) {
                    requestData();
                } else {
                    refresh_layout.finishLoadMore();
                    refresh_layout.setEnableLoadMore(false);
                }
            }
        });


        recycler_view = content_view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);

        null_view = content_view.findViewById(R.id.null_view);
        null_view.setText(R.string.topic_null_user);
        no_network_view = content_view.findViewById(R.id.no_network_view);

    }

    @Override
    public void onCallBack(int tag, int taskId, String result) {
        super.onCallBack(tag, taskId, result);
        if (tag == REQUEST_TOPIC_USERS) {
            // Load-more is the only gesture here that starts this request, so only its spinner
            // needs stopping.
            refresh_layout.finishLoadMore();
            if (taskId == 1) {
                UserListJson mJson = gson.fromJson(result, UserListJson.class);
                if (mJson != null && mJson.header != null && mJson.header.status == 1 && mJson.content != null) {
                    List<UserInfo> info = mJson.content.page.list;
                    totalPage = mJson.content.page.totalPage;
                    if (info != null && info.size() != 0) {
                        null_view.setVisibility(View.GONE);
                        if (page == 0) {
                            mAdapter.setItems(info);
                        } else {
                            mAdapter.addItems(info);
                        }
                        if (page >= totalPage - 1) {
                            refresh_layout.setEnableLoadMore(false);
                        } else {
                            refresh_layout.setEnableLoadMore(true);
                            page++;
                        }
                    } else {
                        // An empty result clears the list and shows the empty text on any page,
                        // not only the first.
                        mAdapter.clearItems();
                        null_view.setVisibility(View.VISIBLE);
                    }


                } else if (mJson != null && mJson.header != null) {
                    showToast(mJson.header.message);
                }

                // Hidden whenever the reply parsed, whatever its status.
                no_network_view.setVisibility(View.GONE);
            } else {
                // A failed request shows the full no-network view only when the list is still
                // empty; otherwise the rows stay and a toast reports it.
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
        content_view = inflater.inflate(R.layout.fragment_topic_detail_list, null);
        initViews();
        mAdapter = new SageAdapter(getContext());
        recycler_view.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ClickableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // The items are the UserInfo lists set in onCallBack, hence the cast.
                UserInfo info = (UserInfo) mAdapter.getItems().get(i);
                DetailUserActivity.goDetail(getContext(), info.id);
            }
        });
        return content_view;
    }

    public void setFirstData() {
        if (isFirst) {
            updateData();
            isFirst = false;
        }
    }

    public void updateData() {
        // Resetting page makes the reply replace the current list instead of appending.
        page = 0;
        requestData();
    }
}
