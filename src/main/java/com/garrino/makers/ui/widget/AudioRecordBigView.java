/*
 * Records one clip from the microphone to a file, then plays it back or discards it, driven by
 * taps on four child views. state moves between idle, recording, recorded and playing; onClick
 * picks the action from the tapped view and the current state. The recording and playback paths
 * share one progress counter advanced by progressHandler every 200 ms, which both fills the bar
 * and gives the recorded length. MediaRecorder and MediaPlayer are created lazily and reused
 * through reset(); release() frees both, deletes the file and drops pending ticks, and the host is
 * expected to call it when done.
 */
package com.garrino.makers.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrino.makers.R;

import app.util.FileDeleter;
import app.util.FileUtil;
import app.util.Logger2;
import app.util.ToastUtils;

public class AudioRecordBigView extends RelativeLayout implements View.OnClickListener{

    /**
     * Shortest allowed recording in ms; progress moves in 200 ms steps, so at least five ticks
     * must pass before stopping.
     */
    public int minDuration = 1000;

    public static final int MAX_DURATION = 30000;

    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_RECORDED = 2;
    public static final int STATE_PLAYING = 3;

    /**
     * Only the view itself changes state; getRecordState() exposes it to callers.
     */
    public int state = STATE_IDLE;
    public static final int PROGRESS_INTERVAL = 200;

    /**
     * Elapsed ms of the current recording or playback; startProgress() zeroes it, so after
     * playback it holds the playback count, not the recording's.
     */
    public int progress = 0;
    public ProgressBar progressBar;
    public ImageView recordingIcon;
    public ImageView actionIcon;
    public ImageView clearIcon;
    public TextView durationText;
    public TextView statusText;

    /**
     * Set on each startRecording(); release() and resetRecording() delete the file at this path.
     */
    public String filePath = "";

    public MediaRecorder recorder;
    public MediaPlayer player;
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick adds 200 to progress and re-posts itself only while recording or playing,
            // so the chain ends on the first tick after the state changes.
            if (msg.what == 0) {
                progress += PROGRESS_INTERVAL;
                progressBar.setProgress(progress);
                if (state == STATE_RECORDING || state == STATE_PLAYING) {
                    progressHandler.sendEmptyMessageDelayed(0, PROGRESS_INTERVAL);
                }
            }
        }
    };

    public AudioRecordBigView(Context context) {
        this(context, null);
    }

    public AudioRecordBigView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRecordBigView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.audio_record_big_view, this, true);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setMax(MAX_DURATION);
        progressBar.setVisibility(INVISIBLE);

        recordingIcon = (ImageView) findViewById(R.id.audio_ing);
        recordingIcon.setVisibility(GONE);

        actionIcon = (ImageView) findViewById(R.id.audio_iv);

        clearIcon = (ImageView) findViewById(R.id.audio_clear);
        clearIcon.setVisibility(GONE);

        durationText = (TextView) findViewById(R.id.audio_duration);
        durationText.setVisibility(GONE);

        statusText = (TextView) findViewById(R.id.audio_text);

        recordingIcon.setOnClickListener(this);
        actionIcon.setOnClickListener(this);
        durationText.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_ing:
                // Taps on the recording icon count only while recording is in progress.
                if (state != STATE_RECORDING) {
                    return;
                }

                stopRecording();
                break;
            case R.id.audio_iv:
                // No case for STATE_RECORDING, so the action icon does nothing while a recording
                // runs.
                switch (state) {
                    case STATE_IDLE:
                        startRecording();
                        break;

                    case STATE_RECORDED:
                        startPlayback();
                        break;
                    case STATE_PLAYING:
                        resetPlayer();
                        break;
                }
                break;
            case R.id.audio_clear:
                resetRecording();
                break;
            case R.id.audio_duration:
                // The duration label doubles as a play/stop toggle once a clip exists; idle and
                // recording taps are ignored.
                switch (state) {
                    case STATE_RECORDED:
                        startPlayback();
                        break;
                    case STATE_PLAYING:
                        resetPlayer();
                        break;
                }
                break;
        }

    }

    private void startRecording() {
        if (recorder == null) {
            recorder = new MediaRecorder();
        }

        try {
            // MediaRecorder needs source, then format, then encoder, then output file before
            // prepare() and start(); reordering these calls throws.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioChannels(1);
            filePath = FileUtil.getRecordFilePath();
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            // The bar's maximum is 30 s of recording; progress keeps counting in ticks while state
            // stays recording.
            startProgress(MAX_DURATION);

            recordingIcon.setVisibility(VISIBLE);

            actionIcon.setVisibility(GONE);
            clearIcon.setVisibility(GONE);
            statusText.setText(R.string.record_ing);
            durationText.setText("");
            durationText.setVisibility(GONE);
            state = STATE_RECORDING;

        } catch (Exception e) {
            e.printStackTrace();
            recorder.reset();
        }
    }

    private void stopRecording() {
        if (recorder != null) {
            // E.g. stopping after about 900 ms leaves progress at 800, below 1000, so the clip is
            // discarded with a short toast instead of saved.
            if (progress < minDuration) {
                ToastUtils.show(getContext(), "录制时间太短", Toast.LENGTH_SHORT);
                resetRecording();
            } else {
                recorder.stop();

                progressBar.setVisibility(INVISIBLE);
                recordingIcon.setVisibility(GONE);

                actionIcon.setVisibility(GONE);

                Logger2.logDebug("duanmu", "progress = " + progress);
                // Integer division truncates to whole seconds, e.g. 4800 ms shows 4s.
                durationText.setText(progress / 1000 + "s");
                durationText.setVisibility(VISIBLE);

                clearIcon.setVisibility(VISIBLE);
                statusText.setText(R.string.record_ed);
                state = STATE_RECORDED;
            }
        }
    }

    private void resetRecording() {
        // Does nothing until a recorder exists; resetPlayer() runs first so playback stops before
        // the file it reads is deleted.
        if (recorder != null) {
            resetPlayer();
            FileDeleter.delete(filePath);

            recorder.reset();

            progressBar.setVisibility(INVISIBLE);
            recordingIcon.setVisibility(GONE);

            statusText.setText(R.string.fever_record_no);
            clearIcon.setVisibility(GONE);
            durationText.setText("");
            durationText.setVisibility(GONE);
            actionIcon.setVisibility(VISIBLE);

            // Overrides the STATE_RECORDED that resetPlayer() set above.
            state = STATE_IDLE;
        }
    }

    private void startPlayback() {
        try {
            if (player == null) {
                player = new MediaPlayer();
            }

            // resetPlayer() returns the player to its idle state, which lets setDataSource() be
            // called again for each playback.
            player.setDataSource(filePath);
            player.prepare();
            player.start();
            // For playback the bar's maximum becomes the clip length in ms rather than
            // MAX_DURATION.
            startProgress(player.getDuration());
            statusText.setText(R.string.record_play);

            state = STATE_PLAYING;
        } catch (Exception e) {
            e.printStackTrace();
            // The player was created above, so it is non-null here; reset() clears the
            // half-initialised source.
            player.reset();
        }

        // Set after the try so it is attached even when starting failed; completion returns the
        // view to STATE_RECORDED.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                resetPlayer();
            }
        });
    }

    private void resetPlayer() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }

            // Returns the player to idle, ready for the next startPlayback().
            player.reset();

            progressBar.setVisibility(INVISIBLE);
            statusText.setText(R.string.record_ed);
            // Any stop of playback, by tap, completion or clear, lands in STATE_RECORDED.
            state = STATE_RECORDED;
        }
    }

    private void startProgress(int max) {
        Logger2.logDebug("duanmu", "ProgressBar max = " + max);
        progressBar.setMax(max);
        progressBar.setProgress(0);
        progressBar.setVisibility(VISIBLE);
        progress = 0;
        // Removing any pending tick first keeps two tick chains from running at once and doubling
        // the count rate.
        progressHandler.removeMessages(0);
        progressHandler.sendEmptyMessageDelayed(0, PROGRESS_INTERVAL);
    }

    /**
     * Frees both media objects and sets them to null, so later calls to stopRecording() and
     * resetRecording() do nothing until startRecording() creates a recorder again.
     */
    public void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }

        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }

        // 删除录制文件
        FileDeleter.delete(filePath);

        progressHandler.removeCallbacksAndMessages(null);
    }

    public int getDuration() {
        // Whole seconds from the shared progress counter, e.g. 4800 gives 4.
        return this.progress / 1000;
    }

    public String getFilePath() {
        Logger2.logDebug("duanmu", "record file_path = " + filePath);
        return this.filePath;
    }

    public int getRecordState() {
        return state;
    }
}
