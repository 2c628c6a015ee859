/*
 * Shows a user's own posts in a vertical list headed by a view with a post count and two filter
 * tabs, paged by load-more. The tabs map through typeArray to the type that requestList sends.
 * selectType resets paging, requests the new type and recolors the tabs. onCallBack writes
 * totalCount into the header, then replaces or appends MCModel rows and advances page while more
 * pages remain. The header is an adapter item, so an adapter holding only the header counts as
 * empty when deciding whether to show the no-network view.
 */
package app.message.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import com.garrino.makers.R;
import com.garrino.makers.adapter.MCListAdapter;
import com.garrino.makers.json.MCJson;
import com.garrino.makers.model.MCModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.http.RequestParameter;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/** 我的动态*/
public class MyPublishFragment extends McListFragment {


    public final static int PUBLISH_REQUEST = 10020;

    public MyPublishFragment() {

    }

    public MyPublishFragment(String id) {
        // Field initializers run before this body, so the passed id replaces the field's default.
        this.id = id;
    }

    public View content_view;
    public SmartRefreshLayout refresh_layout;
    public TextView no_network_view;

    public View header_view;
    public TextView list_count;
    /**
     * Tab views, indexed like textIds and typeArray.
     */
    public TextView[] textViews;

    /**
     * Zero-based next page; requests send page+1.
     */
    public int page;
    public int totalPage;
    /**
     * Server type for each tab: index 0 maps to 1, index 1 maps to 2.
     */
    public int[] typeArray = {1, 2};
    /**
     * Type currently requested; starts at 1, the value for tab 0.
     */
    public int type = 1;
    /**
     * Header tab ids, indexed like typeArray; onClick maps each id back to its position.
     */
    public int[] textIds = {R.id.list_all, R.id.list_other};
    public String id = "";


    /**
     * POSTs hisUserId, the current type, page+1 and a limit of 10; the reply returns under
     * PUBLISH_REQUEST.
     */
    private void requestList() {
        List<RequestParameter> list = new ArrayList<RequestParameter>();
        list.add(new RequestParameter("hisUserId", id));
        list.add(new RequestParameter("type", "" + type));
        list.add(new RequestParameter("page", "" + (page+1)));
        list.add(new RequestParameter("limit", "10"));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/publishmc/getmypublishpage", list, false, PUBLISH_REQUEST, true);
    }

    private void initViews() {
        refresh_layout = content_view.findViewById(R.id.refresh_layout);
        refresh_layout.setEnableAutoLoadMore(true);
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Requests the next page while page is below totalPage; otherwise finishLoadMore() and
                // setEnableLoadMore(false) run with no request.
                if (page < totalPage) {
                    requestList();
                } else {
                    refresh_layout.finishLoadMore();
                    refresh_layout.setEnableLoadMore(false);
                }
            }
        });

        recycler_view = (RecyclerView) content_view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        SimpleItemAnimator animator = (SimpleItemAnimator) recycler_view.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        no_network_view = (TextView) content_view.findViewById(R.id.no_network_view);

        // The header is inflated without a parent and added to the adapter in onCreateView.
        header_view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_my_mc_head, null);
        list_count = header_view.findViewById(R.id.list_count);

        textViews = new TextView[textIds.length];
        for (int i=0; i<textViews.length; i++) {
            textViews[i] = header_view.findViewById(textIds[i]);
            // Clicks go to this fragment's onClick, which turns the view id into a tab position.
            textViews[i].setOnClickListener(this);
        }

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    // Any drag or fling stops playback.
                    stopPlay();
                }
            }
        });
    }

    @Override
    public void onCallBack(int requestCode, int resultCode, String result) {
        super.onCallBack(requestCode, resultCode, result);
        if (requestCode == PUBLISH_REQUEST) {
            refresh_layout.finishLoadMore();
            if (resultCode == 1) {
                MCJson json = gson.fromJson(result, MCJson.class);
                if (json != null && json.header != null && json.header.status == 1 && json.content != null) {
                    List<MCModel> list = json.content.page.list;
                    // The header shows the total across all pages, not just the rows loaded so
                    // far.
                    int count = json.content.page.totalCount;
                    list_count.setText(getString(R.string.my_mc_count, count));
                    totalPage = json.content.page.totalPage;
                    // This layout has no empty view, so an empty first page only clears the
                    // adapter; an empty later page only ends paging.
                    if ((list == null || list.size() == 0) && page > 0) {
                        refresh_layout.setEnableLoadMore(false);
                    } else if (list == null || list.size() == 0) {
                        mAdapter.clearData();
                    } else {

                        if (page == 0) {
                            mAdapter.setNewData(list);
                        } else {
                            mAdapter.addData(list);
                        }
                        // With totalPage 3: page 0 sends page=1 and moves to 1; page 1 sends 2 and
                        // moves to 2; page 2 sends 3, and because 2 >= 3-1, load-more is turned
                        // off.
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
                // 头部视图也计入条目数
                if (page == 0 && mAdapter.getItemCount() == 1) {
                    no_network_view.setVisibility(View.VISIBLE);
                } else {
                    no_network_view.setVisibility(View.GONE);
                    showToast(R.string.net_error);
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        content_view = inflater.inflate(R.layout.fragment_my_list, null);
        initViews();
        mAdapter = new MCListAdapter(getContext(), 1);
        // The header becomes an adapter item, which is why an otherwise empty list still counts
        // one item.
        mAdapter.addHeaderView(header_view);
        recycler_view.setAdapter(mAdapter);
        selectType(0);
        setItemData();
        return content_view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Page 0 makes the reply replace the rows with setNewData instead of appending.
     */
    public void updateData() {
        page = 0;
        requestList();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // This local id shadows the user-id field only inside this method.
        int id = view.getId();
        switch (id) {
            case R.id.list_all:
                selectType(0);
                break;
            case R.id.list_other:
                selectType(1);
                break;
        }
    }

    private void selectType(int pos) {
        // Tapping the tab already in effect sends no request and leaves the colors as they are.
        if (type == typeArray[pos]) {
            return;
        }
        type = typeArray[pos];
        // A type switch starts over at the first page, so the reply replaces the old type's rows
        // rather than appending to them.
        page = 0;
        requestList();

        // Relies on typeArray and textViews having the same length; the chosen tab gets the
        // highlight color and the others black_50.
        for (int i=0; i<typeArray.length; i++) {
            if (i == pos) {
                textViews[i].setTextColor(getResources().getColor(R.color.text_FF1212_color));
            } else {
                textViews[i].setTextColor(getResources().getColor(R.color.black_50));
            }
        }
    }


}
