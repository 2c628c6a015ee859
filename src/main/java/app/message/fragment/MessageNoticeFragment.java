/*
 * Paged notice list for one of two types chosen by the "type" argument. The first time the page is
 * visible, autoRefresh fires; its onRefresh resets page and calls requestList. onCallBack then
 * fills or appends to whichever adapter onCreateView created and advances page, and onLoadMore
 * keeps requesting until the last page.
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
import com.garrino.makers.adapter.MessageNotifyAdapter;
import com.garrino.makers.json.MessageListJson;
import com.garrino.makers.model.MessageModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import app.adapter.FeverMessageAdapter;
import app.http.RequestParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the system notices (MessageNotifyAdapter) or the fever given to the user's posts
 * (FeverMessageAdapter), ten per request, loaded the first time the page is visible.
 */
public class MessageNoticeFragment extends BaseFragment {

    public static final int TYPE_SYSTEM = 0;
    public static final int TYPE_FEVER = 1;
    public static final int REQUEST_NOTICE_LIST = 10040;

    public View content_view;
    /**
     * Zero-based index of the next page to request; requestList sends page + 1. After the last
     * page it stays at that page's index.
     */
    public int page = 0;
    /**
     * Taken from the latest successful response; 0 until then.
     */
    public int totalPage;
    public SmartRefreshLayout refresh_layout;
    public RecyclerView recycler_view;
    public TextView null_view, no_network_view;

    public MessageNotifyAdapter notifyAdapter;
    public FeverMessageAdapter feverAdapter;

    /**
     * Set in onCreate; setUserVisibleHint can arrive before that, and then only records the hint.
     */
    public boolean isCreated = false;
    /**
     * Cleared after the first autoRefresh, so later visibility changes do not reload the list.
     */
    public boolean isFirst = true;
    public boolean isVisibleToUser;

    public static MessageNoticeFragment newInstance(int type) {
        MessageNoticeFragment fragment = new MessageNoticeFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public int getType() {
        // Without arguments the fragment acts as the system-notice list.
        return getArguments() == null ? TYPE_SYSTEM : getArguments().getInt("type");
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
        content_view = inflater.inflate(R.layout.fragment_message_list, container, false);
        refresh_layout = content_view.findViewById(R.id.refresh_layout);
        refresh_layout.setHeaderHeight(50f);
        refresh_layout.setFooterMaxDragRate(1.5f);
        refresh_layout.setEnableAutoLoadMore(true);
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Guard for a load-more that arrives after the last page; it also turns load-more
                // off.
                if (page < totalPage) {
                    requestList();
                } else {
                    refresh_layout.finishLoadMore();
                    refresh_layout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-to-refresh starts again from the first page, so onCallBack replaces the
                // list instead of appending.
                page = 0;
                requestList();
            }
        });
        recycler_view = content_view.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        null_view = content_view.findViewById(R.id.null_view);
        no_network_view = content_view.findViewById(R.id.no_network_view);
        if (getType() == TYPE_FEVER) {
            null_view.setText("还没有人给你Fever");
            feverAdapter = new FeverMessageAdapter(getContext());
            recycler_view.setAdapter(feverAdapter);
        } else {
            null_view.setText("没有通知");
            notifyAdapter = new MessageNotifyAdapter(getContext());
            recycler_view.setAdapter(notifyAdapter);
            notifyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only the voice view inside a row reacts; it toggles playback for that row.
                    if (view.getId() == R.id.mc_voice_view) {
                        notifyAdapter.togglePlayback(position);
                    }
                }
            });
        }
        // A visible hint that came before the view existed is replayed here.
        lazyLoad(isVisibleToUser);
        return content_view;
    }

    private void requestList() {
        List<RequestParameter> params = new ArrayList<>();
        // Trace: the first request sends page 1, limit 10. With totalPage 3 the response moves
        // page to 1, the next request sends 2 and page becomes 2. The third sends 3, and since 2
        // >= 3 - 1, load-more is switched off and page stays 2.
        params.add(new RequestParameter("page", (page + 1) + ""));
        params.add(new RequestParameter("limit", "10"));
        String url = getType() == TYPE_FEVER ? "https://203.0.113.10:8080/api-server/app/message/fevermsglist"
                : "https://203.0.113.10:8080/api-server/app/message/systemmsglist";
        startHttpRequest("POST", url, params, false, REQUEST_NOTICE_LIST, true);
    }

    @Override
    public void onCallBack(int requestCode, int resultCode, String result) {
        super.onCallBack(requestCode, resultCode, result);
        if (requestCode != REQUEST_NOTICE_LIST) return;
        // Both spinners are stopped whatever the outcome, since this one callback ends both
        // refreshes and load-mores.
        refresh_layout.finishRefresh();
        refresh_layout.finishLoadMore();
        // Item count before this response is applied; on failure it decides between the full-page
        // no-network view and a toast.
        int count = feverAdapter != null ? feverAdapter.getItemCount() : notifyAdapter.getItemCount();
        if (resultCode == 1) {
            MessageListJson json = gson.fromJson(result, MessageListJson.class);
            // Only header status 1 with content counts as data. Any other parsed header shows its
            // message as a toast. A body that does not parse changes nothing except hiding the
            // no-network view.
            if (json != null && json.header != null && json.header.status == 1 && json.content != null) {
                List<MessageModel> list = json.content.page.list;
                totalPage = json.content.page.totalPage;
                // An empty list ends paging when page > 0; on the first page it clears the adapter
                // and shows the empty view.
                if (list != null && list.size() != 0) {
                    null_view.setVisibility(View.GONE);
                    if (feverAdapter != null) {
                        if (page == 0) feverAdapter.setMessages(list);
                        else feverAdapter.addMessages(list);
                    } else {
                        if (page == 0) notifyAdapter.setNewData(list);
                        else notifyAdapter.addData(list);
                    }
                    // page advances only after a non-empty page that is not the last.
                    if (page >= totalPage - 1) {
                        refresh_layout.setEnableLoadMore(false);
                    } else {
                        page += 1;
                        refresh_layout.setEnableLoadMore(true);
                    }
                } else if (page > 0) {
                    refresh_layout.setEnableLoadMore(false);
                } else {
                    if (feverAdapter != null) feverAdapter.clear();
                    else notifyAdapter.clearData();
                    null_view.setVisibility(View.VISIBLE);
                }
            } else if (json != null && json.header != null) {
                showToast(json.header.message);
            }
            no_network_view.setVisibility(View.GONE);
        } else if (page == 0 && count == 0) {
            // Failure with nothing loaded yet: the no-network view takes the place of the list.
            null_view.setVisibility(View.GONE);
            no_network_view.setVisibility(View.VISIBLE);
        } else {
            no_network_view.setVisibility(View.GONE);
            // Otherwise the items already shown stay and only a toast reports the error.
            showToast(R.string.net_error);
        }
    }

    @Override
    public void onDestroy() {
        // Only the notice type has an adapter with a player; for the fever type notifyAdapter is
        // null.
        if (notifyAdapter != null) notifyAdapter.releasePlayer();
        super.onDestroy();
    }

    private void lazyLoad(boolean isVisibleToUser) {
        // Loads at most once and needs three things: visibility, the first time through, and an
        // existing view. autoRefresh then goes through onRefresh.
        if (isVisibleToUser && isFirst && refresh_layout != null) {
            refresh_layout.autoRefresh();
            isFirst = false;
        }
    }
}
