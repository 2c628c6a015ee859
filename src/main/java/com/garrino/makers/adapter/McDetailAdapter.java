/*
 * Binds each post of a detail feed into one row: author header, location, media (an image pager or
 * one inline video), topic and mention chips, follow button and counters. Video and voice playback
 * are driven by flags on the data items. setVideoPlay and setVoicePlay flip isVideoPlaying or
 * isRecording and re-bind the affected rows through setData. bindMedia then starts or releases the
 * single TXVodPlayer kept in vodPlayer. Most public view fields are reassigned on every bind, so
 * they point at the views of the row bound last. The adapter also listens to its own player,
 * moving the progress bar and resetting playback when playback fails.
 */
package com.garrino.makers.adapter;

import android.app.Activity;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import cn.carbs.android.expandabletextview.library.ExpandableTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrino.makers.R;
import com.garrino.makers.model.MCModel;
import com.garrino.makers.model.TopicOrAtBean;
import com.garrino.makers.ui.activity.CustomerTopicDetailActivity;
import com.garrino.makers.ui.activity.DetailUserActivity;
import com.garrino.makers.ui.activity.PicDetailActivity;
import com.garrino.makers.ui.widget.FlowLayout;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import app.adapter.ClickableImagePagerAdapter;
import app.event.CodedEvent;
import app.event.EventBusHelper;
import app.util.AppPrefs;
import app.util.DateUtils;
import app.util.Logger2;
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
 * Every row inflates mc_detail_item, and the adapter registers itself as the vod player's listener
 * in playVideo.
 */
public class McDetailAdapter extends BaseQuickAdapter<MCModel, BaseViewHolder> implements ITXVodPlayListener {
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_TEXT = 3;
    /**
     * This and the view fields below are overwritten by each convert call, so they refer to the
     * most recently bound row, not to a fixed position; onPlayEvent and updateLikeCount write
     * through them.
     */
    public ViewPager picPager;
    public TextView pageNumView;
    public FrameLayout videoContainer;
    public TXCloudVideoView videoView;
    public ImageView videoCover;
    public ImageView videoStopIcon;
    public ProgressBar progressBar;
    public TextView shareNumView;
    public TextView feverNumView;
    public TextView likeNumView;
    public TextView commentNumView;
    public ImageView avatarView;
    public ImageView feverIcon;
    public ImageView likeIcon;
    public TextView locationView;

    /**
     * Replaced with a new adapter each time an image row is bound.
     */
    public ClickableImagePagerAdapter picAdapter;
    public interface PicLongClickListener {
        void onPicLongClick(String bigPic, int position);
    }

    /**
     * May stay null; image long clicks are then ignored.
     */
    public PicLongClickListener picLongClickListener;

    public void setPicLongClickListener(PicLongClickListener picLongClickListener) {
        this.picLongClickListener = picLongClickListener;
    }

    // 话题    艾特
    public FlowLayout topicAtFlowLayout;
    public ExpandableTextView contentView;
    /**
     * Set to the video URL when a video starts, or to the selected image URL of the last bound
     * image row.
     */
    public String playingUrl;
    /**
     * Created lazily in playVideo and dropped in releaseVideo when it was playing.
     */
    public TXVodPlayer vodPlayer;
    /**
     * The post and the view the player was last started for; bindMedia compares them with the row
     * being bound to decide whether to release.
     */
    private MCModel videoModel;
    private TXCloudVideoView videoModelView;

    /**
     * Created lazily in playVoice; stopVoice resets it for reuse, releaseVoice frees it.
     */
    public MediaPlayer voicePlayer; // 播放声音
    /**
     * Index in getData() of the row whose isVideoPlaying flag setVideoPlay last turned on;
     * recordingPosition does the same for isRecording.
     */
    public int playingPosition = -1; // -1为未播放状态
    public int recordingPosition = -1; // -1为未播放状态
    /**
     * bindMedia gives each image pager the id picPagerIdBase + 1.
     */
    public int picPagerIdBase;
    public Gson gson;
    public Activity activity;

    public Animation voiceAnimation;
    public final int screenWidth;

    /**
     * Loads the voice animation once; bindCounters starts it on the fever icon of a row whose
     * video is playing.
     */
    public McDetailAdapter(Activity activity) {
        super(R.layout.mc_detail_item);
        gson = new Gson();
        this.activity = activity;
        voiceAnimation = AnimationUtils.loadAnimation(activity, R.anim.animation_voice);
        screenWidth = ScreenUtils.getScreenWidth(this.activity);
    }

    @Override
    public void convert(BaseViewHolder helper, MCModel item) {
        // Relative time text, for example "3 minutes ago" style output from DateUtils.
        helper.setText(R.id.item_time, DateUtils.formatRelativeTime(item.createDate));

        avatarView = (ImageView) helper.getView(R.id.item_avatar);
        String url = item.issuerAvatar;
        // On an empty URL the pending Glide load is cleared before the placeholder is set, so a
        // recycled row cannot later receive the previous author's avatar.
        if (!StringUtil.isEmpty(url)) {
            Glide.with(activity).load(url).apply(RequestOptions.circleCropTransform()).into(avatarView);
        } else {
            Glide.with(activity).clear(avatarView);
            avatarView.setImageResource(R.drawable.avatar);
        }
        // The badge shows only when isMaster is exactly 1.
        helper.getView(R.id.mIsMasterIv).setVisibility(item.isMaster == 1 ? View.VISIBLE : View.GONE);

        helper.setText(R.id.item_name, item.issuerName);

        // 地址
        locationView = (TextView) helper.getView(R.id.item_location);
        // Province and city are joined with no separator; the row hides when the joined string is
        // empty.
        String loc = item.locProvinceName + item.locCityName;
        if (StringUtil.isEmpty(loc)) {
            locationView.setVisibility(View.GONE);
        } else {
            locationView.setText(loc);
            locationView.setVisibility(View.VISIBLE);
        }

        bindMedia(helper, item);

        bindTopics(helper, item);

        ImageView ivAddFollow = helper.getView(R.id.iv_add_follow);
        // The follow button shows only for another user's post whose followStatus is 0; own posts
        // and followed authors hide it.
        String uid = AppPrefs.getAppString(activity, "uid");
        if (item.issuerId.equals(uid)) {
            ivAddFollow.setVisibility(View.GONE);
        } else {
            if (item.followStatus == 0) {
                ivAddFollow.setVisibility(View.VISIBLE);
                ivAddFollow.setImageResource(R.mipmap.add_follow);
            } else {
                ivAddFollow.setVisibility(View.GONE);
            }
        }

        bindCounters(helper, item);

        // These child ids reach the host's item child click listener; the video frame also reports
        // long clicks.
        helper.addOnClickListener(R.id.item_back, R.id.item_avatar, R.id.item_name, R.id.item_more, R.id.to_like, R.id.fl_video_view, R.id.to_comment, R.id.to_share, R.id.iv_add_follow);
        helper.addOnLongClickListener(R.id.fl_video_view);
    }

    /**
     * 点赞，评论，转发，赞赏数
     */
    private void bindCounters(BaseViewHolder helper, MCModel item) {
        feverNumView = (TextView) helper.getView(R.id.tv_fever_num);
        likeNumView = (TextView) helper.getView(R.id.like_num);
        likeIcon = (ImageView) helper.getView(R.id.to_like);
        commentNumView = (TextView) helper.getView(R.id.comment_num);
        shareNumView = (TextView) helper.getView(R.id.tv_share_number);
        likeNumView.setText(StringUtil.formatCount(item.numLike));
        commentNumView.setText(item.numComment + "");
        shareNumView.setText(item.numForward + "");
        feverNumView.setText(StringUtil.formatCount(item.numFever));
        // INVISIBLE rather than GONE keeps the counter's space, so the icons do not shift when the
        // count drops to zero.
        if (item.numLike == 0) {
            likeNumView.setVisibility(View.INVISIBLE);
        } else {
            likeNumView.setVisibility(View.VISIBLE);
            // A liked post paints its count with a vertical gradient over the first 20 pixels; the
            // unliked branch clears the shader, which is needed because a recycled TextView keeps
            // the paint of the post it showed before.
            if (item.likeStatus != 0) {
                int color1 = activity.getResources().getColor(R.color.color_FF7823);
                int color2 = activity.getResources().getColor(R.color.color_FF176D);
                Shader mShader = new LinearGradient(0, 0, 0, 20,
                        color1, color2,
                        Shader.TileMode.CLAMP);
                likeNumView.getPaint().setShader(mShader);
            } else {
                likeNumView.getPaint().setShader(null);
                likeNumView.setTextColor(activity.getResources().getColor(R.color.white));
            }
            likeNumView.setText(StringUtil.formatCount(item.numLike));
        }
        // 点击喜欢设置
        if (item.likeStatus != 0) {
            likeIcon.setImageResource(R.drawable.mc_like_ed);
        } else {
            likeIcon.setImageResource(R.drawable.mc_like_white);
        }
        // 点击赞赏设置
        feverIcon = helper.getView(R.id.mc_fever);
        // A fever already given only swaps the icon; otherwise ll_fever becomes clickable, and the
        // icon pulses with voiceAnimation while this row's video is flagged playing.
        if (item.feverStatus != 0) {
            feverIcon.setImageResource(R.mipmap.fever_yes);
        } else {
            feverIcon.setImageResource(R.mipmap.fever_no);
            helper.addOnClickListener(R.id.ll_fever);
            // 视频
            if (item.isVideoPlaying) {
                feverIcon.startAnimation(voiceAnimation);
            } else {
                feverIcon.clearAnimation();
            }
        }
    }

    /**
     * 话题，艾特
     *
     * @param helper
     * @param item
     */
    private void bindTopics(BaseViewHolder helper, MCModel item) {
        contentView = (ExpandableTextView) helper.getView(R.id.mc_content);
        topicAtFlowLayout = (FlowLayout) helper.getView(R.id.topic_at_flowview);

        // Both issue types set the same text; empty content clears the view so a recycled row does
        // not keep old text.
        if (!StringUtil.isEmpty(item.content)) {
            if (item.issueType != 1) {
                contentView.setText(item.content);
            } else {
                contentView.setText(item.content);
            }
        } else {
            contentView.setText("");
        }

        // The chip row hides when both JSON strings are empty.
        if (StringUtil.isEmpty(item.relatedTopics) && StringUtil.isEmpty(item.relatedAtUsers)) {
            topicAtFlowLayout.setVisibility(View.GONE);
        } else {
            // Chips list topics first, then mentioned users, rebuilt as new beans: topics keep
            // isHot through the three-argument constructor, users use the two-argument one, and
            // the click handler below tells them apart by isTopic.
            List<TopicOrAtBean> itemAtList = new ArrayList<>();
            topicAtFlowLayout.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(item.relatedTopics)) {
                List<TopicOrAtBean> list = gson.fromJson(item.relatedTopics, new TypeToken<List<TopicOrAtBean>
                        >() {
                }.getType());
                for (TopicOrAtBean p : list) {
                    itemAtList.add(new TopicOrAtBean(p.name, p.isHot, p.id));
                }
            }
            if (!StringUtil.isEmpty(item.relatedAtUsers)) {
                List<TopicOrAtBean> list = gson.fromJson(item.relatedAtUsers, new TypeToken<List<TopicOrAtBean>>() {
                }.getType());
                for (TopicOrAtBean p : list) {
                    itemAtList.add(new TopicOrAtBean(p.name, p.id));
                }
            }

            // A recycled FlowLayout still holds the previous post's chips, so it is emptied before
            // adding.
            topicAtFlowLayout.removeAllViews();
            for (final TopicOrAtBean topic : itemAtList) {
                View view = LayoutInflater.from(activity).inflate(R.layout.home_atfriend_item, topicAtFlowLayout, false);
                TextView tvItemAt = (TextView) view.findViewById(R.id.tv_item_at);
                Drawable drawable;
                // Hot topics (isHot 1) get the official background and icon, other topics the
                // plain topic style, and users the topic background with the at icon.
                if (topic.isTopic) { // 是话题
                    if (topic.isHot == 1) {
                        tvItemAt.setBackground(activity.getResources().getDrawable(R.drawable.shape_official_topic));
                        drawable = activity.getResources().getDrawable(R.mipmap.icon_topic_official);
                    } else {
                        tvItemAt.setBackground(activity.getResources().getDrawable(R.drawable.shape_topic));
                        drawable = activity.getResources().getDrawable(R.mipmap.icon_topic);
                    }
                } else {
                    tvItemAt.setBackground(activity.getResources().getDrawable(R.drawable.shape_topic));
                    drawable = activity.getResources().getDrawable(R.mipmap.icon_at);
                }
                // setCompoundDrawables draws nothing for a drawable without bounds, so they are
                // set from its minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                // 设置图片在文字的哪个方向
                tvItemAt.setCompoundDrawables(drawable, null, null, null);
                tvItemAt.setText(topic.name);
                view.findViewById(R.id.tv_item_at).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A hot topic posts CodedEvent code 6 with its id, but only if the stored
                        // "topic" preference string contains the topic name. Other topics open the
                        // topic detail screen, and users open the user detail screen.
                        if (topic.isTopic) {
                            if (topic.isHot == 1) {
                                if (SPUtils.getInstance().getString("topic", "").contains(topic.name)) {
                                    EventBusHelper.getBus().post(new CodedEvent(6, topic.id));
                                }
                            } else {
                                CustomerTopicDetailActivity.goDetail(activity, topic.id);
                            }
                        } else {
                            DetailUserActivity.goDetail(activity, topic.id);
                        }
                    }
                });
                topicAtFlowLayout.addView(view);
            }
        }
    }

    /**
     * Chooses between the inline video and the image pager, taking type and media from the post
     * itself or, for other issue types, from the reposted original.
     */
    private void bindMedia(BaseViewHolder helper, MCModel item) {
        picPager = helper.getView(R.id.viewpager);
        pageNumView = (TextView) helper.getView(R.id.tv_page_num);
        videoContainer = helper.getView(R.id.fl_video_view);
        videoView = (TXCloudVideoView) helper.getView(R.id.TXCloud_VideoView);
        videoCover = (ImageView) helper.getView(R.id.video_cover);
        videoStopIcon = (ImageView) helper.getView(R.id.video_stop_iv);
        progressBar = (ProgressBar) helper.getView(R.id.progress_bar);
        // The bar may still show progress from the post this recycled row held before.
        progressBar.setProgress(0);
        // Only a row that is to start playing, or the playing post and the view it plays in once
        // they part or stop, releases the player; other rows leave the playing video alone.
        if (item.isVideoPlaying ? (videoModel != item || videoModelView != videoView) : (videoModel == item || videoModelView == videoView)) {
            releaseVideo();
        }

        // Without originalMc on a non-1 issue type, type stays 2 and media stays empty, so the
        // pager is shown but no new adapter is set.
        int issueType = item.issueType;
        MCModel originalMc = item.originalMc;
        int type = 2; // 1视频 2图片
        if (issueType != 1) {
            if (originalMc != null) {
                type = originalMc.type;
            }
        } else {
            type = item.type;
        }
        String media = "";
        if (issueType != 1) {
            if (originalMc != null) {
                media = originalMc.media;
            }
        } else {
            media = item.media;
        }
        // Video rows play only when flagged and media is non-empty; otherwise they show the cover
        // and the stop icon.
        if (type == 1) {
            picPager.setVisibility(View.GONE);
            videoCover.setVisibility(View.GONE);
            videoStopIcon.setVisibility(View.GONE);
            videoContainer.setVisibility(View.VISIBLE);
            pageNumView.setVisibility(View.GONE);
            if (!StringUtil.isEmpty(media) && item.isVideoPlaying) {
                // The post and view are recorded before playVideo so the next bind's release check
                // sees this pair.
                setPlayingUrl(media);
                videoModel = item;
                videoModelView = videoView;
                playVideo(media);
            } else {
                progressBar.setProgress(0);
                String imgUrl = null;
                // With issueType not 1 this branch is reached only when originalMc supplied type
                // 1, so originalMc is non-null here.
                if (issueType != 1) {
                    imgUrl = originalMc.cover;
                } else {
                    imgUrl = item.cover;
                }
                if (!StringUtil.isEmpty(imgUrl)) {
                    Glide.with(activity).load(imgUrl).into(videoCover);
                } else {
                    Glide.with(activity).clear(videoCover);
                    videoCover.setImageResource(R.drawable.pic_default);
                }
                videoCover.setVisibility(View.VISIBLE);
                videoStopIcon.setVisibility(View.VISIBLE);
            }
        } else if (type == 2) {
            progressBar.setProgress(0);
            pageNumView.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.GONE);
            picPager.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(media)) {
                final ArrayList<String> urls = new ArrayList<>();
                // media is a comma-separated URL list: "a,b,c" yields three URLs, the counter
                // "1/3" and playingUrl "a".
                if (media.contains(",")) {
                    urls.addAll(Arrays.asList(media.split(",")));
                } else {
                    urls.add(media);
                }
                setPlayingUrl(urls.get(0));
                pageNumView.setText("1/" + urls.size());
                picAdapter = new ClickableImagePagerAdapter(activity, urls);
                picPager.setAdapter(picAdapter);
                // Every image row's pager gets the same id, picPagerIdBase + 1.
                picPager.setId(picPagerIdBase + 1);
                picAdapter.setListener(new ClickableImagePagerAdapter.OnImageClickListener() {
                    @Override
                    public void onImageClick(ArrayList<String> imageUrls, int position) {
                        PicDetailActivity.goBigPic(activity, imageUrls, position);
                    }

                    @Override
                    public void onImageLongClick(ArrayList<String> imageUrls, int position) {
                        // Forwards the long-pressed URL and its index only while a listener is
                        // set.
                        if (getPicLongClickListener() != null) {
                            getPicLongClickListener().onPicLongClick(imageUrls.get(position), position);
                        }
                    }
                });
                // Captured locals keep the page listener tied to this row's adapter and counter,
                // since the fields are reassigned when later rows bind.
                final ClickableImagePagerAdapter rowAdapter = picAdapter;
                final TextView rowNumView = pageNumView;
                // A recycled pager would otherwise keep the previous row's listener, which writes
                // into that row's counter.
                picPager.clearOnPageChangeListeners();
                picPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        // Selecting page 1 of three shows "2/3" and makes the second URL the
                        // playing URL.
                        setPlayingUrl(rowAdapter.getPath(i));
                        rowNumView.setText((i + 1) + "/" + rowAdapter.getCount());
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
            }
        }
    }

    private PicLongClickListener getPicLongClickListener() {
        return picLongClickListener;
    }

    private int getRecordingPosition() {
        return recordingPosition;
    }

    private int getPlayingPosition() {
        return playingPosition;
    }

    /**
     * Takes effect only for pagers bound after the call; with the default 0 each pager gets id 1.
     */
    public void setPicPagerIdBase(int picPagerIdBase) {
        this.picPagerIdBase = picPagerIdBase;
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        Logger2.logDebug("mcdetail", "onPlayEvent event = " + event);
        switch (event) {
            // 播放进度
            case 2005:
                int progress = param.getInt("EVT_PLAY_PROGRESS");
                int duration = param.getInt("EVT_PLAY_DURATION");
                // The maximum is reset on each progress event from the duration reported with it.
                progressBar.setMax(duration);
                Logger2.logDebug("mcdetail", "progress = " + progress);
                progressBar.setProgress(progress);

                break;
            // 播放失败
            case -2301:
                ToastUtils.show(activity, "播放失败，请稍后再试", Toast.LENGTH_SHORT);
                // stopPlay(true) stops playback and clears the rendered frame; setVideoPlay(-1)
                // then clears the playing flag and re-binds that row.
                vodPlayer.stopPlay(true);
                setVideoPlay(-1);
                break;
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }

    /**
     * If the player is already playing, the new URL and view are ignored; bindMedia releases the
     * player first when a different post or view takes over.
     */
    private void playVideo(String media) {
        if (vodPlayer == null) {
            vodPlayer = new TXVodPlayer(activity);
            vodPlayer.setRenderMode(1);
            // Looping keeps the video running until a re-bind or release stops it.
            vodPlayer.setLoop(true);
            vodPlayer.setVodListener(this);
        }
        if (!vodPlayer.isPlaying()) {
            vodPlayer.setPlayerView(videoView);
            vodPlayer.startPlay(media);
        }
    }

    private void setPlayingUrl(String playingUrl) {
        this.playingUrl = playingUrl;
    }

    public String getPlayingUrl() {
        return playingUrl;
    }

    /**
     * Re-binding through setData lets convert recompute the follow button's visibility.
     */
    public void updateFollowStatus(int isFollow, int position) {
        MCModel mcModel = getData().get(position);
        mcModel.followStatus = isFollow;
        setData(position, mcModel);
    }

    /**
     * Keeps the MediaPlayer instance; reset returns it to the idle state so a new data source can
     * be set.
     */
    private void stopVoice() {
        if (voicePlayer != null) {
            if (voicePlayer.isPlaying()) {
                voicePlayer.stop();
            }
            voicePlayer.reset();
        }
    }

    /**
     * After release the field is nulled, so the next playVoice builds a fresh player.
     */
    public void releaseVoice() {
        if (voicePlayer != null) {
            if (voicePlayer.isPlaying()) {
                voicePlayer.stop();
            }
            voicePlayer.release();
            voicePlayer = null;
        }
    }

    /**
     * The player is stopped and dropped only while it is playing; a paused player is kept. The
     * video view destroyed is the last bound row's view.
     */
    public void releaseVideo() {
        if (vodPlayer != null && vodPlayer.isPlaying()) {
            vodPlayer.stopPlay(true);
            vodPlayer = null;
        }
        if (videoView != null) {
            videoView.onDestroy();
        }
    }

    /**
     * Only isFever 1 raises the count and sets the status, so a count of 4 becomes 5; any other
     * value just re-binds the row unchanged.
     */
    public void updateFever(int isFever, int position) {
        MCModel mcModel = getData().get(position);
        if (isFever == 1) {
            mcModel.numFever++;
            mcModel.feverStatus = isFever;
        }
        setData(position, mcModel);
    }

    /**
     * Writes into the last bound row's counter, then the full rebind redraws every row from its
     * own model's numLike.
     */
    public void updateLikeCount(int likeStatus, int likeCount) {
        if (likeCount == 0) {
            likeNumView.setVisibility(View.INVISIBLE);
        } else {
            likeNumView.setVisibility(View.VISIBLE);
            likeNumView.setText(likeCount + "");
        }
        notifyDataSetChanged();
    }

    /**
     * Ids are compared as strings; only the first match is counted and re-bound.
     */
    public void incrementComment(String itemId) {
        List<MCModel> datas = getData();
        for (int i = 0; i < datas.size(); i++) {
            MCModel mcModel = datas.get(i);
            if (itemId.equals(mcModel.id + "")) {
                mcModel.numComment++;
                setData(i, mcModel);
                break;
            }
        }
    }

    /**
     * Removes only the first post whose id matches; the full refresh runs even when nothing
     * matched.
     */
    public void removeItemById(String itemId) {
        List<MCModel> datas = getData();
        for (int i = 0; i < datas.size(); i++) {
            MCModel mcModel = datas.get(i);
            if (itemId.equals(mcModel.id + "")) {
                remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Runs on a posted Handler, so the caller's thread needs a Looper. Example: with row 2
     * playing, a call for 5 clears row 2, flags row 5 and records 5; calling 5 again toggles row 5
     * off but keeps 5 recorded, so a later call for another row still clears it.
     */
    public void setVideoPlay(int position) {
        Logger2.logDebug("mcdetail", "setVideoPlay position = " + position);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                List<MCModel> datas = getData();
                if (position == -1) {
                    // 暂停当前正在播放的
                    if (getPlayingPosition() != -1 && datas.size() > getPlayingPosition()) {
                        MCModel data = datas.get(getPlayingPosition());
                        data.isVideoPlaying = false;
                        setData(getPlayingPosition(), data);
                    }
                    setPlayingPosition(position);
                } else {
                    if (position == getPlayingPosition()) { // 点击了当前正在播放的按钮
                        MCModel model = datas.get(position);
                        if (model.isVideoPlaying) {
                            model.isVideoPlaying = false;
                        } else {
                            model.isVideoPlaying = true;
                        }
                        setData(position, model);
                    } else {
                        // 停止之前播放的视频
                        if (getPlayingPosition() != -1) {
                            MCModel data = datas.get(getPlayingPosition());
                            data.isVideoPlaying = false;
                            setData(getPlayingPosition(), data);
                        }
                        // 播放当前视频
                        MCModel model = datas.get(position);
                        model.isVideoPlaying = true;
                        setData(position, model);
                        setPlayingPosition(position);
                    }
                }


            }
        });
    }

    /**
     * The returned value is ignored by every caller here.
     */
    private int setPlayingPosition(int position) {
        playingPosition = position;
        return playingPosition;
    }

    private int setRecordingPosition(int position) {
        recordingPosition = position;
        return recordingPosition;
    }

    /**
     * Pauses only; no isVideoPlaying flag changes, so rows keep their playing state.
     */
    public void pauseVideo() {
        if (vodPlayer != null && vodPlayer.isPlaying()) {
            vodPlayer.pause();
        }
    }

    /**
     * Mirrors setVideoPlay with isRecording and recordingPosition: -1 clears the current row, the
     * same position toggles it, and another position moves the flag.
     */
    public void setVoicePlay(int position) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                List<MCModel> datas = getData();
                if (position == -1) {
                    // 暂停当前正在播放的
                    if (getRecordingPosition() != -1 && datas.size() > getRecordingPosition()) {
                        MCModel data = datas.get(getRecordingPosition());
                        data.isRecording = false;
                        setData(getRecordingPosition(), data);
                    }
                    setRecordingPosition(position);
                } else {
                    if (position == getRecordingPosition()) { // 点击了当前正在播放的按钮
                        MCModel model = datas.get(position);
                        if (model.isRecording) {
                            model.isRecording = false;
                        } else {
                            model.isRecording = true;
                        }
                        setData(position, model);
                    } else {
                        // 停止之前播放的声音
                        if (getRecordingPosition() != -1) {
                            MCModel data = datas.get(getRecordingPosition());
                            data.isRecording = false;
                            setData(getRecordingPosition(), data);
                        }
                        // 播放当前声音
                        MCModel model = datas.get(position);
                        model.isRecording = true;
                        setData(position, model);
                        setRecordingPosition(position);
                    }
                }


            }
        });

    }

    /**
     * 根据访问网路地址 获取MediaPlayer  播放音频
     */
    private void playVoice(String mediaUrl) {
        try {
            if (voicePlayer == null) {
                voicePlayer = new MediaPlayer();
                // 当语音播放完成时调用
                voicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // On completion the recording position is passed back, which toggles that
                        // row's isRecording off.
                        setVoicePlay(getRecordingPosition());
                    }
                });
            }
            voicePlayer.setDataSource(mediaUrl);
            voicePlayer.prepareAsync();
            // Playback begins only after asynchronous preparation finishes.
            voicePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(activity, "语音发生错误", Toast.LENGTH_SHORT);
            // With the same position this toggles the row's isRecording flag, turning it off if it
            // was on.
            setVoicePlay(recordingPosition);
        }
    }

}
