/*
 * Shows MC items in a RecyclerView through MCListAdapter and turns clicks on a row into server
 * requests, activity launches and local row updates. setItemData wires the adapter's listeners.
 * Each click stores its context in fields such as deal_id, dealType, followPostion, commitPostion,
 * comment and shareModel, and onCallBack or onActivityResult reads them when the answer arrives,
 * keyed by the request-code constants. Sharing runs through the poster request, the stored QR code
 * URL and the storage check in PermissionHelper before downLoadImage opens the share dialog.
 * Scrolling stops playback while moving, and autoVideoPlay starts a fully visible video on Wi‑Fi
 * once the list settles. Lifecycle and visibility changes stop and release adapter media, and
 * sticky DealEvents remove rows or bump comment counts.
 */
package app.message.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrino.makers.MyApplication;
import com.garrino.makers.R;
import com.garrino.makers.adapter.MCListAdapter;
import com.garrino.makers.json.FeverJson;
import com.garrino.makers.json.FollowJson;
import com.garrino.makers.json.PosterShareJson;
import com.garrino.makers.model.EveryDayMissBean;
import com.garrino.makers.model.MCModel;
import com.garrino.makers.model.UserInfo;
import com.garrino.makers.ui.activity.DetailUserActivity;
import com.garrino.makers.ui.activity.LoginActivity;
import com.garrino.makers.ui.activity.MCDetailActivity;
import com.garrino.makers.ui.activity.McCommentListActivity;
import com.garrino.makers.ui.activity.McDealActivity;
import com.garrino.makers.ui.activity.SharePosterActivity;

import app.event.DealEvent;
import app.event.EventBusHelper;
import app.http.RequestParameter;
import app.share.dialog.ShareDialogManager;
import app.util.ApiUrls;
import app.util.AppPrefs;
import app.util.Logger2;
import app.util.SharedPrefsHelper;
import app.util.StringUtil;
import app.util.SystemUtil;
import app.util.UserInfoStore;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class McListFragment extends BaseFragment {
    public RecyclerView recycler_view;
    public MCListAdapter mAdapter;
    public LinearLayoutManager layoutManager;
    /**
     * Layout position of the first visible child, refreshed on each scroll. autoVideoPlay uses it
     * to turn a child index into an item index.
     */
    public int first_position;
    /**
     * Children from the first to the last visible one, recomputed on each scroll. It bounds the
     * loop in autoVideoPlay, and before any scroll it is 0, so that loop checks nothing.
     */
    public int visibleCount;
    /**
     * Request codes handed to startHttpRequest and switched on in onCallBack. REQUEST_TO carries
     * the add of a like or favorite and REQUEST_CANCEL carries the remove.
     */
    public static final int REQUEST_TO = 10063;
    public static final int REQUEST_CANCEL = 10064;
    public static final int FOLLOW_REQUEST = 10049;
    public static final int FEVER_REQUEST = 10065;
    public static final int COMMENT_REQUEST = 10080;
    public static final int POSTER_REQUEST = 10081;
    /**
     * -1 means no recommend-avatar click is pending. It tells the CODE_FOLLOW result which field holds
     * the row to update.
     */
    public int adapterPosition = -1;
    /**
     * Row position of the last avatar or name click. onActivityResult uses it when no recommend
     * click is pending.
     */
    public int followPostion;
    /**
     * Id of the item from the most recent click, read by the result handlers. Each new click
     * overwrites it.
     */
    public String deal_id;
    /**
     * Id captured when the fever dialog is confirmed, so the FEVER_REQUEST answer marks the right
     * row.
     */
    private String feverSentId;
    /**
     * Set to 3 for like and 5 for favorite by the click handler. It picks the request parameters
     * and travels back in the DealEvent.
     */
    public int dealType;
    /**
     * Position passed with the last comment send, or -1 until a comment is sent.
     */
    public int commitPostion = -1;
    /**
     * Text of the pending comment, added to the row when COMMENT_REQUEST succeeds.
     */
    public String comment = "";
    /**
     * Poster QR code URL, read from prefs on a share click or filled in by the POSTER_REQUEST
     * answer.
     */
    public String qrCodeUrl;
    /**
     * Item chosen for sharing. downLoadImage does nothing while it is null.
     */
    public MCModel shareModel;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with unregister(this) in onDestroyView, so both calls follow the view's lifetime.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Frees adapter audio and video before the base class tears down.
        releaseData();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        // Clears the play positions first, then frees the media, so nothing keeps playing after
        // the pause.
        stopPlay();
        releaseData();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionHelper acts only on its own request code, so other results pass through
        // untouched before reaching the base class.
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void getPostInfo() {
        // Sends an empty parameter list. The answer comes back as POSTER_REQUEST, which stores the
        // QR URL and goes on to the permission check.
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/share/getPoster", new ArrayList<RequestParameter>(), true, POSTER_REQUEST);
    }

    @NeedsPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public void downLoadImage() {
        if (shareModel != null)
            new ShareDialogManager(getActivity()).showShareDialog(qrCodeUrl, shareModel, new ShareDialogManager.ShareCallback() {
                @Override
                public void cancel() {

                }

                @Override
                public void onSuccess() {
                    // The task list is read fresh from prefs on each success, so a slot finished
                    // elsewhere is not completed twice.
                    List<EveryDayMissBean> taskList = SharedPrefsHelper.getList("task", EveryDayMissBean.class);
                    // Fixed slot 7 of the stored "task" list is the share task.
                    if (taskList.size() > 7 && taskList.get(7).isAccomplishMission == 0) {
                        completeEveryTask(taskList.get(7).id);
                    }
                }
            });
    }

    @OnPermissionDenied("android.permission.WRITE_EXTERNAL_STORAGE")
    public void multiDenied() {
        // Runs when storage permission is refused; the share stops after this toast.
        ToastUtils.showShort("拒绝该权限将无法分享，请开启该权限！");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on resultCode, not requestCode, so any started activity that returns these
        // codes is handled here.
        super.onActivityResult(requestCode, resultCode, data);
        // CODE_MORE comes back when the item was removed elsewhere. The event is posted and the row is
        // dropped locally using deal_id from the last click.
        if (resultCode == McDealActivity.CODE_MORE) {
            EventBus.getDefault().postSticky(new DealEvent(1, deal_id));
            mAdapter.removeItem(deal_id);
        }else if (resultCode == DetailUserActivity.CODE_FOLLOW) {
            int followStatus = data.getIntExtra("followStatus", 0);
            Logger2.logDebug(TAG, "fever status = " + followStatus);
            // A pending recommend-avatar click takes priority and is reset after use, so the next
            // CODE_FOLLOW result falls back to followPostion.
            if (adapterPosition != -1) {
                mAdapter.refreshRecommend(adapterPosition, followStatus);
                adapterPosition = -1;
            } else {
                mAdapter.updateFollowStatus(followStatus, followPostion);
            }
        }
    }

    @Override
    public void onCallBack(int requestCode, int resultCode, String result) {
        super.onCallBack(requestCode, resultCode, result);
        // REQUEST_TO, REQUEST_CANCEL and COMMENT_REQUEST read the inherited baseJson.
        // FEVER_REQUEST, FOLLOW_REQUEST and POSTER_REQUEST parse result with gson into their own
        // types. Only resultCode 1 is acted on.
        switch (requestCode) {
            case REQUEST_TO:
                if (resultCode == 1) {
                    if (baseJson != null && baseJson.header != null && baseJson.header.status == 1) {
                        // Success broadcasts dealType with status 1, and the cancel branch below
                        // sends 0. This fragment's own onEvent handles only types 1 and 6, so it
                        // ignores these like and favorite events (types 3 and 5).
                        EventBus.getDefault().post(new DealEvent(dealType, deal_id, 1));
                    } else {
                        showToast(baseJson.header.message);
                    }
                }
                break;
            case REQUEST_CANCEL:
                if (resultCode == 1) {
                    if (baseJson != null && baseJson.header != null && baseJson.header.status == 1) {
                        EventBus.getDefault().post(new DealEvent(dealType, deal_id, 0));
                    } else {
                        if (baseJson != null && baseJson.header != null)
                            showToast(baseJson.header.message);
                    }
                }
                break;
            case FEVER_REQUEST:
                if (resultCode == 1) {
                    FeverJson feverJson = gson.fromJson(result, FeverJson.class);
                    if (feverJson != null && feverJson.header != null && feverJson.header.status == 1 && feverJson.content != null) {
                        showToast("赠送成功");
                        // Saves the usable fever count from the answer, flags counts as changed
                        // and posts event code 7 before the row is updated.
                        AppPrefs.setAppInt(getActivity(), "fever", feverJson.content.useableFever);
                        ApiUrls.myCountsChanged = true;
                        EventBusHelper.post(7);
                        // Success marks the row as sent (1). The failure branch passes 0, so the
                        // row reverts.
                        mAdapter.updateFever(1, feverSentId);
                        List<EveryDayMissBean> taskList = SharedPrefsHelper.getList("task", EveryDayMissBean.class);
                        // Completes the daily task in slot 1 if it isn't done yet. Comment success
                        // uses slot 5 and follow success uses slot 2.
                        if (taskList.size() > 1 && taskList.get(1).isAccomplishMission == 0) {
                            completeEveryTask(taskList.get(1).id);
                        }
                    } else {
                        mAdapter.updateFever(0, feverSentId);
                        showToast(feverJson.header.message);
                    }

                }
                break;
            case COMMENT_REQUEST:
                if (resultCode == 1) {
                    if (baseJson != null && baseJson.header != null && baseJson.header.status == 1) {
                        showToast("评论成功");
                        UserInfo userInfo = UserInfoStore.loadUserInfo();
                        Log.e("adapter11","ss== "+commitPostion);
                        // Moves the sent position down by one, clamped at 0. For example, position
                        // 3 updates item 2, and positions 0 and 1 both update item 0.
                        mAdapter.addComment(commitPostion >= 1 ? commitPostion - 1 : 0, userInfo.name, comment);
                        List<EveryDayMissBean> taskList = SharedPrefsHelper.getList("task", EveryDayMissBean.class);
                        if (taskList.size() > 5 && taskList.get(5).isAccomplishMission == 0) {
                            completeEveryTask(taskList.get(5).id);
                        }
                    } else {
                        showToast(baseJson.header.message);
                    }
                }
                // Runs on every COMMENT_REQUEST answer, success or not.
                comment = "";
                break;
            case FOLLOW_REQUEST:
                if (resultCode == 1) {
                    FollowJson followJson = gson.fromJson(result, FollowJson.class);
                    if (followJson != null && followJson.header != null && followJson.header.status == 1 && followJson.content != null) {
                        // The follow icon and state were already changed before the request, so
                        // success only flags follows as changed, posts code 7 and checks task slot
                        // 2.
                        ApiUrls.followsChanged = true;
                        EventBusHelper.post(7);
                        List<EveryDayMissBean> taskList = SharedPrefsHelper.getList("task", EveryDayMissBean.class);
                        if (taskList.size() > 2 && taskList.get(2).isAccomplishMission == 0) {
                            completeEveryTask(taskList.get(2).id);
                        }
                    } else {
                        showToast(followJson.header.message);
                    }

                }
                break;
            case POSTER_REQUEST:
                if (resultCode == 1) {
                    PosterShareJson posterShareJson = gson.fromJson(result, PosterShareJson.class);
                    if (posterShareJson != null && posterShareJson.header != null && posterShareJson.header.status == 1 && posterShareJson.content != null) {
                        // Kept in prefs, so later share clicks skip the poster request and go
                        // straight to the permission check.
                        qrCodeUrl = posterShareJson.content.qrCodeUrl;
                        AppPrefs.setAppString(getActivity(), "qrcodeurl", qrCodeUrl);
                        PermissionHelper.requestStoragePermission(this);
                    } else {
                        if (posterShareJson != null && posterShareJson.header != null)
                            showToast(posterShareJson.header.message);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops and releases media. Showing the fragment again does not restart playback
        // here.
        if (hidden) {
            stopPlay();
            releaseData();
        }
    }

    /**
     * Sticky delivery on the main thread: type 1 removes the row, and type 6 (a comment added)
     * bumps its comment count. Other types are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DealEvent event) {
        switch (event.type) {
            case 1:
                mAdapter.removeItem(event.id);
                break;
            case 6:
                mAdapter.increaseCommentCount(event.id);
                break;
            default:
                break;
        }
    }

    /**
     * Empty hook called on every scroll.
     */
    public void setHomeTitleData() {

    }

    /**
     * Needs mAdapter set first. It registers every row callback, and these callbacks fill the
     * click-context fields that the result handlers read.
     */
    public void setItemData() {
        mAdapter.setOnFeverListener(new MCListAdapter.OnFeverListener() {

            @Override
            public void onFeverClick(View view, int position) {
                // Converts the adapter position to a data index. For example, one header and
                // position 3 give item 2.
                position -= mAdapter.getHeaderLayoutCount();
                Logger2.logDebug(TAG, "mc list fever position = " + (position));
                final MCModel model = mAdapter.getItem(position);
                deal_id = model.id + "";
                // With no stored uid the fever state is reset to 0 and login opens instead of the
                // dialog.
                if (StringUtil.isEmpty(AppPrefs.getAppString(getContext(), "uid"))) {
                    mAdapter.updateFever(0, deal_id);
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                // Cancelling through onShare resets the row to 0. onConfirm records feverSentId
                // and sends the request.
                new ShareDialogManager(getActivity()).showFeverDialog(new ShareDialogManager.FeverCallback() {
                    @Override
                    public void onShare() {
                        mAdapter.updateFever(0, deal_id);
                    }

                    @Override
                    public void onConfirm() {
                        feverSentId = model.id + "";
                        presentFever(model);
                    }
                });

            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Voice and mute clicks are handled before the login check, so they also work
                // while logged out.
                if (view.getId() == R.id.mc_voice_view){
                    mAdapter.setRecordingPosition(position);
                    return;
                }
                if (view.getId() == R.id.mute_iv) {
                    mAdapter.toggleMute(position);
                    return;
                }
                if (StringUtil.isEmpty(AppPrefs.getAppString(getContext(), "uid"))) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                // The item's id goes into deal_id, which the result handlers and onActivityResult
                // read later.
                final MCModel model = mAdapter.getItem(position);
                deal_id = model.id + "";
                switch (view.getId()) {
                    // Favorite state and icon flip before the server answers, and dealType 5 picks
                    // the favorite endpoints.
                    case R.id.to_collect:
                        final ImageView iv_collect = (ImageView) view;
                        dealType = 5;
                        if (model.favoriteStatus != 0) {
                            model.favoriteStatus = 0;
                            iv_collect.setImageResource(R.drawable.mc_collect);
                            removeLikeOrFavorite(dealType, model.id + "");
                        } else {
                            model.favoriteStatus = 1;
                            iv_collect.setImageResource(R.drawable.mc_collect_ed);
                            addLikeOrFavorite(dealType, model.id + "");
                        }
                        break;

                    // Like adjusts the count by one (10 becomes 11 on like) and turns change
                    // animations off before updateLikeCount, so the row refresh does not run the
                    // change animation.
                    case R.id.to_like:
                        final ImageView iv_like = (ImageView) view;

                        dealType = 3;
                        if (model.likeStatus != 0) {
                            model.numLike -= 1;
                            model.likeStatus = 0;
                            iv_like.setImageResource(R.drawable.mc_like);
                            ((SimpleItemAnimator) recycler_view.getItemAnimator()).setSupportsChangeAnimations(false);
                            mAdapter.updateLikeCount(position, model.numLike);
                            removeLikeOrFavorite(dealType, model.id + "");
                        } else {
                            model.numLike += 1;
                            model.likeStatus = 1;
                            iv_like.setImageResource(R.drawable.mc_like_ed);
                            ((SimpleItemAnimator) recycler_view.getItemAnimator()).setSupportsChangeAnimations(false);
                            mAdapter.updateLikeCount(position, model.numLike);
                            addLikeOrFavorite(dealType, model.id + "");
                        }
                        break;

                    // With a cached QR URL the click goes straight to the permission check. An
                    // empty one fetches the poster first.
                    case R.id.to_share:
                        shareModel = model;
                        qrCodeUrl = AppPrefs.getAppString(getActivity(), "qrcodeurl");
                        if (StringUtil.isEmpty(qrCodeUrl))
                            getPostInfo();
                        else
                            PermissionHelper.requestStoragePermission(McListFragment.this);

                        break;

                    // Any of these four views opens the comment list for the item.
                    case R.id.to_comment:
                    case R.id.tv_comment_1:
                    case R.id.tv_comment_2:
                    case R.id.tv_comment_title:
                    McCommentListActivity.goDetail(getContext(), model.id + "",1);
                    break;
                    case R.id.item_avatar:
                    case R.id.item_name:
                        //用户详情
                        Intent followIntent = new Intent(getActivity(), DetailUserActivity.class);
                        followIntent.putExtra("user_id", model.issuerId);
                        // Only followPostion is set here. adapterPosition stays -1, so the CODE_FOLLOW
                        // result uses updateFollowStatus.
                        followPostion = position;
                        startActivityForResult(followIntent, DetailUserActivity.CODE_FOLLOW);
                        break;

                    // Passes the view height and its on-screen y position. A CODE_MORE result
                    // later removes the row by deal_id.
                    case R.id.item_more:
                        int[] localtion=new int[2];
                        view.getLocationOnScreen(localtion);
                        McDealActivity.goMore(McListFragment.this, model.issuerId, model.issuerName, model.id + "", view.getHeight(),localtion[1]);
                        break;
                    // Issue type 2 opens the original item instead, and nothing opens if
                    // originalMc is null.
                    case R.id.fl_video_view:
                        if (model.issueType!=2) {
                            MCDetailActivity.goDetail(getContext(), "" + model.id, position);
                        }else{
                            MCModel toModel=model.originalMc;
                            if (toModel!=null)
                                MCDetailActivity.goDetail(getContext(), "" + toModel.id, position);
                        }
                        break;
                    // Acts only from state 0 and sets 1 at once, so extra taps during the 500 ms
                    // animation do nothing. The request is sent when the animation ends.
                    case R.id.iv_add_follow:
                        if (model.followStatus == 0) {
                          model.followStatus=1;
                            ImageView imageView = (ImageView) view;
                            animateFollow(imageView, model);
                        }
                        break;
                    case R.id.video_stop_iv:
                        // Starts the video at this row when its play icon is tapped.
                        mAdapter.setVideoPlaying(position,true);
                        break;
                    case R.id.heart_other_view:
                        SharePosterActivity.goDetail(getContext());
                        break;
                }
            }
        });
        // The adapter's follow button sends the request directly. An avatar click sets
        // adapterPosition so the CODE_FOLLOW result refreshes that recommend row.
        mAdapter.setOnFollowListener(new MCListAdapter.OnFollowListener() {
            @Override
            public void onFollow(String userId) {
                followUser(userId);
            }

            @Override
            public void onAvatarClick(String userId, int position) {
                //用户详情
                Intent intent = new Intent(getActivity(), DetailUserActivity.class);
                intent.putExtra("user_id", userId);
                adapterPosition = position;
                startActivityForResult(intent, DetailUserActivity.CODE_FOLLOW);
            }
        });

        mAdapter.setOnCommentSendListener(new MCListAdapter.OnCommentSendListener() {
            @Override
            public void onCommentSend(String comment, String deal_id, int position) {
                // The request goes out first. The position and text are kept for the
                // COMMENT_REQUEST handler, which adds the comment to the row.
                commentMc(comment, deal_id);
                commitPostion = position;
                McListFragment.this.comment = comment;
            }
        });

        mAdapter.setOnEditTouchListener(new MCListAdapter.OnEditTouchListener() {
            @Override
            public void onEditTouch(int position) {
                // Scrolls the row's quick-comment box so it sits just above the keyboard.
                scrollAboveKeyboard(position);
            }
        });
    }

    /**
     * Needs recycler_view and layoutManager set. It keeps first_position and visibleCount current
     * for autoVideoPlay.
     */
    public void setRecyclerViewScroll() {
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                first_position = layoutManager.findFirstVisibleItemPosition();
                Logger2.logDebug(TAG, "recycler_view onScrolled first_position = " + first_position);
                setHomeTitleData();
                // Inclusive range, e.g. first_position 4 and findLastVisibleItemPosition() returning 6 gives 3.
                visibleCount = layoutManager.findLastVisibleItemPosition() - first_position + 1;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is the idle state. Any movement stops playback, and settling tries auto
                // play.
                if (newState != 0) {
                    stopPlay();
                } else {
                    autoVideoPlay();
                }
            }
        });
    }

    public  void stopPlay(){
        // -1 clears both the voice recording position and the playing video position.
        if (mAdapter!=null) {
            mAdapter.setRecordingPosition(-1);
            mAdapter.playVideoAt(-1);
        }
    }

    public void autoVideoPlay() {
        // Plays only on Wi‑Fi. It walks the visible children in order and stops at the first video
        // view that is fully visible, meaning its visible rect starts at 0 and reaches its full
        // height. That view plays only for type 1, and partly visible video views stop playback.
        if (!SystemUtil.isWifiConnected(getContext())) return;
        for (int i = 0; i < visibleCount; i++) {
            if (layoutManager.getChildAt(i) != null)
                if (layoutManager.getChildAt(i).findViewById(R.id.fl_video_view) != null) {
                    View view = layoutManager.getChildAt(i).findViewById(R.id.fl_video_view);
                    Rect rect = new Rect();
                    view.getLocalVisibleRect(rect);
                    int itemHeight = view.getHeight();
                    if (rect.top == 0 && rect.bottom == itemHeight) {
                        // Child index to item index, one below the layout position. For example,
                        // first_position 4 and i 0 give item 3.
                        int visable_position = first_position + i - 1;
                        MCModel model=mAdapter.getItem(visable_position);
                        if (model!=null&&model.type==1) {
                            mAdapter.setVideoPlaying(visable_position, true);
                        }
                        return;
                    } else {
                        mAdapter.playVideoAt(-1);
                    }
                }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only losing visibility acts here: playback stops and media are released.
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            stopPlay();
            releaseData();
        }
    }

    public void releaseData() {
        // The null check covers lifecycle calls that arrive before the adapter is set.
        if (mAdapter!=null) {
            mAdapter.releaseAudio();
            mAdapter.stopVideo();
        }
    }

    /**
     * dealType 3 sends type 1 and 4 sends type 2, both with status 1 to the same endpoint. Type 5
     * sends the favorite id to the add endpoint. Any other type leaves url empty. The answer
     * arrives as REQUEST_TO.
     */
    private void addLikeOrFavorite(int dealType, String id) {
        List<RequestParameter> postCommentParameters = new ArrayList<>();
        String url = "";
        switch (dealType) {
            case 3:
                postCommentParameters.add(new RequestParameter("mcId", id));
                postCommentParameters.add(new RequestParameter("type", "1"));
                postCommentParameters.add(new RequestParameter("status", "1"));

                url = "https://203.0.113.10:8080/app-server/app/mc/likeornotmc";
                break;

            case 4:
                postCommentParameters.add(new RequestParameter("mcId", id));
                postCommentParameters.add(new RequestParameter("type", "2"));
                postCommentParameters.add(new RequestParameter("status", "1"));

                url = "https://203.0.113.10:8080/app-server/app/mc/likeornotmc";
                break;

            case 5:
                postCommentParameters.add(new RequestParameter("favoriteMcId", id));
                url = "https://203.0.113.10:8080/app-server/app/favoritemc/addfavorite";
                break;
        }

        startHttpRequest("POST", url, postCommentParameters, false, REQUEST_TO,true);
    }

    /**
     * Sends the comment text with the item id. The answer arrives as COMMENT_REQUEST.
     */
    private void commentMc(String comment, String relatedMcId) {
        List<RequestParameter> listParams = new ArrayList<>();
        listParams.add(new RequestParameter("relatedMcId", relatedMcId));
        listParams.add(new RequestParameter("comment", comment));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/mccomment/commentmc", listParams, true, COMMENT_REQUEST);
    }

    private void scrollAboveKeyboard(int position) {
        // Measures the bottom of the quick-comment row on screen now. The scroll 300 ms later uses
        // this value together with the stored keyboard height, and nothing scrolls unless that
        // height is over 100.
        LinearLayout lay = (LinearLayout) mAdapter.getViewByPosition(recycler_view, position, R.id.ll_fast_commit);
        int[] location = new int[2];
        lay.getLocationOnScreen(location);
        final int bottom = location[1] + lay.getHeight();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int key_height = AppPrefs.getAppInt(MyApplication.context, "keyboard_height");
                // Example: bottom 1500 and keyboard 700 give 800 before the two bar heights are
                // subtracted.
                if (key_height > 100)
                    recycler_view.smoothScrollBy(0, bottom - key_height - BarUtils.getStatusBarHeight() - BarUtils.getNavBarHeight());
            }
        }, 300);

    }

    /**
     * Sends the item id and its issuer. The answer arrives as FEVER_REQUEST, which uses
     * feverSentId to update the row.
     */
    private void presentFever(MCModel model) {
        List<RequestParameter> listParams = new ArrayList<>();
        listParams.add(new RequestParameter("relatedMcId", "" + model.id));
        listParams.add(new RequestParameter("issuerId", model.issuerId));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/fever/presentfever", listParams, true, FEVER_REQUEST);
    }

    /**
     * A 500 ms linear 0 to 90 degree turn about the icon's centre that is not kept afterwards. At
     * its end the icon becomes follow_ok and the follow request goes out.
     */
    private void animateFollow(final ImageView imageView, final MCModel model) {
        Animation rotateAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        //设置动画执行之后是否保持动画状态
        rotateAnimation.setFillAfter(false);

        //设置动画执行的时间
        rotateAnimation.setDuration(500);

        //设置执行次数
        rotateAnimation.setRepeatCount(0);

        rotateAnimation.setInterpolator(new LinearInterpolator());

        imageView.startAnimation(rotateAnimation);

        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setImageResource(R.mipmap.follow_ok);
                followUser(model.issuerId);
            }
        });
    }

    /**
     * The answer arrives as FOLLOW_REQUEST.
     */
    private void followUser(String followUserId) {
        List<RequestParameter> postCommentParameters = new ArrayList<>();
        postCommentParameters.add(new RequestParameter("followUserId", followUserId));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/followuser/addfollow", postCommentParameters, false, FOLLOW_REQUEST);
    }

    /**
     * Mirrors addLikeOrFavorite with status 0 and the cancel-favorite endpoint. The answer arrives
     * as REQUEST_CANCEL.
     */
    private void removeLikeOrFavorite(int dealType, String id) {
        List<RequestParameter> postCommentParameters = new ArrayList<>();
        String url = "";
        switch (dealType) {
            case 3:
                postCommentParameters.add(new RequestParameter("mcId", id));
                postCommentParameters.add(new RequestParameter("type", "1"));
                postCommentParameters.add(new RequestParameter("status", "0"));
                url = "https://203.0.113.10:8080/app-server/app/mc/likeornotmc";
                break;

            case 4:
                postCommentParameters.add(new RequestParameter("mcId", id));
                postCommentParameters.add(new RequestParameter("type", "2"));
                postCommentParameters.add(new RequestParameter("status", "0"));

                url = "https://203.0.113.10:8080/app-server/app/mc/likeornotmc";
                break;

            case 5:
                postCommentParameters.add(new RequestParameter("favoriteMcId", id));
                url = "https://203.0.113.10:8080/app-server/app/favoritemc/cancelfavorite";
                break;
        }

        startHttpRequest("POST", url, postCommentParameters, false, REQUEST_CANCEL,true);
    }

}
