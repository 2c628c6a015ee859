/*
 * Shows one post (MCModel) in a vertical RecyclerView, pages further posts below it, and handles
 * the post's actions: like, favorite, follow, fever gifts, sharing, reporting and downloading with
 * a watermark. onCreate reads mc_id from the intent and calls requestMcDetail; refresh and
 * load-more both call requestNextMcList, using last_mc_id as the paging cursor. Every HTTP reply
 * arrives in onCallBack keyed by a REQUEST_* constant, is parsed with the inherited gson and
 * updates mAdapter. Storage-permission entry points are reached through MCDetailPermission, and
 * child screens report back through result codes in onActivityResult.
 */
package com.garrino.makers.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrino.makers.R;
import com.garrino.makers.adapter.McDetailAdapter;
import com.garrino.makers.json.FeverJson;
import com.garrino.makers.json.FollowJson;
import com.garrino.makers.json.MCDetailJson;
import com.garrino.makers.json.PosterShareJson;
import com.garrino.makers.json.ShareJson;
import com.garrino.makers.model.EveryDayMissBean;
import com.garrino.makers.model.MCModel;
import com.garrino.makers.ui.dialog.FirstFeverGivePopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.event.CodedEvent;
import app.event.DealEvent;
import app.event.EventBusHelper;
import app.http.RequestParameter;
import app.permission.MCDetailPermission;
import app.share.dialog.ShareDialogManager;
import app.ui.DialogUtils;
import lib.common.app.ui.widget.RecyclerViewHelper;
import app.util.ApiUrls;
import app.util.AppPrefs;
import app.util.BitmapUtil;
import app.util.ClickThrottle;
import app.util.FileUtil;
import app.util.Logger2;
import app.util.ScreenUtils;
import app.util.SharedPrefsHelper;
import app.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import permissions.dispatcher.RuntimePermissions;

/**
 * Processed by PermissionsDispatcher. The NeedsPermission methods are invoked through
 * MCDetailPermission, and grant results are routed back in onRequestPermissionsResult.
 */
@RuntimePermissions
public class MCDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request ids passed to startHttpRequest and matched again in onCallBack; each request method
     * below always sends the same id.
     */
    public static final int REQUEST_MC_DETAIL = 10074;
    public static final int REQUEST_NEXT_MC_LIST = 10075;
    public static final int REQUEST_LIKE_OR_NOT = 10076;
    public static final int REQUEST_CANCEL_LIKE = 10077;
    public static final int REQUEST_SHARE_SUCCESS = 1112;
    public static final int REQUEST_PRESENT_FEVER = 10065;
    public static final int REQUEST_FOLLOW_USER = 11334;
    public static final int REQUEST_POSTER_SHARE = 11335;

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public String mc_id = "";
    public String last_mc_id = "";
    public McDetailAdapter mAdapter;
    /**
     * Static, so it is shared by every instance of this screen. 0 makes the next
     * REQUEST_NEXT_MC_LIST reply replace the list, and 1 makes it append.
     */
    public static int loadMoreFlag = 0;
    public Animation mHideAction;
    /**
     * Read from the "image_index" extra in onCreate and handed to the adapter as its pic pager id
     * base before the adapter is attached.
     */
    public int image_index;
    /**
     * Dismissed by every DetailDialogBinder action and by DownloadClickListener; showDialog1
     * dismisses any earlier instance before creating a new one.
     */
    public Dialog customDialog;
    /**
     * Id of the post last sent to McDealActivity or picked for a fever gift; the CODE_MORE result
     * removes the row with this id.
     */
    public String deal_id;
    /**
     * Adapter row waiting for a follow status from DetailUserActivity.
     */
    public int followPostion;
    @BindView(R.id.mGuideIv)
    public ImageView mGuideIv;
    @BindView(R.id.tv_id)
    public TextView tv_id;
    /**
     * Set when the post id came from the "id" extra instead of "mc_id"; together with backMain it
     * makes back navigation open MainActivity.
     */
    public boolean isHuawei = false;
    public boolean backMain = false;
    /**
     * Chooses the save path and the post-processing in downloadAndSave: 1 is video, anything else
     * is image.
     */
    public int downloadType;
    public TXVideoEditer mTXVideoEditer;
    /**
     * Cached in AppPrefs under "qrcodeurl"; when it is empty, sharing first fetches it through
     * getPostInfo.
     */
    public String qrCodeUrl;
    /**
     * Row of the most recent child click; fever replies update this row.
     */
    public int dealPosition;
    public MCModel shareModel;
    /**
     * 1 for like, 3 for favorite; it selects the endpoint in likeOrFavorite and
     * cancelLikeOrFavorite.
     */
    public int dealType;
    @BindView(R.id.ll_water)
    public LinearLayout ll_water;
    /**
     * Sends a fever gift for the post and its issuer. The reply is handled under
     * REQUEST_PRESENT_FEVER, which marks row dealPosition as given or resets it.
     */
    private void sendFever(MCModel model) {

        List<RequestParameter> para = new ArrayList<>();
        para.add(new RequestParameter("relatedMcId", model.id + ""));
        para.add(new RequestParameter("issuerId", model.issuerId));
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/fever/presentfever", para, true, REQUEST_PRESENT_FEVER);
    }

    /**
     * Downloads mAdapter.getPlayingUrl() for both types into a path chosen by downloadType, then
     * watermarks the saved file. startDownload shows the progress indicator; this code dismisses
     * it on a download error or once saving ends.
     */
    private void downloadAndSave() {
        String videoUrl = mAdapter.getPlayingUrl();// 获取当前正在播放视频的下载连接
        String savePath = "";
        if (downloadType == 1) {
            savePath = FileUtil.getVideoDownloadPath();
        } else {
            savePath = FileUtil.getImageDownloadPath();
        }

        final String finalSavePath = savePath;
        // Only error and completed have bodies; the other callbacks are empty.
        FileDownloadListener fileDownloadListener = new FileDownloadListener() {
            @Override
            public void paused(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            public void pending(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            public void blockComplete(com.liulishuo.filedownloader.BaseDownloadTask task) {

            }

            @Override
            public void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
                showToast("下载出错，稍后再试");
                dismissProgress();
            }

            @Override
            public void warn(com.liulishuo.filedownloader.BaseDownloadTask task) {

            }

            @Override
            public void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            public void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {

                showToast("下载成功,正在保存");
                if (downloadType == 1) {
                    // The editor reads from finalSavePath and generates its output to a temporary
                    // file, which then replaces finalSavePath.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Runs on a worker thread. The editor is kept in the field so the
                            // generate listener can release it.
                            mTXVideoEditer = new TXVideoEditer(MCDetailActivity.this);
                            mTXVideoEditer.setVideoPath(finalSavePath);

                            // The source video's width and height only decide which corner gets
                            // the watermark.
                            TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance().getVideoFileInfo(finalSavePath);
                            //获取视频宽高
                            int widthWM = info.width;
                            int heightWM = info.height;
                            int windowWidth = ScreenUtils.getScreenWidth(MCDetailActivity.this);
                            Bitmap bitmap = BitmapUtil.captureView(ll_water);
                            TXVideoEditConstants.TXRect position = new TXVideoEditConstants.TXRect();
                            Log.e("log", " x  "+bitmap.getWidth());
                            Log.e("log", " x  "+windowWidth);
                            Log.e("log", " x  "+(bitmap.getWidth()/750f));
                            // Wider-than-tall videos put the watermark near the top left (x 0.03,
                            // y 0.05). Portrait and square videos put it near the bottom left (x
                            // 0.05, y 0.9), so equal width and height takes the portrait branch.
                            if (widthWM>heightWM){
                                position.y = 0.05f;
                                position.x = 0.03f;
                            }else {
                                position.y = 0.9f;
                                position.x = 0.05f;
                            }

                            position.width = 0.24f;
                            mTXVideoEditer.setWaterMark(bitmap,position);
                            // Writing to a separate path keeps the downloaded source intact while
                            // the editor reads it; for example, a.mp4 is generated as
                            // a.mp4.tmp.mp4 and renamed back over a.mp4.
                            final String tempOutPath = finalSavePath + ".tmp.mp4";
                            mTXVideoEditer.setVideoGenerateListener(new TXVideoEditer.TXVideoGenerateListener() {
                                @Override
                                public void onGenerateProgress(float v) {

                                }

                                @Override
                                public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {


                                    // The editor is released and the progress dismissed on both
                                    // success and failure.
                                    if (result.retCode == TXVideoEditConstants.GENERATE_RESULT_OK) {
                                        File outFile = new File(finalSavePath);
                                        // The media scan is broadcast only after the rename
                                        // succeeds, so the gallery indexes the watermarked file.
                                        if (new File(tempOutPath).renameTo(outFile)) {
                                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outFile)));
                                            showToast("保存成功！");
                                        } else {
                                            showToast("保存失败，请重试");
                                        }
                                        mTXVideoEditer.release();
                                        dismissProgress();
                                    } else {
                                        // On failure the temporary output is deleted, and the
                                        // plain downloaded video is left at finalSavePath.
                                        new File(tempOutPath).delete();
                                        showToast(result.descMsg);
                                        mTXVideoEditer.release();
                                        dismissProgress();
                                    }
                                }
                            });
                            // Generation runs asynchronously and finishes in onGenerateComplete,
                            // which releases the editor.
                            mTXVideoEditer.generateVideo(TXVideoEditConstants.VIDEO_COMPRESSED_720P, tempOutPath);


                        }
                    }).start();

                } else {
                    // The image is decoded, a watermark scaled using the decoded width is overlaid
                    // 10dp from the left and 10dp above the bottom, and the result overwrites the
                    // downloaded file. Example: for a 1000px-high image, a 100px watermark and
                    // 10dp = 30px, the top is placed at 1000 - 100 - 30 = 870.
                    Bitmap bitmap = BitmapUtil.decodeSampled(MCDetailActivity.this,finalSavePath);
                    Bitmap bitmap1 = BitmapUtil.captureThumbnail(ll_water, bitmap.getWidth());
                    Bitmap bitmap2 = BitmapUtil.overlayBitmap(bitmap, bitmap1, ScreenUtils.dp2px(10f), bitmap.getHeight() - bitmap1.getHeight() - ScreenUtils.dp2px(10f));
                    BitmapUtil.saveBitmap(bitmap2, finalSavePath);
                    showToast("保存成功！");
                    dismissProgress();
                }
                // Videos are scanned once the watermarked output has replaced the download.
                if (downloadType != 1) {
                    // Scans the saved image; if the file is absent, the failure toast is shown
                    // instead.
                    File file = new File(finalSavePath);
                    if (file.exists()){
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    }else{
                        showToast("保存失败，请重试");
                    }
                }

            }

            @Override
            public void connected(com.liulishuo.filedownloader.BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

            }

            @Override
            public void retry(final com.liulishuo.filedownloader.BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {

            }
        };
        // The task retries automatically up to 3 times before error is called.
        FileDownloader.getImpl().create(videoUrl).setPath(savePath).setAutoRetryTimes(3).setListener(fileDownloadListener).start();


    }

    /**
     * Loads the single post mc_id; its reply replaces the whole list with that one item.
     */
    private void requestMcDetail() {
        List<RequestParameter> para = new ArrayList<>();
        para.add(new RequestParameter("mcId", mc_id));

        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/mc/mcdetail", para, false, REQUEST_MC_DETAIL, true);
    }



    /**
     * last_mc_id is the paging cursor. It starts equal to mc_id (set in onCreate and onNewIntent),
     * then becomes the id of the last post received.
     */
    private void requestNextMcList() {
        List<RequestParameter> para = new ArrayList<>();
        para.add(new RequestParameter("lastMcId", last_mc_id));

        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/mc/nextmclist", para, false, REQUEST_NEXT_MC_LIST, true);
    }

    /**
     * Resets the voice and video play positions to -1 and releases the video player. The null
     * check matters because onStop and the scroll listener can call it.
     */
    private void clearAdapterSelection() {
        if (mAdapter != null) {
            mAdapter.setVoicePlay(-1);
            mAdapter.setVideoPlay(-1);
            mAdapter.releaseVideo();
        }
    }


    /**
     * Same as the four-argument goDetail with backMain false.
     */
    public static void goDetail(Context context, String id, int image_index) {
        goDetail(context, id, false, image_index);
    }

    /**
     * 事件 6：跳转到话题页
     */
    @Override
    public void onEventMainThread(CodedEvent bus) {
        super.onEventMainThread(bus);
        // Event code 6 carries a topic id string; MainActivity opens on the hot-topic page for it
        // and this screen finishes.
        if (bus.getCode() == 6) {
            startActivity(new Intent(MCDetailActivity.this, MainActivity.class).putExtra("flag", "topic_hot").putExtra("topic_id", (String) bus.getData()));
            finish();
        }
    }

    /**
     * Sets up pull-to-refresh, the list, its click routing and scroll-driven playback. It also
     * offsets the list below the translucent status bar, and must run after ButterKnife binding
     * because the listeners use mGuideIv.
     */
    private void initViews() {
        // refresh view
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setHeaderHeight(50f);
        refreshLayout.setHeaderMaxDragRate(1f);
        refreshLayout.setHeaderInsetStart(0f);
        refreshLayout.setFooterMaxDragRate(1.5f);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // Load-more appends the page that follows last_mc_id.
                loadMoreFlag = 1;
                requestNextMcList();
            }


            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // Refresh also requests the page after last_mc_id, but with flag 0 the reply
                // replaces the list instead of appending.
                loadMoreFlag = 0;

                requestNextMcList();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        new RecyclerViewHelper().setup(recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new McDetailAdapter(this);
        // The pic pager id base must be set before setAdapter so the first bind already uses it.
        mAdapter.setPicPagerIdBase(image_index);
        recyclerView.setAdapter(mAdapter);
        mAdapter.closeLoadAnimation();
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Any child click hides the first-run guide overlay if it is still showing.
                if (mGuideIv.getVisibility() == View.VISIBLE) {
                    hideGuide(mGuideIv);
                }

                MCModel item = mAdapter.getItem(position);
                // Recorded for every child click; the fever branch below also sets it.
                dealPosition=position;
                switch (view.getId()) {
                    case R.id.item_back:
                        onBackPressed();
                        break;
                    case R.id.item_more:
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        // Screen Y of the more button, passed to McDealActivity with the button
                        // height.
                        final int Y = location[1];
                        // Passes the button's on-screen Y and height. Result code CODE_MORE from this
                        // screen removes the item whose id is kept in deal_id.
                        final Intent intent = new Intent(MCDetailActivity.this, McDealActivity.class);
                        final int v_h = view.getHeight();
                        intent.putExtra(McDealActivity.V_H, v_h).putExtra(McDealActivity.Y, Y).putExtra("mc_id", "" + item.id).putExtra("issuer_id", "" + item.issuerId)
                                .putExtra("issuer_name", "" + item.issuerName);
                        startActivityForResult(intent, McDealActivity.CODE_MORE);
                        overridePendingTransition(0, 0);
                        deal_id = "" + item.id;
                        break;
                    case R.id.iv_add_follow://关注
                        // Only follows when followStatus is 0. The status is set to 1 right away,
                        // and the follow request is sent when the rotate animation ends.
                        if (item.followStatus == 0) {
                            item.followStatus = 1;
                            final ImageView avatarView = ((ImageView) view);
                            animateFollow(avatarView, item);
                        }

                        break;
                    case R.id.item_avatar://跳至用户详情页
                    case R.id.item_name://跳至用户详情页
                        // Result code CODE_FOLLOW from this screen carries followStatus back for the row
                        // at followPostion.
                        Intent intent2 = new Intent(MCDetailActivity.this, DetailUserActivity.class);
                        intent2.putExtra("user_id", item.issuerId);

                        // Remembered so the CODE_FOLLOW result updates this row.
                        followPostion = position;
                        startActivityForResult(intent2, DetailUserActivity.CODE_FOLLOW);
                        break;
                    case R.id.to_like://点赞
                        ImageView likeView = ((ImageView) view);
                        dealType = 1;
                        // A non-zero likeStatus means already liked. That branch decrements
                        // numLike and sends the cancel request; the other branch increments
                        // numLike and sends the like request. Both update the icon and row first
                        // and post event 7.
                        if (item.likeStatus != 0) {
                            item.numLike = item.numLike - 1;
                            item.likeStatus = 0;
                            likeView.setImageResource(R.drawable.mc_like_white);
                            mAdapter.notifyItemChanged(position);
                            cancelLikeOrFavorite(dealType, "" + item.id);
                        } else {
                            item.numLike = item.numLike + 1;
                            item.likeStatus = 1;
                            likeView.setImageResource(R.drawable.mc_like_ed);
                            mAdapter.notifyItemChanged(position);
                            likeOrFavorite(dealType, "" + item.id);
                        }
                        EventBusHelper.post(7);
                        break;
                    case R.id.to_comment://评论
                        // Opens the comment list for this post with mode 2.
                        McCommentListActivity.goDetail(MCDetailActivity.this, "" + item.id, 2);
                        break;
                    case R.id.to_share://转发
                        // Remembers the item to share. Without a cached QR code URL, getPostInfo
                        // fetches one and its reply requests the permission; otherwise the
                        // permission is requested here. Either path ends in downLoadImage.
                        shareModel = item;
                        qrCodeUrl = AppPrefs.getAppString(MCDetailActivity.this, "qrcodeurl");
                        if (StringUtil.isEmpty(qrCodeUrl)) {
                            getPostInfo();
                        } else {
                            MCDetailPermission.requestDownloadImage(MCDetailActivity.this);
                        }

                        break;
                    case R.id.mc_voice_view:
                        mAdapter.setVoicePlay(position);
                        break;
                    case R.id.fl_video_view:
                        mAdapter.setVideoPlay(position);
                        break;
                    case R.id.ll_fever:
                        // Only posts with feverStatus 0 can receive a gift; returning leaves the
                        // listener without opening the dialog.
                        if (item.feverStatus !=0){
                            return;
                        }
                        deal_id = "" + item.id;//设置id

                        dealPosition = position;
                        // onShare resets the row's fever state to 0, and onConfirm sends the gift
                        // request for this item.
                        ShareDialogManager shareDialogManager = new ShareDialogManager(MCDetailActivity.this);
                        shareDialogManager.showFeverDialog(new ShareDialogManager.FeverCallback() {
                            @Override
                            public void onShare() {
                                mAdapter.updateFever(0,dealPosition);
                            }

                            @Override
                            public void onConfirm() {
                                sendFever(item);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
        mAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // Long-pressing the video opens the options dialog. showDialog1 always uses item
                // 0, not this position.
                if (view.getId() == R.id.fl_video_view){
                    showDialog1();
                }
                return false;
            }
        });
        mAdapter.setPicLongClickListener(new McDetailAdapter.PicLongClickListener() {
            @Override
            public void onPicLongClick(String url, int tag) {
                // Long-pressing a picture also opens the options dialog for item 0; url and tag
                // are not used.
                showDialog1();}
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll state change stops playback first; only SCROLL_STATE_IDLE restarts
                // video, at the first visible row.
                clearAdapterSelection();
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (mGuideIv.getVisibility() == View.VISIBLE) {
                            hideGuide(mGuideIv);
                        }
                        layoutManager.findFirstVisibleItemPosition();
                        mAdapter.setVideoPlay(layoutManager.findFirstVisibleItemPosition());
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (mGuideIv.getVisibility() == View.VISIBLE) {
                            hideGuide(mGuideIv);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });


        // Android 透明状态栏
        setStatusBarTranslucent();
        // API 21 and above: the status bar height becomes the top margin of the refresh layout so
        // content starts below the translucent bar. The cast requires refreshLayout's parent to be
        // a RelativeLayout.
        if (Build.VERSION.SDK_INT >= 21) {
            // 获取接屏幕顶部的距离，此值随手机安卓版本不同而不同
            int marginTop = ScreenUtils.getStatusBarHeight(getBaseContext());
            Logger2.logDebug(TAG, "statusBarHeight = " + marginTop);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) refreshLayout
                    .getLayoutParams();
            lp.setMargins(0, marginTop, 0, 0);
            refreshLayout.setLayoutParams(lp);
        }
    }

    /**
     * 需要存储权限
     */
    @permissions.dispatcher.NeedsPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public void downLoadImage() {
        // Opens the share dialog only when a post was chosen. A successful share completes daily
        // task 7 if it is not yet done; the size check keeps index 7 in range.
        if (shareModel != null) {
            new ShareDialogManager(this).showShareDialog(qrCodeUrl, shareModel, new ShareDialogManager.ShareCallback() {
                @Override
                public void onSuccess() {
                    List<EveryDayMissBean> shareTask = SharedPrefsHelper.getList("task", EveryDayMissBean.class);
                    if (shareTask.size() > 7 && shareTask.get(7).isAccomplishMission == 0) {
                        completeEveryTask(shareTask.get(7).id);
                    }
                }

                @Override
                public void cancel() {

                }
            });
        }
    }

    public void getPostInfo() {
        // The poster reply caches qrCodeUrl and then requests the storage permission.
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/share/getPoster", new ArrayList<RequestParameter>(), true, REQUEST_POSTER_SHARE);
    }

    @Override
    @permissions.dispatcher.OnPermissionDenied("android.permission.WRITE_EXTERNAL_STORAGE")
    public void multiDenied() {
        // Called when the storage permission is refused; it shows a toast and leaves the dialogs
        // unopened.
        ToastUtils.showShort("拒绝该权限将无法分享，请开启该权限！");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branches test resultCode, not requestCode. The CODE_FOLLOW branch expects data carrying a
        // followStatus extra.
        if (resultCode == DetailUserActivity.CODE_FOLLOW) {
            //关注
            int fs = data.getIntExtra("followStatus", 0);
            Logger2.logDebug(TAG, "fever status = " + fs);
            mAdapter.updateFollowStatus(fs, followPostion);
            // Code 14 "refresh" is posted after every successful like, unlike, favorite, follow
            // and follow-status return.
            EventBusHelper.getBus().post(new CodedEvent(14, "refresh"));
        }
        if (resultCode == McDealActivity.CODE_MORE) {
            // A sticky DealEvent type 1 announces the removal, the row is dropped locally, and the
            // list is requested again. The current loadMoreFlag decides whether that reply
            // replaces or appends.
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new DealEvent(1, deal_id));
            mAdapter.removeItemById(deal_id);
            requestNextMcList();
        }

    }

    @Override
    public void onBackPressed() {
        // Screens opened with the "id" extra or with backMain true open MainActivity before
        // closing.
        if (isHuawei||backMain) {
            MainActivity.goDetail(this, "0", "0");
        }
        super.onBackPressed();

    }

    @Override
    public void onCallBack(int id, int status, String callback) {
        super.onCallBack(id, status, callback);
        switch (id) {
            case REQUEST_MC_DETAIL:
                // Both refresh indicators are stopped whatever the outcome, since either gesture
                // may be waiting.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A reply counts only when both status and header.status are 1; otherwise the
                // header message is shown if present.
                if (status == 1 ) {
                    MCDetailJson mcDetailJson = gson
                            .fromJson(callback,
                                    MCDetailJson.class);
                    if (mcDetailJson != null
                            && mcDetailJson.header != null
                            && mcDetailJson.header.status == 1
                            && mcDetailJson.content != null) {
                        if (mcDetailJson.content.mc != null) {
                            MCModel mcModel = mcDetailJson.content.mc;
                            List<MCModel> mcList = new ArrayList<MCModel>();
                            mcList.add(mcModel);
                            mAdapter.setNewData(mcList);
                            // Playback of the new row 0 is started 500 ms after setNewData instead
                            // of immediately.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.setVideoPlay(0);
                                }
                            }, 500);
                        }
                    } else {
                        if (mcDetailJson != null
                                && mcDetailJson.header != null) {
                            showToast(mcDetailJson.header.message);
                        }
                    }
                }
                break;
            case REQUEST_NEXT_MC_LIST:
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (status == 1) {
                    MCDetailJson dailyJson = gson.fromJson(callback, MCDetailJson.class);
                    if (dailyJson != null && dailyJson.header != null
                            && dailyJson.header.status == 1 && dailyJson.content != null) {
                        if (dailyJson.content.nextMcList != null && dailyJson.content.nextMcList.size() > 0) {

                            // Flag 0 (refresh, initial paging, removal) replaces the list, and
                            // flag 1 (load-more) appends.
                            if (loadMoreFlag == 0) {
                                mAdapter.setNewData(dailyJson.content.nextMcList);
                            } else {
                                int size = mAdapter.getData().size();
                                //将数据从服务器拿回来 然后新数据加到老数据然后重新设置
                                mAdapter.addData(dailyJson.content.nextMcList);
                                LogUtils.e("size---" + size + ",size1---" + mAdapter.getData().size());

                            }
                            // The cursor moves to the last received post, so if a page ends with a
                            // post whose id is 39, the next request sends lastMcId "39".
                            int count = dailyJson.content.nextMcList.size();
                            last_mc_id = dailyJson.content.nextMcList.get(count - 1).id + "";
                        } else {
                            // 没有更多数据
                            refreshLayout.setEnableLoadMore(false);
                        }
                    } else {
                        showToast(dailyJson.header.message);
                    }
                }
                break;
            case REQUEST_CANCEL_LIKE:
                if (status == 1) {
                    // baseJson is an inherited field; this branch reads it instead of parsing
                    // callback.
                    if (baseJson != null && baseJson.header != null
                            && baseJson.header.status == 1) {
                        showToast("操作成功");
                        EventBusHelper.getBus().post(new CodedEvent(14, "refresh"));
                    } else {
                        showToast(baseJson.header.message);
                    }
                }
                break;
            case REQUEST_LIKE_OR_NOT:
                if (status == 1) {
                    if (baseJson != null && baseJson.header != null
                            && baseJson.header.status == 1) {
                        EventBusHelper.getBus().post(new CodedEvent(14, "refresh"));
                        showToast("操作成功");
                    } else {
                        showToast(baseJson.header.message);
                    }
                }
                break;
            case REQUEST_FOLLOW_USER:
                if (status == 1) {
                    FollowJson dailyJson = gson.fromJson(callback, FollowJson.class);
                    if (dailyJson != null && dailyJson.header != null
                            && dailyJson.header.status == 1 && dailyJson.content != null) {
                        EventBusHelper.getBus().post(new CodedEvent(14, "refresh"));
                        showToast("关注成功");
                        // Marks the follow list as changed, posts event 7, and completes daily
                        // task 2 when it is listed and not yet done.
                        ApiUrls.followsChanged=true;
                        EventBusHelper.post(7);
                        List<EveryDayMissBean> followTask = SharedPrefsHelper.getList("task", EveryDayMissBean.class);
                        if (followTask.size() > 2 && followTask.get(2).isAccomplishMission == 0) {
                            completeEveryTask(followTask.get(2).id);
                        }
                    } else {
                        showToast(dailyJson.header.message);
                    }
                }
                break;
            case REQUEST_PRESENT_FEVER:
                if (status == 1) {
                    FeverJson dailyJson = gson
                            .fromJson(callback, FeverJson.class);
                    if (dailyJson != null && dailyJson.header != null
                            && dailyJson.header.status == 1 && dailyJson.content != null) {
                        showToast("赠送成功");
                        // The remaining fever count goes into AppPrefs "fever", row dealPosition
                        // is marked as given, and daily task 1 is completed if pending. A failed
                        // reply resets the row to 0.
                        AppPrefs.setAppInt(this,"fever",dailyJson.content.useableFever);
                        ApiUrls.myCountsChanged=true;
                        mAdapter.updateFever(1,dealPosition);
                        List<EveryDayMissBean> feverTask = SharedPrefsHelper.getList("task", EveryDayMissBean.class);
                        if (feverTask.size()>1 && feverTask.get(1).isAccomplishMission == 0) {
                            completeEveryTask(feverTask.get(1).id);
                        }
                    } else {
                        mAdapter.updateFever(0,dealPosition);
                        showToast(dailyJson.header.message);
                    }
                }
                break;

                // Issued by reportShareSuccess, which calls dosharesuccess.
                case REQUEST_SHARE_SUCCESS:
                if (status == 1) {
                    // The share reward toast and popup come from showShareReward.
                    showShareReward(callback);
                }
                break;
            case REQUEST_POSTER_SHARE:
                if (status == 1) {
                    PosterShareJson dailyJson = gson
                            .fromJson(callback, PosterShareJson.class);
                    if (dailyJson != null && dailyJson.header != null
                            && dailyJson.header.status == 1 && dailyJson.content != null) {
                        // The QR code URL is cached for later shares; requesting the permission
                        // then leads to downLoadImage.
                        qrCodeUrl = dailyJson.content.qrCodeUrl;
                        AppPrefs.setAppString(this, "qrcodeurl", qrCodeUrl);
                        MCDetailPermission.requestDownloadImage(this);
                    } else {
                        if (dailyJson != null && dailyJson.header != null) {
                            showToast(dailyJson.header.message);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mc_detail_main);
        // Binding must come before initViews and the guide check, which use mGuideIv, tv_id and
        // ll_water.
        ButterKnife.bind(this);
        parseIntent(getIntent());
        image_index = getIntent().getIntExtra("image_index", 0);

        // The first next-page request pages from the opened post itself.
        last_mc_id = mc_id;
        initViews();
        // The guide image is shown once; clearing the flag keeps it hidden on later visits.
        if (AppPrefs.getAppBoolean(MCDetailActivity.this, "first_mc_detail")) {
            mGuideIv.setVisibility(View.VISIBLE);
            AppPrefs.setAppBoolean(MCDetailActivity.this, "first_mc_detail", false);
        }
        requestMcDetail();
    }

    @Override
    public void onDestroy() {
        if (mAdapter != null) {
            // Voice and video players held by the adapter are released before the activity is
            // destroyed.
            mAdapter.releaseVoice();
            mAdapter.releaseVideo();
        }
        super.onDestroy();
    }

    // Called when a DealEvent is posted
    @Subscribe
    public void onEvent(DealEvent event) {
        // DealEvent type 6 raises the comment count of the post with event.id; other types are
        // ignored here.
        if (event.type == 6) {
            mAdapter.incrementComment(event.id);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The extras are re-read and the new mc_id is loaded; paging restarts after it.
        parseIntent(intent);
        last_mc_id = mc_id;
        // Load-more may have been switched off at the end of the previous list.
        refreshLayout.setEnableLoadMore(true);
        requestMcDetail();
    }

    @Override
    public void onPause() {
        if (mAdapter != null) {
            // Video is only paused here; onStop releases it through clearAdapterSelection.
            mAdapter.pauseVideo();
        }
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Routes grant results to the dispatcher helper, which calls startDownload, downLoadImage
        // or multiDenied.
        MCDetailPermission.handlePermissionResult(this, requestCode, grantResults);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStop() {
        clearAdapterSelection();
        super.onStop();
    }


    /**
     * Always builds the dialog for item 0, which requires a non-empty adapter. Any open dialog is
     * dismissed and cleared first, so only one exists at a time.
     */
    public void showDialog1() {
        MCModel model= mAdapter.getData().get(0);
        if (customDialog!=null){
            customDialog.dismiss();
            customDialog=null;
        }
        customDialog = DialogUtils.showDialog(this, R.layout.dialog_mc_detail, true, new DetailDialogBinder(this, model));

    }
    @permissions.dispatcher.NeedsPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public void startDownload() {
        // Within the throttle interval nothing happens, so repeated taps cannot start overlapping
        // downloads.
        if (ClickThrottle.isIntervalPassed()){
            showProgress();
            downloadAndSave();}
    }

    /**
     * The extras written here are read back by parseIntent and onCreate.
     */
    public static void goDetail(Context context, String id, boolean backMain, int image_index) {
        Intent intent = new Intent(context, MCDetailActivity.class);
        intent.putExtra("mc_id", id);
        intent.putExtra("backMain", backMain);
        Logger2.logDebug(TAG, "to detail_user id = " + id);
        intent.putExtra("image_index", image_index);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private void reportShareSuccess() {
        // Reports a completed share; its reply goes to showShareReward.
        startHttpRequest("GET", "https://203.0.113.10:8080/api-server/app/share/dosharesuccess", new ArrayList<RequestParameter>(), false, REQUEST_SHARE_SUCCESS, false);
    }

    /**
     * Rotates the follow icon 0 to 90 degrees around its centre, once, over 500 ms, without
     * keeping the end state. The icon change and the follow request both happen only when the
     * animation ends.
     */
    private void animateFollow(ImageView avatarView, MCModel model) {
        Animation rotateAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(false);
        rotateAnimation.setDuration(500);
        rotateAnimation.setRepeatCount(0);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        avatarView.startAnimation(rotateAnimation);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                avatarView.setImageResource(R.mipmap.follow_ok);
                followUser(model.issuerId);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void followUser(String userId) {
        List<RequestParameter> para = new ArrayList<>();
        para.add(new RequestParameter("followUserId", userId));

        // Its reply posts the refresh events and completes daily task 2.
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/followuser/addfollow", para, false, REQUEST_FOLLOW_USER);
    }

    /**
     * Fades the guide with popup_alpha and sets it GONE after 500 ms, about when the fade is
     * expected to end.
     */
    private void hideGuide(final ImageView mGuideIv) {
        mHideAction = AnimationUtils.loadAnimation(this, R.anim.popup_alpha);
        mGuideIv.startAnimation(mHideAction);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mGuideIv.setVisibility(View.GONE);
            }
        }, 500);
    }


    /* 收藏 3 点赞 1 */
    final void likeOrFavorite(int type, String id) {
        List<RequestParameter> para = new ArrayList<>();
        String url = "";
        switch (type) {
            case 1:
                para.add(new RequestParameter("mcId", id));
                para.add(new RequestParameter("type", "1"));
                para.add(new RequestParameter("status", "1"));
                url = "https://203.0.113.10:8080/api-server/app/mc/likeornotmc";
                break;
            case 3:
                para.add(new RequestParameter("favoriteMcId", id));
                url = "https://203.0.113.10:8080/api-server/app/favoritemc/addfavorite";
                break;
            default:
                break;
        }

        startHttpRequest("POST", url, para, false, REQUEST_LIKE_OR_NOT, true);
    }

    /**
     * Mirror of likeOrFavorite: type 1 sends status 0 to the like endpoint, and type 3 cancels the
     * favorite. Replies arrive as REQUEST_CANCEL_LIKE.
     */
    void cancelLikeOrFavorite(int type, String id) {
        List<RequestParameter> para = new ArrayList<>();
        String url = "";
        switch (type) {
            case 1:
                para.add(new RequestParameter("mcId", id));
                para.add(new RequestParameter("type", "1"));
                para.add(new RequestParameter("status", "0"));
                url = "https://203.0.113.10:8080/api-server/app/mc/likeornotmc";
                break;
            case 3:
                para.add(new RequestParameter("favoriteMcId", id));
                url = "https://203.0.113.10:8080/api-server/app/favoritemc/cancelfavorite";
                break;
            default:
                break;
        }

        startHttpRequest("POST", url, para, false, REQUEST_CANCEL_LIKE, true);
    }

    private void showShareReward(String callback) {
        ShareJson shareJson = gson.fromJson(callback, ShareJson.class);
        ToastUtils.showShort(shareJson.header.getMessage());

        // An empty share quota shows the share-done popup; any quota text shows the share popup.
        if (TextUtils.isEmpty(shareJson.getContent().getShareQuota())) {
            new FirstFeverGivePopup(this, FirstFeverGivePopup.TYPE_SHARE_DONE).showPopupWindow();
        } else {
            new FirstFeverGivePopup(this, FirstFeverGivePopup.TYPE_SHARE).showPopupWindow();
        }
    }

    private void parseIntent(Intent intent) {
        if (intent != null) {
            // "mc_id" is preferred. If it is empty, "id" is used and isHuawei is set, and isHuawei
            // is never cleared here afterwards.
            mc_id = intent.getStringExtra("mc_id");
            if (StringUtil.isEmpty(mc_id)) {
                mc_id = intent.getStringExtra("id");
                isHuawei = true;
            }
            backMain = intent.getBooleanExtra("backMain", false);


        } else {
            // With a null intent, mc_id, isHuawei and backMain keep their previous values.
            Log.i(TAG, "intent = null");
        }

    }
}
