/*
 * Draws a row of video thumbnails under a dimmed mask, with white handles and a frame around a
 * kept range, and lets either handle be dragged. The range is stored as the shares fromShare and
 * toShare of the view width. getSegmentFrom and getSegmentTo scale those shares by the duration
 * from setMediaFileInfo: shares 0.25 and 0.75 of a 20000 ms clip give 5000 and 15000. setCount
 * splits the width into equal slots, and setThumbnail fills them one at a time; empty slots stay
 * blank.
 */
package com.garrino.makers.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.ugc.TXVideoEditConstants;

import app.callback.TransferCallbacks;

/**
 * Thumbnail strip of a video with two handles that mark the part to keep. The strip spans the
 * whole clip, so a handle's share of the width is its share of the duration. Touching a handle
 * calls onComplete on the listener; releasing it calls onProgress with the new cut start and end
 * in milliseconds.
 */
public class VideoCutView extends View {
    /**
     * The handle being dragged between ACTION_DOWN and release, or NONE.
     */
    private static final int NONE = 0, LEFT = 1, RIGHT = 2;

    /**
     * Keyed by slot index and may be filled in any order; indices at or above count are never
     * drawn.
     */
    private final SparseArray<Bitmap> thumbnails = new SparseArray<>();
    private int count;
    private long duration;
    /**
     * Handle positions as shares of the width, 0..1.
     */
    private float fromShare = 0f, toShare = 1f;
    private int dragging = NONE;
    /**
     * 12dp, for example 36px at density 3. It also sets how close a touch must be to grab a handle
     * and the smallest gap between handles.
     */
    private final float handleWidth;
    /**
     * One paint serves bitmaps and shapes, so onDraw resets its style and colour each pass; bitmap
     * filtering smooths the scaled thumbnails.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Reused each frame to avoid allocating in onDraw.
     */
    private final RectF rect = new RectF();
    private TransferCallbacks.ProgressListener cutChangeListener;

    public VideoCutView(Context context) {
        this(context, null);
    }

    public VideoCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleWidth = 12 * getResources().getDisplayMetrics().density;
    }

    public void setMediaFileInfo(TXVideoEditConstants.TXVideoInfo videoInfo) {
        duration = videoInfo.duration;
        // A new clip always starts with the whole length kept.
        fromShare = 0f;
        toShare = 1f;
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setThumbnail(int index, Bitmap bitmap) {
        thumbnails.put(index, bitmap);
        invalidate();
    }

    public void setCutChangeListener(TransferCallbacks.ProgressListener listener) {
        this.cutChangeListener = listener;
    }

    public long getSegmentFrom() {
        // The cast truncates: a share of 0.3333 of 10000 ms gives 3333.
        return (long) (fromShare * duration);
    }

    public long getSegmentTo() {
        return (long) (toShare * duration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth(), height = getHeight();
        if (count > 0) {
            // With a width of 1080 and 10 slots, each slot is 108px wide; the whole bitmap is
            // stretched into its slot at full view height.
            float slot = width / count;
            for (int i = 0; i < count; i++) {
                Bitmap bitmap = thumbnails.get(i);
                if (bitmap != null) {
                    rect.set(i * slot, 0, (i + 1) * slot, height);
                    canvas.drawBitmap(bitmap, null, rect, paint);
                }
            }
        }
        float left = fromShare * width, right = toShare * width;
        // Dims the parts that are cut away.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, left, height, paint);
        canvas.drawRect(right, 0, width, height, paint);
        // Frame and handles around the kept part.
        paint.setColor(0xFFFFFFFF);
        // Each handle is drawn inside the kept range, so the kept region's outer edges sit exactly
        // at the share positions.
        canvas.drawRect(left, 0, left + handleWidth, height, paint);
        canvas.drawRect(right - handleWidth, 0, right, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(handleWidth / 3);
        canvas.drawLine(left, 0, right, 0, paint);
        canvas.drawLine(left, height, right, height, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float width = getWidth();
        // Before layout the width is 0, and the share divisions below would be meaningless.
        if (width <= 0) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float left = fromShare * width, right = toShare * width;
                float distLeft = Math.abs(x - left), distRight = Math.abs(x - right);
                // A press more than two handle widths from both handles (72px at 36px handles) is
                // refused, so this view gets none of that gesture.
                if (Math.min(distLeft, distRight) > handleWidth * 2) return false;
                // The nearer handle is chosen, and a tie goes to the left handle.
                dragging = distLeft <= distRight ? LEFT : RIGHT;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (cutChangeListener != null) cutChangeListener.onComplete();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The handles keep at least two handle widths between them.
                float gap = handleWidth * 2 / width;
                float share = Math.max(0f, Math.min(1f, x / width));
                if (dragging == LEFT) {
                    // The left handle stops one gap before the right handle; the zero floor
                    // catches cases where toShare is smaller than the gap.
                    fromShare = Math.min(share, toShare - gap);
                    if (fromShare < 0f) fromShare = 0f;
                } else if (dragging == RIGHT) {
                    toShare = Math.max(share, fromShare + gap);
                    if (toShare > 1f) toShare = 1f;
                }
                // Only the drawing follows the finger; the listener is called once, on release.
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != NONE) {
                    dragging = NONE;
                    if (cutChangeListener != null) {
                        // The third value is the kept share as a truncated percent: 0.25 to 0.75
                        // gives 50.
                        cutChangeListener.onProgress(getSegmentFrom(), getSegmentTo(), (int) ((toShare - fromShare) * 100));
                    }
                }
                return true;
        }
        // Other actions, such as extra pointers, get View's default handling.
        return super.onTouchEvent(event);
    }
}
