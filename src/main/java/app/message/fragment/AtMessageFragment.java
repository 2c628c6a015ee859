/*
 * Lists messages that mention the user, fetched ten at a time through a pull-to-refresh layout.
 * The first time the fragment is both created and visible, autoRefresh starts a header refresh
 * whose onRefresh resets page and sends the first request, and reaching the bottom runs onLoadMore
 * for later pages. Each reply comes back through onCallBack, which fills or extends the adapter,
 * advances page and chooses between the list, the empty-state text and the no-network text.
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
import com.garrino.makers.json.MessageListJson;
import com.garrino.makers.model.MessageModel;
import com.garrino.makers.ui.activity.MCDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.adapter.AtMeMessageAdapter;
import app.adapter.ClickableAdapter;
import app.http.RequestParameter;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class AtMessageFragment extends BaseFragment {

    public View content_view;

    /**
     * Zero-based index of the next page to fetch; requests send page + 1 because the server's
     * pages count from one. Once the last page has loaded, it stays on that page's index.
     */
    public int page = 0;
    public SmartRefreshLayout refresh_layout;
    public RecyclerView recycler_view;
    public TextView null_view, no_network_view;

    /**
     * Tags the list request so onCallBack can pick out its reply.
     */
    public static final int REQUEST_AT_LIST = 10037;
    /**
     * Page count from the latest successful reply. It is 0 before any reply, so an early
     * onLoadMore sees 0 < 0 fail and just closes the footer.
     */
    public int totalPage;

    public AtMeMessageAdapter mAdapter;

    public boolean isCreated = false;
    /**
     * Cleared when the first automatic refresh starts, so later visibility changes don't reload.
     */
    public boolean isFirst = true;

    public AtMessageFragment() {
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreate; such calls are left to onCreateView. isFirst makes the
        // first visible call the only one that starts loading.
        if (!isCreated) {
            return;
        }
        if (isVisibleToUser && isFirst) {
            refresh_layout.autoRefresh();
            isFirst = false;
        }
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
        mAdapter = new AtMeMessageAdapter(getContext());
        recycler_view.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener( new ClickableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MessageModel messageModel = (MessageModel) mAdapter.getMessages().get(position);
                MCDetailActivity.goDetail(getContext(), messageModel.relatedMc.id+"", position);
            }
        });
        // Covers a visibility hint that came before onCreate and so was skipped by
        // setUserVisibleHint.
        if (getUserVisibleHint() && isFirst) {
            refresh_layout.autoRefresh();
            isFirst = false;
        }
        return content_view;
    }

    private void requestAtList() {
        List<RequestParameter> reviewItems = new ArrayList();
        reviewItems.add(new RequestParameter("page", (page + 1) + ""));
        reviewItems.add(new RequestParameter("limit", "10"));
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/message/atmemsglist", reviewItems, false, REQUEST_AT_LIST, true);
    }

    @Override
    public void onCallBack(int requestCode, int resultCode, String result) {
        super.onCallBack(requestCode, resultCode, result);
        if (requestCode == REQUEST_AT_LIST) {
            // Both are closed because the reply may answer either a pull-down refresh or a
            // load-more.
            refresh_layout.finishRefresh();
            refresh_layout.finishLoadMore();
            if (resultCode == 1) {
                MessageListJson messageListJson = gson.fromJson(result, MessageListJson.class);
                // Only a reply with header status 1 and content counts as data. Any other parsed
                // reply that has a header shows that header's message as a toast.
                if (messageListJson != null && messageListJson.header != null && messageListJson.header.status == 1 && messageListJson.content != null) {
                    List<MessageModel> list = messageListJson.content.page.list;
                    totalPage = messageListJson.content.page.totalPage;
                    if(list != null && list.size() != 0) {
                        null_view.setVisibility(View.GONE);
                        // Page 0 replaces the list, whether on first load or after onRefresh reset page.
                        // Any later page appends.
                        if(page == 0) {
                            mAdapter.setMessages(list);
                        }else {
                            mAdapter.addMessages(list);
                        }
                        // With totalPage 3, the reply for page 0 moves page to 1, the one for page
                        // 1 moves it to 2, and the one for page 2 meets 2 >= 2 and turns load-more
                        // off. With totalPage 1, the first reply already stops paging.
                        if(page >= totalPage - 1) {
                            refresh_layout.setEnableLoadMore(false);
                        }else {
                            page += 1;
                            refresh_layout.setEnableLoadMore(true);
                        }
                    }else if (page > 0) {
                        refresh_layout.setEnableLoadMore(false);
                    }else {
                        // An empty or null first page empties the adapter and shows the
                        // empty-state text.
                        mAdapter.clear();
                        null_view.setVisibility(View.VISIBLE);
                    }
                }else if (messageListJson != null && messageListJson.header != null) {
                    showToast(messageListJson.header.message);
                }
                no_network_view.setVisibility(View.GONE);
            }else {
                // page is left unchanged on failure, so a retry asks for the same page. With no
                // rows, the no-network text takes the screen; with rows shown, they stay and a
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
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Past the last page no request is sent; the footer is closed and load-more is
                // switched off.
                if(page < totalPage) {
                    requestAtList();
                }else {
                    refresh_layout.finishLoadMore();
                    refresh_layout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 0;
                requestAtList();
            }
        });

        recycler_view = content_view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);

        null_view = content_view.findViewById(R.id.null_view);
        null_view.setText("没有@信息");
        no_network_view = content_view.findViewById(R.id.no_network_view);
    }
}
