/*
 * Binds the user's items that can be picked for an exchange; each row shows a cover, a video mark,
 * text or a voice clip, a date and a chosen mark. Two single selections follow one pattern:
 * togglePlayback and toggleChoose post a change that flips a flag on one or two items and rebinds
 * them with setData. convert turns those flags into playback and a visible check. One MediaPlayer
 * is shared by all rows, and playerModel ties it to the item whose clip it holds, so rebinding
 * that item does not restart it.
 */
package com.garrino.makers.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.garrino.makers.R;
import com.garrino.makers.model.MCModel;
import com.garrino.makers.model.RecordModel;
import com.garrino.makers.ui.widget.AudioColumnView;

import app.ui.CornerTransform;
import app.util.DateUtils;
import app.util.StringUtil;
import app.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class MyFeverExchangeMcAdapter extends BaseQuickAdapter<MCModel, BaseViewHolder> {

    public Context context;

    /**
     * Reassigned on every convert call, so these hold the views of the row bound last.
     */
    public ImageView coverView;
    public ImageView videoIconView;
    public ImageView chooseView;
    public View voiceView;
    public AudioColumnView audioView;

    public TextView durationView;
    public TextView contentView;
    public TextView dateView;

    public MediaPlayer mediaPlayer;
    /**
     * Both positions are data indexes of the marked item, or -1 when none is marked.
     */
    public int choosePosition = -1;//选择的位置
    public int playingPosition = -1;//正在播放的Position
    /**
     * The item whose clip the player holds; null when it holds none.
     */
    private MCModel playerModel;

    public MyFeverExchangeMcAdapter(Context context) {
        super(R.layout.my_fever_exchange_mc_item);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, MCModel item) {
        coverView = helper.getView(R.id.item_cover);
        videoIconView = helper.getView(R.id.item_video);
        chooseView = helper.getView(R.id.item_choose);
        voiceView = helper.getView(R.id.mc_voice_view);
        audioView = helper.getView(R.id.audio_view);
        durationView = helper.getView(R.id.audio_duration);
        contentView = helper.getView(R.id.item_content);
        dateView = helper.getView(R.id.item_date);

        videoIconView.setVisibility(View.GONE);
        chooseView.setVisibility(View.GONE);
        voiceView.setVisibility(View.GONE);
        dateView.setText(DateUtils.formatRelativeTime(item.createDate));
        String cover = item.cover;
        if (!StringUtil.isEmpty(cover)) {
            RequestOptions imageOptions = new RequestOptions().transform(new CornerTransform(context, 5));
            Glide.with(context).load(cover).apply(imageOptions).into(coverView);
        } else {
            Glide.with(context).clear(coverView);
            coverView.setImageResource(R.drawable.pic_default);
        }
        // type 1 marks a video item and shows the video icon.
        if (item.type == 1) {
            videoIconView.setVisibility(View.VISIBLE);
        } else {
            videoIconView.setVisibility(View.GONE);
        }
        String content = item.content;
        if (StringUtil.isEmpty(content)) {//录音消息，语音布局可见
            String record = item.record;
            RecordModel recordModel = new Gson().fromJson(record, RecordModel.class);
            if (recordModel != null) {
                durationView.setText(recordModel.duration + "s");
            }
            // isRecording, set by togglePlayback, decides whether this bind starts the shared
            // player, or resets it when the player holds this item.
            if (item.isRecording && recordModel != null) {
                // Starts the clip only when the player holds another item or none, so scrolling
                // the playing row back into view keeps it playing.
                if (playerModel != item) {
                    resetPlayer();
                    playerModel = item;
                    playUrl(recordModel.url);
                }
                audioView.startAnimation();
            } else {
                // An unmarked row stops the player only if the player holds this very item; other
                // rows leave playback alone.
                if (playerModel == item) {
                    resetPlayer();
                }
                audioView.stopAnimation();
            }
            voiceView.setVisibility(View.VISIBLE);
            helper.addOnClickListener(R.id.mc_voice_view);
        } else {//文字消息可见
            voiceView.setVisibility(View.GONE);
        }
        // Set for both kinds of row, so a voice row shows its empty content.
        contentView.setText(content);
        if (item.isChoose) {
            chooseView.setVisibility(View.VISIBLE);
        } else {
            chooseView.setVisibility(View.GONE);
        }

    }

    /**
     * Both selections are dropped and the player reset before the list empties, so no index or
     * held item refers to the old data.
     */
    public void clearData() {
        choosePosition = -1;
        playingPosition = -1;
        resetPlayer();
        this.getData().clear();
        this.notifyDataSetChanged();
    }
    /**
     * position is a data index or -1. The change is posted to a Handler on the calling thread's
     * looper, so it runs after the current callback returns. -1 unmarks the playing item, the
     * playing index flips its own flag, and any other index unmarks the old item and marks the new
     * one. Each setData call notifies its row so convert starts or stops the clip.
     */
    public void togglePlayback(final int position) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                final List<MCModel> data = MyFeverExchangeMcAdapter.this.getData();
                if (position == -1) {
                    if (playingPosition != -1) {//已经播放了一个，无论是不是同一个，都要停止播放，数据更新
                        MCModel dataOld = data.get(playingPosition);
                        dataOld.isRecording = false;
                        setData(playingPosition, dataOld);
                    }
                    playingPosition = position;
                } else if (position == playingPosition) {//已经在播放这一个
                    MCModel dataOld = data.get(position);
                    if (dataOld.isRecording) {
                        dataOld.isRecording = false;
                    } else {
                        dataOld.isRecording = true;
                    }
                    setData(position, dataOld);
                } else {//播放的不是同一个
                    if (playingPosition != -1) {//已经播放了一个，无论是不是同一个，都要停止播放，数据更新
                        MCModel dataOld = data.get(playingPosition);
                        dataOld.isRecording = false;
                        setData(playingPosition, dataOld);
                    }
                    MCModel dataNew = data.get(position);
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
                        // When the clip ends the playing index is still marked, so toggling it
                        // unmarks it, and its rebind resets the player.
                        togglePlayback(playingPosition);
                    }
                });
            }
            // No reset here because convert resets the player, or the player was just created,
            // before calling playUrl.
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });

        } catch (Exception e) {
            // On failure a toast is shown and the playing index is toggled, which unmarks it.
            e.printStackTrace();
            ToastUtils.show(context, "语音发生错误", Toast.LENGTH_SHORT);
            togglePlayback(playingPosition);
        }
    }

    /**
     * reset returns the player to idle so setDataSource can be called again; it then holds no item.
     */
    private void resetPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
        playerModel = null;
    }

    /**
     * 释放播放器
     */
    public void releasePlayer() {
        // Nulling the field makes the next playUrl build a fresh player.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // playerModel is cleared too, so the next marked bind starts its clip.
        playerModel = null;
    }



    /**
     * Single selection over the data, posted like togglePlayback. With choosePosition 1,
     * toggleChoose(4) unchecks item 1 and checks item 4. Calling toggleChoose(4) again unchecks 4
     * but keeps choosePosition at 4, so a third call checks it again.
     */
    public void toggleChoose(final int position) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                final List<MCModel> data = MyFeverExchangeMcAdapter.this.getData();
                if (choosePosition != position) {
                    if (choosePosition !=-1) {//取消之前选中的一项
                        MCModel dataOld = data.get(choosePosition);
                        dataOld.isChoose = false;
                        setData(choosePosition, dataOld);
                    }
                    MCModel dataNew = data.get(position);
                    dataNew.isChoose = true;
                    setData(position, dataNew);
                    choosePosition = position;
                } else {
                    MCModel dataOld = data.get(choosePosition);
                    if (dataOld.isChoose) {
                        dataOld.isChoose = false;
                    } else {
                        dataOld.isChoose = true;
                    }
                    setData(choosePosition, dataOld);
                }
            }
        });
    }

}
