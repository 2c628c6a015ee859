/*
 * Previews the video file named in the launching intent and lets the user trim it, change speed,
 * rotation, colour filter, original-audio mute and background music through TXVideoEditer, then
 * renders the result to a new file and opens CameraVideoCoverActivity with it. onCreate reads the
 * file's info, creates the editor and starts preview; the button panels, the cut view's listener
 * and the music download all adjust the same editor. The fields startTime, endTime, cutDuration
 * and speed_index hold the chosen range and speed, and the preview, the speed display and the
 * 60-second check all read them. The flags isPlaying and isGenerate record whether preview or
 * rendering is running, so that pause, resume, the stop button and onPause only act on work that
 * has started.
 */
package com.garrino.makers.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.makers.R;
import com.garrino.makers.model.BeautyFilterModel;
import com.garrino.makers.model.MusicModel;
import com.garrino.makers.model.TopicOrAtBean;
import com.garrino.makers.video.VideoCutView;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import app.adapter.BeautyFilterAdapter;
import app.adapter.ClickableAdapter;
import app.callback.TransferCallbacks;
import app.ui.LoadingProgressDialog;
import app.util.BeautyFilters;
import app.util.BitmapUtil;
import app.util.FileDeleter;
import app.util.FileUtil;
import app.util.Logger2;
import app.util.StringUtil;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the generate listener itself, so progress and completion of rendering arrive in
 * onGenerateProgress and onGenerateComplete once startGeneration registers this activity.
 */
public class CameraVideoActivity extends BaseActivity implements TXVideoEditer.TXVideoGenerateListener {
    public FrameLayout video_player_view;
    public String video_path = "";
    public TextView video_title;
    public ImageView video_play_iv, video_voice_iv;
    public boolean isPlaying = false;
    public String video_output_path = "";
    public boolean isVoiceMute = false;

    public TXVideoEditer mTXVideoEditer;
    public View bottom_view;
    public TextView video_duration_more;
    public View filter_view;
    public RecyclerView filter_recycler_view;
    public BeautyFilterAdapter filterAdapter;
    public View speed_view;
    public TextView speed_duration;
    /**
     * Starts at 1, the middle entry of the three speed arrays below, so the normal-speed button is
     * treated as selected until another is tapped.
     */
    public int speed_index = 1;
    /**
     * The four arrays below run in parallel over speed indices 0 to 2: each button view, its id,
     * and the backgrounds applySpeed uses for its unselected and selected states.
     */
    public TextView[] speed_textViews = new TextView[3];
    public int speed_ids[] = new int[]{R.id.speed_0, R.id.speed_1, R.id.speed_2};
    public int speed_no_bg[] = new int[]{R.drawable.speed_0_no_bg, R.drawable.speed_1_no_bg, R.drawable.speed_2_no_bg};
    public int speed_ed_bg[] = new int[]{R.drawable.speed_0_ed_bg, R.drawable.speed_1_ed_bg, R.drawable.speed_2_ed_bg};
    public View cut_view;
    public TextView cut_duration;
    public VideoCutView video_cut_view;

    /**
     * Holds the path of the downloaded background track; it is replaced on each new pick and
     * handed to FileDeleter on back, on a new pick and after a successful render.
     */
    public String music_path = "";
    // 生成

    public boolean isGenerate = false;
    public LoadingProgressDialog loadingProgressDialog;
    // 裁剪
    public long startTime, endTime, video_duration;
    /**
     * Equals endTime - startTime in milliseconds; applySpeed scales it to get the duration it
     * displays.
     */
    public long cutDuration;
    public TopicOrAtBean topicOrAtBean;
    /**
     * Accumulates 270 per rotate tap and is reduced modulo 360 only when passed to the editor, so
     * successive taps render at 270, 180, 90 and then 0 degrees.
     */
    public int mRotation;
    public static final int MUSIC_REQUEST_CODE = 3;
    /**
     * Static reference to the live editing screen; onDestroy clears it only if it still points at
     * the instance being destroyed, so a newer instance's reference is kept.
     */
    public static Activity sInstance = null;
    public TXVideoEditer.TXVideoPreviewListener mPreviewListener = new TXVideoEditer.TXVideoPreviewListener() {


        @Override
        public void onPreviewProgress(int i) {
            int progress = i / 1000;


        }

        @Override
        public void onPreviewFinished() {
            // Restarts playback of the same selected range when preview reaches its end, so
            // preview loops; onPause removes this listener, which stops the restart while the
            // screen is in the background.
            mTXVideoEditer.startPlayFromTime(startTime, endTime);
        }

    };
    public TXVideoEditer.TXThumbnailListener mThumbnailListener = new TXVideoEditer.TXThumbnailListener() {
        @Override
        public void onThumbnail(final int index, long timeMs, final Bitmap bitmap) {
            // The editor may deliver thumbnails off the main thread, so each one is posted to the
            // UI thread before it touches the cut view.
            CameraVideoActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    video_cut_view.setThumbnail(index, bitmap);
                }
            });
        }
    };
    public TransferCallbacks.ProgressListener mCutChangeListener = new TransferCallbacks.ProgressListener() {
        @Override
        public void onProgress(long progres, long downloaded, int bytesRead) {
            Logger2.logDebug(TAG, "mCutChangeListener, onCutChangeKeyUp, startPlayFromTime");
            Logger2.logDebug(TAG, "cutStartTime = " + progres);
            startTime = progres;
            endTime = downloaded;
            mTXVideoEditer.startPlayFromTime(startTime, endTime);
            cutDuration = endTime - startTime;
            cut_duration.setText((cutDuration / 1000) + "s");
            applySpeed(speed_index);

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onComplete() {
            // Preview is stopped while the cut view reports this event, and onProgress starts it
            // again over the new range.
            Logger2.logDebug(TAG, "mCutChangeListener, onCutChangeKeyDown, stopPlay()");
            mTXVideoEditer.stopPlay();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before the video setup below, which writes to views such as
        // speed_duration, cut_duration and video_cut_view.
        setContentView(R.layout.camera_video_main);
        initViews();
        sInstance = this;
        video_path = getIntent().getStringExtra("video_path");
        topicOrAtBean = (TopicOrAtBean) getIntent().getSerializableExtra("topicOrAtBean");
        // Without a usable path no editor is created and the screen closes; releaseEditor checks
        // for null for this case.
        if (!StringUtil.isEmpty(video_path)) {
            TXVideoEditConstants.TXVideoInfo videoInfo = TXVideoInfoReader.getInstance().getVideoFileInfo(video_path);
            video_duration = videoInfo.duration;
            cutDuration = video_duration;
            startTime = 0;
            endTime = video_duration;
            // Whole seconds, truncated: a 61900 ms clip gives 61, which is over the limit and
            // shows the warning that also blocks the next button.
            int duration = (int) (video_duration / 1000);
            if (duration > 60) {
                video_duration_more.setVisibility(View.VISIBLE);
            } else {
                video_duration_more.setVisibility(View.GONE);
            }
            speed_duration.setText(duration + "s");
            mTXVideoEditer = new TXVideoEditer(this);
            mTXVideoEditer.setVideoPath(video_path);
            mTXVideoEditer.setTXVideoPreviewListener(mPreviewListener);
            startPreview();
            // One thumbnail per whole second of the clip, for example 45300 ms gives 45
            // thumbnails, and the cut view is told the same count so each index from the listener
            // has a slot.
            int count = (int) (cutDuration) / 1000;
            mTXVideoEditer.getThumbnail(count, videoInfo.width, videoInfo.height, false, mThumbnailListener);
            video_cut_view.setMediaFileInfo(videoInfo);
            video_cut_view.setCount(count);
            cut_duration.setText(duration + "s");
        } else {
            showToast(R.string.video_error);
            finish();
        }
    }

    /**
     * Downloads the chosen track into a fresh music path and, once the file is complete, installs
     * it as looping background music at half volume; an empty URL stops here with a toast.
     */
    private void downloadAndSetMusic(MusicModel musicModel) {
        String url = musicModel.url;
        if (StringUtil.isEmpty(url)) {
            showToast(R.string.music_error);
            return;
        }
        // The previous music file is removed once a new track is chosen, so a new pick does not
        // leave the old file behind.
        FileDeleter.deleteFile(music_path);
        music_path = FileUtil.getMusicPath();
        FileDownloader.setup(this);
        FileDownloader.getImpl().create(url).setPath(music_path).setListener(new FileDownloadListener() {
            @Override
            public void blockComplete(com.liulishuo.filedownloader.BaseDownloadTask task) {
            }

            @Override
            public void connected(com.liulishuo.filedownloader.BaseDownloadTask task, String etag, boolean fromBreakpoint, int soFarBytes, int totalBytes) {
                // The progress indicator opens only once the connection is made, and completed or
                // error closes it.
                showProgress();
            }


            @Override
            public void paused(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            public void retry(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable ex, int times, int soFarBytes) {

            }

            @Override
            public void pending(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            public void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                dismissProgress();
                // A nonzero return from setBGM is treated as failure; on success playback restarts
                // over the selected range so the new music is heard from its start.
                if (mTXVideoEditer.setBGM(music_path) != 0) {
                    showToast(R.string.video_add_music_error);
                } else {
                    mTXVideoEditer.setBGMLoop(true);
                    mTXVideoEditer.setBGMVolume(0.5f);
                    mTXVideoEditer.startPlayFromTime(startTime, endTime);
                }
            }

            @Override
            public void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            public void warn(com.liulishuo.filedownloader.BaseDownloadTask task) {

            }

            @Override
            public void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
                showToast(R.string.music_download_error);
                dismissProgress();
            }


        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Proceeds only when the result code equals MUSIC_REQUEST_CODE, and then only if the
        // returned intent carries a model.
        if (resultCode == MUSIC_REQUEST_CODE) {
            MusicModel musicModel = (MusicModel) data.getSerializableExtra("model");
            if (musicModel != null) {
                downloadAndSetMusic(musicModel);
            }
        }
    }

    private void initViews() {
        video_player_view = findViewById(R.id.video_player_view);
        video_player_view.setOnClickListener(this);
        video_title = findViewById(R.id.video_title);
        findViewById(R.id.video_back).setOnClickListener(this);
        findViewById(R.id.video_next).setOnClickListener(this);
        video_play_iv = findViewById(R.id.video_play_iv);
        findViewById(R.id.video_voice_view).setOnClickListener(this);
        video_voice_iv = findViewById(R.id.video_voice_iv);
        findViewById(R.id.video_beauty_filter).setOnClickListener(this);
        findViewById(R.id.video_rotate).setOnClickListener(this);
        findViewById(R.id.video_cut).setOnClickListener(this);
        findViewById(R.id.video_speed).setOnClickListener(this);
        findViewById(R.id.video_music).setOnClickListener(this);
        bottom_view = findViewById(R.id.bottom_view);
        video_duration_more = findViewById(R.id.video_duration_more);
        // The label's text doubles as the message the next button shows while the label is
        // visible.
        video_duration_more.setText("请先将视频裁剪到60s以内");
        video_duration_more.setVisibility(View.GONE);
        filter_view = findViewById(R.id.filter_view);
        filter_view.setVisibility(View.GONE);
        filter_recycler_view = findViewById(R.id.filter_recycler_view);
        // Filter thumbnails scroll sideways; the adapter itself is created lazily on the first
        // filter tap.
        LinearLayoutManager horizontalManager = new LinearLayoutManager(this);
        horizontalManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filter_recycler_view.setLayoutManager(horizontalManager);
        findViewById(R.id.filter_back).setOnClickListener(this);
        speed_view = findViewById(R.id.speed_view);
        speed_duration = findViewById(R.id.speed_duration);
        speed_duration.setText("");
        // Binds the three speed buttons by index so applySpeed can set their backgrounds with the
        // same index.
        for (int i = 0; i < 3; i++) {
            speed_textViews[i] = findViewById(speed_ids[i]);
            speed_textViews[i].setOnClickListener(this);
        }
        findViewById(R.id.speed_back).setOnClickListener(this);
        speed_view.setVisibility(View.GONE);
        cut_view = findViewById(R.id.cut_view);
        cut_duration = findViewById(R.id.cut_duration);
        video_cut_view = findViewById(R.id.video_cut_view);
        // The cut view drives trimming through mCutChangeListener, which updates the range,
        // restarts preview and refreshes the speed display.
        video_cut_view.setCutChangeListener(mCutChangeListener);
        findViewById(R.id.cut_back).setOnClickListener(this);
        cut_view.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back deletes any downloaded music before finishing.
        deleteMusicAndFinish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.video_back:

                deleteMusicAndFinish();
                break;
            case R.id.video_next:
                // Rendering is refused while the over-60-seconds label is visible; that label
                // reflects the duration after speed is applied, so changing speed or trimming can
                // clear it.
                if (video_duration_more.getVisibility() == View.VISIBLE) {
                    String msg = video_duration_more.getText().toString();
                    showToast(msg);
                } else {
                    startGeneration();

                }
                break;
            case R.id.video_player_view:
                // Toggles between pausePlay and resumePlay, which keep the play position, unlike
                // pausePreview, which stops playback.
                if (isPlaying) {
                    mTXVideoEditer.pausePlay();
                    video_play_iv.setImageResource(R.drawable.video_pause);
                    isPlaying = false;
                } else {
                    mTXVideoEditer.resumePlay();
                    video_play_iv.setImageResource(R.drawable.video_resume);
                    isPlaying = true;
                }

                break;
            case R.id.video_voice_view:
                // Only the clip's own audio volume is switched between 1 and 0; background music
                // volume is left unchanged.
                if (isVoiceMute) {
                    mTXVideoEditer.setVideoVolume(1.0f);
                    video_voice_iv.setImageResource(R.drawable.video_voice_ed);
                    isVoiceMute = false;
                } else {
                    mTXVideoEditer.setVideoVolume(0.0f);
                    video_voice_iv.setImageResource(R.drawable.video_voice_no);
                    isVoiceMute = true;
                }
                break;
            case R.id.video_beauty_filter:
                bottom_view.setVisibility(View.GONE);
                // The adapter and its filter list are built once, and the click handler keeps that
                // same list, so later taps index into it by position.
                if (filterAdapter == null) {
                    final List<BeautyFilterModel> filters = BeautyFilters.getBeautyFilters();

                    filterAdapter = new BeautyFilterAdapter(this, filters);
                    filter_recycler_view.setAdapter(filterAdapter);
                    filterAdapter.setOnItemClickListener(new ClickableAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            BeautyFilterModel filterModel = filters.get(position);

                            Bitmap bmp = null;
                            // Position 0 passes a null bitmap to setFilter; every other position
                            // decodes that entry's filter image from resources.
                            if(position == 0){
                                //默认无滤镜，没有贴图
                            }else{
                                bmp = BitmapFactory.decodeResource(getResources(), filterModel.image_filter_id);
                            }
                            filterAdapter.setSelectedPosition(position);
                            mTXVideoEditer.setFilter(bmp);

                        }
                    });

                }

                video_title.setText("选择滤镜");
                filter_view.setVisibility(View.VISIBLE);
                break;
            case R.id.filter_back:
                filter_view.setVisibility(View.GONE);
                video_title.setText(R.string.video_edit);
                bottom_view.setVisibility(View.VISIBLE);
                break;
            case R.id.video_rotate:
                // See mRotation: each tap adds 270 and the editor receives the remainder modulo
                // 360.
                mRotation += 270;
                mTXVideoEditer.setRenderRotation(mRotation % 360);
                break;
            // The cut, speed and filter panels each hide bottom_view and change the title; their
            // back buttons restore both.
            case R.id.video_cut:
                bottom_view.setVisibility(View.GONE);
                video_title.setText("裁剪");
                cut_view.setVisibility(View.VISIBLE);
                break;
            case R.id.video_speed:
                bottom_view.setVisibility(View.GONE);
                video_title.setText("倍速播放");
                speed_view.setVisibility(View.VISIBLE);
                break;
            case R.id.video_music:
                // The result arrives in onActivityResult, which starts the music download.
                Intent mIntent = new Intent(CameraVideoActivity.this, MusicListActivity.class);
                startActivityForResult(mIntent, MUSIC_REQUEST_CODE);
                break;
            case R.id.speed_0:
                applySpeed(0);
                break;
            case R.id.speed_1:
                applySpeed(1);
                break;
            case R.id.speed_2:
                applySpeed(2);
                break;
            case R.id.speed_back:
                speed_view.setVisibility(View.GONE);
                video_title.setText(R.string.video_edit);
                bottom_view.setVisibility(View.VISIBLE);
                break;
            case R.id.cut_back:
                cut_view.setVisibility(View.GONE);
                video_title.setText(R.string.video_edit);
                bottom_view.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The static reference is cleared only when it is this instance, then the editor is
        // released before the base class tears down.
        if (sInstance == this) {
            sInstance = null;
        }
        releaseEditor();
        super.onDestroy();
    }

    @Override
    public void onGenerateProgress(float progress) {
        // A progress fraction such as 0.42 becomes 42 on the dialog.
        loadingProgressDialog.setProgress((int) (progress * 100.0f));
    }

    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
        // A retCode of 0 is success: the dialog closes, the flag clears, the music file is
        // deleted, and the output path goes to BitmapUtil.scanMediaFile and then to the cover
        // screen, along with the topic extra when one was passed in.
        if (result.retCode == 0) {

            resetLoadingDialog();
            isGenerate = false;
            // The music download is removed after a successful result, as it is on back and when
            // new music is chosen.
            FileDeleter.deleteFile(music_path);

            BitmapUtil.scanMediaFile(this, video_output_path);
            Intent mIntent = new Intent(CameraVideoActivity.this, CameraVideoCoverActivity.class);
            mIntent.putExtra("video_path", video_output_path);
            if (topicOrAtBean != null) {
                mIntent.putExtra("topicOrAtBean", topicOrAtBean);
            }
            startActivity(mIntent);
        } else {
            // On failure the editor's description is shown and the dialog closed; the output file
            // is left as is, unlike in cancelGeneration.
            showToast(result.descMsg);
            isGenerate = false;
            resetLoadingDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The preview listener is removed first so onPreviewFinished cannot restart playback while
        // paused; any running render is cancelled and its partial file deleted.
        mTXVideoEditer.setTXVideoPreviewListener(null);
        pausePreview();
        cancelGeneration();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is attached again and preview restarts from the start of the selected
        // range.
        mTXVideoEditer.setTXVideoPreviewListener(mPreviewListener);
        restartPlay();
    }

    /**
     * Stops any playback and starts the selected range from its beginning, so resume, the dialog's
     * stop button and speed changes all replay from startTime.
     */
    public void restartPlay() {
        pausePreview();
        playSegment(startTime, endTime);
    }


    /**
     * 开启预览
     */
    private void startPreview() {
        TXVideoEditConstants.TXPreviewParam previewParams = new TXVideoEditConstants.TXPreviewParam();
        previewParams.videoView = video_player_view;
        // The preview renders into video_player_view; rotation is reset to 0 so each new preview
        // starts unrotated, and isPlaying is set because playback begins here.
        previewParams.renderMode = 2;
        mTXVideoEditer.initWithPreview(previewParams);
        mRotation = 0;
        mTXVideoEditer.setRenderRotation(mRotation);
        mTXVideoEditer.startPlayFromTime(startTime, endTime);
        isPlaying = true;
    }

    /**
     * Builds one TXSpeed entry covering the current range, marks the chosen button and replays the
     * range. Examples: a 40000 ms range at index 0 displays 80000 ms as "80s", which is over 60
     * and shows the warning; a 90000 ms range at index 2 displays 60000 ms as "60s", which is not
     * over 60 and hides it.
     */
    private void applySpeed(int speed_index) {
        List<TXVideoEditConstants.TXSpeed> speedList = new ArrayList<>();
        TXVideoEditConstants.TXSpeed speed = new TXVideoEditConstants.TXSpeed();
        speed.startTime = startTime;
        speed.endTime = endTime;
        long duration = cutDuration;
        // Exactly one button gets its selected background; the other two get their unselected
        // ones.
        for (int i = 0; i < 3; i++) {
            if (speed_index == i) {
                speed_textViews[i].setBackgroundResource(speed_ed_bg[i]);
            } else {
                speed_textViews[i].setBackgroundResource(speed_no_bg[i]);
            }
        }
        // index 0, 1, 2: 0.5x, 1x, 1.5x; the shown duration scales accordingly
        switch (speed_index) {
            case 0:
                // Index 0 uses speedLevel 0 and doubles the shown duration, index 1 uses
                // speedLevel 2 and leaves it unchanged, and index 2 uses speedLevel 4 and divides
                // it by 1.5; any other index keeps the unscaled duration and the default
                // speedLevel.
                duration = (long) (duration / 0.5);
                speed.speedLevel = 0;
                break;
            case 1:
                speed.speedLevel = 2;
                break;
            case 2:
                duration = (long) (duration / 1.5);
                speed.speedLevel = 4;
                break;
        }
        speedList.add(speed);
        mTXVideoEditer.setSpeedList(speedList);
        // The new speed list is followed by stop and replay of the range so the preview uses it.
        mTXVideoEditer.stopPlay();
        playSegment(startTime, endTime);
        // Stored so that mCutChangeListener can reapply the same speed when the range changes.
        this.speed_index = speed_index;
        int duration_second = (int) (duration / 1000);
        speed_duration.setText(duration_second + "s");
        if (duration_second > 60) {
            video_duration_more.setVisibility(View.VISIBLE);
        } else {
            video_duration_more.setVisibility(View.GONE);
        }
    }


    private void deleteMusicAndFinish() {
        FileDeleter.deleteFile(music_path);
        finish();
    }

    /**
     * The null check covers the case where onCreate closed before creating an editor; listeners
     * are removed before release so no callback reaches this activity afterwards.
     */
    private void releaseEditor() {
        if (mTXVideoEditer != null) {
            mTXVideoEditer.stopPlay();
            mTXVideoEditer.setTXVideoPreviewListener(null);
            mTXVideoEditer.setVideoGenerateListener(null);
            mTXVideoEditer.release();
        }
    }

    private void resetLoadingDialog() {
        // Only a showing dialog is dismissed and reset, so calling this when nothing is shown does
        // nothing.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
            loadingProgressDialog.setProgress(0);
        }
    }

    /**
     * Creates the dialog once; its stop button cancels rendering and restarts preview, the only
     * way out while it is shown, because startGeneration makes it non-cancelable.
     */
    private void ensureLoadingDialog() {
        if (loadingProgressDialog == null) {
            loadingProgressDialog = new LoadingProgressDialog(this);
            loadingProgressDialog.setOnClickStopListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelGeneration();
                    restartPlay();
                }
            });
        }
        loadingProgressDialog.setProgress(0);
    }

    private void startGeneration() {
        // Preview is stopped before rendering starts, and isGenerate is set so onPause and the
        // stop button know there is a render to cancel.
        pausePreview();
        if (loadingProgressDialog == null) {
            ensureLoadingDialog();
        }
        loadingProgressDialog.setProgress(0);
        loadingProgressDialog.setDialogCancelable(false);
        loadingProgressDialog.show();
        isGenerate = true;
        // Each run gets a fresh output path, which cancelGeneration deletes if the run is
        // abandoned.
        video_output_path = FileUtil.getOutputPath();
        // The cut range for rendering is read from the cut view's segment values, not from
        // startTime and endTime.
        mTXVideoEditer.setCutFromTime(video_cut_view.getSegmentFrom(), video_cut_view.getSegmentTo());
        mTXVideoEditer.setVideoGenerateListener(this);
        mTXVideoEditer.generateVideo(3, video_output_path);
    }

    private void cancelGeneration() {
        // Does nothing unless a render is running; otherwise it closes the dialog, cancels the
        // editor and deletes the partial output file.
        if (isGenerate) {
            resetLoadingDialog();
            isGenerate = false;
            if (mTXVideoEditer != null) {
                mTXVideoEditer.cancel();
            }
            FileDeleter.deleteFile(video_output_path);
        }
    }

    private void pausePreview() {
        // Acts only while playing; it uses stopPlay rather than pausePlay, so the next playSegment
        // starts from the range start, and it switches the icon to the paused image.
        if (isPlaying) {
            mTXVideoEditer.stopPlay();
            isPlaying = false;
            video_play_iv.setImageResource(R.drawable.video_pause);
        }
    }


    /**
     * Starts the editor over the given range in milliseconds and marks the state and icon as
     * playing.
     */
    private void playSegment(long fromMS, long toMS) {


        mTXVideoEditer.startPlayFromTime(fromMS, toMS);
        isPlaying = true;
        video_play_iv.setImageResource(R.drawable.video_resume);
    }
}
