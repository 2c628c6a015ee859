/*
 * Binds each topic into a row that previews up to two of its posts, showing the image, author,
 * relative date and either the text or a voice clip. The view arrays are refilled on every
 * convert, so they only ever describe the row currently being bound. All voice playback goes
 * through one shared MediaPlayer. switchVoice moves the playingPosition/playingChild mark and
 * flips the isRecording flags, and notifyItemChanged makes convert rebind those rows. convert then
 * starts playAudio for a flagged child, or resets the player. When a clip finishes or fails to
 * load, switchVoice is called again with the current mark, which turns that child's flag off.
 */
package com.garrino.makers.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.garrino.makers.R;
import com.garrino.makers.model.MCModel;
import com.garrino.makers.model.RecordModel;
import com.garrino.makers.model.TopicModel;
import com.garrino.makers.ui.activity.MCDetailActivity;
import com.garrino.makers.ui.widget.AudioColumnSmallView;

import app.ui.CornerTransform;
import app.util.DateUtils;
import app.util.ScreenUtils;
import app.util.StringUtil;
import app.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class TopicFollowListAdapter extends BaseQuickAdapter<TopicModel, BaseViewHolder> {
    public static final int VIEW_COUNT = 2;
    public static final int NO_POSITION = -1;
    /**
     * Holds references for the row being bound only; each convert overwrites them, so they must
     * not be used to reach another row.
     */
    public View itemLayout;
    public View[] itemViews = new View[VIEW_COUNT];
    /**
     * Each id array lines up index by index with the view array above it: index 0 is the first
     * preview slot and index 1 is the second.
     */
    public int[] itemViewIds = {R.id.item_view_1, R.id.item_view_2};
    public ImageView[] itemImages = new ImageView[VIEW_COUNT];
    public int[] itemImageIds = {R.id.item_img_1, R.id.item_img_2};
    public ImageView[] itemVideoTypes = new ImageView[VIEW_COUNT];
    public int[] itemVideoTypeIds = {R.id.item_video_type_1, R.id.item_video_type_2};
    public ImageView[] itemAvatars = new ImageView[VIEW_COUNT];
    public int[] itemAvatarIds = {R.id.item_avatar_1, R.id.item_avatar_2};
    public TextView[] itemNames = new TextView[VIEW_COUNT];
    public int[] itemNameIds = {R.id.item_name_1, R.id.item_name_2};
    public TextView[] itemDates = new TextView[VIEW_COUNT];
    public int[] itemDateIds = {R.id.item_date_1, R.id.item_date_2};
    public TextView[] itemContents = new TextView[VIEW_COUNT];
    public int[] itemContentIds = {R.id.item_content_1, R.id.item_content_2};
    public TextView[] audioDurations = new TextView[VIEW_COUNT];
    public int[] audioDurationIds = {R.id.audio_duration_1, R.id.audio_duration_2};
    public View[] mcVoiceViews = new View[VIEW_COUNT];
    public int[] mcVoiceViewIds = {R.id.mc_voice_view_1, R.id.mc_voice_view_2};
    public AudioColumnSmallView[] audioViews = new AudioColumnSmallView[VIEW_COUNT];
    public int[] audioViewIds = {R.id.audio_view_1, R.id.audio_view_2};
    public Context context;
    public Gson gson;
    /**
     * Created lazily by playAudio and shared by every row; it is null until the first clip plays
     * and again after releasePlayer.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Both values are NO_POSITION when nothing is marked. They are changed together, inside
     * switchVoice or clearData only.
     */
    public int playingPosition = NO_POSITION;
    public int playingChild = NO_POSITION;

    /**
     * The Gson instance is built once and reused to parse each post's record JSON during binding.
     */
    public TopicFollowListAdapter(Context context) {
        super(R.layout.fragment_topic_follow_item);
        this.context = context;
        this.gson = new Gson();
    }

    @Override
    public void convert(BaseViewHolder helper, final TopicModel topicModel) {
        itemLayout = helper.getView(R.id.item_layout);
        for (int i = 0; i < VIEW_COUNT; i++) {
            itemViews[i] = helper.getView(itemViewIds[i]);
            itemImages[i] = (ImageView) helper.getView(itemImageIds[i]);
            // The square size is computed from the screen width on every bind, so each row lays
            // out the same way whatever view it recycles.
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) itemImages[i].getLayoutParams();
            float padding2 = context.getResources().getDimension(R.dimen.item_padding);
            // Two squares plus three paddings fill the width; for example, a 1080 px screen with
            // 30 px padding gives (1080 - 90) / 2 = 495 px per side.
            params1.width = params1.height = (ScreenUtils.getScreenWidth(context) - (int) (padding2 * 3)) / 2;
            itemImages[i].setLayoutParams(params1);
            itemVideoTypes[i] = (ImageView) helper.getView(itemVideoTypeIds[i]);
            itemAvatars[i] = (ImageView) helper.getView(itemAvatarIds[i]);
            itemNames[i] = (TextView) helper.getView(itemNameIds[i]);
            itemDates[i] = (TextView) helper.getView(itemDateIds[i]);
            itemContents[i] = (TextView) helper.getView(itemContentIds[i]);
            audioDurations[i] = (TextView) helper.getView(audioDurationIds[i]);
            mcVoiceViews[i] = helper.getView(mcVoiceViewIds[i]);
            // Clicks on the voice area are reported through the adapter's child-click callback
            // instead of being handled here.
            helper.addOnClickListener(mcVoiceViewIds[i]);
            audioViews[i] = helper.getView(audioViewIds[i]);
        }
        helper.setText(R.id.item_name, StringUtil.formatTopic(topicModel.content));
        helper.setText(R.id.item_mc_num, topicModel.numMediacontent + "条动态");
        final List<MCModel> mcList = topicModel.mcList;
        if (mcList != null && mcList.size() > 0) {
            int count = mcList.size();
            // Caps the shown posts at VIEW_COUNT; five posts show two, and one post shows one.
            count = VIEW_COUNT < count ? VIEW_COUNT : count;
            for (int i = 0; i < count; i++) {
                final MCModel mcModel = mcList.get(i);
                // A final copy of the loop index, so the click listener opens the detail view at
                // the slot that was tapped.
                final int mcIndex = i;
                itemViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MCDetailActivity.goDetail(TopicFollowListAdapter.this.context, mcModel.id + "", mcIndex);
                    }
                });
                String cover = mcModel.cover;
                if (!StringUtil.isEmpty(cover)) {
                    RequestOptions options = new RequestOptions()
                            .transform(new CornerTransform(context, 5));
                    Glide
                            .with(context).load(cover).apply(options).into(itemImages[i]);
                } else {
                    // Clearing cancels any pending Glide load into this recycled view, so a late
                    // image from an earlier row cannot replace the placeholder.
                    Glide.with(context).clear(itemImages[i]);
                    itemImages[i].setImageResource(R.drawable.pic_default);
                }
                // Any type other than 2 shows the type marker over the image.
                if (mcModel.type != 2) {
                    itemVideoTypes[i].setVisibility(View.VISIBLE);
                } else {
                    itemVideoTypes[i].setVisibility(View.GONE);
                }
                String issuerAvatar = mcModel.issuerAvatar;
                if (!StringUtil.isEmpty(issuerAvatar)) {
                    Glide
                            .with(context).load(issuerAvatar).apply(RequestOptions.circleCropTransform()).into(itemAvatars[i]);
                } else {
                    Glide.with(context).clear(itemAvatars[i]);
                    itemAvatars[i].setImageResource(R.drawable.avatar);
                }
                itemNames[i].setText(mcModel.issuerName);
                itemDates[i].setText(DateUtils.formatRelativeTime(mcModel.createDate));
                String content_ = mcModel.content;
                if (!StringUtil.isEmpty(content_)) {
                    itemContents[i].setText(content_);
                    // Makes links inside the post text respond to taps.
                    itemContents[i].setMovementMethod(LinkMovementMethod.getInstance());
                    itemContents[i].setVisibility(View.VISIBLE);
                    // The animation is stopped on both branches because the view may have been
                    // recycled from a child that was animating.
                    audioViews[i].stopAnimation();
                    mcVoiceViews[i].setVisibility(View.GONE);
                } else {
                    itemContents[i].setVisibility(View.GONE);
                    audioViews[i].stopAnimation();
                    mcVoiceViews[i].setVisibility(View.VISIBLE);
                    String recordJson = mcModel.record;
                    // The parsed record is checked for null before use, so a post with no usable
                    // record shows neither a duration nor playback.
                    RecordModel record = gson.fromJson(recordJson, RecordModel.class);
                    if (record != null) {
                        audioDurations[i].setText(record.duration + "s");
                    }
                    // A flagged child restarts its clip on every rebind, because playAudio resets
                    // the player before loading the URL.
                    if (mcModel.isRecording && record != null) {
                        String recordUrl = record.url;
                        playAudio(recordUrl);
                        audioViews[i].startAnimation();
                    } else {
                        // keep the player running when the second child is rebound while the first child of this row plays
                        if (playingPosition == NO_POSITION || playingChild == NO_POSITION
                                || (playingPosition == helper.getLayoutPosition() && playingChild == i)) {
                            // The shared player is stopped only when nothing is marked, or when
                            // this unmarked child is the marked one, so other rows keep playing.
                            resetMediaPlayer();
                        }
                        audioViews[i].stopAnimation();
                    }
                }
            }
            // INVISIBLE rather than GONE keeps the second slot's space, so a one-post row stays
            // aligned with two-post rows.
            if (count < VIEW_COUNT) {
                itemViews[1].setVisibility(View.INVISIBLE);
            } else {
                itemViews[1].setVisibility(View.VISIBLE);
            }
            itemLayout.setVisibility(View.VISIBLE);
        } else
            itemLayout.setVisibility(View.GONE);
    }

    /**
     * Returns the player to its idle state but keeps the instance, so playAudio can load the next
     * clip into it.
     */
    private void resetMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
    }

    /**
     * Frees the native player and drops the reference; a later playAudio call builds a new player
     * with a fresh completion listener.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * The player is reset and the mark cleared before the data goes, so no stale mark points at a
     * row that no longer exists.
     */
    public void clearData() {
        resetMediaPlayer();
        playingPosition = NO_POSITION;
        playingChild = NO_POSITION;
        getData().clear();
        notifyDataSetChanged();
    }

    // Moves the playing mark to the given row and child, toggling it when the same child is passed again
    public void switchVoice(final int position, final int childPos) {
        // The change is posted to the calling thread's Looper rather than run at once, so it
        // happens after the current callback returns.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // NO_POSITION as the row means stop everything: the current child's flag is
                // cleared, the row is refreshed, and the mark is emptied.
                if (position == NO_POSITION) {
                    if (playingPosition != NO_POSITION && playingChild != NO_POSITION) {
                        TopicModel topicModel = getData().get(playingPosition);
                        topicModel.mcList.get(playingChild).isRecording = false;
                        notifyItemChanged(playingPosition);
                        setData(playingPosition, topicModel);
                    }
                    playingPosition = NO_POSITION;
                    playingChild = NO_POSITION;
                } else if (position == playingPosition) {
                    // Passing the marked child again flips its flag; the mark itself stays, so a
                    // further call turns it back on. For example, mark (3,0) and switchVoice(3,0)
                    // sets isRecording false, and convert then resets the player.
                    if (childPos != NO_POSITION && childPos == playingChild) {
                        MCModel mcModel = getData().get(playingPosition).mcList.get(playingChild);
                        if (mcModel.isRecording)
                            mcModel.isRecording = false;
                        else mcModel.isRecording = true;
                        notifyItemChanged(playingPosition);
                    } else {
                        if (playingChild != NO_POSITION)
                            getData().get(playingPosition).mcList.get(playingChild).isRecording = false;
                        if (childPos != NO_POSITION)
                            getData().get(playingPosition).mcList.get(childPos).isRecording = true;
                        notifyItemChanged(playingPosition);
                        playingChild = childPos;
                    }
                } else {
                    if (playingPosition != NO_POSITION && playingChild != NO_POSITION) {
                        getData().get(playingPosition).mcList.get(playingChild).isRecording = false;
                        notifyItemChanged(playingPosition);
                    }
                    if (childPos != NO_POSITION) {
                        getData().get(position).mcList.get(childPos).isRecording = true;
                        notifyItemChanged(position);
                    }
                    playingPosition = position;
                    playingChild = childPos;
                }
            }
        });
    }

    private void playAudio(String url) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                // The completion listener reads the mark when the clip ends, so the call toggles
                // off whichever child is marked at that moment.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        switchVoice(playingPosition, playingChild);
                    }
                });
            }
            // The player must be reset to idle before setDataSource accepts a new source, even
            // when it is idle already or still playing an earlier clip.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            // Preparation is asynchronous, so playback begins in onPrepared rather than here.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(context, "语音发生错误，请重试", Toast.LENGTH_SHORT);
            // On failure, the same switchVoice call used for completion clears the marked child's
            // flag, so its animation stops on the rebind.
            switchVoice(playingPosition, playingChild);
        }
    }
}
