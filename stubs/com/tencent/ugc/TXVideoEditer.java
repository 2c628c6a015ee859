// Stand-in for the Tencent LiteAV UGC video editor, not the LiteAV SDK: it renders nothing, it
// hands back files and frames made from the input video.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Preview: keeps the play range and reports onPreviewProgress (µs) every 250 ms of real time and
 * onPreviewFinished at the range end. generateVideo copies the input video to the output path
 * (cut, speed, music, filter and watermark are kept, not applied), reporting progress then
 * GENERATE_RESULT_OK. getThumbnail hands count frames (MediaMetadataRetriever, else plain bitmaps).
 * All callbacks come on the main looper.
 */
public class TXVideoEditer {
    public interface TXVideoPreviewListener {
        void onPreviewProgress(int timeUs);

        void onPreviewFinished();
    }

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public interface TXThumbnailListener {
        void onThumbnail(int index, long timeMs, Bitmap bitmap);
    }

    private static final int TICK_MS = 250;

    private final Context context;
    private String videoPath;
    private TXVideoPreviewListener previewListener;
    private TXVideoGenerateListener generateListener;
    private Timer previewTimer;
    private int previewSession;
    private long playTo;
    private long playPos;
    private volatile int generateSession;

    public TXVideoEditer(Context context) {
        this.context = context;
    }

    public int setVideoPath(String path) {
        this.videoPath = path;
        return 0;
    }

    /**
     * Nothing is bound or rendered here, while the SDK draws preview frames into the view given in
     * the param.
     */
    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
    }

    public void setTXVideoPreviewListener(TXVideoPreviewListener listener) {
        this.previewListener = listener;
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        this.generateListener = listener;
    }

    public void startPlayFromTime(long startMs, long endMs) {
        stopTicks();
        playPos = startMs;
        playTo = endMs;
        startTicks();
    }

    public void pausePlay() {
        stopTicks();
    }

    public void resumePlay() {
        stopTicks();
        startTicks();
    }

    public void stopPlay() {
        stopTicks();
    }

    public void release() {
        stopTicks();
        previewListener = null;
    }

    /** Drops a running generateVideo without a result, as the SDK does. */
    public void cancel() {
        generateSession++;
    }

    /**
     * Only checks that the file exists; the music is never mixed in, while the SDK decodes it and
     * mixes it into preview and output.
     */
    public int setBGM(String path) {
        if (path != null && !new File(path).isFile()) {
            return TXVideoEditConstants.ERR_UNSUPPORT_AUDIO_FORMAT;
        }
        return 0;
    }

    public void setBGMLoop(boolean loop) {
    }

    public void setBGMVolume(float volume) {
    }

    public void setVideoVolume(float volume) {
    }

    /**
     * Ignored here, as are the other effect setters below; the SDK applies the cut, filter,
     * rotation, speed and watermark in preview and output.
     */
    public void setCutFromTime(long startMs, long endMs) {
    }

    public void setFilter(Bitmap lookup) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void setSpeedList(List<TXVideoEditConstants.TXSpeed> speedList) {
    }

    public void setWaterMark(Bitmap mark, TXVideoEditConstants.TXRect rect) {
    }

    /**
     * videoCompressed is ignored and the output is a byte copy of the input, while the SDK
     * re-encodes the video at the chosen resolution.
     */
    public void generateVideo(int videoCompressed, final String outputPath) {
        final int session = ++generateSession;
        final String input = videoPath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
                try {
                    copy(input, outputPath, session);
                    result.retCode = TXVideoEditConstants.GENERATE_RESULT_OK;
                    result.descMsg = "generate ok";
                } catch (IOException e) {
                    result.retCode = TXVideoEditConstants.GENERATE_RESULT_FAILED;
                    result.descMsg = String.valueOf(e.getMessage());
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (session == generateSession && generateListener != null) {
                            generateListener.onGenerateComplete(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * fast is ignored here; each frame is the nearest sync frame from MediaMetadataRetriever, not
     * one from the SDK's decoder.
     */
    public void getThumbnail(final int count, final int width, final int height, boolean fast,
                             final TXThumbnailListener listener) {
        final String input = videoPath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int w = width > 0 ? width : 90;
                int h = height > 0 ? height : 160;
                float scale = Math.min(1f, 720f / Math.max(w, h));
                w = Math.max(1, (int) (w * scale));
                h = Math.max(1, (int) (h * scale));
                MediaMetadataRetriever r = new MediaMetadataRetriever();
                boolean open = false;
                long durationMs = 0;
                try {
                    r.setDataSource(input);
                    open = true;
                    String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    durationMs = d == null ? 0 : Long.parseLong(d);
                } catch (Exception e) {
                    // plain bitmaps below
                }
                for (int i = 0; i < count; i++) {
                    final int index = i;
                    final long timeMs = durationMs * i / count;
                    Bitmap frame = null;
                    if (open) {
                        try {
                            Bitmap f = r.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                            if (f != null) {
                                frame = Bitmap.createScaledBitmap(f, w, h, true);
                            }
                        } catch (Exception e) {
                            // plain bitmap below
                        }
                    }
                    if (frame == null) {
                        frame = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                        frame.eraseColor(Color.DKGRAY);
                    }
                    final Bitmap bitmap = frame;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onThumbnail(index, timeMs, bitmap);
                        }
                    });
                }
                try {
                    r.release();
                } catch (Exception ignored) {
                }
            }
        }).start();
    }

    private void copy(String input, String output, int session) throws IOException {
        File in = new File(String.valueOf(input));
        File out = new File(String.valueOf(output));
        if (!in.isFile()) {
            throw new IOException("no source video: " + input);
        }
        if (!in.getCanonicalFile().equals(out.getCanonicalFile())) {
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            long total = Math.max(1, in.length());
            long done = 0;
            float posted = 0f;
            try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[64 * 1024];
                for (int n; (n = is.read(buf)) > 0 && session == generateSession; ) {
                    os.write(buf, 0, n);
                    done += n;
                    float p = (float) done / total;
                    if (p - posted >= 0.1f && p < 1f) {
                        posted = p;
                        postProgress(p, session);
                    }
                }
            }
        }
        postProgress(1f, session);
    }

    private void postProgress(final float progress, final int session) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (session == generateSession && generateListener != null) {
                    generateListener.onGenerateProgress(progress);
                }
            }
        });
    }

    private void startTicks() {
        if (playTo <= playPos) {
            return;
        }
        final int session = ++previewSession;
        previewTimer = new Timer("TXVideoEditer", true);
        previewTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (session != previewSession) {
                            return;
                        }
                        playPos = Math.min(playTo, playPos + TICK_MS);
                        TXVideoPreviewListener l = previewListener;
                        if (l != null) {
                            l.onPreviewProgress((int) (playPos * 1000));
                        }
                        if (playPos >= playTo) {
                            stopTicks();
                            if (l != null) {
                                l.onPreviewFinished();
                            }
                        }
                    }
                });
            }
        }, TICK_MS, TICK_MS);
    }

    private void stopTicks() {
        previewSession++;
        if (previewTimer != null) {
            previewTimer.cancel();
            previewTimer = null;
        }
    }
}
