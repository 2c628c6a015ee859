/*
 * Vertical picker that keeps item views only for the current adapter item and its near neighbours,
 * and shifts them by scrollingOffset while a finger drags. setViewAdapter and setCurrentItem reset
 * the offset and call rebuildItems, which tags each new child with its adapter index. onLayout
 * places every child from that tag, currentItem and scrollingOffset, and fades children further
 * from the middle. Touch moves go through scrollBy, which turns each half item of offset into a
 * one-step change of currentItem, then rebuilds and notifies listeners. On release, settle
 * animates the leftover offset back to zero.
 */
package com.garrino.makers.ui.widget.wheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.common.base.ui.widget.wheel.OnWheelChangedListener;
import app.common.base.ui.widget.wheel.adapter.ArrayWheelAdapter;

/**
 * Vertical picker wheel. It shows VISIBLE_ITEMS items of its adapter with the current one in the
 * middle between two lines. Dragging moves the current item one step per item height, and each
 * change is reported to the changing listeners; on release the wheel settles on the nearest item.
 */
public class WheelView extends ViewGroup {

    /**
     * Sets the measured height (itemHeight times 5) and the fade range in onLayout; rebuildItems
     * builds 5 / 2 + 1 = 3 items on each side of the current one.
     */
    public static final int VISIBLE_ITEMS = 5;

    public ArrayWheelAdapter<?> adapter;
    /**
     * Adapter index of the middle item; setViewAdapter and scrollBy keep it within 0..count-1, and
     * it becomes 0 when the adapter is empty or null.
     */
    public int currentItem;
    /**
     * Listeners are called in the order they were added; the list allows duplicates, so a listener
     * added twice hears each change twice.
     */
    public List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    /** Pixels the items are moved from their resting place while dragged. */
    public int scrollingOffset;
    /**
     * Starts at 40dp and is replaced in onMeasure by the first child's measured height; all slot
     * positions and scroll thresholds are in these pixels.
     */
    public int itemHeight;
    /**
     * Y of the previous touch event, so each ACTION_MOVE scrolls by the distance since the last
     * event rather than since ACTION_DOWN.
     */
    public float lastTouchY;
    /**
     * Kept so a new ACTION_DOWN can cancel a running settle; otherwise its updates would keep
     * overwriting scrollingOffset during the new drag.
     */
    public ValueAnimator settleAnimator;
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cast truncates the float result; at density 3 this gives 120px.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        // Line thickness follows density but never drops below 1px, for example 3px at density 3.
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        setWillNotDraw(false);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // A null adapter counts as zero items. If currentItem is 7 and the new adapter has 5
        // items, it becomes 4. No listener is told about this clamp.
        int count = adapter != null ? adapter.getItemsCount() : 0;
        if (currentItem >= count) currentItem = Math.max(0, count - 1);
        scrollingOffset = 0;
        rebuildItems();
    }

    public ArrayWheelAdapter<?> getViewAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Ignored when index is outside the adapter's items. */
    public void setCurrentItem(int index) {
        // With no adapter or an out-of-range index, the method returns before the offset or views
        // are touched.
        if (adapter == null || index < 0 || index >= adapter.getItemsCount()) return;
        scrollingOffset = 0;
        // Listeners are only told about a real change, but the same index still drops any drag
        // offset and rebuilds the views.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        rebuildItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void notifyChangingListeners(int oldValue, int newValue) {
        // Loops over a copy, so a listener can add or remove listeners inside onChanged without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    /** Re-creates the item views around the current item (one spare on each side for dragging). */
    public void rebuildItems() {
        // The in-layout variants skip a layout request for every child; a single requestLayout
        // follows at the end.
        removeAllViewsInLayout();
        if (adapter != null) {
            int half = VISIBLE_ITEMS / 2 + 1;
            // With currentItem 0 and 10 items, the loop covers -3..3, skips the negative indices
            // and builds items 0..3.
            for (int i = currentItem - half; i <= currentItem + half; i++) {
                if (i < 0 || i >= adapter.getItemsCount()) continue;
                // No view is passed for reuse, so the adapter creates every item view anew on each
                // rebuild.
                View item = adapter.getItem(i, null, this);
                // onLayout reads this tag back as an Integer, so every child must be added through
                // this loop.
                item.setTag(i);
                // An item's own params are kept. Otherwise it gets full width and wrap-content
                // height, which onMeasure measures unconstrained.
                LayoutParams lp = item.getLayoutParams() != null
                        ? item.getLayoutParams() : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                addViewInLayout(item, -1, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec size is used as the width in every mode, so an UNSPECIFIED width with size 0
        // gives children zero width.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Only a positive fixed height is measured exactly. MATCH_PARENT, WRAP_CONTENT and 0
            // are measured with no limit.
            int heightSpec = lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidth, heightSpec);
            // The first child's height sets the slot size for all children, since onLayout gives
            // each child exactly itemHeight. With no children, the previous value stays.
            if (i == 0 && child.getMeasuredHeight() > 0) itemHeight = child.getMeasuredHeight();
        }
        // For 120px items and no padding, the wanted height is 600px, then resolved against the
        // parent's limit.
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Top of the middle slot, ignoring padding: a 600px-tall view with 120px items gives 240.
        int centerTop = (b - t - itemHeight) / 2;
        float halfVisible = VISIBLE_ITEMS / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int index = (Integer) child.getTag();
            // Item currentItem+1 with an offset of -30 sits at 240 + 120 - 30 = 330 in the example
            // above.
            int top = centerTop + (index - currentItem) * itemHeight + scrollingOffset;
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + itemHeight);
            float distance = Math.abs(top - centerTop) / (float) itemHeight;
            // Alpha falls linearly over 2.5 item heights: 1 item away gives 0.6, and 2 or more
            // away give the floor of 0.2.
            child.setAlpha(Math.max(0.2f, 1f - distance / halfVisible));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Uses the same middle-slot top as onLayout, so the two lines frame the current item.
        int centerTop = (getHeight() - itemHeight) / 2;
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches on a disabled or empty wheel to other views.
        if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A cancelled settle leaves scrollingOffset where the animation stopped, and the
                // new drag continues from there.
                if (settleAnimator != null) settleAnimator.cancel();
                lastTouchY = event.getY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger down gives a positive dy, which shifts items down and makes
                // earlier items current.
                scrollBy((int) (event.getY() - lastTouchY));
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return true;
        }
    }

    /** Moves the items by dy pixels; each whole item passed makes the next one current. */
    public void scrollBy(int dy) {
        scrollingOffset += dy;
        int count = adapter.getItemsCount();
        int newItem = currentItem;
        // With 120px items, an offset of 70 passes 60, so the previous item becomes current and
        // the offset becomes -50; the check also stops at item 0.
        while (scrollingOffset > itemHeight / 2 && newItem > 0) {
            newItem--;
            scrollingOffset -= itemHeight;
        }
        while (scrollingOffset < -itemHeight / 2 && newItem < count - 1) {
            newItem++;
            scrollingOffset += itemHeight;
        }
        // At either end the wheel gives at most half an item.
        scrollingOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, scrollingOffset));
        // The view window depends on currentItem, so it is rebuilt first. Several steps in one
        // call reach listeners as a single change from the old item to the final one.
        if (newItem != currentItem) {
            int old = currentItem;
            currentItem = newItem;
            rebuildItems();
            notifyChangingListeners(old, currentItem);
        } else {
            // Same item: only a relayout is needed to move the children by the new offset.
            requestLayout();
        }
    }

    /** Animates the leftover drag back to zero so the current item sits between the lines. */
    public void settle() {
        if (scrollingOffset == 0) return;
        // Only the offset is animated, for example from -50 to 0 over 150ms. currentItem was
        // already chosen by scrollBy, so listeners are not notified.
        settleAnimator = ValueAnimator.ofInt(scrollingOffset, 0);
        settleAnimator.setDuration(150);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollingOffset = (Integer) animation.getAnimatedValue();
                requestLayout();
            }
        });
        settleAnimator.start();
    }
}
