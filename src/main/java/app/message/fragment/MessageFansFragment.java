/*
 * Lists new-follower messages in pages of ten and lets the user follow or unfollow each follower
 * from the row. Loading waits until the fragment is created and visible: the stored hint is fed to
 * lazyLoad, which starts the first autoRefresh once. Three requests share onCallBack and are told
 * apart by request code: the fans list, add follow and cancel follow. A follow tap records the row
 * in currentPosition before sending, and the reply uses that position to update the row's follow
 * status. A successful add may also mark a stored daily task as done.
 */
package app.message.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrino.makers.R;
import com.garrino.makers.adapter.MessageFansListAdapter;
import com.garrino.makers.json.FollowJson;
import com.garrino.makers.json.MessageListJson;
import com.garrino.makers.model.EveryDayMissBean;
import com.garrino.makers.model.MessageModel;
import com.garrino.makers.model.UserInfo;
import com.garrino.makers.ui.activity.DetailUserActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.http.RequestParameter;
import app.util.SharedPrefsHelper;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MessageFansFragment extends BaseFragment {

    public View content_view;

    /**
     * Zero-based index of the next page to request; requests send page + 1. It stays on the last
     * page's index once that page has loaded.
     */
    public int page = 0;
    public SmartRefreshLayout refresh_layout;
    public RecyclerView recycler_view;
    public TextView null_view, no_network_view;

    /**
     * Request codes passed to startHttpRequest; onCallBack switches on them to route each reply.
     */
    public static final int REQUEST_FANS_LIST = 10039;
    public static final int REQUEST_ADD_FOLLOW = 10071;
    public static final int REQUEST_CANCEL_FOLLOW = 10072;
    /**
     * Total pages from the last successful list reply; 0 before there is one.
     */
    public int totalPage;

    public MessageFansListAdapter mAdapter;

    public boolean isCreated = false;
    public boolean isFirst = true;

    /**
     * Latest visibility hint, kept so onCreateView can replay one that came too early.
     */
    public boolean isVisibleToUser;

    /**
     * Row whose follow button was last tapped; -1 until then. Only one position is kept, and each
     * follow reply is applied to whatever row it holds when the reply arrives.
     */
    public int currentPosition = -1;

    public MessageFansFragment() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (!isCreated) {
            return;
        }
        lazyLoad(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        content_view = inflater.inflate(R.layout.fragment_message_list, container, false);
        initViews();
        mAdapter = new MessageFansListAdapter(getContext());
        recycler_view.setAdapter(mAdapter);
        // Replays a visibility hint that arrived before the view existed. lazyLoad uses
        // refresh_layout, so this must follow initViews.
        lazyLoad(isVisibleToUser);
        // A row tap opens the follower's profile; rows without a fans user are ignored.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MessageModel messageModel = (MessageModel)mAdapter.getItem(position);
                UserInfo fans = messageModel.fans;
                if(fans == null) return;
                DetailUserActivity.goDetail(getContext(), fans.id);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // Only the follow button is handled. A non-zero followStatus sends a
                    // cancel-follow request, and 0 sends an add-follow request.
                    case R.id.to_follow:
                        MessageModel messageModel = (MessageModel)mAdapter.getItem(position);
                        UserInfo fans = messageModel.fans;
                        if (fans == null) return;
                        // Recorded before the request so the reply can find the row to update.
                        currentPosition = position;
                        if (fans.followStatus != 0) {
                            cancelFollow(fans.id);
                        } else {
                            addFollow(fans.id);
                        }
                        break;
                }
            }
        });
        return content_view;
    }

    private void requestFansList() {
        List<RequestParameter> reviewItems = new ArrayList();
        // For example, page 2 asks for server page "3".
        reviewItems.add(new RequestParameter("page", (page + 1) + ""));
        reviewItems.add(new RequestParameter("limit", "10"));
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/message/newfansmsglist", reviewItems, false, REQUEST_FANS_LIST, true);
    }

    private void initViews() {
        refresh_layout = content_view.findViewById(R.id.refresh_layout);
        refresh_layout.setHeaderHeight(50f);
        refresh_layout.setFooterMaxDragRate(1.5f);
        refresh_layout.setEnableAutoLoadMore(true);
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Once page reaches totalPage, no request is sent; the footer closes and load-more
                // turns off.
                if(page < totalPage) {
                    requestFansList();
                }else {
                    refresh_layout.finishLoadMore();
                    refresh_layout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting page makes the reply replace the rows.
                page = 0;
                requestFansList();
            }
        });

        recycler_view = content_view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);

        null_view = content_view.findViewById(R.id.null_view);
        null_view.setText("没有粉丝消息");
        no_network_view = content_view.findViewById(R.id.no_network_view);
    }


    @Override
    public void onCallBack(int requestCode, int resultCode, String result) {
        super.onCallBack(requestCode, resultCode, result);
        switch (requestCode) {
            case REQUEST_ADD_FOLLOW:
                if(resultCode == 1) {
                    FollowJson json = gson.fromJson(result,FollowJson.class);
                    if(json != null && json.header != null && json.header.status == 1 && json.content != null) {
                        // The new status is taken from the server reply rather than flipped
                        // locally.
                        mAdapter.updateFollowStatus(currentPosition,json.content.followStatus);
                        // Reads the stored list under the key "task". When it holds more than two
                        // entries and the one at index 2 is not yet accomplished,
                        // completeEveryTask is called with its id; the size check guards that
                        // index lookup.
                        List<EveryDayMissBean> list = SharedPrefsHelper.getList("task", EveryDayMissBean.class);
                        if(list.size()>2) {
                            if (list.get(2).isAccomplishMission == 0) {
                                completeEveryTask(list.get(2).id);
                            }
                        }
                    }else if (json != null && json.header != null) {
                        showToast(json.header.message);
                    }
                }else {
                    showToast(R.string.net_error);
                }
                break;
            case REQUEST_CANCEL_FOLLOW:
                if(resultCode == 1) {
                    FollowJson json = gson.fromJson(result,FollowJson.class);
                    // Handled the same way as add follow, but without the task check.
                    if(json != null && json.header != null && json.header.status == 1 && json.content != null) {
                        mAdapter.updateFollowStatus(currentPosition,json.content.followStatus);
                    }else if (json != null && json.header != null) {
                        showToast(json.header.message);
                    }
                }else {
                    showToast(R.string.net_error);
                }
                break;
            case REQUEST_FANS_LIST:
                // Both are closed because either a refresh or a load-more may have sent the list
                // request.
                refresh_layout.finishRefresh();
                refresh_layout.finishLoadMore();
                if (resultCode == 1) {
                    MessageListJson messageListJson = gson.fromJson(result, MessageListJson.class);
                    // Data is used only from a parsed reply whose header status is 1 and whose
                    // content is present. Otherwise any header message becomes a toast.
                    if (messageListJson != null && messageListJson.header != null && messageListJson.header.status == 1 && messageListJson.content != null) {
                        List<MessageModel> list = messageListJson.content.page.list;
                        totalPage = messageListJson.content.page.totalPage;
                        if (list != null && list.size() != 0) {
                            null_view.setVisibility(View.GONE);
                            // Page 0 replaces the rows, which covers the first load and every
                            // refresh; later pages append.
                            if (page == 0) {
                                mAdapter.setNewData(list);
                            } else {
                                mAdapter.addData(list);
                            }
                            // With totalPage 3, the reply for page 0 moves page to 1, the one for
                            // page 1 moves it to 2, and the one for page 2 meets 2 >= 2 and turns
                            // load-more off. A single-page list stops after its first reply, since
                            // 0 >= 0.
                            if (page >= totalPage - 1) {
                                refresh_layout.setEnableLoadMore(false);
                            } else {
                                page += 1;
                                refresh_layout.setEnableLoadMore(true);
                            }
                        } else if (page > 0) {
                            refresh_layout.setEnableLoadMore(false);
                        } else {
                            // An empty or null first page clears the rows and shows the
                            // empty-state text.
                            mAdapter.clearData();
                            null_view.setVisibility(View.VISIBLE);
                        }
                    } else if (messageListJson != null && messageListJson.header != null) {
                        showToast(messageListJson.header.message);
                    }
                    // Any server reply hides the no-network text.
                    no_network_view.setVisibility(View.GONE);
                } else {
                    // page does not move on failure, so the next try repeats the same page. With
                    // no rows, the no-network text is shown; with rows, they remain and a toast
                    // reports the error.
                    if (page == 0 && mAdapter.getItemCount() == 0) {
                        null_view.setVisibility(View.GONE);
                        no_network_view.setVisibility(View.VISIBLE);
                    } else {
                        no_network_view.setVisibility(View.GONE);
                        showToast(R.string.net_error);
                    }
                }
                break;
        }
    }

    private void cancelFollow(String followUserId) {
        List<RequestParameter> fans = new ArrayList<>();
        fans.add(new RequestParameter("followUserId", followUserId));
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/followuser/cancelfollow", fans, true, REQUEST_CANCEL_FOLLOW, true);
    }

    private void addFollow(String followUserId) {
        List<RequestParameter> fans = new ArrayList<>();
        fans.add(new RequestParameter("followUserId", followUserId));
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/followuser/addfollow", fans, true, REQUEST_ADD_FOLLOW);
    }

    /**
     * Starts the first list load once, and only when the fragment is visible. autoRefresh runs
     * onRefresh, which requests the first page.
     */
    private void lazyLoad(boolean isVisibleToUser) {
        if (isVisibleToUser && isFirst) {
            refresh_layout.autoRefresh();
            isFirst = false;
        }
    }
}
