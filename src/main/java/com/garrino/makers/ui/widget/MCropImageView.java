/*
 * A matrix-driven image view for cropping: the bitmap is drawn under the shared `matrix`, which
 * one-finger drags translate and pinches scale, while a 3×3 grid is shown during gestures.
 * `onGlobalLayout` fits the drawable whenever `needsLayout` is set; the mode setters and image
 * setters set it and request layout. On finger release, `onTouchEvent` eases the scale back into
 * `[minScale, maxScale]` through a chain of Handler messages, then `adjustBounds` animates the
 * translation back to the edges. `cropImage` renders the current view into a bitmap.
 */
package com.garrino.makers.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.BitmapDecoder;

import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import java.io.IOException;

/*可缩放、拖动的裁剪图片控件，拖动和缩放时显示网格*/
public class MCropImageView extends AppCompatImageView implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Numerator of the drag damping divisor `(int)(maxElasticity / edgeWidth * gap) + 1`. With
     * edgeWidth 300 and a 150 px gap this gives (int)4.5 + 1 = 5, so the drag moves a fifth as
     * far; near a full edgeWidth gap it reaches 10.
     */
    public static float maxElasticity = 9;
    /**
     * `maxWhat` and `minWhat` are the Handler message codes for easing toward max or min scale.
     * Row and column counts of 3 draw two lines each way. `edgeDivisor` sets the damping zone to a
     * third of the view. `steps` is both the number of easing steps and the delay in milliseconds
     * between them.
     */
    public static int maxWhat = 0, minWhat = 1, rowCount = 3, columnCount = 3, edgeDivisor = 3, steps = 10;

    public Matrix matrix;
    public Handler handler;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    //是否要在layout之后执行onGlobalLayout方法
    public boolean needsLayout;
    //最小的缩放大小
    public float minScale = 1f;
    //最大化缩放大小
    public float maxScale = 3f;
    /**
     * Cumulative pinch factor seen at the previous `onScale`; reset to 1 on finger up so the next
     * pinch starts from no change.
     */
    public float lastScaleFactor = 1f;
    /**
     * Negative until the first touch event reads the scaled touch slop from ViewConfiguration.
     */
    public int touchSlop = -1;
    /**
     * Set by `onGlobalLayout` from the fitted drawable (width > height). `layout` reads it in
     * ratio mode, so it reflects the image fitted most recently.
     */
    public boolean landscape = false;
    public boolean ratioMode = false;
    //是否展示cropImageView，圆形图形
    public boolean circleMode = false;
    //是否为正方形，默认是这个
    public boolean squareMode = true;
    //绘制网格的paint
    public Paint paint;
    //是否展示网格的图形
    public boolean showGrid;
    //回弹缩放动画已执行的步数
    public int step;
    //缩放的focusXY
    public float focusX, focusY;
    /**
     * Posted 400 ms after each grid draw, so the grid hides only once redraws stop for that long.
     */
    public Runnable hideGridTask;
    /**
     * Holds the most recent translate animator; `adjustBounds` can start one for X and one for Y
     * at the same time.
     */
    public ValueAnimator animator;
    //这个view的缓存，放置重复进行耗时的获取等操作
    public LruCache<String, Bitmap> bitmapCache;

    public MCropImageView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MCropImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MCropImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.scaleDetector = new ScaleGestureDetector(context, this.scaleListener);
        this.gestureDetector = new GestureDetector(context, this.gestureListener);
        // Drives the scale easing: each message post-scales the matrix by its factor around the
        // last pinch focus and re-sends itself, and after `steps` applications one more message
        // fixes the scale exactly.
        this.handler = new Handler() {
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message != null) {
                    if (MCropImageView.this.step < MCropImageView.steps) {
                        // The per-step factor is the steps-th root of the target ratio. Example:
                        // scale 6 with max 3 gives nthRoot(0.5, 10) ≈ 0.933, and ten steps
                        // multiply to 0.5, giving 3.
                        float scale = (Float) message.obj;
                        MCropImageView.this.matrix.postScale(scale, scale, MCropImageView.this.focusX, MCropImageView.this.focusY);
                        MCropImageView.this.setImageMatrix(MCropImageView.this.matrix);
                        MCropImageView.this.step++;
                        MCropImageView.this.sendScaleMessage(scale, message.what, MCropImageView.steps);
                    } else if (MCropImageView.this.step >= MCropImageView.steps) {
                        // Float error from repeated multiplication is removed by writing the
                        // target scale straight into both diagonal entries. Translation is left as
                        // it is, and `adjustBounds` then pulls the edges back.
                        float[] values = new float[9];
                        MCropImageView.this.matrix.getValues(values);
                        MCropImageView.this.step = 0;
                        if (message.what == MCropImageView.maxWhat) {
                            values[0] = MCropImageView.this.maxScale;
                            values[4] = MCropImageView.this.maxScale;
                        } else if (message.what == MCropImageView.minWhat) {
                            values[0] = MCropImageView.this.minScale;
                            values[4] = MCropImageView.this.minScale;
                        }

                        MCropImageView.this.matrix.setValues(values);
                        MCropImageView.this.setImageMatrix(MCropImageView.this.matrix);
                        MCropImageView.this.adjustBounds();
                    }
                }

            }
        };

        //网格显示一会自动隐藏的runnable
        this.hideGridTask = new Runnable() {
            public void run() {
                MCropImageView.this.showGrid = false;
                MCropImageView.this.invalidate();
            }
        };
        this.needsLayout = true;
        this.matrix = new Matrix();
        this.setScaleType(ScaleType.MATRIX);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setColor(Color.WHITE);
        // 0.5 dp rounds to 1 px at densities 1 and 2, and to 2 px at density 3, through the +0.5
        // in `dpToPx`.
        this.paint.setStrokeWidth(dpToPx(context, 0.5F));

        // LruCache's default `sizeOf` counts each entry as 1, so this holds up to nine decoded
        // bitmaps keyed by path.
        this.bitmapCache = new LruCache<>(9);
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Returns 1 for n == 0, which means no scaling. Otherwise returns value^(1/n); for example
     * nthRoot(0.5, 10) ≈ 0.933.
     */
    public static float nthRoot(double value, double n) {
        return n == 0.0D ? 1.0F : (float) Math.pow(value, 1.0D / n);
    }

    /**
     * Maps the drawable's intrinsic bounds through the matrix to give the image's on-screen
     * rectangle. With no drawable the rectangle stays empty at all zeros.
     */
    private RectF getMatrixRectF() {
        RectF rect = new RectF();
        Drawable drawable = this.getDrawable();
        if (drawable != null) {
            rect.set(0.0F, 0.0F, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            this.matrix.mapRect(rect);
        }

        return rect;
    }

    private float[] getTransition() {
        float[] values = new float[9];
        this.matrix.getValues(values);
        // Indexes 2 and 5 are the matrix's X and Y translation.
        return new float[]{values[2], values[5]};
    }

    /**
     * The grid covers only the part of the image rectangle that lies inside the view. Example: an
     * image spanning -100..1000 in a 900 px view gives a grid of 0..900 with vertical lines at 300
     * and 600.
     */
    private void drawGrid(Canvas canvas) {
        RectF rect = this.getMatrixRectF();
        float left = rect.left > 0.0F ? rect.left : 0.0F;
        float top = rect.top > 0.0F ? rect.top : 0.0F;
        float right = rect.right;
        float width = this.getWidth();
        if (right >= width) {
            right = this.getWidth();
        } else {
            right = rect.right;
        }

        float bottom = rect.bottom;
        float height = this.getHeight();
        if (bottom >= height) {
            bottom = this.getHeight();
        } else {
            bottom = rect.bottom;
        }

        float gridWidth = right - left;
        float gridHeight = bottom - top;

        int index;
        // Starting at 1 and stopping before the count draws only inner lines: `rowCount` 3 gives
        // two lines.
        for (index = 1; index < rowCount; ++index) {
            canvas.drawLine(left, gridHeight / rowCount * index + top, right, top + gridHeight / rowCount * index, this.paint);
        }

        for (index = 1; index < columnCount; ++index) {
            canvas.drawLine(left + gridWidth / columnCount * index, top, left + gridWidth / columnCount * index, bottom, this.paint);
        }

        // Re-posting on every draw keeps the grid visible while gestures keep invalidating, and
        // hides it 400 ms after the last draw.
        this.handler.removeCallbacks(this.hideGridTask);
        this.handler.postDelayed(this.hideGridTask, 400L);
    }

    /**
     * Each frame overwrites only the X (index 2) or Y (index 5) translation. Scale and the other
     * axis stay untouched, so an X animator and a Y animator can run together over 200 ms.
     */
    private void animateTranslate(float from, float to, final boolean horizontal) {
        this.animator = ValueAnimator.ofFloat(from, to);
        this.animator.setDuration(200L);
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (Float) valueAnimator.getAnimatedValue();
                float[] values = new float[9];
                MCropImageView.this.matrix.getValues(values);
                values[horizontal ? 2 : 5] = value;
                MCropImageView.this.matrix.setValues(values);
                MCropImageView.this.setImageMatrix(MCropImageView.this.matrix);
            }
        });
        this.animator.start();
    }

    //图片离开边界时，动画移回边界
    private void adjustBounds() {
        // The target edges are the view edges in normal modes. In circle mode, when the image is
        // smaller than the view, they are inset by half the leftover space, which centres the
        // image. Example: view 900, image 600 → padding 150, so left goes to 150 and right to 750.
        RectF rect = this.getMatrixRectF();
        float imageWidth = rect.right - rect.left;
        float imageHeight = rect.bottom - rect.top;
        // When the image is wider than the view this is negative, and it is clamped to 0 so the
        // edges become the view's own edges.
        int padding = (int) ((this.getWidth() - imageWidth) / 2.0F);
        if (padding <= 0) {
            padding = 0;
        }

        float bottomEdge = 0.0F;
        float edge = this.circleMode ? padding : 0.0F;
        if (rect.left >= edge) {
            // Triggers when the image has moved away from the left edge and a gap shows. The left
            // side is animated back to the edge.
            this.animateTranslate(rect.left, edge, true);
        }

        edge = this.circleMode ? this.getWidth() - padding : this.getWidth();
        if (rect.right <= edge) {
            // When a gap shows on the right, the left coordinate is animated to the edge minus the
            // image width so the right side lands on the edge.
            this.animateTranslate(rect.left, edge - imageWidth, true);
        }

        padding = (int) ((this.getHeight() - imageHeight) / 2.0F);
        if (padding <= 0) {
            padding = 0;
        }

        edge = this.circleMode ? padding : 0.0F;
        if (rect.top >= edge) {
            this.animateTranslate(rect.top, edge, false);
        }

        if (this.circleMode) {
            bottomEdge = this.getHeight() - padding;
        } else {
            bottomEdge = this.getHeight();
        }

        if (rect.bottom <= bottomEdge) {
            this.animateTranslate(rect.top, bottomEdge - imageHeight, false);
        }

    }

    /**
     * Boxes the factor as a Float in `obj`, which the handler unboxes. `delay` is in milliseconds:
     * 0 for the first step and `steps` (10 ms) afterwards.
     */
    private void sendScaleMessage(float scale, int what, long delay) {
        Message message = new Message();
        message.obj = scale;
        message.what = what;
        this.handler.sendMessageDelayed(message, delay);
    }

    /**
     * Leaves `circleMode` unchanged. Like the other mode setters, it clears the transform,
     * restores the default max scale of 3 (which `onGlobalLayout` may have changed) and flags a
     * refit that runs on the next global layout.
     */
    public void setSquareMode(boolean squareMode) {
        this.squareMode = squareMode;
        this.ratioMode = false;
        this.matrix.reset();
        this.needsLayout = true;
        this.maxScale = 3.0F;
        this.requestLayout();
    }

    public void setNormalMode() {
        this.circleMode = false;
        this.ratioMode = false;
        this.matrix.reset();
        this.needsLayout = true;
        this.maxScale = 3.0F;
        this.requestLayout();
    }

    public void setRatioMode() {
        this.circleMode = false;
        this.ratioMode = true;
        this.matrix.reset();
        this.needsLayout = true;
        this.maxScale = 3.0F;
        this.requestLayout();
    }

    public void setCircleMode() {
        this.circleMode = true;
        this.ratioMode = false;
        this.matrix.reset();
        this.needsLayout = true;
        this.maxScale = 3.0F;
        this.requestLayout();
    }

    /*直接设置图片的平移和缩放*/
    public void setTransform(float x, float y, float scale) {
        // Writes the scale into both diagonal entries and the translation directly. No bounds
        // adjustment or min/max clamping follows.
        float[] values = new float[9];
        this.matrix.getValues(values);
        values[0] = scale;
        values[4] = scale;
        values[2] = x;
        values[5] = y;
        this.matrix.setValues(values);
        this.setImageMatrix(this.matrix);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean square = this.squareMode;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Square mode passes the smaller of the two size specs for both dimensions. Example: 1080
        // × 1920 available → 1080 × 1080. Only sizes are compared, not spec modes.
        if (square) {
            if (widthSize > heightSize) {
                super.onMeasure(heightMeasureSpec, heightMeasureSpec);
            } else {
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public void layout(int left, int top, int right, int bottom) {
        float ratio;
        // Ratio insets apply only when the view is placed at the parent's origin. Example: 1000 ×
        // 1000 in landscape gives inset 1000 × 0.25 / 2 = 125 on top and bottom, so 1000 × 750.
        // Portrait instead insets 125 on the sides, giving 750 × 1000.
        if (this.ratioMode && left == 0 && top == 0) {
            if (this.landscape) {
                ratio = 1.25F;
            } else {
                ratio = 0.75F;
            }

            int width = right - left;
            int height = bottom - top;
            int inset;
            if (ratio > 1.0F) {
                inset = (int) (height * (ratio - 1.0F) / 2.0F);
                top += inset;
                bottom -= inset;
            } else if (ratio < 1.0F) {
                inset = (int) (width * (1.0F - ratio) / 2.0F);
                left += inset;
                right -= inset;
            }
        }

        super.layout(left, top, right, bottom);
    }

    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for global layout so `onGlobalLayout` can fit the image once the view has a
        // size.
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void onDetachedFromWindow() {
        Handler currentHandler = this.handler;
        if (currentHandler != null) {
            // A null token clears every pending callback and message, which stops the scale-easing
            // chain and the grid-hide task.
            currentHandler.removeCallbacksAndMessages((Object) null);
        }

        super.onDetachedFromWindow();
        // `removeOnGlobalLayoutListener` exists only from API 16; older releases use the
        // deprecated name.
        if (Build.VERSION.SDK_INT >= 16) {
            this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        if (this.bitmapCache != null) {
            this.bitmapCache.evictAll();
        }

    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.showGrid) {
            // Save and restore keep any canvas state change from the grid drawing out of later
            // drawing.
            canvas.save();
            this.drawGrid(canvas);
            canvas.restore();
        }

    }

    public void onGlobalLayout() {
        if (this.needsLayout) {
            // The flag is cleared before the drawable check, so a call with no drawable still uses
            // up the pending fit.
            this.needsLayout = false;
            this.matrix.reset();
            int width = this.getWidth();
            int height = this.getHeight();
            Drawable drawable = this.getDrawable();
            if (drawable == null) {
                return;
            }

            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            this.landscape = intrinsicWidth > intrinsicHeight;
            // These are integer divisions, so odd size differences lose half a pixel. The image is
            // first centred, then scaled about the view centre.
            float dx = (width - intrinsicWidth) / 2;
            float dy = (height - intrinsicHeight) / 2;
            float scaleX = (float) width / intrinsicWidth;
            float scaleY = (float) height / intrinsicHeight;
            float max = Math.max(scaleX, scaleY);
            float min = Math.min(scaleX, scaleY);
            // Non-circle modes use the larger ratio so the image covers the view; circle mode uses
            // the smaller so the whole image fits. Example: a 2000 × 1000 image in a 1000 × 1000
            // view gives 1 for cover and 0.5 for fit.
            this.minScale = !this.circleMode ? max : min;
            this.matrix.postTranslate(dx, dy);
            this.matrix.postScale(this.minScale, this.minScale, width / 2, height / 2);
            this.setImageMatrix(this.matrix);
            // A fit that already reaches the default max would leave no room to zoom, so max
            // becomes floor(minScale) + 2. Example: a 200 × 100 image in a 1000 px view gives max
            // 10, cover minScale 10 and maxScale 12. An image larger than the view in both
            // directions gets maxScale 1.
            if (max >= this.maxScale) {
                this.maxScale = (int) Math.floor(this.minScale) + 2;
            } else if (max < 1.0F) {
                this.maxScale = 1.0F;
            }
        }

    }

    public boolean onTouchEvent(MotionEvent event) {
        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        }

        // Raw action codes: 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL. Masked
        // pointer actions do not match any case.
        switch (event.getAction()) {
            case 0:
                // Stops a scrolling parent from taking over the gesture.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                this.showGrid = false;
                break;
            case 1:
            case 3:
                // Resetting `step` here makes the handler perform a full `steps` easing from the
                // current scale.
                this.lastScaleFactor = 1.0F;
                this.step = 0;
                this.showGrid = false;
                this.invalidate();
                float scale = this.getScale();
                // Out-of-range scale starts the handler's stepped easing toward the nearest limit,
                // and `adjustBounds` runs after it finishes. An in-range scale only needs its
                // edges pulled back.
                if (scale > this.maxScale) {
                    float stepScale = nthRoot(this.maxScale / scale, steps);
                    this.sendScaleMessage(stepScale, maxWhat, 0L);
                } else if (scale < this.minScale) {
                    scale = nthRoot(this.minScale / scale, steps);
                    this.sendScaleMessage(scale, minWhat, 0L);
                } else {
                    this.adjustBounds();
                }

                this.getParent().requestDisallowInterceptTouchEvent(true);
        }

        // Since `onDown` returns true, the gesture detector consumes ACTION_DOWN and scrolls. The
        // scale detector sees only events the gesture detector did not consume, and touches are
        // always reported as handled.
        if (this.gestureDetector.onTouchEvent(event)) {
            return true;
        } else {
            this.scaleDetector.onTouchEvent(event);
            return true;
        }
    }

    /**
     * Returns the matrix's X scale entry; shown code applies only scale and translation, so this
     * equals the zoom.
     */
    public float getScale() {
        float[] values = new float[9];
        this.matrix.getValues(values);
        return values[0];
    }

    /**
     * Returns the X and Y translation of the image.
     */
    public float[] getLocation() {
        float[] values = new float[9];
        this.matrix.getValues(values);
        return new float[]{values[2], values[5]};
    }

    /*cropImage工具,得到指定区域的截图,此时在手机屏幕中的截图是圆形的，但是实际的bitmap是正方形的*/
    public Bitmap cropImage() {
        // -16777216 is 0xFF000000, opaque black, used as the background behind any area the image
        // does not cover.
        return this.captureWithBackground(-16777216);
    }

    /*设置imageview图片*/
    public synchronized void setImagePath(String imagePath) {
        // Null or empty paths are ignored.
        if (imagePath != null && !imagePath.equals("")) {
            // The cache stores the decoded and EXIF-rotated bitmap, so a repeated path skips both
            // decoding and rotation.
            Bitmap bitmap = bitmapCache.get(imagePath);
            if (bitmap == null) {
                Bitmap  sampledBitmap = BitmapDecoder.decodeScreenSized(getContext(), imagePath);
                //method to rotate and return bitmap if necessary
                bitmap = rotateByExif(sampledBitmap, imagePath);
                if (bitmap != null) {
                    bitmapCache.put(imagePath,bitmap);
                }
            }

            // If no bitmap could be obtained, the view keeps its current image.
            if (bitmap != null) {
                needsLayout = true;
                maxScale = 3;
                setImageBitmap(bitmap);
                // If the view is already sized, the fit runs now; otherwise the registered global
                // layout listener runs it once the view has a size.
                if (getWidth() > 0 && getHeight() > 0) {
                    onGlobalLayout();
                }
            }
        }
    }

    @Deprecated
    public void setImageRes(int resId) {
        // Unlike `setImagePath`, this fits immediately without checking the view size.
        this.setImageResource(resId);
        needsLayout = true;
        maxScale = 3;
        onGlobalLayout();
    }

    /**
     * Reads the EXIF orientation tag and builds a rotation for the 90, 180 and 270 degree tags.
     * Any other tag leaves the matrix as identity.
     */
    private Bitmap rotateByExif(Bitmap myBitmap, String imagePath) {
        Bitmap rotated = myBitmap;
        try {
            //Check orientation in exif
            ExifInterface ei = new ExifInterface(imagePath);
            int orientation =
                    ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);

            Matrix rotMat = new Matrix();
            rotMat.reset();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotMat.postRotate(90);
            }
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotMat.postRotate(180);
            }
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotMat.postRotate(270);
            }

            // Filtering is on so the rotated pixels are smoothed.
            rotated = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(),
                    myBitmap.getHeight(), rotMat, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotated;
    }


    public ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        public boolean onScale(ScaleGestureDetector detector) {
            if (MCropImageView.this.getDrawable() == null) {
                return true;
            } else if (MCropImageView.this.matrix == null) {
                return true;
            } else {
                MCropImageView.this.showGrid = true;
                float scaleFactor = detector.getScaleFactor();
                // Because `onScale` returns false, the detector keeps measuring the factor from
                // the last accepted event, which makes it cumulative for the pinch. The difference
                // from the previous cumulative value, plus 1, is applied as a step. Example: 1.2
                // then 1.3 posts a scale of 1.1.
                float delta = scaleFactor - MCropImageView.this.lastScaleFactor;
                if (scaleFactor != 1.0F && delta != 0.0F) {
                    Matrix currentMatrix = MCropImageView.this.matrix;
                    float scale = delta + 1.0F;
                    MCropImageView.this.focusX = MCropImageView.this.scaleDetector.getFocusX();
                    MCropImageView.this.focusY = MCropImageView.this.scaleDetector.getFocusY();
                    currentMatrix.postScale(scale, scale, MCropImageView.this.focusX, MCropImageView.this.focusY);
                    MCropImageView.this.setImageMatrix(MCropImageView.this.matrix);
                }
                MCropImageView.this.lastScaleFactor = scaleFactor;
                // Returning false keeps `getScaleFactor` cumulative, which the delta calculation
                // depends on.
                return false;
            }
        }

        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    };

    public GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Returning true is what lets GestureDetector go on to report scrolls for this touch.
        public boolean onDown(MotionEvent event) {
            return true;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Only one-finger drags pan; multi-finger movement is left to pinch scaling.
            if (e1.getPointerCount() == e2.getPointerCount() && e1.getPointerCount() == 1) {
                MCropImageView.this.showGrid = true;
                RectF rect = MCropImageView.this.getMatrixRectF();
                float left = rect.left;
                float top = rect.top;
                // This simplifies to `rect.right - width` (positive when the image sticks out past
                // the right edge); `bottomOffset` likewise is `rect.bottom - height`.
                float rightOffset = rect.right + rect.left - left - MCropImageView.this.getWidth();
                float bottomOffset = rect.bottom + rect.top - rect.top - MCropImageView.this.getHeight();
                int edgeWidth = MCropImageView.this.getWidth() / MCropImageView.edgeDivisor;
                int edgeHeight = MCropImageView.this.getHeight() / MCropImageView.edgeDivisor;
                int center;
                // 左边出现空白时，继续向右拖动阻尼逐渐加大
                if (left > 0.0F && rightOffset > 0.0F) {
                    if (distanceX < 0.0F) {
                        if (left < edgeWidth) {
                            distanceX /= (int) (MCropImageView.maxElasticity / edgeWidth * left) + 1;
                        } else {
                            distanceX = 0.0F;
                        }
                    }
                } else if (!(rightOffset < 0.0F && left < 0.0F)) {
                    // When the image is narrower than the view with gaps on both sides, only drags
                    // that push its midpoint further from the view centre are damped, in
                    // proportion to that offset.
                    if (left > 0.0F && rightOffset < 0.0F) {
                        center = MCropImageView.this.getWidth() / 2;
                        float right = rect.right;
                        float rectLeft = rect.left;
                        float middle = rectLeft + (right - rectLeft) / 2.0F;
                        // 图片中点是否不小于屏幕横向中点
                        boolean pastCenter = middle >= center;
                        // 中点超过屏幕的一半
                        if (distanceX < 0.0F && pastCenter) {
                            distanceX /= (int) (MCropImageView.maxElasticity / edgeWidth * (middle - center)) + 1;
                        } else if (distanceX > 0.0F && !pastCenter) {
                            distanceX /= (int) (MCropImageView.maxElasticity / edgeWidth * (center - middle)) + 1;
                        }
                    }
                } else if (distanceX > 0.0F) {
                    // 右边出现空白时，继续向左拖动阻尼逐渐加大
                    if (rightOffset > -edgeWidth) {
                        distanceX /= (int) (MCropImageView.maxElasticity / edgeWidth * -rightOffset) + 1;
                    } else {
                        distanceX = 0.0F;
                    }
                }
                // 顶部出现空白时，继续向下拖动阻尼逐渐加大
                if (top > 0.0F && bottomOffset > 0.0F) {
                    if (distanceY < 0.0F) {
                        if (top < edgeHeight) {
                            distanceY /= (int) (MCropImageView.maxElasticity / edgeHeight * top) + 1;
                        } else {
                            distanceY = 0.0F;
                        }
                    }
                } else if (!(bottomOffset < 0.0F && top < 0.0F)) {
                    if (top > 0.0F && bottomOffset < 0.0F) {
                        center = MCropImageView.this.getHeight() / 2;
                        float bottom = rect.bottom;
                        float rectTop = rect.top;
                        float middle = rect.top + (bottom - rectTop) / 2.0F;
                        // 中点是否超过中点
                        boolean pastCenter = middle >= center;
                        if (distanceY < 0.0F && pastCenter) {
                            distanceY /= (int) (MCropImageView.maxElasticity / edgeHeight * (middle - center)) + 1;
                        } else if (distanceY > 0.0F && !pastCenter) {
                            distanceY /= (int) (MCropImageView.maxElasticity / edgeHeight * (center - middle)) + 1;
                        }
                    }
                } else if (distanceY > 0.0F) {
                    // 底部出现空白时，继续向上拖动阻尼逐渐加大
                    if (bottomOffset > -edgeHeight) {
                        distanceY /= (int) (MCropImageView.maxElasticity / edgeHeight * -bottomOffset) + 1;
                    } else {
                        distanceY = 0.0F;
                    }
                }

                // The distances are negated because they run opposite to the finger's motion.
                MCropImageView.this.matrix.postTranslate(-distanceX, -distanceY);
                MCropImageView.this.setImageMatrix(MCropImageView.this.matrix);
                return true;
            } else {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        }
    };


    /* Captures the view onto a canvas filled with the given background color.
     */
    public Bitmap captureWithBackground(int color) {
        // Width and height must be positive, since `Bitmap.createBitmap` rejects zero sizes.
        final int width = getWidth();
        final int height = getHeight();
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        // Calling `super.layout` skips this class's ratio override, so the current bounds are
        // re-applied without being inset again. The grid is captured too if it is showing.
        super.layout(getLeft(), getTop(), getRight(), getBottom());
        this.draw(canvas);
        return bitmap;
    }

}
