/*
 * Binds system notification rows of three kinds (text, recorded voice and picture) and plays voice
 * recordings through one MediaPlayer shared by all rows. The click itself does not drive playback;
 * the data does. togglePlayback flips isRecording on the affected items and rebinds them. convert
 * then starts the player for a row marked recording, or resets it for the row whose URL was played
 * last. playingPosition records the marked row, and the player's completion and error paths call
 * togglePlayback again to unmark it.
 */
package com.garrino.makers.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.garrino.makers.MyApplication;
import com.garrino.makers.R;
import com.garrino.makers.model.MessageModel;
import com.garrino.makers.model.RecordModel;
import com.garrino.makers.ui.activity.NoScrollWebViewActivity;
import com.garrino.makers.ui.widget.AudioColumnView;

import shared.core.app.page.router.PageRouter;
import app.util.DateUtils;
import app.util.StringUtil;
import app.util.ToastUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class MessageNotifyAdapter extends BaseQuickAdapter<MessageModel, BaseViewHolder> {

    public Context context;

    /**
     * Reassigned on every convert call, so these hold the views of the row bound last.
     */
    public TextView bodyView;
    public View voiceView;
    public AudioColumnView audioView;
    public TextView durationView;
    public TextView dateView;
    public ImageView picView;

    /**
     * Created lazily by playUrl and reused for every recording until releasePlayer.
     */
    public MediaPlayer mediaPlayer;
    /**
     * URL most recently handed to the player; convert compares it to tell whether an unmarked row
     * owns the current clip.
     */
    public String lastUrl;
    //正在播放的位置
    public int playingPosition = -1;

    public MessageNotifyAdapter(Context context) {
        super(R.layout.fragment_message_notify_item);
        this.context = context;
    }

    public void clearData() {
        this.getData().clear();
        this.notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, final MessageModel item) {
        bodyView = helper.getView(R.id.item_body);
        voiceView = helper.getView(R.id.mc_voice_view);
        audioView = helper.getView(R.id.audio_view);
        durationView = helper.getView(R.id.audio_duration);
        dateView = helper.getView(R.id.item_date);
        picView = helper.getView(R.id.iv_message);
        // Clears any click handler left on a recycled row; only text bodies that look like markup
        // get one again.
        bodyView.setOnClickListener(null);
        bodyView.setClickable(false);

        helper.setText(R.id.item_title, item.title);
        helper.setText(R.id.item_summary, item.summary);

        helper.setVisible(R.id.mIsMasterIv, item.feverUserIsMaster == 1);

        /**
         *    1："文字消息"
         2："录音消息"
         3："带图片的消息")
         */
        switch (item.type) {
            case 1:
                voiceView.setVisibility(View.GONE);
                bodyView.setVisibility(View.VISIBLE);
                picView.setVisibility(View.GONE);
                bodyView.setText(item.body);
                bodyView.setTextColor(0xff999999);
                final String body = item.body;
                // A body containing both '<' and '>' is treated as markup. The row then shows a
                // blue link label and opens the body in a web page view instead of showing it raw.
                if (!StringUtil.isEmpty(body) && body.contains("<") && body.contains(">")) {
                    bodyView.setText("查看消息 >");
                    bodyView.setTextColor(0xff3789fe);
                    bodyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NoScrollWebViewActivity.goWebContent(context, "消息详情 >", body);
                        }
                    });
                } else {
                    bodyView.setTextColor(0xff999999);
                    bodyView.setText(body);
                }
                break;
            case 2:
                voiceView.setVisibility(View.VISIBLE);
                bodyView.setVisibility(View.GONE);
                picView.setVisibility(View.GONE);

                String record = item.record;
                // Gson parses the record JSON; when it yields null, the duration and playback
                // steps are skipped.
                RecordModel recordModel = new Gson().fromJson(record, RecordModel.class);
                if (recordModel != null) {
                    durationView.setText(String.format("%ds", recordModel.duration));
                }
                // isRecording, set by togglePlayback, decides whether this bind starts the shared
                // player or, for the row whose recording was last played, resets it.
                if (item.isRecording && recordModel != null) {
                    // playUrl resets the player before loading, so each rebind of a marked row
                    // starts the clip from the beginning.
                    playUrl(recordModel.url);
                    audioView.startAnimation();
                } else {
                    if (lastUrl != null && recordModel != null && lastUrl.equals(recordModel.url)) {
                        resetPlayer();
                    }
                    audioView.stopAnimation();
                }
                helper.addOnClickListener(R.id.mc_voice_view);
                break;
            case 3:
                voiceView.setVisibility(View.GONE);
                bodyView.setVisibility(View.VISIBLE);
                picView.setVisibility(View.VISIBLE);
                bodyView.setText(item.body);
                bodyView.setTextColor(0xff999999);
                Glide.with(context).load((item.pic)).into(picView);
                break;
        }

        // Runs after the type switch. For any row with a gotoType it replaces the body text with
        // the body plus a trailing link, even on voice rows where the body view is hidden.
        if (!StringUtil.isEmpty(item.gotoType)) {
            String message = item.body + "\n去看看 >";
            SpannableString spannableString = new SpannableString(message);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    PageRouter.INSTANCE.open(context, item.gotoType, item.gotoId, false);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(MyApplication.instance.getResources().getColor(R.color.color_3789fe));
                    ds.setUnderlineText(false);
                }
            }, message.length() - 5, message.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            bodyView.setText(spannableString);
            // LinkMovementMethod is what lets the ClickableSpan receive taps.
            bodyView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        dateView.setText(DateUtils.formatRelativeTime(item.createDate));
    }

    /**
     * position is a data index, or -1 to stop whatever is marked. The change is posted to a
     * Handler on the calling thread's looper, so it runs after the current click or player
     * callback returns. Example: with row 2 playing, togglePlayback(5) unmarks row 2, marks row 5
     * and sets playingPosition to 5. A second togglePlayback(5) flips row 5 off while
     * playingPosition stays 5.
     */
    public void togglePlayback(final int position) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                final List<MessageModel> data = MessageNotifyAdapter.this.getData();
                if (position == -1) {
                    if (playingPosition != -1) {
                        MessageModel dataOld = data.get(playingPosition);
                        dataOld.isRecording = false;
                        // setData replaces the item and notifies that row, which reruns convert
                        // and so stops or starts playback.
                        setData(playingPosition, dataOld);
                    }
                    playingPosition = position;
                } else if (position == playingPosition) {
                    MessageModel dataOld = data.get(position);
                    if (dataOld.isRecording) {
                        dataOld.isRecording = false;
                    } else {
                        dataOld.isRecording = true;
                    }
                    setData(position, dataOld);
                } else {
                    if (playingPosition != -1) {
                        MessageModel dataOld = data.get(playingPosition);
                        dataOld.isRecording = false;
                        setData(playingPosition, dataOld);
                    }
                    MessageModel dataNew = data.get(position);
                    dataNew.isRecording = true;
                    setData(position, dataNew);
                    playingPosition = position;
                }
            }
        });

    }

    private void playUrl(String url) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The playing row is still marked when its clip ends, so toggling it
                        // unmarks it. Its rebind then resets the player and stops the animation.
                        togglePlayback(playingPosition);
                    }
                });
            }
            // reset returns the player to its idle state, which setDataSource needs before it can
            // take a new source.
            resetPlayer();
            lastUrl = url;
            mediaPlayer.setDataSource(url);
            // Preparation is asynchronous; the clip starts in onPrepared.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });

        } catch (Exception e) {
            // On any failure a toast is shown and the playing row is toggled, which unmarks it.
            e.printStackTrace();
            ToastUtils.show(context, "语音发生错误", Toast.LENGTH_SHORT);
            togglePlayback(playingPosition);
        }
    }

    /**
     * Stops and resets without releasing, so the player can be reused; lastUrl is left as it was.
     */
    private void resetPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
    }

    /**
     * 释放播放器
     */
    public void releasePlayer() {
        // The field is nulled after release so a later playUrl builds a new player.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
