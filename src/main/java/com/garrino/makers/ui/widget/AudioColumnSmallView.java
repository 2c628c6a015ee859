/*
 * Draws a row of 12 white rounded bars whose heights cycle through seven dimension resources, each
 * bar centred vertically in a band maxHeight tall. startAnimation() sets playing and redraws. Each
 * draw while playing arms a one-shot Timer that shifts offset and recomputes heights on the timer
 * thread, then messages handler, whose invalidate() draws again and arms the next tick.
 * stopAnimation() clears playing, so the next draw only recomputes heights from the current offset
 * and arms nothing. tickPending is set when a task is armed and cleared when its message arrives,
 * so extra draws in between never stack timers.
 */
package com.garrino.makers.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.garrino.makers.R;

import java.util.Timer;
import java.util.TimerTask;

public class AudioColumnSmallView extends View {

    public Paint paint;

    public int columnCount = 12;

    /**
     * Seven heights in px; columns reuse them cyclically, so column i and column i+7 always show
     * the same height.
     */
    public int[] baseHeights;

    public int maxHeight;
    public int columnWidth;
    public int cornerRadius;

    public boolean playing = false;

    public RectF[] rects = new RectF[columnCount];

    public int[] heights = new int[columnCount];

    public int offset = 0;

    /**
     * Read and written only on the thread that draws and handles messages, never by the timer
     * task.
     */
    private boolean tickPending = false;


    /**
     * Built with the no-argument constructor, it delivers on the Looper of the thread that created
     * the view, so invalidate() runs there and not on the Timer thread.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x1234) {
                tickPending = false;
                invalidate();
            }
        }
    };


    public AudioColumnSmallView(Context context) {
        this(context, null);
    }

    public AudioColumnSmallView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AudioColumnSmallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        for (int i = 0 ; i < columnCount; i++) {
            rects[i] = new RectF();
        }

        baseHeights = new int[] {
            getResources().getDimensionPixelOffset(R.dimen.audio_small_7),
            getResources().getDimensionPixelOffset(R.dimen.audio_small_4),
            getResources().getDimensionPixelOffset(R.dimen.audio_small_1),
            getResources().getDimensionPixelOffset(R.dimen.audio_small_3),
            getResources().getDimensionPixelOffset(R.dimen.audio_small_6),
            getResources().getDimensionPixelOffset(R.dimen.audio_small_2),
            getResources().getDimensionPixelOffset(R.dimen.audio_small_5)
        };

        // Uses the same resource as the first base height; every bar is centred in a band this
        // tall.
        maxHeight = getResources().getDimensionPixelOffset(R.dimen.audio_small_7);
        columnWidth =getResources().getDimensionPixelOffset(R.dimen.audio_width);
        cornerRadius = getResources().getDimensionPixelOffset(R.dimen.audio_radius);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // While playing, a draw schedules a one-shot task 350 ms later unless one is already
        // pending. That task posts back to
        // the handler, and its invalidate() draws again, so the loop runs until playing becomes
        // false.
        if (playing) {
            if (!tickPending) {
            tickPending = true;
            // This draw still paints the heights left by the previous tick or by a stopped draw;
            // new heights arrive with the message.
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    ++offset;
                    // offset runs from 0 to baseHeights.length and wraps to 0 once it passes the
                    // length; only offset modulo 7 changes the index.
                    if (offset > baseHeights.length) {
                        offset = 0;
                    }

                    // 向右偏移
                    for (int i = 0; i < columnCount; i++) {
                        // Column i now takes the height column i+1 had on the previous tick, e.g.
                        // offset 1 gives column 0 index ((0+1)%7+1)%7 = 2, which column 1 read at
                        // offset 0.
                        heights[i] = baseHeights[((i + 1) % baseHeights.length + offset) % baseHeights.length];
                    }

                    handler.sendEmptyMessage(0x1234);
                    // Cancelling ends this Timer's thread after its single run; the next draw
                    // creates a fresh Timer.
                    timer.cancel();
                }
            };
            timer.schedule(task, 350);
            }
        } else {
            // 向右偏移
            for (int i = 0; i < columnCount; i++) {
                // Same index as the timer task, taken from the current offset, so a stopped view
                // holds the last frame it showed.
                heights[i] = baseHeights[(offset +  (i + 1) %baseHeights.length) % baseHeights.length];
            }
        }

        //绘制圆角矩形
        for (int i = 0; i < columnCount; i++) {
            // Bars are columnWidth wide and start every 2.5 columnWidth; e.g. maxHeight 20 and
            // height 8 give top 6 and bottom 14.
            rects[i].set((float)(i * columnWidth * 2.5)  , (maxHeight - heights[i]) / 2f, (float)(i * columnWidth * 2.5 + columnWidth)  , (maxHeight + heights[i]) / 2f);
            canvas.drawRoundRect(rects[i], cornerRadius, cornerRadius, paint);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void startAnimation() {
        this.playing = true;
        // The redraw starts the tick cycle, since only a draw with playing set arms the next
        // timer.
        invalidate();
    }

    public void stopAnimation() {
        this.playing = false;
        invalidate();
    }
}
