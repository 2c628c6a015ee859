/*
 * Shows the items another user has fevered, ten per request, in a vertical list. It builds on
 * McListFragment, using its mAdapter, layoutManager, setItemData and stopPlay. type decides what
 * loadByType does: FEVER_MYSELF and FEVER_OPEN fetch from the first page and show self_view only
 * for FEVER_MYSELF, while FEVER_NONE fetches nothing, clears the list and shows none_view. The
 * first automatic load waits until the fragment is both created and visible, and it runs once.
 * Later, setType and updateData reload. Playback is stopped when the list scrolls or the fragment
 * becomes hidden.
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
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.garrino.makers.R;
import com.garrino.makers.adapter.MCListAdapter;
import com.garrino.makers.json.MCJson;
import com.garrino.makers.model.MCModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.http.RequestParameter;
import app.util.Logger2;

import java.util.ArrayList;
import java.util.List;

public class UserFeverMcFragment extends McListFragment {
    public View content_view;
    public RecyclerView recycler_view;
    public TextView null_view;
    public TextView no_network_view;
    public TextView self_view;
    public TextView none_view;
    public SmartRefreshLayout refresh_layout;

    /**
     * Sent as hisUserId; stays empty unless given to the constructor.
     */
    public String id = "";
    /**
     * Defaults to FEVER_OPEN until setType changes it.
     */
    public int type = FEVER_OPEN;
    public int totalPage;

    public int page;
    /**
     * Last value given to setUserVisibleHint, kept so onCreateView can start the load if the
     * fragment became visible before its view existed.
     */
    public boolean isVisibleToUser;
    /**
     * Set in onCreate; until then setUserVisibleHint only records the visibility.
     */
    public boolean isCreated = false;
    /**
     * Cleared by loadOnVisible after the first load, so later visibility changes do not reload.
     */
    public boolean isFirst = true;

    public UserFeverMcFragment(String id) {
        this();
        this.id = id;
    }

    public UserFeverMcFragment() {
    }


    private void loadOnVisible(boolean isVisibleToUser) {
        // Both conditions must hold. It is called from onCreateView and from setUserVisibleHint,
        // so whichever of the two comes last starts the load.
        if (isVisibleToUser && isFirst) {
            loadByType();
            isFirst = false;
        }
    }

    private void requestData() {
        final List<RequestParameter> params = new ArrayList<RequestParameter>();
        params.add(new RequestParameter("hisUserId", id));
        params.add(new RequestParameter("page", (page + 1) + ""));
        params.add(new RequestParameter("limit", "10"));
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/fevermc/getmyfevermcpage", params, false, REQUEST_MY_FEVER_MC, true);

    }


    private void initViews() {
        refresh_layout = content_view.findViewById(R.id.refresh_layout);

        refresh_layout.setEnableAutoLoadMore(true);
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout j) {
                // Example with totalPage 3: the replies for pages 1 and 2 raise page to 2; the
                // reply for page 3 leaves it at 2 and turns load-more off, so this branch is not
                // reached again.
                if (page < totalPage) {
                    requestData();
                } else {
                    refresh_layout.finishLoadMore();
                    refresh_layout.setEnableLoadMore(false);
                }
            }
        });
        recycler_view = content_view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);

        ((SimpleItemAnimator) recycler_view.getItemAnimator()).setSupportsChangeAnimations(false);


        null_view = content_view.findViewById(R.id.null_view);
        null_view.setText("没有Fever过动态");
        no_network_view = content_view.findViewById(R.id.no_network_view);
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any drag or fling stops playback; only the idle state leaves it running.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    stopPlay();
                }
            }
        });

        self_view = content_view.findViewById(R.id.self_view);
        self_view.setVisibility(View.GONE);
        none_view = content_view.findViewById(R.id.none_view);
        none_view.setVisibility(View.GONE);
    }

    @Override
    public void onCallBack(int tag, int taskId, String result) {
        super.onCallBack(tag, taskId, result);
        if (tag == REQUEST_MY_FEVER_MC) {
            refresh_layout.finishLoadMore();
            if (taskId == 1) {
                MCJson mJson = gson.fromJson(result, MCJson.class);
                if (mJson != null && mJson.header != null && mJson.header.status == 1 && mJson.content != null) {
                    List<MCModel> info = mJson.content.page.list;
                    totalPage = mJson.content.page.totalPage;
                    if (info != null && info.size() != 0) {
                        null_view.setVisibility(View.GONE);
                        if (page == 0) {
                            mAdapter.setNewData(info);
                        } else {
                            mAdapter.addData(info);
                        }
                        if (page >= totalPage - 1) {
                            refresh_layout.setEnableLoadMore(false);
                        } else {
                            refresh_layout.setEnableLoadMore(true);
                            page++;
                        }
                    } else if (page > 0) {
                        // An empty later page keeps the items already loaded and only ends
                        // load-more.
                        refresh_layout.setEnableLoadMore(false);
                    } else {
                        // An empty first page clears the adapter and shows the empty view.
                        mAdapter.clearData();
                        null_view.setVisibility(View.VISIBLE);
                    }


                } else if (mJson != null && mJson.header != null) {
                    showToast(mJson.header.message);
                }

                // Hidden whenever the reply parsed, whatever its status.
                no_network_view.setVisibility(View.GONE);
            } else {
                // The full no-network view appears only when nothing is listed yet; otherwise the
                // rows stay and a toast reports the failure.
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.logDebug("UserFeverMCFragment", "onCreate");
        isCreated = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        content_view = inflater.inflate(R.layout.fragment_my_list, null);
        initViews();

        mAdapter = new MCListAdapter(getContext(), 1);
        recycler_view.setAdapter(mAdapter);

        // Runs after mAdapter is assigned, because the FEVER_NONE branch of loadByType clears it.
        loadOnVisible(isVisibleToUser);
        setItemData();
        return content_view;
    }

    public void setType(int type) {
        this.type = type;
        // Before onCreateView only the type is stored; the first load in onCreateView then uses
        // it.
        if (mAdapter != null) {
            loadByType();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger2.logDebug("UserFeverMCFragment", "isVisibleToUser = " + isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Before onCreate only the visibility is recorded, for onCreateView to act on.
        if (!isCreated) return;
        loadOnVisible(isVisibleToUser);
        // Hiding the fragment stops playback, as scrolling does.
        if (!isVisibleToUser) {
            stopPlay();
        }
    }

    public void updateData() {
        // Restarts from the first page for FEVER_MYSELF and FEVER_OPEN; for FEVER_NONE it only
        // clears the list again.
        loadByType();
    }

    private void loadByType() {
        // A type other than the three constants leaves the views and list as they are.
        switch (type) {
            case FEVER_MYSELF:
                self_view.setVisibility(View.VISIBLE);
                none_view.setVisibility(View.GONE);
                page = 0;
                requestData();
                break;
            case FEVER_OPEN:
                self_view.setVisibility(View.GONE);
                none_view.setVisibility(View.GONE);
                page = 0;
                requestData();
                break;
            case FEVER_NONE:
                mAdapter.clearData();
                // null_view is hidden as well, so only none_view shows for this type.
                null_view.setVisibility(View.GONE);
                self_view.setVisibility(View.GONE);
                none_view.setVisibility(View.VISIBLE);
                break;
        }
    }

    public static final int FEVER_MYSELF = 1;
    public static final int FEVER_OPEN = 2;
    public static final int FEVER_NONE = 0;

    public static final int REQUEST_MY_FEVER_MC = 10045;

}
