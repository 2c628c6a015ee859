/*
 * Lets a user pinch one item inside a list row out of the list, drag and scale it with two
 * fingers, then animate it back. dispatchTouchEvent drives a state machine. IDLE records the first
 * touch and, when a second finger lands, looks for a descendant whose id equals targetId and that
 * holds both fingers. PINCH waits for the finger span to change enough, then moves that view into
 * the window's decor view and leaves a placeholder in its slot. SCALE maps the finger midpoint and
 * span to translation and scale, and ZOOMING swallows touches while animateRestore plays and puts
 * the view back.
 */
package com.garrino.makers.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ItemZoomRecycleView extends RecyclerView {

    /**
     * States of the pinch gesture held in state; every case of dispatchTouchEvent branches on this
     * value.
     */
    private static final int IDLE = 0;//空闲
    private static final int PINCH = 1;//手势初始化，未移动view
    private static final int SCALE = 2;//手势移动，实际是移动view到新位置
    private static final int ZOOMING = 3;//回弹阶段
    /**
     * Minimum change of finger span, in pixels, before PINCH commits to lifting the view out.
     */
    private static final float MAGNET_LINE = 10;
    /**
     * Largest drift of the first finger, per axis, still counted as holding still when the second
     * finger lands.
     */
    private static final float MOVE_THRESHOLD = 8.0F;

    /**
     * Id of the item child that may be pinched; 0 turns the gesture off entirely.
     */
    public int targetId = 0;
    /**
     * Screen position of the matched view, written by findTargetView and later reused as overlay
     * margins.
     */
    public int[] location = new int[2];
    public float downX, downY;
    public double initialSpan;
    public View zoomedView, placeholderView;
    public ViewGroup originalParent, overlayRoot;
    public int originalIndex;
    public ViewGroup.LayoutParams originalLayoutParams;
    public int state;

    public PointF midPoint = new PointF();
    public Activity activity;


    /**
     * The activity supplies the decor view used as overlay; the placeholder is created here, so
     * this must run before a gesture can start.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        placeholderView = new View(activity);
    }

    public void setOriId(int targetId) {
        this.targetId = targetId;
    }

    public ItemZoomRecycleView(@NonNull Context context) {
        super(context);
    }

    public ItemZoomRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemZoomRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without an activity or a target id, the view behaves as a plain RecyclerView.
        if (null == activity || 0 == targetId) {
            return super.dispatchTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        switch (state) {
            case IDLE: {
                if (action == MotionEvent.ACTION_DOWN) {
                    // 按下：保存位置
                    downX = ev.getX();
                    downY = ev.getY();
                } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                    // getX() without an index reads pointer 0, the finger that went down first.
                    float sx = ev.getX();
                    float sy = ev.getY();
                    if (Math.abs(sx - downX) < MOVE_THRESHOLD && Math.abs(sy - downY) < MOVE_THRESHOLD) {
                        // 第二指按下时第一指几乎未移动
                        float x2 = ev.getX(1);
                        float y2 = ev.getY(1);
                        // 两指开始：找到目标
                        View v1 = findChildViewUnder(sx, sy);
                        View v2 = findChildViewUnder(x2, y2);
                        if (null != v1 && v1 == v2 ) {
                            int rawX1 = (int) ev.getRawX();
                            int rawY1 = (int) ev.getRawY();
                            // Raw coordinates exist only for pointer 0 here, so pointer 1's are
                            // offset by the local difference: rawX1 500, sx 100, x2 300 gives
                            // rawX2 700.
                            int rawX2 = (int) (rawX1 + x2 - sx);
                            int rawY2 = (int) (rawY1 + y2 - sy);
                            // The cast assumes item views are ViewGroups; the search then descends
                            // into the row under both fingers.
                            View v = findTargetView((ViewGroup) v1, rawX1, rawY1, rawX2, rawY2);
                            if(null != v){
                                zoomedView = v;
                                initialSpan = distance(sx, sy, x2, y2);
                                // The view stays in its parent for now, so a pinch that never
                                // grows or shrinks leaves the list untouched.
                                state = PINCH; // 标记“可能开始移动”
                                // 不立即恢复父布局链
                            }
                        }
                    }
                }
                break;
            }
            // While a second finger is still down, events are consumed so the list does not scroll
            // during the pinch; losing that finger resets to IDLE and passes the event on.
            case PINCH: {
                // 判断是否真的在滑动
                if (ev.getPointerCount() > 1
                        && !(ev.getPointerCount() == 2 && (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL))) {
                    if (action == MotionEvent.ACTION_MOVE && zoomedView != null) {
                        float x1 = ev.getX(0), y1 = ev.getY(0);
                        float x2 = ev.getX(1), y2 = ev.getY(1);
                        double dist = distance(x1, y1, x2, y2);
                        // 滑动距离未超阈值，暂不进入移动
                        if (Math.abs(dist - initialSpan) >= MAGNET_LINE) {
                            // 正式转为“移动”状态
                            overlayRoot = (ViewGroup) activity.getWindow().getDecorView();
                            // The overlay copy keeps the view's current size and sits at the
                            // screen position recorded in location.
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(zoomedView.getWidth(), zoomedView.getHeight());

                            lp.topMargin = location[1];
                            lp.leftMargin = location[0];
                            lp.gravity = Gravity.LEFT | Gravity.TOP;
                            // 此处再移出父布局链并替换为 placeholder
                            originalLayoutParams = zoomedView.getLayoutParams();
                            originalParent = (ViewGroup) zoomedView.getParent();
                            originalIndex = originalParent.indexOfChild(zoomedView);
                            originalParent.removeView(zoomedView);
                            // The placeholder takes the view's id and layout params, so the slot
                            // in the row keeps its size while the view is away.
                            placeholderView.setId(zoomedView.getId());
                            originalParent.addView(placeholderView, originalIndex, originalLayoutParams);
                            overlayRoot.addView(zoomedView, lp);

                            // 正式开始本次手势
                            downX = x1;
                            downY = y1;
                            midPoint.x = (x1 + x2) * 0.5f;
                            midPoint.y = (y1 + y2) * 0.5f;
                            initialSpan = distance(x1, y1, x2, y2);
                            state = SCALE;
                            // Stops ancestors from intercepting the rest of the gesture while the
                            // view is moved.
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    return true;
                } else {
                    state = IDLE;
                }
            }
            break;
            case SCALE: {
                if (ev.getPointerCount() > 1 && !(ev.getPointerCount() == 2 && (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL))) {
                    float x1 = ev.getX(0), y1 = ev.getY(0);
                    float x2 = ev.getX(1), y2 = ev.getY(1);
                    float midX = (x1 + x2) * 0.5f;
                    float midY = (y1 + y2) * 0.5f;
                    // Translation follows how far the midpoint has moved since the lift, not each
                    // event's delta.
                    float dx = midX - midPoint.x;
                    float dy = midY - midPoint.y;
                    zoomedView.setTranslationX(dx);
                    zoomedView.setTranslationY(dy);
                    // Scale is the span ratio to the lift moment: span 300 over 200 gives 1.5.
                    double scale = distance(x1, y1, x2, y2) / initialSpan;
                    zoomedView.setScaleX((float) scale);
                    zoomedView.setScaleY((float) scale);
                } else {
                    // 松手：还未恢复父布局链
                    animateRestore();
                }

                return true;
            }
            // Every event is swallowed until the restore animation ends and sets IDLE.
            case ZOOMING: {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Bounds are inclusive and use unscaled width and height from the screen position in loc.
     */
    private boolean isInside(View child, int[] loc, int rx, int ry) {
        int left = loc[0];
        int top = loc[1];
        int right = left + child.getWidth();
        int bottom = top + child.getHeight();
        return rx >= left && rx <= right && ry >= top && ry <= bottom;
    }

    /**
     * 在整颗 View 树里找同时包含两个坐标的目标
     *
     * @param parent   查找入口
     * @param rawX1    第一点 raw X
     * @param rawY1    第一点 raw Y
     * @param rawX2    第二点 raw X
     * @param rawY2    第二点 raw Y
     * @return 命中则返回对应 View，否则 null
     */
    private View findTargetView(ViewGroup parent,
                                int rawX1, int rawY1,
                                int rawX2, int rawY2) {
        // 从后往前遍历 parent 的子 view，遇到 ViewGroup 递归查找
        for (int i = parent.getChildCount(); i >= 0; i--) {
            // Starting at getChildCount() reads one past the end, which getChildAt answers with
            // null.
            View child = parent.getChildAt(i);
            if (child == null) continue;               // 隐藏/移除时
            if (child.getId() == targetId) {
                child.getLocationOnScreen(location);

                boolean contains1 = isInside(child, location, rawX1, rawY1);
                boolean contains2 = isInside(child, location, rawX2, rawY2);

                // 两点都在其中
                if (contains1 && contains2) {
                    return child;
                }
                if (contains1 ^ contains2) {           // 只含其中一点
                    return null;
                }
            } else if (child instanceof ViewGroup) {
                // 递归往下找
                View found = findTargetView((ViewGroup) child, rawX1, rawY1, rawX2, rawY2);
                if (found != null) return found;

            }
        }
        return null;
    }


    /**
     * 计算两点距离
     * 两根手指距离
     */
    private double distance(float x1, float y1, float x2, float y2) {
        // Euclidean distance: (0,0) and (3,4) give 5.
        float x = Math.abs(x1 - x2);
        float y = Math.abs(y1 - y2);
        return Math.sqrt(x * x + y * y);
    }


    /**
     * 动画恢复
     */
    private void animateRestore() {
        // The guard stops a second release event from starting another animation.
        if (state == ZOOMING) return;
        state = ZOOMING;
        final float sx = zoomedView.getTranslationX();
        final float sy = zoomedView.getTranslationY();
        final float scaleX = zoomedView.getScaleX();
        final float scaleY = zoomedView.getScaleY();

        // v runs from 1 to 0, scaling the captured offsets toward none; a scale of 1.5 passes 1.25
        // at v 0.5 and ends at 1.
        ValueAnimator anim = ValueAnimator.ofFloat(1f, 0f);
        anim.setDuration(200);
        anim.addUpdateListener((ValueAnimator va) -> {
            float v = (float) va.getAnimatedValue();
            zoomedView.setTranslationX(sx * v);
            zoomedView.setTranslationY(sy * v);
            zoomedView.setScaleX(1 + (scaleX - 1) * v);
            zoomedView.setScaleY(1 + (scaleY - 1) * v);
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Undoes the lift in reverse: leaves the overlay, drops the placeholder, and
                // returns the view to its old index with its old params.
                overlayRoot.removeView(zoomedView);
                originalParent.removeView(placeholderView);
                originalParent.addView(zoomedView, originalIndex, originalLayoutParams);
                state = IDLE;
            }
        });
        anim.start();
    }
}
