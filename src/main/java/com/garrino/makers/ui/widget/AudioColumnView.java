/*
 * Draws a row of 16 white rounded bars whose heights cycle through eight dimension resources, each
 * bar centred vertically in a band maxHeight tall. startAnimation() sets playing and redraws. Each
 * draw while playing arms a one-shot Timer that advances offset and refills heights on the timer
 * thread, then messages handler, whose invalidate() draws again and arms the next tick.
 * stopAnimation() clears playing, so later draws only recompute heights from the current offset.
 * The scheduled flag keeps draws that happen while a task is pending from arming a second timer.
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

public class AudioColumnView extends View {

    public Paint paint;

    public int columnCount = 16;

    /**
     * Eight heights in px; column i and column i+8 always show the same height.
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
     * Set when a timer is armed and cleared only by handler, so at most one timer task is pending
     * at a time.
     */
    private boolean scheduled = false;


    /**
     * Bound to the Looper of the thread that created the view, so the invalidate() it triggers
     * does not run on the Timer thread.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x1234) {
                scheduled = false;
                invalidate();
            }
        }
    };


    public AudioColumnView(Context context) {
        this(context, null);
    }

    public AudioColumnView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AudioColumnView(Context context, AttributeSet attrs, int defStyleAttr) {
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
            getResources().getDimensionPixelOffset(R.dimen.audio_7),
            getResources().getDimensionPixelOffset(R.dimen.audio_4),
            getResources().getDimensionPixelOffset(R.dimen.audio_1),
            getResources().getDimensionPixelOffset(R.dimen.audio_3),
            getResources().getDimensionPixelOffset(R.dimen.audio_6),
            getResources().getDimensionPixelOffset(R.dimen.audio_2),
            getResources().getDimensionPixelOffset(R.dimen.audio_8),
            getResources().getDimensionPixelOffset(R.dimen.audio_5)
        };

        // Bars are centred in a band of this height; it shares the audio_8 resource with one of
        // the base heights.
        maxHeight = getResources().getDimensionPixelOffset(R.dimen.audio_8);
        columnWidth =getResources().getDimensionPixelOffset(R.dimen.audio_width);
        cornerRadius = getResources().getDimensionPixelOffset(R.dimen.audio_radius);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // While playing, a draw schedules a one-shot task 350 ms later unless one is pending. Its
        // handler message triggers the next draw, so the cycle continues until stopAnimation().
        if (playing) {
            if (!scheduled) {
            scheduled = true;
            // While a timer is pending, this draw paints the heights from the previous tick or the
            // last stopped draw.
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    ++offset;
                    // offset counts up to baseHeights.length and then resets to 0; only offset
                    // modulo 8 affects the index.
                    if (offset > baseHeights.length) {
                        offset = 0;
                    }

                    // 向右偏移
                    for (int i = 0; i < columnCount; i++) {
                        // Each tick column i takes the height column i+1 had, e.g. offset 1 gives
                        // column 0 index ((0+1)%8+1)%8 = 2, column 1's index at offset 0.
                        heights[i] = baseHeights[((i + 1) % baseHeights.length + offset) % baseHeights.length];
                    }

                    handler.sendEmptyMessage(0x1234);
                    // Cancelling ends this Timer's thread after its one task; every tick uses a
                    // new Timer.
                    timer.cancel();
                }
            };
            timer.schedule(task, 350);
            }
        } else {
            // 向右偏移
            for (int i = 0; i < columnCount; i++) {
                // Matches the task's index from the current offset, so stopping freezes the
                // pattern at its last step.
                heights[i] = baseHeights[(offset +  (i + 1) %baseHeights.length) % baseHeights.length];
            }
        }

        //绘制圆角矩形
        for (int i = 0; i < columnCount; i++) {
            // Integer x positions: bars are columnWidth wide and start every 3 columnWidth, e.g.
            // width 4 puts column 2 at 24 to 28; top and bottom centre the bar in maxHeight.
            rects[i].set(i * columnWidth * 3  , (maxHeight - heights[i]) / 2f, i * columnWidth * 3 + columnWidth  , (maxHeight + heights[i]) / 2f);
            canvas.drawRoundRect(rects[i], cornerRadius, cornerRadius, paint);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void startAnimation() {
        // The redraw starts the cycle, because only a draw with playing set arms the timer.
        this.playing = true;
        invalidate();
    }

    public void stopAnimation() {
        this.playing = false;
        invalidate();
    }
}
