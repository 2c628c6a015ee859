/*
 * Plays a recorded video in a loop inside video_player_view until the user taps it. goPreview
 * starts the screen with the path under videoPathKey. onCreate reads the clip's duration, sets up
 * TXVideoEditer with a listener that restarts playback from startTime to endTime whenever it
 * finishes, binds the view and starts playing. isPlay records whether playback is running, so
 * onPause stops it once and onResume restarts it only when it was stopped. onDestroy stops
 * playback, detaches the listener and releases the editor.
 */
package com.garrino.makers.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.garrino.makers.R;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import app.util.StringUtil;

public class CameraVideoPreviewActivity extends BaseActivity {
    public TXVideoEditer mTXVideoEditer;
    public FrameLayout video_player_view;
    /**
     * Playback bounds; startTime stays 0 and endTime is set to the full duration, so the whole
     * clip loops.
     */
    public long startTime;
    public long endTime;
    /**
     * Starts true because onCreate already begins playback, so the onResume that follows the first
     * onCreate does not start it a second time.
     */
    public boolean isPlay = true;

    public static final String videoPathKey = "video_path";

    public static void goPreview(Context ctx, String videoPath) {
        Intent videoPreviewMainIntent = new Intent(ctx, CameraVideoPreviewActivity.class);
        videoPreviewMainIntent.putExtra(videoPathKey, videoPath);
        ctx.startActivity(videoPreviewMainIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_video_preview_main);
        initViews();

        String videoPath = getIntent().getStringExtra(videoPathKey);
        if(!StringUtil.isEmpty(videoPath)){
            TXVideoInfoReader mTxVideoInfoReader = TXVideoInfoReader.getInstance();
            TXVideoEditConstants.TXVideoInfo txVideoInfo = mTxVideoInfoReader.getVideoFileInfo(videoPath);
            startTime = 0;
            endTime = txVideoInfo.duration;

            mTXVideoEditer = new TXVideoEditer(this);
            mTXVideoEditer.setVideoPath(videoPath);
            mTXVideoEditer.setTXVideoPreviewListener(new TXVideoEditer.TXVideoPreviewListener() {

                @Override
                public void onPreviewProgress(int i) {
                }

                // loop the preview
                @Override
                public void onPreviewFinished() {
                    mTXVideoEditer.startPlayFromTime(startTime, endTime);
                }
            });
            // initWithPreview binds the player view to the editor and runs before the first
            // startPlayFromTime call.
            TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
            param.videoView = video_player_view;
            param.renderMode = 2;

            mTXVideoEditer.initWithPreview(param);

            mTXVideoEditer.setRenderRotation(0);
            mTXVideoEditer.startPlayFromTime(startTime, endTime);
        }else {
            finish();
        }
    }

    private void initViews(){
        video_player_view = (FrameLayout) findViewById(R.id.video_player_view);
        video_player_view.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isPlay) {
            mTXVideoEditer.stopPlay();
            isPlay = false;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!isPlay) {
            mTXVideoEditer.startPlayFromTime(startTime, endTime);
            isPlay = true;
        }
    }

    @Override
    public void onDestroy() {
        if (mTXVideoEditer != null) {
            mTXVideoEditer.stopPlay();
            // The listener is cleared before release, so onPreviewFinished cannot call
            // startPlayFromTime on a released editor.
            mTXVideoEditer.setTXVideoPreviewListener(null);
            mTXVideoEditer.release();
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.video_player_view:
                finish();
                break;
        }
    }
}
