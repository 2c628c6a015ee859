/*
 * Lists comment messages, either those the user received or those the user sent, as chosen by type
 * when the fragment is built. Loading waits until the fragment is both created and visible:
 * setUserVisibleHint stores the hint, and lazyLoad, called from there and again from onCreateView,
 * starts the first autoRefresh only once. onRefresh and onLoadMore send page requests of ten, and
 * onCallBack uses each reply to replace or extend the rows, advance page and pick the list, empty
 * or no-network view.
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

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrino.makers.R;
import com.garrino.makers.adapter.MessageCommentListAdapter;
import com.garrino.makers.json.MessageListJson;
import com.garrino.makers.model.MessageModel;
import com.garrino.makers.ui.activity.DetailUserActivity;
import com.garrino.makers.ui.activity.MCDetailActivity;
import com.garrino.makers.ui.activity.MessageReplyCommentActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.http.RequestParameter;

import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MessageCommentFragment extends BaseFragment {

    public View content_view;

    /**
     * Zero-based index of the next page to request; the request sends page + 1. It stays on the
     * last page's index once that page has loaded.
     */
    public int page = 0;
    public SmartRefreshLayout refresh_layout;
    public RecyclerView recycler_view;
    public TextView null_view, no_network_view;

    public static final int REQUEST_COMMENT_LIST = 10038;
    /**
     * Total pages reported by the last successful reply; 0 before there is one.
     */
    public int totalPage;

    public MessageCommentListAdapter mAdapter;

    public boolean isCreated = false;
    public boolean isFirst = true;

    /**
     * Values for type. TYPE_GET selects the received-comments endpoint; any other value, TYPE_SEND
     * included, selects the sent-comments endpoint.
     */
    public final static int TYPE_GET = 0;
    public final static int TYPE_SEND = 1;

    public int type = TYPE_GET;
    /**
     * Last hint from setUserVisibleHint, kept so onCreateView can act on a hint that came before
     * the view existed.
     */
    public boolean isVisibleToUser;

    public MessageCommentFragment() {
    }

    /**
     * The tab host passes the type here. If the system recreates the fragment through the
     * no-argument constructor, type falls back to TYPE_GET and the received list is shown.
     */
    @SuppressLint("ValidFragment")
    public MessageCommentFragment(int type) {
        this();
        this.type = type;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Before onCreate the views don't exist, so the hint is only stored.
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
        mAdapter = new MessageCommentListAdapter(getContext(), type);
        recycler_view.setAdapter(mAdapter);
        // Replays a visibility hint that arrived before the view existed. lazyLoad uses
        // refresh_layout, so this must come after initViews.
        lazyLoad(isVisibleToUser);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem gives null for a position outside the data; that case shows a toast and
                // does nothing else.
                MessageModel messageModel = (MessageModel)mAdapter.getItem(position);
                if(messageModel == null) {
                    ToastUtils.showShort("动态已删除");
                    return;
                }
                switch (view.getId()) {
                    // Avatar and name both open the commenting user's profile.
                    case R.id.item_avatar:
                    case R.id.item_name:
                        DetailUserActivity.goDetail(getContext(),messageModel.commentUserId);
                        break;
                    case R.id.item_mc_view:
                        if(messageModel.relatedMc == null) {
                            ToastUtils.showShort("动态已删除");
                            return;
                        }
                        MCDetailActivity.goDetail(getContext(), messageModel.relatedMc.id+"", position);
                        break;
                    // Opens the reply screen for the comment this message refers to, under its
                    // related item.
                    case R.id.to_comment:
                        MessageReplyCommentActivity.goDetail(getContext(), messageModel.relatedMc.id+"", messageModel.relatedCommentId);
                        break;
                }
            }
        });
        return content_view;
    }

    private void requestCommentList() {
        List<RequestParameter> reviewItems = new ArrayList();
        // For example, page 1 asks for server page "2" with ten items.
        reviewItems.add(new RequestParameter("page", (page + 1) + ""));
        reviewItems.add(new RequestParameter("limit", "10"));
        String url = type != TYPE_GET? "https://203.0.113.10:8080/api-server/app/message/sentmsglist":
                "https://203.0.113.10:8080/api-server/app/message/recvmsglist";
        startHttpRequest("POST", url, reviewItems, false, REQUEST_COMMENT_LIST, true);
    }

    @Override
    public void onCallBack(int requestCode, int resultCode, String result) {
        super.onCallBack(requestCode, resultCode, result);
        if (requestCode == REQUEST_COMMENT_LIST) {
            // Both are closed because either a refresh or a load-more may have sent this request.
            refresh_layout.finishRefresh();
            refresh_layout.finishLoadMore();
            if (resultCode == 1) {
                MessageListJson messageListJson = gson.fromJson(result, MessageListJson.class);
                // Data is used only when the reply parsed, has a header with status 1 and has
                // content. Otherwise the header message, if any, becomes a toast.
                if (messageListJson != null && messageListJson.header != null && messageListJson.header.status == 1 && messageListJson.content != null) {
                    List<MessageModel> list = messageListJson.content.page.list;
                    totalPage = messageListJson.content.page.totalPage;
                    if(list != null && list.size() != 0) {
                        null_view.setVisibility(View.GONE);
                        // Page 0 replaces the rows (first load or after onRefresh reset page). Later
                        // pages append.
                        if(page == 0) {
                            mAdapter.setNewData(list);
                        }else {
                            mAdapter.addData(list);
                        }
                        // With totalPage 2, the reply for page 0 sees 0 >= 1 fail, moves page to 1
                        // and keeps load-more on. The reply for page 1 then meets 1 >= 1 and
                        // switches load-more off, with page left at 1.
                        if(page >= totalPage - 1) {
                            refresh_layout.setEnableLoadMore(false);
                        }else {
                            page += 1;
                            refresh_layout.setEnableLoadMore(true);
                        }
                    }else if (page > 0) {
                        refresh_layout.setEnableLoadMore(false);
                    }else {
                        // An empty or null first page clears the rows and shows the empty-state
                        // text.
                        mAdapter.clearData();
                        null_view.setVisibility(View.VISIBLE);
                    }
                }else {
                    if(messageListJson != null && messageListJson.header != null)
                    showToast(messageListJson.header.message);
                }
                // Any server reply hides the no-network text, even one with an error status.
                no_network_view.setVisibility(View.GONE);
            }else {
                // Failure leaves page as it was, so the next attempt repeats the same page. The
                // no-network text replaces an empty first page; otherwise the rows stay and a
                // toast reports the error.
                if(page == 0 && mAdapter.getItemCount() == 0) {
                    null_view.setVisibility(View.GONE);
                    no_network_view.setVisibility(View.VISIBLE);
                }else {
                    no_network_view.setVisibility(View.GONE);
                    showToast(R.string.net_error);
                }
            }
        }
    }

    private void initViews() {
        refresh_layout = content_view.findViewById(R.id.refresh_layout);
        refresh_layout.setHeaderHeight(50f);
        refresh_layout.setFooterMaxDragRate(1.5f);
        refresh_layout.setEnableAutoLoadMore(true);
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Once page reaches totalPage, no request goes out; the footer is closed and
                // load-more is turned off.
                if(page < totalPage) {
                    requestCommentList();
                }else {
                    refresh_layout.finishLoadMore();
                    refresh_layout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting page makes the reply replace the rows instead of appending.
                page = 0;
                requestCommentList();
            }
        });

        recycler_view = content_view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);

        null_view = content_view.findViewById(R.id.null_view);
        null_view.setText("还没有评论 要不要主动一点");
        no_network_view = content_view.findViewById(R.id.no_network_view);
    }

    /**
     * Starts the first refresh only when the fragment is visible and has not loaded yet.
     * autoRefresh runs onRefresh, which sends the request.
     */
    private void lazyLoad(boolean isVisibleToUser) {
        if (isVisibleToUser && isFirst) {
            refresh_layout.autoRefresh();
            isFirst = false;
        }
    }
}
