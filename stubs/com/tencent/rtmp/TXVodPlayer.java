// Stand-in for the Tencent LiteAV VOD player, not the LiteAV SDK: it renders nothing, it keeps the
// play state and reports the player's events for the clip's real length.
package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * startPlay reads the clip's length (MediaMetadataRetriever) off the main thread, then on the main
 * looper fires PLAY_EVT_VOD_PLAY_PREPARED, PLAY_EVT_PLAY_BEGIN and a PLAY_EVT_PLAY_PROGRESS each
 * second, and PLAY_EVT_PLAY_END at the end unless looping. A source that cannot be opened fires
 * PLAY_ERR_NET_DISCONNECT. A length that cannot be read (0) plays until stopped.
 */
public class TXVodPlayer {

    private final Context context;
    private TXCloudVideoView view;
    private ITXVodPlayListener listener;
    private boolean loop;
    private int renderMode;
    private volatile boolean playing;
    private volatile int session;
    private Timer timer;
    private int durationSec;
    private int positionSec;

    public TXVodPlayer(Context context) {
        this.context = context;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    /**
     * The mode is stored but nothing reads it, while in the SDK it sets how the video fits the
     * view.
     */
    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int startPlay(final String url) {
        stopPlay(true);
        playing = true;
        final int mySession = session;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long durationMs = readDuration(url);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mySession != session) {
                            return;
                        }
                        if (durationMs < 0) {
                            playing = false;
                            fire(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, new Bundle());
                            return;
                        }
                        // Rounded down to whole seconds, so the _MS values in progress bundles are
                        // multiples of 1000 where the SDK reports millisecond positions; a 2.5 s
                        // clip reports 2000.
                        durationSec = (int) (durationMs / 1000);
                        fire(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, new Bundle());
                        fire(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
                        startTicks(mySession);
                    }
                });
            }
        }).start();
        return 0;
    }

    /**
     * There is no resume here as in the SDK: after pause, playback restarts only through
     * startPlay, from position 0.
     */
    public void pause() {
        playing = false;
        cancelTicks();
    }

    /**
     * clearLastFrame is ignored because nothing is drawn; in the SDK it decides whether the last
     * frame stays in the view.
     */
    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        session++;
        cancelTicks();
        positionSec = 0;
        return 0;
    }

    private void startTicks(final int mySession) {
        cancelTicks();
        timer = new Timer("TXVodPlayer", true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mySession == session && playing) {
                            tick();
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    private void tick() {
        positionSec++;
        if (durationSec > 0 && positionSec >= durationSec) {
            if (!loop) {
                progress(durationSec);
                stopPlay(false);
                fire(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
                return;
            }
            positionSec = 0;
        }
        progress(positionSec);
    }

    private void progress(int sec) {
        Bundle b = new Bundle();
        b.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, sec);
        b.putInt(TXLiveConstants.EVT_PLAY_DURATION, durationSec);
        b.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, sec * 1000);
        b.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, durationSec * 1000);
        fire(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, b);
    }

    private void cancelTicks() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void fire(int event, Bundle param) {
        if (listener != null) {
            listener.onPlayEvent(this, event, param);
        }
    }

    /** Length in ms, 0 when unknown, -1 when the source cannot be opened. */
    private static long readDuration(String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                r.setDataSource(url, new HashMap<String, String>());
            } else {
                r.setDataSource(url);
            }
            String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }
}
