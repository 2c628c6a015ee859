/*
 * Shows one topic's posts in a two-column staggered grid. It lets the user like a post, gift fever
 * to it, or open the post or its author. Pull-to-refresh sets page to zero, and load-more requests
 * page + 1 in batches of ten. onCallBack routes each response by request code, so page and
 * totalPage are shared between the refresh listeners and the callback. Like and fever taps record
 * the item in dealType, deal_id and dealPosition before sending, and the matching callback reads
 * them back to post a DealEvent or update the adapter. Sticky DealEvents update item state, or
 * reload the list when they name this fragment's topic title.
 */
package com.garrino.makers.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrino.makers.R;
import com.garrino.makers.adapter.SquareStaggerListAdapter;
import com.garrino.makers.json.FeverJson;
import com.garrino.makers.json.TopicMCPageJson;
import com.garrino.makers.model.EveryDayMissBean;
import com.garrino.makers.model.MCModel;
import com.garrino.makers.ui.activity.DetailUserActivity;
import com.garrino.makers.ui.activity.MCDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.event.DealEvent;
import app.event.EventBusHelper;
import app.http.RequestParameter;
import app.share.dialog.ShareDialogManager;
import app.message.fragment.BaseFragment2;
import app.util.ApiUrls;
import app.util.AppPrefs;
import app.util.SharedPrefsHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SquareFocusFragment extends BaseFragment2 {
    /**
     * Request codes handed to startHttpRequest and matched again in onCallBack to tell the
     * responses apart.
     */
    public static final int REQUEST_PAGE = 1;
    public static final int REQUEST_CANCEL_LIKE = 2;
    public static final int REQUEST_ADD_LIKE = 3;
    public static final int REQUEST_FEVER = 10065;
    /**
     * Set by the last like or fever tap and read back in onCallBack, so only the most recent
     * action is tracked; a second tap before the response arrives overwrites them.
     */
    public int dealPosition;
    public int dealType;
    public String deal_id;
    public View foot_view;
    @BindView(R.id.ll_square_footer)
    public LinearLayout ll_square_footer;
    public SquareStaggerListAdapter mAdapter;
    @BindView(R.id.no_network_view)
    public TextView noNetworkView;
    @BindView(R.id.null_view)
    public TextView nullView;
    /**
     * Number of pages loaded so far; a request asks for page + 1, and a successful non-empty
     * response raises it, never past totalPage.
     */
    public int page;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    public SmartRefreshLayout refreshLayout;
    public int topicId;
    public String topicTitle;
    public int totalPage;
    public Unbinder unbinder;
    public boolean isFirst = true;
    public boolean isCreated = false;
    /**
     * Taken from the "Tag" argument, which falls back to 1 when absent; 1 or 2 adds a type filter
     * to the page request, and -1 shows the end-of-list footer.
     */
    public int tag = -1;

    public SquareFocusFragment() {
    }

    /**
     * Requests the next page with a limit of 10; e.g. right after a refresh page is 0, so page 1
     * is asked for.
     */
    private void loadTopicPage() {
        List<RequestParameter> parameters = new ArrayList();
        parameters.add(new RequestParameter("topicId", topicId + ""));
        parameters.add(new RequestParameter("page", (page + 1) + ""));
        parameters.add(new RequestParameter("limit", 10 + ""));
        // The type filter mirrors tag, so any other tag value, such as the -1 that SquareFragment
        // passes, sends no type parameter.
        if (tag == 2) {
            parameters.add(new RequestParameter("type", 2 + ""));
        } else if (tag == 1) {
            parameters.add(new RequestParameter("type", 1 + ""));
        }
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/topic/getTopicMcPage"
                , parameters, false, REQUEST_PAGE,true);
    }

    @Override
    public void onCallBack(int requestCode, int status, String url) {
        super.onCallBack(requestCode, status, url);
        switch (requestCode) {
            case REQUEST_PAGE:
                // The refresh layout is null once the view is unbound, so a late response skips
                // the page handling.
                if (null != refreshLayout) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                } else {
                    break;
                }
                // status is the outer request result; the parsed header.status is a second,
                // separate check.
                if (status == 1) {
                    recyclerView.setVisibility(View.VISIBLE);
                    TopicMCPageJson pageJson = gson.fromJson(url, TopicMCPageJson.class);

                    if (null != pageJson && null != pageJson.header && pageJson.header.status == 1) {
                        if (pageJson.getContent() != null) {
                            List<MCModel> temp = pageJson.getContent().getPage().getList();
                            totalPage = pageJson.getContent().getPage().getTotalPage();
                            if (null != temp && temp.size() != 0) {
                                nullView.setVisibility(View.GONE);
                                // page is still 0 for the first response after a refresh, so the
                                // list is replaced; later pages are appended.
                                if (page == 0) {
                                    mAdapter.setNewData(temp);
                                } else {
                                    mAdapter.addData(temp);
                                }
                                // Example: with totalPage 3, three successful pages move page from
                                // 0 to 1, 2 and 3, after which onLoadMore stops requesting.
                                if (page < totalPage) {
                                    page++;
                                }
                            } else {
                                // An empty page clears the whole adapter and shows the empty view,
                                // even when it arrives as a later page.
                                mAdapter.clearData();
                                nullView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showToast(pageJson.header.message);
                        }
                    } else {
                        showToast(pageJson.header.message);
                    }
                    noNetworkView.setVisibility(View.GONE);
                } else {
                    // A failure before anything is listed switches to the no-network view; if
                    // items are already shown they stay and only a toast appears.
                    if (page == 0 && mAdapter.getItemCount() == 0) {
                        nullView.setVisibility(View.GONE);
                        noNetworkView.setVisibility(View.VISIBLE);
                    } else {
                        noNetworkView.setVisibility(View.GONE);
                        showToast(R.string.net_error);
                    }
                }
                break;
            case REQUEST_CANCEL_LIKE:
                if (status == 1) {
                    // Checks baseJson rather than the raw response; on success the DealEvent
                    // carries status 0 so handlers can mark the item as no longer liked.
                    if (baseJson != null && baseJson.header != null && baseJson.header.status == 1) {
                        EventBus.getDefault().post(new DealEvent(dealType, deal_id, 0));
                    } else {
                        showToast(baseJson.header.message);
                    }
                }
                break;
            case REQUEST_ADD_LIKE:
                if (status == 1) {
                    // Same check as the cancel case, but the DealEvent carries status 1.
                    if (baseJson != null && baseJson.header != null && baseJson.header.status == 1) {
                        EventBus.getDefault().post(new DealEvent(dealType, deal_id, 1));
                    } else {
                        showToast(baseJson.header.message);
                    }
                }
                break;
            case REQUEST_FEVER:
                if (status == 1) {
                    FeverJson feverJson = gson.fromJson(url, FeverJson.class);
                    if (feverJson != null && feverJson.header != null && feverJson.header.status == 1
                             && feverJson.content != null) {
                        showToast("赠送成功");
                        // The remaining fever count from the response is stored under "fever", and
                        // the shared ApiUrls.myCountsChanged flag is raised.
                        AppPrefs.setAppInt(getActivity(), "fever", feverJson.content.useableFever);
                        ApiUrls.myCountsChanged = true;
                        // Marks the gifted item at dealPosition, the position saved when the fever
                        // button was tapped.
                        mAdapter.updateFever(1,dealPosition);
                        EventBusHelper.post(7);
                        // The cached "task" list is checked at index 1; if that mission is still
                        // unaccomplished (0), completeEveryTask gets its id. A list with one entry
                        // or none skips this.
                        List<EveryDayMissBean> missBeans = SharedPrefsHelper.getList("task", EveryDayMissBean.class);
                        if (missBeans.size() > 1 && missBeans.get(1).isAccomplishMission == 0) {
                            completeEveryTask(missBeans.get(1).id);
                        }
                    } else {
                        showToast(feverJson.header.message);
                        // A rejected gift resets the item's fever state to 0.
                        mAdapter.updateFever(0,dealPosition);
                    }
                }
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mc_stagger_list, container,
                false);
        unbinder = ButterKnife.bind(this, view);
        // getArguments must be non-null here; missing keys fall back to topic 0, an empty title
        // and tag 1.
        topicId = getArguments().getInt("topicId", 0);
        topicTitle = getArguments().getString("topicTitle", "");
        tag = getArguments().getInt("Tag", 1);
        LogUtils.e(new Object[]{"topicId:" + topicId});
        // setupViews must run before setItemData, because it creates mAdapter, which setItemData
        // attaches its click listeners to.
        setupViews();
        setItemData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the bound views, and the refreshLayout null check in onCallBack relies on
        // that to ignore late responses.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMain(DealEvent event) {
        switch (event.type) {
            // like / favorite state changes of an item
            case 3:
            case 4:
            case 5:
                // Types 3 to 5 match the dealType values used by the like and favorite requests;
                // the adapter finds the item by event.id.
                mAdapter.dealUpdate(event.type, event.status, event.id);
                break;
            // reload when the event names this topic
            case 7:
                LogUtils.e(new Object[]{event.id + ":" + topicTitle});
                // equals is called on topicTitle, which is at least an empty string, so a null
                // event.id simply does not match.
                if (topicTitle.equals(event.id)) {
                    refreshLayout.autoRefresh();
                }
                break;

            default:
                break;
        }
    }

    private void setupViews() {
        nullView.setText(R.string.topic_null_mc);
        mAdapter = new SquareStaggerListAdapter(getActivity());
        // Two vertical columns; GAP_HANDLING_NONE stops the manager from moving items between
        // columns on its own.
        final StaggeredGridLayoutManager layoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // Stable ids can only be enabled while the adapter has no observers, so this has to come
        // before setAdapter or it throws.
        mAdapter.setHasStableIds(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // With no item animator, like and fever updates redraw in place without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Because automatic gap handling is off, span assignments are recomputed on each
                // scroll state change so the columns can rebalance.
                layoutManager.invalidateSpanAssignments();
            }
        });
        // refresh and load-more behaviour
        refreshLayout.setHeaderHeight(50f);
        refreshLayout.setFooterMaxDragRate(1.5f);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // load more
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // page < totalPage means more pages remain; e.g. page 2 with totalPage 3 loads
                // page 3.
                if (page < totalPage) {
                    ll_square_footer.setVisibility(View.GONE);
                    loadTopicPage();
                } else {
                    // At the end, load-more is switched off until the next refresh enables it
                    // again; the footer appears only for tag -1, the value SquareFragment passes.
                    refreshlayout.setEnableLoadMore(false);
                    if (tag == -1) {
                        ll_square_footer.setVisibility(View.VISIBLE);
                    } else {
                        ll_square_footer.setVisibility(View.GONE);
                    }
                }
            }

            // refresh from the first page
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Resetting page to 0 makes the response replace the list instead of appending to
                // it.
                page=0;
                refreshlayout.setEnableLoadMore(true);
                ll_square_footer.setVisibility(View.GONE);
                loadTopicPage();
            }
        });
        // foot_view is inflated without a parent, and only its visibility is set here.
        foot_view = LayoutInflater.from(getContext()).inflate(R.layout.square_footer, null);
        if (tag == -1)
            foot_view.setVisibility(View.VISIBLE);
        else foot_view.setVisibility(View.GONE);
    }

    public void setItemData() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data, and the same position is passed on to
                // the detail screen.
                MCModel model = (MCModel) mAdapter.getItem(position);
                MCDetailActivity.goDetail(getContext(), model.id + "",position);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // deal_id is recorded before the switch, so any child click changes it, including
                // a tap on the avatar.
                deal_id = String.format(Locale.CHINA, "%d", ((MCModel)mAdapter.getItem(position)).id);
                final MCModel model = (MCModel) mAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.to_like:
                        dealType = 3;
                        // A non-zero likeStatus means the post is already liked, so the tap
                        // unlikes it; 0 sends a like. Both requests use dealType 3.
                        if (model.likeStatus != 0) {
                            cancelLikeOrFavorite(dealType, model.id + "");
                        } else {
                            addLikeOrFavorite(dealType, model.id + "");
                        }
                        break;
                    case R.id.ll_fever:
                    case R.id.ll_fever_num:
                        // Posts already gifted (feverStatus non-zero) ignore the tap.
                        if(model.feverStatus!= 0){
                            return;
                        }
                        dealPosition=position;
                        new ShareDialogManager(getActivity()).showFeverDialog(new ShareDialogManager.FeverCallback() {
                            @Override
                            public void onShare() {
                                // Choosing share instead of confirm resets the item's fever state
                                // to 0 at the saved position.
                                mAdapter.updateFever(0,dealPosition);
                            }

                            @Override
                            public void onConfirm() {
                                // Confirm sends the gift, and the result comes back to onCallBack
                                // as REQUEST_FEVER.
                                presentFever(model.id + "",model.issuerId);
                            }
                        });
                        break;
                    case R.id.item_avatar:
                        DetailUserActivity.goDetail(getActivity(), model.issuerId);
                        break;
                }
            }
        });

    }

    /**
     * Sends the post id and its issuer id; the response is handled under REQUEST_FEVER.
     */
    private void presentFever(String relatedMcId,String issuerId) {
        List<RequestParameter> parameters = new ArrayList<>();
        parameters.add(new RequestParameter("relatedMcId", relatedMcId));
        parameters.add(new RequestParameter("issuerId", issuerId));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/fever/presentfever"
                , parameters, false, REQUEST_FEVER);
    }

    /**
     * Builds the undo request for a type: 3 and 4 both use the like endpoint, with type 1 or 2 and
     * status 0, while 5 cancels a favorite by favoriteMcId. The response is handled as
     * REQUEST_CANCEL_LIKE.
     */
    private void cancelLikeOrFavorite(int type, String id) {
        List<RequestParameter> parameters = new ArrayList<>();
        String path = "";
        switch (type) {
            case 3:
                parameters.add(new RequestParameter("mcId", id));
                parameters.add(new RequestParameter("type", 1 + ""));
                parameters.add(new RequestParameter("status", 0 + ""));
                path = "https://203.0.113.10:8080/app-server/app/mc/likeornotmc";
                break;

            case 4:
                parameters.add(new RequestParameter("mcId", id));
                parameters.add(new RequestParameter("type", 2 + ""));
                parameters.add(new RequestParameter("status", 0 + ""));
                path = "https://203.0.113.10:8080/app-server/app/mc/likeornotmc";

                break;
            case 5:
                parameters.add(new RequestParameter("favoriteMcId", id));
                path = "https://203.0.113.10:8080/app-server/app/favoritemc/cancelfavorite";
                break;
            default:
                break;
        }
        startHttpRequest("POST", path, parameters, true, REQUEST_CANCEL_LIKE,true);
    }

    /**
     * Mirrors cancelLikeOrFavorite, but with status 1 and the add-favorite endpoint; the response
     * is handled as REQUEST_ADD_LIKE.
     */
    private void addLikeOrFavorite(int type, String id) {
        List<RequestParameter> parameters = new ArrayList<>();
        String path = "";
        switch (type) {
            case 3:
                parameters.add(new RequestParameter("mcId", id));
                parameters.add(new RequestParameter("type", 1 + ""));
                parameters.add(new RequestParameter("status", 1 + ""));
                path = "https://203.0.113.10:8080/app-server/app/mc/likeornotmc";
                break;

            case 4:
                parameters.add(new RequestParameter("mcId", id));
                parameters.add(new RequestParameter("type", 2 + ""));
                parameters.add(new RequestParameter("status", 1 + ""));
                path = "https://203.0.113.10:8080/app-server/app/mc/likeornotmc";

                break;
            case 5:
                parameters.add(new RequestParameter("favoriteMcId", id));
                path = "https://203.0.113.10:8080/app-server/app/favoritemc/addfavorite";
                break;
            default:
                break;
        }
        startHttpRequest("POST", path, parameters, true, REQUEST_ADD_LIKE,true);
    }
}
