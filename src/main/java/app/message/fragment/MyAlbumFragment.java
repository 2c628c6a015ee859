/*
 * Shows another user's album posts in a staggered list that loads page by page, with load-more but
 * no pull-to-refresh. The user id goes out as hisUserId in requestList, and onCallBack replaces or
 * appends MCModel rows while toggling an empty view or a no-network view. The first page is
 * fetched lazily. onCreate sets isCreated, and then either the first visible hint or onCreateView,
 * when the fragment is already visible, sends the request; isFirst keeps that to a single load.
 * updateData lets callers restart from the first page.
 */
package app.message.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.makers.R;
import com.garrino.makers.adapter.MCStaggerListAdapter;
import com.garrino.makers.json.MCJson;
import com.garrino.makers.model.MCModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.http.RequestParameter;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MyAlbumFragment extends StaggerListFragment {

    public final static int ALBUM_REQUEST = 10041;

    public MyAlbumFragment() {

    }

    public MyAlbumFragment(String id) {
        // Field initializers run before this body, so the passed id replaces the field's default.
        this.id = id;
    }

    public View content_view;
    public SmartRefreshLayout refresh_layout;
    public TextView null_view;
    public TextView no_network_view;

    /**
     * Zero-based next page; requests send page+1.
     */
    public int page;
    /**
     * Page count from the latest successful reply; load-more stops once page reaches it.
     */
    public int totalPage;
    public String id = "";
    /**
     * The first load happens only once: at the first visible hint after onCreate, or in
     * onCreateView when the fragment is already visible.
     */
    public boolean isCreated = false;
    /**
     * Cleared after the first load is sent, so later visibility changes don't reload.
     */
    public boolean isFirst = true;



    /**
     * POSTs hisUserId, page+1 and a limit of 10; the reply returns through onCallBack under
     * ALBUM_REQUEST.
     */
    private void requestList() {
        List<RequestParameter> list = new ArrayList<RequestParameter>();
        list.add(new RequestParameter("hisUserId", id));
        list.add(new RequestParameter("page", "" + (page+1)));
        list.add(new RequestParameter("limit", "10"));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/publishmc/getmyalbumpage", list, false, ALBUM_REQUEST, true);
    }

    private void initViews() {
        refresh_layout = content_view.findViewById(R.id.refresh_layout);
        refresh_layout.setEnableAutoLoadMore(true);
        // Pull-to-refresh is off; reloading from the top goes through updateData.
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Requests the next page while page is below totalPage; otherwise it calls finishLoadMore() and
                // setEnableLoadMore(false) without a request.
                if (page < totalPage) {
                    requestList();
                } else {
                    refresh_layout.finishLoadMore();
                    refresh_layout.setEnableLoadMore(false);
                }
            }
        });

        recycler_view = (RecyclerView) content_view.findViewById(R.id.recycler_view);
        setRecyclerView();
        null_view = (TextView) content_view.findViewById(R.id.null_view);
        null_view.setText(R.string.mc_null_text);
        no_network_view = (TextView) content_view.findViewById(R.id.no_network_view);
    }

    @Override
    public void onCallBack(int requestCode, int resultCode, String result) {
        super.onCallBack(requestCode, resultCode, result);
        if (requestCode == ALBUM_REQUEST) {
            // Only load-more and the first-page loads use this code, and refresh is off, so only
            // the load-more spinner is finished.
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

                        // With totalPage 2: page 0 sends page=1 and moves to 1; page 1 sends 2,
                        // and because 1 >= 2-1, load-more is turned off.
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
                // A reply arrived, so the no-network view is hidden even when the server reported
                // an error.
                no_network_view.setVisibility(View.GONE);
            } else {
                // The no-network view takes the empty view's place only when nothing has been
                // loaded yet; with rows already on screen, a toast is shown instead.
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
        isCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        content_view = inflater.inflate(R.layout.mc_stagger_list, null);
        initViews();
        mAdapter = new MCStaggerListAdapter(getContext());
        recycler_view.setAdapter(mAdapter);
        setItemData();
        // Loads here when the fragment is already visible as its view is built and no first load
        // has been sent yet.
        if (getUserVisibleHint() && isFirst) {
            page = 0;
            requestList();
            isFirst = false;
        }
        return content_view;
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints before onCreate are not acted on here; onCreateView loads if the fragment is
        // already visible.
        if (!isCreated) {
            return;
        }

        if (isVisibleToUser) {
            if (isFirst) {
                page = 0;
                requestList();
                isFirst = false;
            }
        }
    }


    /**
     * Restarts at the first page, so the reply replaces the rows with setNewData instead of
     * appending.
     */
    public void updateData() {
        page = 0;
        requestList();
    }
}
