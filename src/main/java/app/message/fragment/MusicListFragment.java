/*
 * Shows one music type's tracks as a paged, selectable vertical list with pull-to-refresh and
 * load-more. The type id arrives through the constructor or the arguments. initViews wires the
 * refresh layout, whose callbacks call requestMusicList, and onCallBack parses each reply and
 * either replaces or appends adapter rows. The zero-based field page is shared by the request,
 * which sends page+1, and by the callback, which advances it after a non-final page; totalPage
 * from the last reply gates load-more. chooseItem exposes the adapter's selected model, and the
 * adapter's player is released in onDestroy.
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
import com.garrino.makers.json.MusicListJson;
import com.garrino.makers.model.MusicModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.adapter.ClickableAdapter;
import app.adapter.MusicListAdapter;
import app.http.RequestParameter;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/** 按类型分页加载的音乐列表*/
public class MusicListFragment extends BaseFragment {

    public SmartRefreshLayout refresh_layout;
    public RecyclerView recycler_view;
    public TextView null_view;
    public MusicListAdapter mAdapter;
    public View content_view;

    /**
     * Sent as typeId; restored from the arguments in onCreateView.
     */
    public String type_id;
    /**
     * Zero-based index of the next page to fetch; the server receives page+1, so 0 asks for page
     * 1.
     */
    public int page = 0;
    /**
     * Page count from the latest successful reply; while it is still 0, a load-more stops at once
     * because 0 < 0 is false.
     */
    public int totalPage;

    /**
     * Request code passed to startHttpRequest and matched in onCallBack to pick out replies to
     * this list's requests.
     */
    public final static int MUSIC_LIST_REQUEST = 10058;


    /**
     * The system needs an empty constructor to re-create the fragment; type_id then comes from the
     * arguments.
     */
    public MusicListFragment() {
    }

    public MusicListFragment(String type_id) {
        this.type_id = type_id;
        // Kept in the arguments too, so a fragment that the system re-creates gets it back.
        Bundle args = new Bundle();
        args.putString("type_id", type_id);
        setArguments(args);
    }

    /**
     * Builds the typeId, page and limit POST body and fires the request, asking for 10 rows; the
     * reply comes back through onCallBack under MUSIC_LIST_REQUEST.
     */
    private void requestMusicList() {
        List<RequestParameter> list = new ArrayList<>();
        list.add(new RequestParameter("typeId", type_id));
        list.add(new RequestParameter("page", "" + (page+1)));
        list.add(new RequestParameter("limit", "10"));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/music/getmusiclistbytype", list, true, MUSIC_LIST_REQUEST, true);
    }

    private void initViews() {
        refresh_layout = content_view.findViewById(R.id.refresh_layout);
        refresh_layout.setEnableAutoLoadMore(true);
        refresh_layout.autoRefresh();
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more asks the server only while page is below totalPage. Otherwise it calls
                // finishLoadMore() and setEnableLoadMore(false) without a request.
                if (page<totalPage) {
                    requestMusicList();
                } else {
                    refresh_layout.finishLoadMore();
                    refresh_layout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts from the first page, so the callback replaces rows with
                // setMusicModels instead of appending.
                page = 0;
                requestMusicList();
            }
        });
        // The adapter is attached later, in onCreateView, once it exists.
        recycler_view = content_view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);

        null_view = content_view.findViewById(R.id.null_view);
    }


    /**
     * Returns the adapter's selected model, or null when called before onCreateView has created
     * the adapter.
     */
    public MusicModel chooseItem() {
        if (mAdapter != null) {
            return mAdapter.getSelectedModel();
        }

        return null;
    }


    @Override
    public void onCallBack(int requestCode, int resultCode, String result) {
        super.onCallBack(requestCode, resultCode, result);
        if (requestCode == MUSIC_LIST_REQUEST) {
            // One request code serves both pull-to-refresh and load-more, so both spinners are
            // stopped whatever the outcome.
            refresh_layout.finishRefresh();
            refresh_layout.finishLoadMore();
            if (resultCode == 1) {
                MusicListJson json = gson.fromJson(result, MusicListJson.class);
                if (json != null && json.header != null && json.header.status == 1 && json.content != null) {
                    List<MusicModel> list = json.content.page.list;
                    totalPage = json.content.page.totalPage;
                    // A missing or empty first page clears the adapter and shows the empty view;
                    // an empty later page only ends paging.
                    if ((list == null || list.size() == 0) && page > 0) {
                        refresh_layout.setEnableLoadMore(false);
                    } else if (list == null || list.size() == 0) {
                        mAdapter.clearItems();
                        null_view.setVisibility(View.VISIBLE);
                    } else {
                        null_view.setVisibility(View.GONE);
                        if (page == 0) {
                            mAdapter.setMusicModels(list);
                        } else {
                            mAdapter.addAll(list);
                        }
                        // With totalPage 3: page 0 sends page=1, then moves to 1; page 1 sends 2,
                        // then moves to 2; page 2 sends 3, and because 2 >= 3-1, load-more is
                        // turned off instead of advancing.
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
            } else {
                // Any resultCode other than 1 shows the net_error toast and leaves the list as it
                // is.
                showToast(R.string.net_error);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores type_id when the system re-created the fragment through the empty constructor.
        if (getArguments() != null) type_id = getArguments().getString("type_id");
        content_view = inflater.inflate(R.layout.music_list, null);
        initViews();
        mAdapter = new MusicListAdapter(getContext());
        recycler_view.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ClickableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View con, int pos) {
                // A row tap only moves the adapter's selection; chooseItem reads it back.
                mAdapter.selectItem(pos);
            }
        });
        return content_view;
    }


    @Override
    public void onDestroy() {
        // Releases the adapter's player before the superclass teardown; mAdapter is set in
        // onCreateView.
        mAdapter.releasePlayer();
        super.onDestroy();
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            // mAdapter is null until onCreateView, and the hint can arrive earlier, hence the null
            // check.
            if (mAdapter != null) {
                mAdapter.selectItem(-1);
            }
        }
    }
}
