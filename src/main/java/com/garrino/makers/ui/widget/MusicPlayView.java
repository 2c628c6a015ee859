/*
 * Draws a row of rounded bars that animate like an audio level meter while playing is true and
 * stand at full height otherwise. Heights come from eight dimension resources, and each animation
 * step shifts which of them each bar uses. onDraw drives the loop: it starts a one-shot Timer,
 * whose thread updates offset and currentHeights and then posts a message to handler, which
 * invalidates on the UI thread and so causes the next onDraw. startPlaying and stopPlaying only
 * flip the flag and redraw, and the loop ends because onDraw stops scheduling ticks.
 */
package com.garrino.makers.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.garrino.makers.R;

import java.util.Timer;
import java.util.TimerTask;

public class MusicPlayView extends View {
    public Paint paint;
    public int[] barHeights;
    public int maxHeight;
    /**
     * currentHeights and rects are sized from this value when the view is constructed, so it must
     * not change afterwards.
     */
    public int barCount=40;
    public int barWidth;
    public int barRadius;
    public boolean playing=false;
    /**
     * Set when a tick is scheduled and cleared only by handler, so each draw adds at most one
     * timer.
     */
    private boolean tickPending=false;
    public int[] currentHeights =new int[barCount];
    public RectF[] rects=new RectF[barCount];
    /**
     * Built with no looper argument, so it handles messages on the thread that creates the view,
     * letting the timer thread request a redraw through it.
     */
    public Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0x1234){
                tickPending=false;
                invalidate();
            }
        }
    };

    public MusicPlayView(Context context) {
        this(context,null);
    }

    public MusicPlayView(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public MusicPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.text_FF3E2B_color));
        paint.setStyle(Paint.Style.FILL);
        for (int i=0;i<barCount;i++){
            rects[i]=new RectF();
        }
        barHeights = new int[]{
                getResources().getDimensionPixelOffset(R.dimen.audio_7),
                getResources().getDimensionPixelOffset(R.dimen.audio_4),
                getResources().getDimensionPixelOffset(R.dimen.audio_1),
                getResources().getDimensionPixelOffset(R.dimen.audio_3),
                getResources().getDimensionPixelOffset(R.dimen.audio_6),
                getResources().getDimensionPixelOffset(R.dimen.audio_2),
                getResources().getDimensionPixelOffset(R.dimen.audio_8),
                getResources().getDimensionPixelOffset(R.dimen.audio_5)};
        // The tallest bar, and the height every bar takes when not playing; bars are centred
        // vertically within it.
        maxHeight = getResources().getDimensionPixelOffset(R.dimen.audio_8);
        barWidth = getResources().getDimensionPixelOffset(R.dimen.audio_width);
        barRadius=getResources().getDimensionPixelOffset(R.dimen.audio_radius);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void startPlaying() {
        this.playing = true;
        invalidate();
    }

    public void stopPlaying() {
        this.playing = false;
        invalidate();
    }

    public int offset=0;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(playing){
            // A draw schedules one tick 350 ms later unless one is pending, and that tick causes
            // the next draw. This keeps the animation running while playing is true.
            if(!tickPending){
            tickPending=true;
            final Timer timer=new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    offset++;
                    // offset runs 1 to 8 and wraps to 0 when it reaches 9, so the pattern cycles
                    // through every shift.
                    if(offset>barHeights.length){
                        offset=0;
                    }
                    for(int j=0;j<barCount;j++){
                        // With eight heights, bar 0 at offset 1 reads index ((0+1)%8+1)%8 = 2 and
                        // bar 7 reads (0+1)%8 = 1, so neighbours take successive entries and each
                        // tick slides the pattern one place.
                        currentHeights[j]=barHeights[((j+1)%barHeights.length+(offset))%barHeights.length];
                    }
                    MusicPlayView.this.handler.sendEmptyMessage(0x1234);
                    timer.cancel();
                }
            },350);
            }
        }else {
            for(int i=0;i<barCount;i++){
                // Stopped bars are all drawn at full height.
                currentHeights[i] = maxHeight;
            }
        }
        for(int i=0;i<barCount;i++){
            // Bar i starts at x = 3*barWidth*i, leaving a gap two bar widths wide; its top and
            // bottom sit at (maxHeight - height)/2 and (maxHeight + height)/2, so with maxHeight
            // 80 and height 40 it spans y 20 to 60.
            rects[i].set((barWidth*i)*3,(float) (maxHeight-currentHeights[i])/2,(barWidth*i)*3+barWidth,(float) (maxHeight+currentHeights[i])/2);
            canvas.drawRoundRect(rects[i],barRadius,barRadius,paint);
        }
    }
}
