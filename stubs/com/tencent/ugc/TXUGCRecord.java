// Stand-in for the Tencent LiteAV UGC camera recorder, not the LiteAV SDK: no camera, no encoder.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stands in for the camera: the "recording" is the file given to setSourceFile (copied to the
 * videoPath on stopRecord), or a small placeholder file when none is set. Progress is the real time
 * spent recording (pauses excluded); maxDuration stops it like the SDK. Callbacks come on the main looper.
 */
public class TXUGCRecord {
    private static TXUGCRecord instance;
    private static volatile String sourceFile;

    private Context context;
    private final TXUGCPartsManager partsManager = new TXUGCPartsManager();
    private TXRecordCommon.ITXVideoRecordListener listener;
    private TXRecordCommon.TXUGCSimpleConfig config;
    private TXCloudVideoView preview;
    private String videoPath;
    private String coverPath;
    private boolean recording;
    private boolean paused;
    private long recordedMs;
    private long segmentStart;
    private Timer timer;

    private TXUGCRecord(Context context) {
        this.context = context;
    }

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord(context);
        }
        instance.context = context;
        return instance;
    }

    /** Test hook: the video file the stand-in camera "records"; null for a placeholder file. */
    public static void setSourceFile(String path) {
        sourceFile = path;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing is drawn into the view; it is kept only to size snapshot frames.
     */
    public void startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView view) {
        this.config = config;
        this.preview = view;
    }

    public void stopCameraPreview() {
        preview = null;
    }

    /**
     * Both this and toggleTorch return a fixed true with no camera or torch behind them, while in
     * the SDK they act on the camera.
     */
    public boolean switchCamera(boolean isFront) {
        return true;
    }

    public boolean toggleTorch(boolean enable) {
        return true;
    }

    /**
     * Ignored here; in the SDK the ratio sets the shape of the recorded frame.
     */
    public void setAspectRatio(int ratio) {
    }

    public TXUGCPartsManager getPartsManager() {
        return partsManager;
    }

    public int startRecord(String videoPath, String coverPath) {
        if (recording) {
            return TXRecordCommon.START_RECORD_ERR_IS_IN_RECORDING;
        }
        if (videoPath == null || videoPath.isEmpty()) {
            return TXRecordCommon.START_RECORD_ERR_VIDEO_PATH_IS_EMPTY;
        }
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        recording = true;
        paused = false;
        recordedMs = 0;
        segmentStart = System.currentTimeMillis();
        timer = new Timer("TXUGCRecord", true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!recording || paused) {
                            return;
                        }
                        long ms = elapsed();
                        if (listener != null) {
                            listener.onRecordProgress(ms);
                        }
                        if (config != null && config.maxDuration > 0 && ms >= config.maxDuration) {
                            stopRecord();
                        }
                    }
                });
            }
        }, 200, 200);
        return TXRecordCommon.START_RECORD_OK;
    }

    public int pauseRecord() {
        if (recording && !paused) {
            recordedMs = elapsed();
            paused = true;
        }
        return 0;
    }

    public int resumeRecord() {
        if (recording && paused) {
            segmentStart = System.currentTimeMillis();
            paused = false;
        }
        return 0;
    }

    public int stopRecord() {
        if (!recording) {
            return -1;
        }
        final long total = elapsed();
        recording = false;
        timer.cancel();
        final String video = videoPath;
        final String cover = coverPath;
        final String source = sourceFile;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
                result.videoPath = video;
                result.coverPath = cover;
                try {
                    File out = new File(video);
                    if (out.getParentFile() != null) {
                        out.getParentFile().mkdirs();
                    }
                    if (source != null) {
                        Files.copy(new File(source).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    } else {
                        try (OutputStream os = new FileOutputStream(out)) {
                            os.write(("stand-in recording " + total + " ms\n").getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    if (cover != null && !cover.isEmpty()) {
                        try (OutputStream os = new FileOutputStream(cover)) {
                            // The cover is a fixed 360x640 frame, scaled from the source's first
                            // frame or plain dark gray without a source, while the SDK takes it
                            // from the recorded video.
                            frame(source, 360, 640).compress(Bitmap.CompressFormat.JPEG, 90, os);
                        }
                    }
                    result.retCode = TXRecordCommon.RECORD_RESULT_OK;
                    result.descMsg = "record ok";
                } catch (Exception e) {
                    result.retCode = TXRecordCommon.RECORD_RESULT_FAILED;
                    result.descMsg = String.valueOf(e.getMessage());
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRecordProgress(total);
                            listener.onRecordComplete(result);
                        }
                    }
                });
            }
        }).start();
        return 0;
    }

    /** Hands a frame the size of the preview view (the source's first frame when there is one). */
    public void snapshot(final TXRecordCommon.ITXSnapshotListener snapshotListener) {
        int w = preview != null ? preview.getWidth() : 0;
        int h = preview != null ? preview.getHeight() : 0;
        if (w <= 0 || h <= 0) {
            // Without a laid-out preview the frame takes the screen size; the SDK takes the
            // snapshot from the camera image instead.
            w = context.getResources().getDisplayMetrics().widthPixels;
            h = context.getResources().getDisplayMetrics().heightPixels;
        }
        final Bitmap bitmap = frame(sourceFile, w, h);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                snapshotListener.onSnapshot(bitmap);
            }
        });
    }

    /**
     * With no camera or encoder to free as in the SDK, release only stops the timer and drops the
     * listener and view, so a result still pending from stopRecord finds no listener.
     */
    public void release() {
        if (recording) {
            recording = false;
            timer.cancel();
        }
        listener = null;
        preview = null;
    }

    private long elapsed() {
        return paused ? recordedMs : recordedMs + System.currentTimeMillis() - segmentStart;
    }

    private static Bitmap frame(String source, int w, int h) {
        w = Math.max(1, w);
        h = Math.max(1, h);
        if (source != null) {
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            try {
                r.setDataSource(source);
                Bitmap f = r.getFrameAtTime(0);
                if (f != null) {
                    return Bitmap.createScaledBitmap(f, w, h, true);
                }
            } catch (Exception ignored) {
                // plain frame below
            } finally {
                try {
                    r.release();
                } catch (Exception ignored) {
                }
            }
        }
        Bitmap plain = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.DKGRAY);
        return plain;
    }
}
