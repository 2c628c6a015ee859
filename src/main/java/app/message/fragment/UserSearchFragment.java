/*
 * Shows user search results for one keyword as a paged, pull-to-refresh list and lets each row
 * follow or unfollow that user. onCallBack dispatches on the request code. The list response fills
 * or extends the adapter and advances the shared page counter. The follow responses update the row
 * whose id was stored in follow_id before sending. The first automatic load waits until the
 * fragment is created and visible, and runs again only after updateKeyWord flags a new keyword;
 * tapping a row opens that user's detail screen.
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
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.makers.R;
import com.garrino.makers.json.FollowJson;
import com.garrino.makers.json.UserListJson;
import com.garrino.makers.model.EveryDayMissBean;
import com.garrino.makers.model.UserInfo;
import com.garrino.makers.ui.activity.DetailUserActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.adapter.ClickableAdapter;
import app.adapter.UserAdapter;
import app.http.RequestParameter;
import app.util.SharedPrefsHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户搜索结果列表
 */
public class UserSearchFragment extends BaseFragment {

    /**
     * Keyword sent with every search; the no-argument constructor leaves it empty until updateData
     * or updateKeyWord sets it.
     */
    public String key_word = "";

    /**
     * Distinguishes the list response in onCallBack from the two follow responses sharing the same
     * callback.
     */
    public static final int USER_LIST_REQUEST_CODE = 10025;

    /**
     * Zero-based index of the next page to request, equal to the pages loaded so far; onCallBack
     * raises it only while more pages remain, and refresh or a new keyword resets it to 0.
     */
    public int page;
    public TextView null_view;
    public TextView no_network_view;
    public View content_view;
    /**
     * Page count from the last successful list response, used by onLoadMore and onCallBack to
     * detect the last page.
     */
    public int totalPage;

    /**
     * 搜索用户列表
     */
    private void searchUsers() {
        List<RequestParameter> list = new ArrayList<>();
        list.add(new RequestParameter("keyword", key_word));
        // The server counts pages from one, so page 0 is sent as page 1, page 1 as page 2, and so
        // on, with a limit of 10.
        list.add(new RequestParameter("page", "" + (page + 1)));
        list.add(new RequestParameter("limit", "10"));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/user/searchbynameandintro", list,
                false, USER_LIST_REQUEST_CODE, true);
    }


    public RecyclerView recycler_view;
    public SmartRefreshLayout refresh_layout;

    // 初始化刷新控件和列表
    private void initViews() {
        refresh_layout = content_view.findViewById(R.id.refresh_layout);
        refresh_layout.setEnableAutoLoadMore(true);
        //刷新监听
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restarting at page 0 makes onCallBack replace the list with the fresh first page
                // instead of appending to it.
                page = 0;

                searchUsers();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // If load-more fires when page has reached totalPage, no request is sent; the load
                // indicator is stopped and load-more turned off.
                if (page < totalPage) {
                    searchUsers();
                } else {
                    refresh_layout.finishLoadMore();
                    refresh_layout.setEnableLoadMore(false);
                }
            }
        });
        recycler_view = content_view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);

        null_view = content_view.findViewById(R.id.null_view);
        no_network_view = content_view.findViewById(R.id.no_network_view);
    }

    /**
     * Request codes for the follow calls; both responses carry the new follow status and are
     * applied to the row named by follow_id.
     */
    public static final int ADD_FOLLOW_REQUEST_CODE = 10051;//添加关注
    public static final int CANCEL_FOLLOW_REQUEST_CODE = 10052;//取消关注

    /**
     * 取消关注
     */
    private void cancelFollow(String follow_id) {
        // The id is stored before sending because the response is applied to the row by this id.
        this.follow_id = follow_id;
        List<RequestParameter> list = new ArrayList<>();
        list.add(new RequestParameter("followUserId", follow_id));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/followuser/cancelfollow", list, true, CANCEL_FOLLOW_REQUEST_CODE, true);
    }

    /**
     * 添加关注
     */
    private void addFollow(String follow_id) {
        this.follow_id = follow_id;
        List<RequestParameter> list = new ArrayList<>();
        list.add(new RequestParameter("followUserId", follow_id));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/followuser/addfollow", list, true, ADD_FOLLOW_REQUEST_CODE);
    }

    @Override
    public void onCallBack(int method, int status, String response) {
        super.onCallBack(method, status, response);
        if (method == USER_LIST_REQUEST_CODE) {
            // Both indicators are stopped whatever the outcome, so a pull or load-more never keeps
            // spinning.
            refresh_layout.finishRefresh();
            refresh_layout.finishLoadMore();
            if (status == 1) {
                UserListJson json = gson.fromJson(response, UserListJson.class);
                if (json != null && json.header != null && json.header.status == 1) {
                    if (json.content != null) {
                        UserListJson.Content.Page page1 = json.content.page;
                        List<UserInfo> lists = page1.list;
                        totalPage = page1.totalPage;
                        if (lists != null && lists.size() != 0) {
                            null_view.setVisibility(View.GONE);
                            // Page 0 marks a first page (initial load, refresh or new keyword), so
                            // the list is replaced; any later page is appended.
                            if (page == 0) {
                                mAdapter.setUsers(lists);
                            } else {
                                mAdapter.addUsers(lists);
                            }
                            // With totalPage 2: the first page moves page from 0 to 1 and keeps
                            // load-more on; on the second, 1 >= 1, so load-more is turned off and
                            // page stays 1.
                            if (page >= totalPage - 1) {
                                refresh_layout.setEnableLoadMore(false);
                            } else {
                                page++;
                                refresh_layout.setEnableLoadMore(true);
                            }
                        } else if (page > 0) {
                            // An empty later page means nothing more exists; users already listed
                            // remain.
                            refresh_layout.setEnableLoadMore(false);
                        } else {
                            // An empty first page clears the list and shows the empty view.
                            mAdapter.clear();
                            null_view.setVisibility(View.VISIBLE);

                        }
                    } else {
                        showToast(baseJson.header.message);
                    }
                } else {
                    showToast(baseJson.header.message);
                }

                // A response arrived, so the no-network view is hidden regardless of what the
                // server reported.
                no_network_view.setVisibility(View.GONE);
            } else {
                // A failed first load with an empty list shows the full no-network view; once
                // users are listed, a toast is shown and the list stays.
                if (page == 0 && mAdapter.getItemCount() == 0) {
                    null_view.setVisibility(View.GONE);
                    no_network_view.setVisibility(View.VISIBLE);
                } else {
                    no_network_view.setVisibility(View.GONE);
                    showToast(R.string.net_error);
                }
            }
        } else if (method == CANCEL_FOLLOW_REQUEST_CODE) {
            if (status == 1) {
                FollowJson json = gson.fromJson(response, FollowJson.class);
                if (json != null && json.header != null && json.header.status == 1) {
                    if (json.content != null) {
                        // The adapter sets the status the server returns on the row with the
                        // stored id, rather than flipping it locally.
                        mAdapter.updateFollowStatus(follow_id, json.content.followStatus);
                    } else {
                        showToast(json.header.message);
                    }
                } else {
                    showToast(json.header.message);
                }
            }
        } else if (method == ADD_FOLLOW_REQUEST_CODE) {
            if (status == 1) {
                FollowJson json = gson.fromJson(response, FollowJson.class);
                if (json != null && json.header != null && json.header.status == 1) {
                    if (json.content != null) {
                        mAdapter.updateFollowStatus(follow_id, json.content.followStatus);
                        // After a successful follow, the cached task list is read from shared
                        // preferences and only its third entry (index 2) is checked; when its
                        // isAccomplishMission is 0 it is completed through completeEveryTask. The
                        // size check skips lists with fewer than three entries.
                        List<EveryDayMissBean> task = SharedPrefsHelper.getList("task", EveryDayMissBean.class);
                        if (task.size() > 2) {
                            if (task.get(2).isAccomplishMission == 0) {
                                completeEveryTask(task.get(2).id);
                            }
                        }
                    }else {
                        showToast(json.header.message);
                    }
                }else {
                    showToast(json.header.message);
                }
            }
        }

    }

    public UserAdapter mAdapter;
    /**
     * Id of the user in the latest follow request; it holds only one id at a time.
     */
    public String follow_id = "";
    /**
     * Set in onCreate so setUserVisibleHint ignores visibility changes that come before creation.
     */
    public boolean isCreated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        content_view = inflater.inflate(R.layout.home_search_result_list, null);
        //刷新相关组件初始化
        initViews();

        // 挂接到列表上
        new PagerSnapHelper().attachToRecyclerView(recycler_view);
        mAdapter = new UserAdapter(getContext());
        recycler_view.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ClickableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position indexes the adapter's current user list, which onCallBack replaces on
                // page 0 and extends on later pages.
                UserInfo userInfo = mAdapter.getUsers().get(position);
                DetailUserActivity.goDetail(getContext(), userInfo.id);
            }
        });
        mAdapter.setOnFollowListener(new UserAdapter.OnFollowListener() {
            @Override
            public void onFollowClick(int position) {
                UserInfo userInfo = mAdapter.getUsers().get(position);
                int followStatus = userInfo.followStatus;
                // followStatus -1 sends no request; 0 sends an add-follow request, and any other
                // value sends a cancel.
                if (followStatus == -1) {

                } else if (followStatus == 0) {
                    addFollow(userInfo.id);
                } else {
                    cancelFollow(userInfo.id);
                }
            }
        });

        return content_view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // onCreateView starts no search, so the automatic first load comes only from here, once
        // the fragment is created and becomes visible.
        if (!isCreated) return;
        if (isVisibleToUser) {
            // Searches only on the first visible showing or after updateKeyWord; clearing the
            // adapter first lets a failed load show the no-network view.
            if (isFirst || isUpdate) {
                mAdapter.clear();
                page = 0;
                searchUsers();
                isFirst = false;
                isUpdate = false;
            }
        }

    }

    /**
     * isFirst asks for the first load and isUpdate marks a changed keyword; both are cleared once
     * a search starts.
     */
    public boolean isFirst = true;
    public boolean isUpdate = false;

    /**
     * Reloads immediately; the adapter is not cleared, but the page-0 response replaces its
     * contents.
     */
    public void updateData(String key_word) {
        this.key_word = key_word;
        page = 0;
        searchUsers();
    }

    /**
     * Only stores the keyword and raises isUpdate; the search waits until setUserVisibleHint next
     * reports the fragment visible.
     */
    public void updateKeyWord(String key_word) {
        this.key_word = key_word;
        isUpdate = true;
    }

    public UserSearchFragment(String key_word) {
        this.key_word = key_word;
    }

    public UserSearchFragment() {
    }
}
