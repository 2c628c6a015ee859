/*
 * Lists the current user's favorited posts in a vertical list, paged by load-more only, with
 * playback stopped on scroll and when the fragment goes out of view. requestList sends just page
 * and limit, and onCallBack replaces or appends MCModel rows while toggling an empty view or a
 * no-network view. The latest visibility hint is stored in isVisibleToUser, so onCreateView can
 * start the first load if the hint came early. loadIfVisible, guarded by isFirst, sends that first
 * load only once. The fragment registers for events in onCreateView, and a DealEvent of type 5
 * reloads from the first page.
 */
package app.message.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.garrino.makers.R;
import com.garrino.makers.adapter.MCListAdapter;
import com.garrino.makers.json.MCJson;
import com.garrino.makers.model.MCModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.event.DealEvent;
import app.event.EventBusHelper;
import app.http.RequestParameter;
import app.util.Logger2;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

//收藏的动态
public class MyCollectionFragment extends McListFragment {
    public final static int FAVORITE_REQUEST = 10021;


    public View content_view;
    public SmartRefreshLayout refresh_layout;
    public TextView null_view;
    public TextView no_network_view;

    /**
     * Zero-based next page; requests send page+1.
     */
    public int page;
    public int totalPage;
    /**
     * Set in onCreate; before that, visibility hints are only stored.
     */
    public boolean isCreated = false;
    /**
     * Latest value from setUserVisibleHint, kept so onCreateView can act on a hint that came
     * before the view existed.
     */
    public boolean isVisibleToUser;
    public boolean isFirst = true;



    /**
     * POSTs page+1 and a limit of 10 with no user id; the reply returns under FAVORITE_REQUEST.
     */
    private void requestList() {
        List<RequestParameter> list = new ArrayList<RequestParameter>();
        list.add(new RequestParameter("page", "" + (page+1)));
        list.add(new RequestParameter("limit", "10"));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/favoritemc/getmyfavoritepage", list, false, FAVORITE_REQUEST, true);
    }

    private void initViews() {
        refresh_layout = content_view.findViewById(R.id.refresh_layout);
        refresh_layout.setEnableAutoLoadMore(true);
        refresh_layout.setEnableRefresh(false);

        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests the next page while page is below totalPage; otherwise only finishLoadMore() is
                // called, with no request.
                if (page < totalPage) {
                    requestList();
                } else {
                    refresh_layout.finishLoadMore();
                }
            }
        });

        recycler_view = (RecyclerView) content_view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        // Turning off change animations stops a row from cross-fading when its item changes.
        SimpleItemAnimator animator = (SimpleItemAnimator) recycler_view.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        null_view = (TextView) content_view.findViewById(R.id.null_view);
        null_view.setText("没有收藏过动态");

        no_network_view = (TextView) content_view.findViewById(R.id.no_network_view);
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any drag or fling stops playback; returning to idle does nothing.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    stopPlay();
                }
            }
        });
    }

    @Override
    public void onCallBack(int requestCode, int resultCode, String result) {
        super.onCallBack(requestCode, resultCode, result);
        if (requestCode == FAVORITE_REQUEST) {
            // Refresh is off, so only the load-more spinner needs finishing.
            refresh_layout.finishLoadMore();
            if (resultCode == 1) {
                MCJson json = gson.fromJson(result, MCJson.class);
                if (json != null && json.header != null && json.header.status == 1 && json.content != null) {
                    List<MCModel> list = json.content.page.list;
                    totalPage = json.content.page.totalPage;
                    // An empty or missing first page clears the adapter and shows the empty
                    // view; an empty later page only ends paging.
                    if ((list == null || list.size() == 0) && page > 0) {
                        refresh_layout.setEnableLoadMore(false);
                    } else if (list == null || list.size() == 0) {
                        mAdapter.clearData();
                        null_view.setVisibility(View.VISIBLE);
                    }else {
                        null_view.setVisibility(View.GONE);

                        if (page == 0) {
                            mAdapter.setNewData(list);
                        } else {
                            mAdapter.addData(list);
                        }

                        // A reply with totalPage 1 turns load-more off right after the first page,
                        // since 0 >= 1-1; otherwise page advances to match the next server page.
                        if (page >= (totalPage-1)) {
                            refresh_layout.setEnableLoadMore(false);
                        } else {
                            page++;
                            refresh_layout.setEnableLoadMore(true);
                        }
                    }
                } else {
                    showToast(json.header.message);
                }
                // A reply arrived, so any no-network view is hidden even if the server reported an
                // error.
                no_network_view.setVisibility(View.GONE);
            } else {
                // With nothing loaded yet, the no-network view replaces the empty view; with rows
                // on screen, a toast is shown instead.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.logDebug("MyCollectionFragment", "onCreate");
        isCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        content_view = inflater.inflate(R.layout.fragment_my_list, null);
        initViews();
        mAdapter = new MCListAdapter(getContext(), 3);
        recycler_view.setAdapter(mAdapter);
        // Registers this fragment for events, which reach onEvent.
        EventBusHelper.register(this);
        // Acts on a hint stored before the view existed; loadIfVisible does nothing if the first
        // load was already sent.
        loadIfVisible(isVisibleToUser);
        setItemData();
        return content_view;
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger2.logDebug("MyCollectionFragment", "isVisibleToUser = " + isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (!isCreated) {
            return;
        }
        // Sends the first load on the first visible hint after onCreate.
        loadIfVisible(isVisibleToUser);
        if (!isVisibleToUser) {
            // Playback is stopped whenever the page stops being visible.
            stopPlay();
        }
    }


    /**
     * Page 0 makes the reply replace the rows with setNewData instead of appending.
     */
    public void updateData() {
        page = 0;
        requestList();
    }

    @Override
    public void onEvent(DealEvent event) {
        super.onEvent(event);
        // Only event type 5 triggers a reload here; other types are left to the superclass call.
        if (event.type == 5) {
            updateData();
        }
    }


    /**
     * Sends the first-page request once: isFirst is cleared after it, so later visible hints don't
     * reload.
     */
    private void loadIfVisible(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (isFirst) {
                page = 0;
                requestList();
                isFirst = false;
            }
        }
    }
}
