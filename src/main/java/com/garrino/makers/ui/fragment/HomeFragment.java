/*
 * Runs the home feed screen. It loads a paged list into a vertical recycler whose header holds a
 * search entry and an optional ad banner. It also fetches a topic list once and caches it.
 * Pull-to-refresh and load-more call requestHomeList, and the reply comes back through onCallBack
 * to handleHomeResponse, which fills the adapter and moves page forward. A horizontal strip with a
 * progress bar tracks a post being published: setPublish starts two timed RxJava streams and later
 * reports the server result, and the publishsuccess and adapterSuccess flags decide which of the
 * two finishes the bar and refreshes the feed.
 */
package com.garrino.makers.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.garrino.makers.R;
import com.garrino.makers.adapter.MCListAdapter;
import com.garrino.makers.json.HomeJson;
import com.garrino.makers.json.TopListJson;
import com.garrino.makers.model.EveryDayMissBean;
import com.garrino.makers.model.ImageGridModel;
import com.garrino.makers.model.ImagePublishBean;
import com.garrino.makers.model.UserInfo;
import com.garrino.makers.ui.activity.EveryDayTaskActivity;
import com.garrino.makers.ui.activity.HomeSearchActivity;
import com.garrino.makers.ui.activity.LoginActivity;
import com.garrino.makers.ui.activity.MyFeverConversionActivity;
import com.garrino.makers.ui.activity.MyFeverConversionDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.adapter.ImageGridAdapter;
import app.event.CodedEvent;
import app.event.EventBusHelper;
import app.http.RequestParameter;
import app.message.fragment.McListFragment;
import app.util.ApiUrls;
import app.util.AppPrefs;
import app.util.FileUtil;
import app.util.ListUtils;
import app.util.Logger2;
import app.util.SharedPrefsHelper;
import app.util.StringUtil;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends McListFragment {

    /**
     * Request codes that onCallBack switches on to tell the topic reply from the home list reply.
     */
    public static final int REQUEST_TOP_TOPICS = 1;
    public static final int REQUEST_HOME = 10022;

    @BindView(R.id.mViewStatus)
    public View mViewStatus;

    public View content_view;
    public Unbinder unbinder;
    public ImageView title_search;
    public FrameLayout fl_progressbar;
    public RecyclerView top_recycler;
    public ProgressBar top_progress_bar;
    public SmartRefreshLayout refresh_layout;
    public ImageGridAdapter smallAdapter;
    /**
     * disposableProgress drives the timed progress bar, and disposable drives the per-item
     * stepping of the publish strip; both run only while a publish is shown.
     */
    public Disposable disposableProgress, disposable;
    public TextView null_view, no_network_view;
    /**
     * publishsuccess is set when setPublish gets index -2, and adapterSuccess is set when the
     * strip stepping completes; success is shown only by whichever of the two happens second.
     */
    public boolean publishsuccess = false, adapterSuccess = false;

    public TextView publish_text;
    public ImageView ivCardeveryday;

    public View header_view;

    public RelativeLayout rl_ad;
    public ImageView iv_ad, iv_ad_delete;

    /**
     * Taken from the latest successful home response and read by the banner click in onClick.
     */
    public String feverGoodsType, feverSpuId;

    //首页item显示的总页数
    public int totalPage;
    //首页item当前的显示页数
    public int page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife must bind before mViewStatus is resized to the status bar height, because
        // the bound view is null until then.
        content_view = inflater.inflate(R.layout.fragment_home_layout, container, false);
        unbinder = ButterKnife.bind(this, content_view);
        // Registration is paired with the unregister in onDestroyView, so the CodedEvent
        // subscriber only lives while the view does.
        EventBusHelper.register(this);
        ViewGroup.LayoutParams params = mViewStatus.getLayoutParams();
        params.height = BarUtils.getStatusBarHeight();
        mViewStatus.setLayoutParams(params);

        getEveryTaskData();

        // initView has to run before the adapter is built, because it assigns header_view and
        // recycler_view, which the next lines use.
        initView();
        mAdapter = new MCListAdapter(getContext(), 0);
        mAdapter.addHeaderView(header_view);
        recycler_view.setAdapter(mAdapter);
        setItemData();
        return content_view;
    }

    private void initView() {
        // The topic list is requested once per view creation; its reply is handled under
        // REQUEST_TOP_TOPICS in onCallBack.
        startHttpRequest(
                "POST",
                "https://203.0.113.10:8080/api-server/app/topic/getTopicList",
                new ArrayList<>(),
                true,
                REQUEST_TOP_TOPICS,
                false
        );
        content_view.findViewById(R.id.title_content_icon).setOnClickListener(this);
        fl_progressbar = content_view.findViewById(R.id.fl_progressbar);
        top_recycler = content_view.findViewById(R.id.top_recycler);
        top_progress_bar = content_view.findViewById(R.id.top_progress_bar);
        publish_text = content_view.findViewById(R.id.publish_text);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // 0 is LinearLayoutManager.HORIZONTAL, so the publish strip scrolls sideways.
        manager.setOrientation(0);
        top_recycler.setLayoutManager(manager);
        smallAdapter = new ImageGridAdapter(getActivity());
        top_recycler.setAdapter(smallAdapter);

        refresh_layout = content_view.findViewById(R.id.refresh_layout);
        refresh_layout.setHeaderHeight(50.0f);
        refresh_layout.setFooterMaxDragRate(2.5f);
        refresh_layout.setEnableAutoLoadMore(true);
        refresh_layout.autoRefresh();//自动刷新
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //加载更多
                if (page == 1 && (StringUtil.isEmpty(AppPrefs.getAppString(getContext(),
                        "uid")))) {
                    refresh_layout.finishLoadMore();
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                // page is the zero-based index of the next page to fetch, so more pages remain
                // while it is below totalPage.
                if (page < totalPage) {
                    requestHomeList();
                } else {
                    refresh_layout.finishLoadMore();
                    refresh_layout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //刷新页面
                recycler_view.scrollToPosition(0);
                // Resetting page to 0 makes handleHomeResponse replace the adapter data rather
                // than append to it.
                page = 0;
                requestHomeList();

            }
        });

        recycler_view = content_view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        // 1 is LinearLayoutManager.VERTICAL for the main feed.
        layoutManager.setOrientation(1);
        recycler_view.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recycler_view.getItemAnimator()).setSupportsChangeAnimations(false);
        null_view = content_view.findViewById(R.id.null_view);
        no_network_view = content_view.findViewById(R.id.no_network_view);


        title_search = content_view.findViewById(R.id.title_search);
        // The title search icon starts hidden; setHomeTitleData shows it once the list is scrolled
        // past the top.
        title_search.setVisibility(View.GONE);
        title_search.setOnClickListener(this);

        ivCardeveryday = content_view.findViewById(R.id.iv_everyday);
        ivCardeveryday.setOnClickListener(this);

        header_view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_head, null);
        header_view.findViewById(R.id.home_search).setOnClickListener(this);

        rl_ad = header_view.findViewById(R.id.rl_ad);
        iv_ad = header_view.findViewById(R.id.iv_ad);
        rl_ad.setOnClickListener(this);
        // The banner stays hidden until a home response carries a non-null feverGoodsType.
        rl_ad.setVisibility(View.GONE);

        iv_ad_delete = header_view.findViewById(R.id.iv_ad_delete);
        iv_ad_delete.setOnClickListener(this);


        setRecyclerViewScroll();
    }

    /**
     * The reload flag is consumed once, so later resumes or unhides don't refresh again until it is
     * set anew.
     */
    private void updateData() {
        if (ApiUrls.homeNeedsReload) {
            refresh_layout.autoRefresh();
            ApiUrls.homeNeedsReload = false;
        }
    }


    public void homeDataRefresh() {
        // When the publish frame exists, it is hidden half a second later so the success state
        // stays visible briefly; in both branches the list refreshes.
        if (fl_progressbar != null) {
            fl_progressbar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fl_progressbar.setVisibility(View.GONE);
                }
            }, 500);
            refresh_layout.autoRefresh();
        } else {
            refresh_layout.autoRefresh();
        }
    }


    @Override
    public void onCallBack(int requestCode, int resultCode, String results) {
        super.onCallBack(requestCode, resultCode, results);
        switch (requestCode) {
            case REQUEST_TOP_TOPICS:
                // On status 1, the content of every topic in the list is joined with a trailing
                // comma and stored under "topic"; for example, "a" and "b" give "a,b,".
                TopListJson topJson = gson.fromJson(results, TopListJson.class);
                if (topJson != null && topJson.header != null && topJson.getContent() != null && topJson.header.getStatus() == 1) {
                    StringBuilder topics = new StringBuilder();
                    for (TopListJson.ContentBean.PageBean.ListBean bean : topJson.getContent().getPage().getList()) {
                        topics.append(bean.getContent()).append(",");
                    }
                    SPUtils.getInstance().put("topic", topics.toString());
                }
                break;
            case REQUEST_HOME:
                handleHomeResponse(resultCode, results);
                // The publish frame is hidden after every home reply, whether or not it succeeded.
                fl_progressbar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.title_content_icon:
                // Tapping the title icon jumps the feed back to its first item.
                recycler_view.scrollToPosition(0);
                break;
            case R.id.home_search:
            case R.id.title_search:
                // Search, the daily-task card and the banner all require a stored uid and send
                // guests to LoginActivity instead.
                if (StringUtil.isEmpty(AppPrefs.getAppString(getContext(), "uid"))) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                intent = new Intent(getContext(), HomeSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_everyday:
                if (StringUtil.isEmpty(AppPrefs.getAppString(getContext(), "uid"))) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                intent = new Intent(getContext(), EveryDayTaskActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_ad_delete:
                // This hides the banner only until the next successful home response, which shows
                // it again if feverGoodsType is still set.
                rl_ad.setVisibility(View.GONE);
                break;
            case R.id.rl_ad:
                if (StringUtil.isEmpty(AppPrefs.getAppString(getContext(), "uid"))) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                // feverGoodsType "0" opens the goods detail of feverSpuId. "1" and "2" open the
                // list for that type. Null leads to login.
                if (feverGoodsType != null) {
                    if (feverGoodsType.equals("0")) {
                        intent = new Intent(getActivity(), MyFeverConversionDetailActivity.class);
                        intent.putExtra("activity_detail_id", feverSpuId);
                        startActivity(intent);
                    } else if (feverGoodsType.equals("1") || feverGoodsType.equals("2")) {
                        MyFeverConversionActivity.goDetail(getContext(), feverGoodsType);
                    }
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
        // The progress ticker is stopped so it does not keep setting progress on a destroyed view.
        stopProgressTicker();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CodedEvent event) {
        // Only events with code 16 trigger a home refresh; all other codes are ignored.
        if (event.getCode() == 16) {
            homeDataRefresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing the fragment again honours the shared reload flag, the same as onResume.
            updateData();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        updateData();
    }


    private void handleHomeResponse(int resultCode, String results) {
        // Both refresh and load-more animations are ended first, because either one may have
        // started this request.
        refresh_layout.finishRefresh();
        refresh_layout.finishLoadMore();
        if (resultCode == 1) {
            HomeJson homeJson = gson.fromJson(results, HomeJson.class);
            if (homeJson != null && homeJson.header != null && homeJson.header.status == 1 && homeJson.content != null) {
                List spus = homeJson.content.page.list;
                // totalPage and the banner fields are overwritten on each successful reply,
                // including load-more replies.
                totalPage = homeJson.content.page.totalPage;
                feverGoodsType = homeJson.content.feverGoodsType;
                feverSpuId = homeJson.content.feverSpuId;
                if (feverGoodsType != null) {
                    rl_ad.setVisibility(View.VISIBLE);
                    Glide.with(getContext())
                            .load(homeJson.content.feverPic)
                            .into(iv_ad);

                } else {
                    rl_ad.setVisibility(View.GONE);
                }


                // An empty page clears the whole adapter and shows the empty view, even when the
                // page is a later one.
                if (spus == null || spus.size() == 0) {
                    mAdapter.clearData();
                    null_view.setVisibility(View.VISIBLE);
                } else {
                    null_view.setVisibility(View.GONE);
                    // On page 0 the list replaces the data. Otherwise the current data and the new
                    // page go through ListUtils.mergeUnique, and the result is passed to addData.
                    if (page == 0) {
                        mAdapter.setNewData(spus);
                    } else {
                        List PData = mAdapter.getData();
                        List pulist = ListUtils.mergeUnique(PData, spus);
                        mAdapter.addData(pulist);
                    }

                    //加载数据数据的页数小于总页数
                    if (page >= (totalPage - 1)) {
                        refresh_layout.setEnableLoadMore(false);
                    } else {
                        page++;
                        refresh_layout.setEnableLoadMore(true);
                    }
                }
                List<UserInfo> users = homeJson.content.interestUserList;
                // Recommended users also hide the empty view, so a reply with users but no items
                // does not show the empty state.
                if (users != null && users.size() > 0) {
                    null_view.setVisibility(View.GONE);
                    mAdapter.setRecommendUsers(users);
                }
                List<EveryDayMissBean> tasks = SharedPrefsHelper.getList("task", EveryDayMissBean.class);
                // On each successful load, the first cached daily task is reported as complete if
                // its isAccomplishMission is 0.
                if (tasks.size()>0&&tasks.get(0).isAccomplishMission==0){
                    completeEveryTask(tasks.get(0).id);
                }


            } else {
                showToast(baseJson.header.message);
            }
            no_network_view.setVisibility(View.GONE);
        } else {
            // A failure on the first page while the adapter holds a single item shows the
            // full-screen no-network view; otherwise a toast is shown and the current list stays.
            if (page == 0 && mAdapter.getItemCount() == 1) {
                null_view.setVisibility(View.GONE);
                no_network_view.setVisibility(View.VISIBLE);
            } else {
                no_network_view.setVisibility(View.GONE);
                showToast(R.string.net_error);
            }
        }
    }

    @Override
    public void setHomeTitleData() {
        // first_position comes from the superclass scroll tracking; once it reaches 1, the search
        // icon appears in the title bar.
        if (first_position >= 1) {
            title_search.setVisibility(View.VISIBLE);
        } else {
            title_search.setVisibility(View.GONE);
        }
    }

    /** Stops the elapsed-time ticker of the publish bar, if one runs. */
    private void stopProgressTicker() {
        if (disposableProgress != null) {
            disposableProgress.dispose();
        }
    }

    /**
     * The bar's max is expectTime, and each tick sets progress to aLong * tickMillis. With 4 items at
     * 3000 each and tickMillis 100, the max is 12000, reached at aLong 120.
     */
    private void updateProgress(int expectTime, int tickMillis) {
        top_progress_bar.setMax(expectTime);
        stopProgressTicker();
        // The interval emits right away and then every tickMillis, so the bar rises at a steady
        // pace whether or not the upload is actually progressing.
        disposableProgress = Flowable.interval(0L, tickMillis, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        int progress = (int) (aLong * tickMillis);
                        top_progress_bar.setProgress(progress);
                    }
                }).subscribe();
    }

    //发布动态开始更新
    public void setPublish(ImagePublishBean imgs) {

        // The list is copied into images so that startPublishProgress can remove entries without
        // changing the bean's own list; the list must not be empty, because its first element
        // picks the branch.
        List<ImageGridModel> imageGridModelList = imgs.imageGridModelList;
        List<ImageGridModel> images = new ArrayList<>();
        images.addAll(imageGridModelList);
        int index = imgs.index;
        int count = images.size();
        // Type 1 items get 3000 ms each on the bar and a 3-second start delay; other types get
        // 1000 ms each and a 1-second delay.
        if (imageGridModelList.get(0).type == 1) {
            // Index -1 starts a publish: it resets both flags, fills the strip, starts the ticker
            // and begins stepping after the delay.
            if (index == -1) {
                fl_progressbar.setVisibility(View.VISIBLE);
                publish_text.setText("正在发布...");
                publish_text.setTextColor(getResources().getColor(R.color.color_7e7e7e));
                publish_text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                smallAdapter.updateImages(images, images.get(0).type);
                publishsuccess = false;
                adapterSuccess = false;
                updateProgress(count * 3000, 100);
                fl_progressbar.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        startPublishProgress(images, count);
                    }
                }, 3000);
            } else if (index == -2) {
                publishsuccess = true;
                if (adapterSuccess) {
                    stopProgressTicker();
                    publish_text.setText("发布成功");
                    publish_text.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_check), null);

                    publish_text.setTextColor(getResources().getColor(R.color.color_136FFE));
                    homeDataRefresh();
                }
                // The stepping stream is disposed 5 seconds later, whether or not it has finished.
                fl_progressbar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (disposable != null) {
                            disposable.dispose();
                        }
                        Logger2.logError("lalal", "解绑  success");
                    }
                }, 5 * 1000);
            }
        } else {
            if (index == -1) {
                fl_progressbar.setVisibility(View.VISIBLE);
                publish_text.setText("正在发布...");
                publish_text.setTextColor(getResources().getColor(R.color.color_7e7e7e));
                publish_text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                smallAdapter.updateImages(images, images.get(0).type);
                publishsuccess = false;
                adapterSuccess = false;
                updateProgress(count * 1000, 100);
                fl_progressbar.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        startPublishProgress(images, count);
                    }
                }, 1000);
            } else if (index == -2) {
                Log.e("sahhfa", "asf  ==" + count);
                publishsuccess = true;
                if (adapterSuccess) {
                    stopProgressTicker();
                    publish_text.setText("发布成功");
                    publish_text.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_check), null);

                    publish_text.setTextColor(getResources().getColor(R.color.color_136FFE));
                    homeDataRefresh();
                }
                // For other types the stepping stream is disposed after count plus 2 seconds,
                // which leaves room for the one-second-per-item stepping; for example, 3 items
                // give 5 seconds.
                fl_progressbar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (disposable != null) {
                            disposable.dispose();
                        }
                    }
                }, (count + 2) * 1000);
            }
        }
    }

    private void startPublishProgress(final List<ImageGridModel> images, final int count) {
        //开始循环去 更新adapter
        disposable = Flowable.intervalRange(0L, count, 0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        //更新adapter   移除第一个元素

                        smallAdapter.setImages(images, images.get(0).type);
                        // Local files of items other than type 1 are deleted once those items have
                        // been shown and removed from the strip.
                        if (images.get(0).type != 1) {
                            FileUtil.deleteFile(images.get(0).pic_path);
                        }
                        images.remove(0);
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        adapterSuccess = true;
                        // If the server result has not arrived yet, the text stays on publishing
                        // and the later index -2 call shows success instead.
                        if (!publishsuccess) {
                            publish_text.setText("正在发布...");
                            publish_text.setTextColor(getResources().getColor(R.color.color_7e7e7e));
                            publish_text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            top_progress_bar.setProgress((int) (count * 0.9));
                        } else {

                            publish_text.setText("发布成功");
                            publish_text.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_check), null);

                            publish_text.setTextColor(getResources().getColor(R.color.color_136FFE));

                            stopProgressTicker();

                            homeDataRefresh();

                        }
                    }
                })
                .subscribe();
    }

    @Override
    public void setCardImg(boolean cardImg) {
        super.setCardImg(cardImg);
        if (cardImg) {
            // The red card image is used when cardImg is true, and the plain one otherwise.
            ivCardeveryday.setImageResource(R.mipmap.every_card_red);
        } else {
            ivCardeveryday.setImageResource(R.mipmap.every_card);
        }
    }

    //刷新接口
    private void requestHomeList() {
        List<RequestParameter> params = new ArrayList<>();
        // The server takes one-based pages, so page 0 is sent as "1"; each request asks for 7
        // items.
        params.add(new RequestParameter("page", page + 1 + ""));
        params.add(new RequestParameter("limit", 7 + ""));
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/home/homelist", params, false, REQUEST_HOME);
    }
}
