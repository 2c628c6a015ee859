/*
 * Binds feed posts (MCModel) into rows of a BaseQuickAdapter list. Each row gets an avatar, a
 * header, a media area, body text with topic and mention chips, a comment preview with a
 * quick-comment box, fever hearts, like and collect icons, and an optional horizontal
 * recommendation strip. Most binding runs in a task that convert posts to a Handler, which calls
 * bindVideo, bindDetail, bindFever, bindLike and bindRecommendList in turn; these helpers store
 * the views they touch in adapter fields, so those fields point at the row bound last. Playback
 * state lives in the models: setVideoPlaying and setRecordingPosition flip flags on rows and write
 * them back with setData, and the rebind that follows starts or stops the single shared
 * TXVodPlayer. Outside code drives the adapter through listener interfaces and update methods that
 * look up rows by post id.
 */
package com.garrino.makers.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrino.makers.R;
import com.garrino.makers.model.MCModel;
import com.garrino.makers.model.TopicOrAtBean;
import com.garrino.makers.model.UserInfo;
import com.garrino.makers.ui.activity.CustomerTopicDetailActivity;
import com.garrino.makers.ui.activity.DetailUserActivity;
import com.garrino.makers.ui.activity.HomeSearchSageActivity;
import com.garrino.makers.ui.activity.LoginActivity;
import com.garrino.makers.ui.activity.MCDetailActivity;
import com.garrino.makers.ui.widget.FlowLayout;
import com.garrino.makers.ui.widget.HearSeekBarView;
import com.garrino.makers.ui.widget.MyBanner;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import app.event.CodedEvent;
import app.event.EventBusHelper;
import app.ui.BannerImageAdapter;
import app.util.AppPrefs;
import app.util.DateUtils;
import app.util.Logger2;
import app.util.MentionSpans;
import app.util.ScreenUtils;
import app.util.StringUtil;
import app.util.ToastUtils;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The adapter is also the event listener of the shared TXVodPlayer, so playback failure and end
 * events come back to onPlayEvent.
 */
public class MCListAdapter extends BaseQuickAdapter<MCModel, BaseViewHolder> implements ITXVodPlayListener {
    private Context context;
    /**
     * View ids of the three friend-fever avatar slots; bindFever reads them into feverAvatars and
     * fills them in reverse order.
     */
    private int[] feverViewIds = new int[]{R.id.friend_fever_iv_1, R.id.friend_fever_iv_2, R.id.friend_fever_iv_3};
    private ImageView[] feverAvatars;
    private TextView feverTotalView;
    private OnFeverListener feverListener;
    private OnCommentSendListener commentSendListener;
    private OnEditTouchListener editTouchListener;
    private ImageView avatarView;
    /**
     * Data index of the row whose isVideoPlaying flag setVideoPlaying last set, or -1 when no row
     * is marked; positions passed to setVideoPlaying are used as indexes into getData().
     */
    private int videoPosition = -1;
    /**
     * The post and the TXCloudVideoView last handed to playVideo; bindVideo compares each row
     * against this pair to decide whether the shared player must be stopped.
     */
    private MCModel videoModel;
    private TXCloudVideoView videoModelView;
    /**
     * Same role as videoPosition, but for the isRecording flag kept by setRecordingPosition.
     */
    private int recordingPosition = -1;
    private TextView contentView, topicTagView;
    private FlowLayout topicFlow;
    private HearSeekBarView heartSeekBar;
    private LinearLayout fastCommitLayout;
    private TextView comment1View;
    private TextView comment2View;
    private TextView commentTitleView;
    private EditText commentEdit;
    /**
     * One player serves the whole list; playVideo creates it lazily and then reuses it, so only
     * one source plays at a time.
     */
    private TXVodPlayer vodPlayer;
    private TXCloudVideoView videoView;
    private MediaPlayer mediaPlayer;
    private MyBanner banner;
    private FrameLayout videoFrame;
    private View videoContainer;
    private ImageView coverView;
    private TextView likeNumView;
    private ImageView likeView;
    private ImageView collectView;
    private ImageView stopView, muteView;
    private TextView locationView;
    /**
     * A value of 0 allows the recommendation strip at layout position 4; any other value keeps it
     * hidden.
     */
    private int recommendMode;
    private TextView originalNameView;
    private LinearLayout originalLayout;
    /**
     * Shared list shown in the recommendation strip; it is set from outside and read at each bind,
     * so a new list shows only after the next rebind.
     */
    private List<UserInfo> recommendUsers;
    /**
     * bindRecommendList replaces this with a new instance on every call, so refreshRecommend
     * updates the adapter of the row bound last.
     */
    private RecommenListAdapter recommendAdapter;
    /**
     * Parses the relatedTopics and relatedAtUsers JSON arrays in bindDetail.
     */
    private Gson gson = new Gson();
    private OnFollowListener followListener;
    private View placeholderView;
    private View heartOtherView;

    /**
     * Every row uses the mc_list_item layout; context is used for resources, Glide loads,
     * preferences and starting activities.
     */
    public MCListAdapter(Context context, int recommendMode) {
        super(R.layout.mc_list_item);
        this.context = context;
        this.recommendMode = recommendMode;
    }

    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
        Logger2.logDebug("duanmu", "onPlayEvent event = " + event);
        //-2301 为播放失败，2006 为播放结束
        if(event == -2301) {
            ToastUtils.show(context, "播放失败，请稍后再试", Toast.LENGTH_SHORT);
        }
        if(event == -2301 || event == 2006){
            vodPlayer.stopPlay(true);
            playVideoAt(-1);
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }

    /**
     * Mirrors each edit of a row's quick-comment box into that row's model, so the draft survives
     * view recycling and is what the send action reads. position is a data index (layout position
     * minus header count) fixed when the watcher is created.
     */
    public class FastCommitWatcher implements TextWatcher {
        private int position;

        public FastCommitWatcher(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Stores the whole current text, not just the changed range.
            mData.get(position).edittextContent = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * The position passed is the holder's layout position, which counts header rows.
     */
    public interface OnEditTouchListener {
        void onEditTouch(int position);
    }

    /**
     * Called from the keyboard send action with the non-empty draft, the post id as text and the
     * layout position.
     */
    public interface OnCommentSendListener {
        void onCommentSend(String comment, String id, int position);
    }

    /**
     * Fired when the heart seek bar reports a deal while in status 0; position is the layout
     * position.
     */
    public interface OnFeverListener {
        void onFeverClick(View view, int position);
    }

    public void setOnFeverListener(OnFeverListener feverListener) {
        this.feverListener = feverListener;
    }

    /**
     * 广播动态视图
     */
    private void bindVideo(final BaseViewHolder helper, final MCModel model) {
        // Decides what the media area shows. Own posts (issueType 1) use their own type and media.
        // Other posts take type, media and cover from originalMc, or fall back to type 2 with no
        // media when there is none. Type 1 shows the video frame, playing only when the model is
        // flagged as playing and has media, and showing the cover and pause icon otherwise. Type 2
        // shows a banner of comma-separated image URLs.
        videoContainer = helper.getView(R.id.img_video_view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
        int width = ScreenUtils.getScreenWidth(context);
        // Height equals width; for example, a 1080-pixel-wide screen gives a 1080 x 1080 box.
        params.height = width;
        params.width = width;
        videoContainer.setLayoutParams(params);
        int type = model.type;
        //banner滚动控件
        banner = (MyBanner) helper.getView(R.id.img_banner);
        //视频容器
        videoFrame = (FrameLayout) helper.getView(R.id.fl_video_view);
        //视频视图
        videoView = (TXCloudVideoView) helper.getView(R.id.TXCloud_VideoView);

        //视频封面
        coverView = (ImageView) helper.getView(R.id.video_cover);

        //视频暂停
        stopView = (ImageView) helper.getView(R.id.video_stop_iv);
        //静音
        muteView = (ImageView) helper.getView(R.id.mute_iv);

        //原动态
        originalNameView = (TextView) helper.getView(R.id.original_mc_name_content);
        originalLayout = (LinearLayout) helper.getView(R.id.ll_original_mc);

        int issueType = model.issueType;
        String mediaContent = "";
        MCModel originalMcModel = model.originalMc;
        // Any issueType other than 1 is treated as a repost: the area is padded, and a quoted
        // block shows the original.
        if (issueType != 1) {
            int padding = context.getResources().getDimensionPixelOffset(R.dimen.item_padding);
            videoContainer.setPadding(padding, padding, padding, padding);
            if (originalMcModel != null) {
                type = originalMcModel.type;
                UserInfo userInfo = new UserInfo(originalMcModel.issuerId, originalMcModel.issuerName);
                SpannableString span = MentionSpans.buildUserText(context, userInfo, originalMcModel.content);
                originalNameView.setText(span);
                originalNameView.setMovementMethod(LinkMovementMethod.getInstance());
                originalLayout.setVisibility(View.VISIBLE);
            } else {
                originalLayout.setVisibility(View.GONE);
                // Without an original, mediaContent stays empty, so the type 2 branch below shows
                // the banner but skips configuring it.
                type = 2;
            }
        } else {
            videoContainer.setPadding(0, 0, 0, 0);
            originalLayout.setVisibility(View.GONE);
            type = model.type;
        }
        //视频进行重置不播放
        // Only a row that is to start playing, or the playing post and the view it plays in once
        // they part or stop, resets the player; other rows leave the playing video alone.
        if (model.isVideoPlaying ? (videoModel != model || videoModelView != videoView) : (videoModel == model || videoModelView == videoView)) {
            // For example, when the playing post is rebound into a different view, videoModelView
            // differs, so the player is stopped before playVideo attaches it to the new view.
            stopVideo();
        }
        // mediaContent follows the same split: own posts use media, reposts use the original's
        // media when there is one, and otherwise it stays empty.
        if (issueType != 1) {
            if (originalMcModel != null) {
                mediaContent = originalMcModel.media;
            }
        } else {
            mediaContent = model.media;
        }
        if (type == 1) {
            banner.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
            stopView.setVisibility(View.GONE);

            //视频广播
            videoFrame.setVisibility(View.VISIBLE);

            // Both the model and the view are recorded before playVideo, so a later bind can
            // recognise this pair.
            if (!StringUtil.isEmpty(mediaContent) && model.isVideoPlaying) {
                videoModel = model;
                videoModelView = videoView;
                playVideo(mediaContent);
            } else {
                String cover = "";
                if (issueType != 1) {
                    // originalMc is non-null here, because under an issueType other than 1, type
                    // becomes 1 only by being copied from originalMc.
                    cover = originalMcModel.cover;
                } else {
                    cover = model.cover;
                }
                // When the cover is empty, clearing cancels any earlier Glide request for this
                // recycled view, so that request cannot replace the default image.
                if (!StringUtil.isEmpty(cover)) {
                    Glide.with(context).load(cover).into(coverView);
                } else {
                    Glide.with(context).clear(coverView);
                    coverView.setImageResource(R.drawable.pic_default);
                }

                coverView.setVisibility(View.VISIBLE);
                stopView.setVisibility(View.VISIBLE);
            }
            // The icon only reflects the flag; this method never changes the player's own mute
            // state.
            boolean isMute = model.isVideoMute;
            Logger2.logDebug(TAG, "model.isVideoMute = " + isMute);
            if(isMute){
                muteView.setImageResource(R.drawable.mute_iv);
            }else{
                muteView.setImageResource(R.drawable.mute_not_iv);
            }
        } else if (type == 2) {
            banner.setVisibility(View.VISIBLE);
            //图文广播
            videoFrame.setVisibility(View.GONE);
            if (!StringUtil.isEmpty(mediaContent)) {
                // "a.jpg,b.jpg" yields two pages and a string without a comma yields one; split
                // drops trailing empty strings but keeps empty ones between commas.
                List<String> datas = new ArrayList<>();
                if (mediaContent.contains(",")) {
                    String[] contents = mediaContent.split(",");
                    datas.addAll(Arrays.asList(contents));
                } else {
                    datas.add(mediaContent);
                }
                //水平方向
                banner.setAdapter(new BannerImageAdapter(context, datas))
                        .setOrientation(0)
                        .setIndicator(new CircleIndicator(context))
                        .setUserInputEnabled(true)
                        .start();
                // A tap needs a stored uid, otherwise the login screen opens. With a uid,
                // issueType 2 opens the original post's detail (only when originalMc exists), and
                // any other issueType opens this post; the tapped page index is passed along.
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        String uid = AppPrefs.getAppString(context, "uid");
                        if (StringUtil.isEmpty(uid)) {
                            context.startActivity(new Intent(context, LoginActivity.class));
                        } else {
                            if (model.issueType != 2) {
                                MCDetailActivity.goDetail(context, model.id + "", position);
                            } else {
                                if (model.originalMc != null) {
                                    MCDetailActivity.goDetail(context, model.originalMc.id + "", position);
                                }
                            }
                        }
                    }

                    public void onBannerChanged(int i) {

                    }
                });
            }
        }
    }

    /**
     * 播放视频
     */
    private void playVideo(String mediaContent) {
        // The player is built on first use with looping on and this adapter as its event listener,
        // then reused for every row.
        if (vodPlayer == null) {
            vodPlayer = new TXVodPlayer(context);
            vodPlayer.setRenderMode(1);
            vodPlayer.setLoop(true);
            vodPlayer.setVodListener(this);
        }
        // A call while something is already playing does nothing, so the player must be stopped
        // before switching source or view; bindVideo does this through stopVideo.
        if (!vodPlayer.isPlaying()) {
            vodPlayer.setPlayerView(videoView);
            vodPlayer.startPlay(mediaContent);
        }
    }

    /**
     * 刷新推荐榜单
     */
    public void refreshRecommend(int position, int status) {
        // Updates the follow state in the strip's adapter, then rebinds layout position 4, the
        // only row where bindRecommendList can show the strip.
        recommendAdapter.updateFollowStatus(position, status);
        notifyItemChanged(4);
    }

    /**
     * A zero count shows a single space. For a non-zero count, a liked post paints the number with
     * a vertical gradient, while an unliked one clears the shader and uses the plain colour; the
     * shader must be cleared because a recycled row keeps its paint.
     */
    private void bindLike(BaseViewHolder helper, MCModel model) {
        likeNumView = (TextView) helper.getView(R.id.like_num);
        likeView = (ImageView) helper.getView(R.id.to_like);
        collectView = (ImageView) helper.getView(R.id.to_collect);
        if (model.numLike == 0) {
            likeNumView.setText(" ");
        } else {
            if (model.likeStatus != 0) {
                int priceColor = context.getResources().getColor(R.color.color_FF7823);
                int priceTextEndColor = context.getResources().getColor(R.color.color_FF176D);
                // The gradient spans y = 0 to 20, and CLAMP extends the end colour below that, so
                // taller text keeps the end colour.
                LinearGradient mLinearGradient = new LinearGradient(0, 0, 0, 20, priceColor,
                        priceTextEndColor, Shader.TileMode.CLAMP);
                likeNumView.getPaint().setShader(mLinearGradient);
            } else {
                likeNumView.getPaint().setShader(null);
                likeNumView.setTextColor(context.getResources().getColor(R.color.text_333333_color));
            }

            likeNumView.setText(StringUtil.formatCount(model.numLike));
        }
        if (model.likeStatus != 0) {
            likeView.setImageResource(R.drawable.mc_like_ed);
        } else {
            likeView.setImageResource(R.drawable.mc_like);
        }

        if (model.favoriteStatus != 0) {
            collectView.setImageResource(R.drawable.mc_collect_ed);
        } else {
            collectView.setImageResource(R.drawable.mc_collect);
        }
    }

    /**
     * 绑定详情
     */
    private void bindDetail(BaseViewHolder helper, final MCModel model) {
        // Binds the quick-comment box, the comment preview, the master badge, the body text and
        // the topic and mention chips.
        contentView = (TextView) helper.getView(R.id.tv_detail_content);
        topicFlow = (FlowLayout) helper.getView(R.id.topic_at_flowview);

        commentTitleView = (TextView) helper.getView(R.id.tv_comment_title);
        fastCommitLayout = (LinearLayout) helper.getView(R.id.ll_fast_commit);
        comment1View = (TextView) helper.getView(R.id.tv_comment_1);
        comment2View = (TextView) helper.getView(R.id.tv_comment_2);
        commentEdit = (EditText) helper.getView(R.id.ed_fast_commit);
        // The watcher from the previous binding is kept in a view tag. It must be removed before
        // setText, or setText would fire it and copy this row's draft into the previous row's
        // model.
        Object oldWatcher = commentEdit.getTag(R.id.ed_fast_commit);
        if (oldWatcher instanceof TextWatcher) {
            commentEdit.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        commentEdit.setText(model.edittextContent);
        // The new watcher is added only after setText, so restoring the draft does not echo back
        // into the model; its index subtracts header rows to address mData.
        FastCommitWatcher watcher = new FastCommitWatcher(helper.getLayoutPosition() - getHeaderLayoutCount());
        commentEdit.addTextChangedListener(watcher);
        commentEdit.setTag(R.id.ed_fast_commit, watcher);
        commentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (editTouchListener != null) {
                        editTouchListener.onEditTouch(helper.getLayoutPosition());
                    }
                }
                // Returning false lets the EditText still handle the touch, so focus and the
                // keyboard work as usual.
                return false;
            }
        });
        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // The draft is read from the model, not the view. An empty draft is ignored,
                    // but the send action is still consumed by returning true.
                    String comment = mData.get(helper.getLayoutPosition() - getHeaderLayoutCount()).edittextContent;
                    if (!StringUtil.isEmpty(comment)) {
                        if (commentSendListener != null) {
                            commentSendListener.onCommentSend(comment, model.id + "", helper.getLayoutPosition());
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        bindComments(model);
        View mIsMasterIv = helper.getView(R.id.mIsMasterIv);
        int isMaster = model.isMaster;
        // The badge shows only when isMaster is 1.
        if (isMaster == 1) {
            mIsMasterIv.setVisibility(View.VISIBLE);
        } else {
            mIsMasterIv.setVisibility(View.GONE);
        }

        // Both branches set the same text; empty content hides the view.
        if (!StringUtil.isEmpty(model.content)) {
            contentView.setVisibility(View.VISIBLE);
            if (model.issueType != 1) {
                contentView.setText(model.content);
            } else {
                contentView.setText(model.content);
            }
        } else {
            contentView.setVisibility(View.GONE);
        }
        // Chips show when either JSON field is non-empty: topics come first, then mentioned users,
        // each in the order given.
        if (StringUtil.isEmpty(model.relatedTopics) && StringUtil.isEmpty(model.relatedAtUsers)) {
            topicFlow.setVisibility(View.GONE);
        } else {
            List<TopicOrAtBean> topicAtFriends = new ArrayList<>();
            topicFlow.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(model.relatedTopics)) {
                List<TopicOrAtBean> topics = gson.fromJson(model.relatedTopics, new TypeToken<List<TopicOrAtBean>>() {
                }.getType());
                for (TopicOrAtBean obj : topics) {
                    // Topics are rebuilt with the three-argument constructor, which also carries
                    // isHot, and mentions below with the two-argument one; the chip style and
                    // click action then branch on isTopic.
                    topicAtFriends.add(new TopicOrAtBean(obj.name, obj.isHot, obj.id));
                }
            }
            if (!StringUtil.isEmpty(model.relatedAtUsers)) {
                List<TopicOrAtBean> atFriends = gson.fromJson(model.relatedAtUsers, new TypeToken<List<TopicOrAtBean>>() {
                }.getType());
                for (TopicOrAtBean obj : atFriends) {
                    topicAtFriends.add(new TopicOrAtBean(obj.name, obj.id));
                }
            }
            // Old chips are removed first, because the FlowLayout belongs to a recycled row.
            topicFlow.removeAllViews();
            for (final TopicOrAtBean bean : topicAtFriends) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.home_atfriend_item, topicFlow, false);
                TextView atView = itemView.findViewById(R.id.tv_item_at);
                Drawable drawable = null;
                if (bean.isTopic) {
                    if (bean.isHot == 1) {
                        atView.setBackground(context.getResources().getDrawable(R.drawable.shape_official_topic));
                        drawable = context.getResources().getDrawable(R.mipmap.icon_topic_official);
                    } else {
                        atView.setBackground(context.getResources().getDrawable(R.drawable.shape_topic));
                        drawable = context.getResources().getDrawable(R.mipmap.icon_topic);
                    }
                } else {
                    atView.setBackground(context.getResources().getDrawable(R.drawable.shape_topic));
                    drawable = context.getResources().getDrawable(R.mipmap.icon_at);
                }
                // setCompoundDrawables draws only within the bounds set on the drawable, so they
                // are set here to its minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                atView.setCompoundDrawables(drawable, null, null, null);
                atView.setText(bean.name);
                itemView.findViewById(R.id.tv_item_at).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A hot topic posts CodedEvent(6, id) on the event bus only when the
                        // stored "topic" preference string contains the topic name, and does
                        // nothing otherwise. Other topics open their detail screen, and mentions
                        // open the user's page.
                        if (bean.isTopic) {
                            if (bean.isHot == 1) {
                                String topicStr = SPUtils.getInstance().getString("topic", "");
                                if (topicStr.contains(bean.name)) {
                                    EventBusHelper.getBus().post(new CodedEvent(6, bean.id));
                                }
                            } else {
                                CustomerTopicDetailActivity.goDetail(context, bean.id);
                            }
                        } else {
                            DetailUserActivity.goDetail(context, bean.id);
                        }
                    }
                });
                topicFlow.addView(itemView);
            }
        }
    }

    public void setOnFollowListener(OnFollowListener listener) {
        followListener = listener;
    }

    public void setOnCommentSendListener(OnCommentSendListener commentSendListener) {
        this.commentSendListener = commentSendListener;
    }

    public void setOnEditTouchListener(OnEditTouchListener editTouchListener) {
        this.editTouchListener = editTouchListener;
    }

    /**
     * The avatar is set right away. Everything else is posted to a Handler on the calling thread's
     * looper and runs after the current message, using the holder and model captured at bind time.
     */
    @Override
    public void convert(final BaseViewHolder holder, final MCModel model) {
        //头像
        avatarView = (ImageView) holder.getView(R.id.item_avatar);
        String avatar = model.issuerAvatar;
        if (!StringUtil.isEmpty(avatar)) {
            // The avatar is circle-cropped; the clear in the else branch stops an older load for a
            // recycled row from replacing the default image.
            Glide.with(context).load(avatar).apply(RequestOptions.circleCropTransform()).into(avatarView);
        } else {
            Glide.with(context).clear(avatarView);
            avatarView.setImageResource(R.drawable.avatar);
        }
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                //时间
                holder.setText(R.id.item_time, DateUtils.formatRelativeTime(model.createDate));
                //广告广播
                holder.setVisible(R.id.item_ad, model.isRecommendMc == 1);
                //广播方名称
                holder.setText(R.id.item_name, model.issuerName);
                locationView = (TextView) holder.getView(R.id.item_location);
                // Province and city are joined with no separator; the line is hidden only when the
                // joined string is empty.
                String location = model.locProvinceName + model.locCityName;
                if (StringUtil.isEmpty(location)) {
                    locationView.setVisibility(View.GONE);
                } else {
                    locationView.setText(location);
                    locationView.setVisibility(View.VISIBLE);
                }
                //加关注
                ImageView addFollowIv = holder.getView(R.id.iv_add_follow);
                String uid = AppPrefs.getAppString(context, "uid");
                // Own posts never show the follow button, and other posts show it only while
                // followStatus is 0; issuerId must be non-null here.
                if (model.issuerId.equals(uid)) {
                    addFollowIv.setVisibility(View.GONE);
                } else {
                    if (model.followStatus == 0) {
                        addFollowIv.setVisibility(View.VISIBLE);
                        addFollowIv.setImageResource(R.mipmap.add_follow);
                    } else {
                        addFollowIv.setVisibility(View.GONE);
                    }
                }
                //绑定话题来源
                topicTagView = (TextView) holder.getView(R.id.tv_from_topic);
                // A tag of 2 shows the topic-source label, built from tagContent.
                if (model.tag == 2) {
                    topicTagView.setVisibility(View.VISIBLE);
                    topicTagView.setText("该动态来自话题 #" + model.tagContent);
                } else {
                    topicTagView.setVisibility(View.GONE);
                }
                //视频图片区域
                bindVideo(holder, model);
                //详情
                bindDetail(holder, model);
                //绑定Fever
                bindFever(holder, model);
                //绑定点赞收藏
                bindLike(holder, model);
                //绑定推荐
                bindRecommendList(holder, holder.getLayoutPosition(), model);
                // Registers these child views for the adapter's item child click callback, which
                // the owner handles by view id.
                holder.addOnClickListener(R.id.iv_add_follow, R.id.item_avatar, R.id.item_name,
                        R.id.tv_comment_1, R.id.tv_comment_2, R.id.tv_comment_title, R.id.to_comment,
                        R.id.to_share, R.id.video_stop_iv, R.id.item_more, R.id.to_like, R.id.to_collect,
                        R.id.fl_video_view, R.id.mute_iv, R.id.img_video_view, R.id.heart_other_view,
                        R.id.like_num);
            }
        });
    }

    /**
     * Sets the heart seek bar from the login state, the stored remaining fever count and this
     * post's feverStatus, then shows up to three friend avatars.
     */
    private void bindFever(final BaseViewHolder holder, final MCModel model) {
        heartSeekBar = (HearSeekBarView) holder.getView(R.id.heart_seek_bar_view);
        heartOtherView = holder.getView(R.id.heart_other_view);
        heartOtherView.setVisibility(View.GONE);
        feverTotalView = (TextView) holder.getView(R.id.friend_fever_total);
        feverAvatars = new ImageView[feverViewIds.length];
        for (int i = 0; i < feverViewIds.length; i++) {
            feverAvatars[i] = (ImageView) holder.getView(feverViewIds[i]);
            feverAvatars[i].setVisibility(View.GONE);
        }
        // sortImages reverses the slots. With two friends, friend 0 goes into friend_fever_iv_3,
        // friend 1 into friend_fever_iv_2, and friend_fever_iv_1 stays hidden.
        ImageView[] sortImages = new ImageView[feverAvatars.length];
        int index = feverAvatars.length - 1;
        for (int i = 0; i < sortImages.length; i++) {
            sortImages[i] = feverAvatars[index];
            index--;
        }
        // The remaining fever count and the uid are read from app preferences on every bind.
        int feverCount = AppPrefs.getAppInt(context, "fever");
        String uid = AppPrefs.getAppString(context, "uid");

        // There are four cases. No uid gives status 0 with the click hook. A logged-in user with 0
        // fevers left gets status 2 and the extra overlay view. With fevers left, an unfevered
        // post gets status 0 with the hook, and a fevered post gets status 1 with the remaining
        // count. Only the status 0 branches attach a listener.
        if(StringUtil.isEmpty(uid)){
            heartSeekBar.setStatusData(0);
            heartOtherView.setVisibility(View.GONE);
            heartSeekBar.setOnDealListener(new HearSeekBarView.OnDealListener() {
                @Override
                public void onDeal(View view) {
                    if (feverListener != null) {
                        feverListener.onFeverClick(view, holder.getLayoutPosition());
                    }
                }
            });
        }else{
            if(feverCount == 0){
                heartSeekBar.setStatusData(2);
                heartOtherView.setVisibility(View.VISIBLE);
            }else{
                if(model.feverStatus == 0){
                    heartSeekBar.setStatusData(0);
                    heartOtherView.setVisibility(View.GONE);
                    heartSeekBar.setOnDealListener(new HearSeekBarView.OnDealListener() {
                        @Override
                        public void onDeal(View view) {
                            if (feverListener != null) {
                                feverListener.onFeverClick(view, holder.getLayoutPosition());
                            }
                        }
                    });
                }else{
                    heartSeekBar.setStatusData(1);
                    heartSeekBar.setSeekBaredText("还有" + feverCount + "颗"+" "+"继续Fever！");
                    heartOtherView.setVisibility(View.GONE);
                }
            }
        }
        feverTotalView.setText(StringUtil.formatCount(model.numFever));
        List<UserInfo> userInfos = model.friendFeverList;
        int avatarCount = userInfos == null ? 0 : userInfos.size();
        int maxCount = feverAvatars.length;
        // At most three avatars show; for example, five friends show only the first three.
        if (avatarCount > maxCount) {
            avatarCount = maxCount;
        }
        for (int j = 0; j < maxCount; j++) {
            if (j < avatarCount) {
                UserInfo info = userInfos.get(j);
                // A null entry hides its slot instead of showing the default avatar.
                if (info != null) {
                    String avatar = info.avatar;
                    if (!StringUtil.isEmpty(avatar)) {
                        Glide.with(context).load(avatar).apply(RequestOptions.circleCropTransform()).into(sortImages[j]);
                    } else {
                        Glide.with(context).clear(sortImages[j]);
                        sortImages[j].setImageResource(R.drawable.avatar);
                    }
                    sortImages[j].setVisibility(View.VISIBLE);
                } else {
                    sortImages[j].setVisibility(View.GONE);
                }
            } else {
                sortImages[j].setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定推荐列表
     */
    private void bindRecommendList(final BaseViewHolder helper, final int position, final MCModel model) {
        // The strip is visible only when recommendUsers is non-empty, recommendMode is 0 and the
        // row is at layout position 4; the inner list is still set up on every row.
        final LinearLayout recommendLayout = helper.getView(R.id.ll_recommed);
        if (recommendUsers != null && recommendUsers.size() > 0) {
            if (position == 4 && recommendMode == 0) {
                recommendLayout.setVisibility(View.VISIBLE);
            } else {
                recommendLayout.setVisibility(View.GONE);
            }
        } else {
            recommendLayout.setVisibility(View.GONE);
        }
        ImageView closeView = helper.getView(R.id.iv_close);
        //关闭推荐
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This hides only the view and stores nothing, so the next bind of position 4
                // shows the strip again.
                recommendLayout.setVisibility(View.GONE);
            }
        });
        RecyclerView recommendView = (RecyclerView) helper.getView(R.id.recommed_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendView.setLayoutManager(manager);
        // A new layout manager and adapter are created on each bind; the model's saved
        // scrollPosition and scrollOffset then restore where the user left the strip.
        recommendAdapter = new RecommenListAdapter(context);
        recommendView.setAdapter(recommendAdapter);
        recommendAdapter.setNewData(recommendUsers);
        int offset = model.scrollOffset;
        // An offset of 0 means nothing was saved, so no scroll is applied.
        if (offset > 0) {
            manager.scrollToPositionWithOffset(model.scrollPosition, offset);
        }
        // Clearing first leaves exactly one listener on the recycled RecyclerView, tied to the
        // current model.
        recommendView.clearOnScrollListeners();
        recommendView.addOnScrollListener(new RecommendScrollListener(model, manager));
        recommendAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int pos) {
                List<UserInfo> list = recommendAdapter.getData();
                UserInfo model = list.get(pos);
                if (view.getId() == R.id.to_follow) {
                    // Only followStatus 0 acts, and -1 or any other value is ignored. The owner is
                    // told, the outer row is rebound, and the strip entry is marked as followed
                    // (1) right away.
                    if (model.followStatus != -1) {
                        if (model.followStatus == 0) {
                            if (followListener != null) {
                                followListener.onFollow(model.id);
                            }
                            notifyItemChanged(position);
                            recommendAdapter.updateFollowStatus(pos, 1);
                        }
                    }
                } else if (view.getId() == R.id.item_avatar) {
                    // Passes the user id and the entry's index within the strip.
                    if (followListener != null) {
                        followListener.onAvatarClick(model.id, pos);
                    }
                }
            }
        });
    }

    public interface OnFollowListener {
        void onFollow(String id);

        void onAvatarClick(String id, int position);
    }

    /**
     * Empties the backing list in place and redraws every row.
     */
    public void clearData() {
        getData().clear();
        notifyDataSetChanged();
    }


    /**
     * The status comes first and the data index second; setData writes the model back so the row
     * rebinds.
     */
    public void updateFollowStatus(int status, int position) {
        MCModel model = getData().get(position);
        model.followStatus = status;
        setData(position, model);
    }

    /**
     * 评论数加一
     */
    public void increaseCommentCount(String mcId) {
        // Rows are matched by id converted to text, and only the first match changes; mcId must be
        // non-null.
        List<MCModel> data = getData();
        for (int i = 0; i < data.size(); i++) {
            MCModel model = data.get(i);
            String id = "" + model.id;
            if (mcId.equals(id)) {
                model.numComment++;
                setData(i, model);
                break;
            }
        }
    }

    /**
     * With no comments, only the quick-comment box shows. With comments, the box hides and up to
     * two comments show, each as a bold name, two spaces and the text, parsed through
     * Html.fromHtml; the title count comes from numComment, not from the list size.
     */
    private void bindComments(MCModel model) {
        if (model.commentList == null || model.commentList.size() == 0) {
            commentTitleView.setVisibility(View.GONE);
            comment1View.setVisibility(View.GONE);
            comment2View.setVisibility(View.GONE);
            fastCommitLayout.setVisibility(View.VISIBLE);
        } else {
            fastCommitLayout.setVisibility(View.GONE);
            commentTitleView.setVisibility(View.VISIBLE);
            int count = model.commentList.size();
            switch (count) {
                case 0:
                    commentTitleView.setVisibility(View.GONE);
                    comment1View.setVisibility(View.GONE);
                    comment2View.setVisibility(View.GONE);
                    break;
                case 1:
                    commentTitleView.setVisibility(View.VISIBLE);
                    comment1View.setVisibility(View.VISIBLE);
                    comment2View.setVisibility(View.GONE);
                    commentTitleView.setText(String.format("共有%d条评论", model.numComment));
                    String comment1 = "<b>" + model.commentList.get(0).name + "</b>" + "  " + model.commentList.get(0).comment;
                    comment1View.setText(Html.fromHtml(comment1));
                    break;
                // Three or more comments fall through to this case and still show only the first
                // two.
                case 2:
                default:
                    commentTitleView.setVisibility(View.VISIBLE);
                    comment1View.setVisibility(View.VISIBLE);
                    comment2View.setVisibility(View.VISIBLE);
                    commentTitleView.setText(String.format("共有%d条评论", model.numComment));
                    String newComment1 = "<b>" + model.commentList.get(0).name + "</b>" + "  " + model.commentList.get(0).comment;
                    String newComment2 = "<b>" + model.commentList.get(1).name + "</b>" + "  " + model.commentList.get(1).comment;
                    comment1View.setText(Html.fromHtml(newComment1));
                    comment2View.setText(Html.fromHtml(newComment2));
                    break;
            }
        }
    }

    /**
     * Runs posted to a Handler. -1 clears the marked row. Passing the marked position toggles its
     * isRecording flag and keeps it marked; any other position unmarks the old row and marks the
     * new one. For example, with 2 marked, a call with 5 sets row 2 false, row 5 true and
     * recordingPosition to 5; calling 5 again sets row 5 false while recordingPosition stays 5.
     */
    public void setRecordingPosition(final int position) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                List<MCModel> data = getData();
                if (position == -1) {
                    if (recordingPosition != -1) {
                        final MCModel originModel = data.get(recordingPosition);
                        originModel.isRecording = false;
                        setData(recordingPosition, originModel);
                    }
                    recordingPosition = position;
                } else {
                    if (position == recordingPosition) {
                        final MCModel model = data.get(position);
                        if (model.isRecording) {
                            model.isRecording = false;
                        } else {
                            model.isRecording = true;
                        }
                        setData(position, model);
                    } else {
                        if (recordingPosition != -1) {
                            MCModel originModel = data.get(recordingPosition);
                            originModel.isRecording = false;
                            setData(recordingPosition, originModel);
                        }
                        MCModel model = data.get(position);
                        model.isRecording = true;
                        setData(position, model);
                        recordingPosition = position;
                    }
                }
            }
        });


    }

    /**
     * 停止播放并销毁视频视图
     */
    public void stopVideo() {
        // Stops the player only if it is playing, then destroys videoView, the view from the most
        // recent bindVideo call.
        if (vodPlayer != null) {
            if (vodPlayer.isPlaying()) {
                vodPlayer.stopPlay(true);
                Logger2.logDebug("duanmu","stopPlay");
            }
        }
        if(videoView != null){
            videoView.onDestroy();
        }
    }

    /**
     * 播放语音
     */
    private void playAudio(final String mediaContent) {
        // The player is created once, with a completion hook that calls setRecordingPosition with
        // the current position and so toggles that row's isRecording flag. MediaPlayer accepts
        // setDataSource only in its idle state, so a reused player needs resetAudio first. The
        // prepared listener starts playback once asynchronous preparation ends.
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        setRecordingPosition(recordingPosition);
                    }
                });
            }
            mediaPlayer.setDataSource(mediaContent);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        } catch (Exception e) {
            // Any exception, such as a bad source or a call in the wrong player state, shows a
            // toast and toggles the recording row again.
            e.printStackTrace();
            ToastUtils.show(context, "语音发生错误", Toast.LENGTH_SHORT);
            setRecordingPosition(recordingPosition);
        }
    }

    /**
     * 移除当前item--删除可见MC
     */
    public void removeItem(String mcId) {
        // Removes the first row whose id text equals mcId, then redraws the whole list; when no
        // row matches, only the full redraw happens.
        Logger2.logDebug("duanmu","mc list clear mc_id = " + mcId);
        List<MCModel> data = getData();
        for (int i = 0; i < data.size(); i++) {
            MCModel model = data.get(i);
            String id = "" + model.id;
            if (mcId.equals(id)) {
                remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 重置语音
     */
    private void resetAudio() {
        // Stops playback if needed and returns the player to its idle state, keeping the instance
        // for the next playAudio.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
    }

    /**
     * 点赞取消赞
     */
    public void updateLikeCount(final int likeStatus, int likeCount) {
        // Acts on likeNumView, the like count of the row bound last, then redraws all rows, which
        // rebinds every count from its model.
        if (likeCount == 0) {
            likeNumView.setVisibility(View.INVISIBLE);
        } else {
            likeNumView.setVisibility(View.VISIBLE);
            likeNumView.setText("" + likeCount);
        }
        notifyDataSetChanged();
    }

    public void releaseAudio() {
        // Frees the player and drops the reference, so the next playAudio builds a new one.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    //外部设置的推荐者
    public void setRecommendUsers(List<UserInfo> list) {
        recommendUsers = list;
    }

    /**
     * Marks index as playing and unmuted, or toggles it when it is already the marked row; -1
     * clears the playing row, as onPlayEvent does.
     */
    public void playVideoAt(int index) {
        setVideoPlaying(index, false);
    }

    /**
     * For a non-zero status, both counts go up and the current user, built from the stored uid and
     * avatar, is put first in friendFeverList; for example, [A, B] becomes [me, A, B], so
     * bindFever shows me first. A zero status only stores the status and leaves the counts as they
     * are.
     */
    public void updateFever(int feverStatus, String mcId) {
        Logger2.logDebug("duanmu","updateFever mc_id = " + mcId);
        List<MCModel> data = getData();
        for (int i = 0; i < data.size(); i++) {
            MCModel model = data.get(i);
            String id = "" + model.id;
            if (mcId.equals(id)) {
                model.feverStatus = feverStatus;
                if (feverStatus != 0) {
                    model.friendFeverTotal++;
                    model.numFever++;
                    List<UserInfo> newFeverUsers = new ArrayList<>();
                    UserInfo info = new UserInfo();
                    info.id = AppPrefs.getAppString(context, "uid");
                    info.avatar = AppPrefs.getAppString(context, "avatar");
                    newFeverUsers.add(info);
                    if (model.friendFeverList != null && model.friendFeverList.size() > 0) {
                        newFeverUsers.addAll(model.friendFeverList);
                    }
                    model.friendFeverList = newFeverUsers;
                }
                setData(i, model);
                break;
            }
        }
    }


    /**
     * Runs posted to a Handler; position is a data index, and commentList must be non-null. The
     * new comment is added at the end, so the preview, which shows the first two, changes only
     * when there were fewer than two.
     */
    public void addComment(final int position, final String name, final String comment) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                MCModel model = getData().get(position);
                model.commentList.add(new MCModel.CommentListBean(name, comment));
                model.numComment++;
                setData(position, model);
            }
        });

    }

    /**
     * -1 is ignored; otherwise the flag flips, and the rebind changes the mute icon.
     */
    public void toggleMute(final int position) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(position != -1){
                    MCModel model = getData().get(position);
                    if (model.isVideoMute) {
                        model.isVideoMute = false;
                    }else{
                        model.isVideoMute = true;
                    }
                    setData(position, model);
                }
            }
        });
    }


    /**
     * Uses the same marking scheme as setRecordingPosition, but for isVideoPlaying. A row that
     * becomes playing takes isMute, while toggling the marked row off leaves its mute flag alone.
     * The rebind after setData lets bindVideo start or stop the shared player.
     */
    public void setVideoPlaying(final int position, final boolean isMute) {
        Logger2.logDebug("duanmu",  "setVideoPlay position = " + position);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                List<MCModel> data = getData();
                if (position == -1) {
                    if (videoPosition != -1) {
                        final MCModel originModel = data.get(videoPosition);
                        originModel.isVideoPlaying = false;
                        setData(videoPosition, originModel);
                    }
                    videoPosition = position;
                } else {
                    if (position == videoPosition) {
                        final MCModel model = data.get(position);
                        if (model.isVideoPlaying) {
                            model.isVideoPlaying = false;
                        } else {
                            model.isVideoPlaying = true;
                            model.isVideoMute = isMute;
                        }
                        setData(position, model);
                    } else {
                        if (videoPosition != -1) {
                            MCModel originModel = data.get(videoPosition);
                            originModel.isVideoPlaying = false;
                            setData(videoPosition, originModel);
                        }
                        MCModel model = data.get(position);
                        model.isVideoPlaying = true;
                        model.isVideoMute = isMute;
                        setData(position, model);
                        videoPosition = position;
                    }
                }
            }
        });
    }

    /**
     * Saves the strip's scroll place into the model whenever scrolling stops, and opens the search
     * screen after the strip comes to rest at its end a second time.
     */
    public class RecommendScrollListener extends RecyclerView.OnScrollListener{
        private LinearLayoutManager layoutManager;
        private boolean reachedEnd = false;
        /**
         * Width and right margin of one item, read once from the first laid-out item found; the
         * offset formula applies them to every item.
         */
        private int cachedWidth, cachedMargin;
        private MCModel model;
        public RecommendScrollListener(MCModel model, LinearLayoutManager manager){
            layoutManager = manager;
            this.model = model;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if(newState == RecyclerView.SCROLL_STATE_IDLE){
                // Total horizontal pixels scrolled; at 0 the strip is at its start and no offset
                // is saved.
                int totalLength = recyclerView.computeHorizontalScrollOffset();
                int position = layoutManager.findFirstVisibleItemPosition();
                // The saved position is one past the first visible item, or the old value when no
                // item is visible (-1).
                model.scrollPosition = position < 0 ? model.scrollPosition : layoutManager.findFirstVisibleItemPosition() + 1;
                if(cachedWidth <= 0){
                    View view = layoutManager.findViewByPosition(model.scrollPosition);
                    if(view != null){
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)view.getLayoutParams();
                        cachedWidth = view.getWidth();
                        cachedMargin = layoutParams.rightMargin;
                    }
                }
                if(totalLength > 0 && cachedWidth > 0){
                    // For example, width 200, margin 10, total offset 450 and first visible 2 give
                    // scrollPosition 3 and scrollOffset 200 - 50 + 3 * 10 = 180, which a later
                    // bind applies as scrollToPositionWithOffset(3, 180).
                    model.scrollOffset = cachedWidth - (totalLength % cachedWidth) + model.scrollPosition * cachedMargin;
                }
                //滑到最后一项时，第二次停止才跳转
                if (layoutManager.findLastVisibleItemPosition() == recyclerView.getLayoutManager().getItemCount() - 1) {
                    // The first idle stop with the last item visible only sets the flag; the next
                    // idle stop there opens HomeSearchSageActivity with 2 and clears it.
                    if(reachedEnd){
                        HomeSearchSageActivity.actionView(context, 2);
                        reachedEnd = false;
                    }else{
                        reachedEnd = true;
                    }
                }
            }
        }
    }

}
