/*
 * Vertical list that shares drags with its scrolling parent and snaps that parent on release.
 * While the finger moves, it turns nested scrolling on only when the parent should move instead of
 * the list: an upward drag from the list's top edge while more than topThreshold of space sits
 * above it, or a downward drag with the first item fully shown while the parent is scrolled. On
 * release it starts a 300 ms snap on its OverScroller toward one of two parent scroll positions
 * and reports which one to the TopListener. The layout manager must be a GridLayoutManager and the
 * parent a View.
 */
package com.garrino.makers.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ScreenUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NestedRecyclerView extends RecyclerView {
    public float touchDownY;
    public float currentRawY;
    public float moveDeltaY;
    public float lastRawY;
    /**
     * True when the last release snapped the parent toward getTop() - topThreshold, false when it
     * snapped back to 0.
     */
    public boolean atTop;
    public OverScroller scroller;
    public TopListener listener;
    public int firstVisiblePosition;
    /**
     * Signed drag distance since the last ACTION_DOWN; only its sign picks the snap branch on
     * release.
     */
    public float totalDeltaY;
    public float bottomThreshold=ScreenUtils.dp2px(50.0F);
    public float topThreshold=ScreenUtils.dp2px(50.0F);


    public NestedRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public NestedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    private void initScroller(Context context) {
        this.scroller = new OverScroller(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Log.d("NestedRecyclerView", "ACTION_DOWN");
            touchDownY = ev.getRawY();
            // Setting lastRawY here, before onTouchEvent runs, gives the first move a baseline
            // even when a child handles the down event.
            lastRawY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    public OverScroller getScroller() {
        return scroller;
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {

            case MotionEvent.ACTION_DOWN:
                Log.d("NestedRecyclerView", "ACTION_DOWN");
                touchDownY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                currentRawY = e.getRawY();
                moveDeltaY = currentRawY - lastRawY;
                totalDeltaY=currentRawY-touchDownY;
                if (moveDeltaY < 0) { //向上滑动
                    if (e.getY() <= 0) { //滑动到头部
                        //头部可见高度大于阈值时交由父view滑动，否则自己处理
                        if (getTop() - ((View) getParent()).getScrollY() > topThreshold) {
                            setNestedScrollingEnabled(true);
                            startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                        } else {
                            setNestedScrollingEnabled(false);
                        }
                    } else {
                        setNestedScrollingEnabled(false);
                    }
                }else { //向下滑动
                    firstVisiblePosition = ((GridLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();

                    if (firstVisiblePosition==0&&((View) getParent()).getScrollY() > 0) {
                        setNestedScrollingEnabled(true);
                        startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                    } else {
                        setNestedScrollingEnabled(false);
                    }
                }
                lastRawY = currentRawY;

                break;

            case MotionEvent.ACTION_UP:
                int startY = ((View) getParent()).getScrollY();
                int endY;
                if(totalDeltaY<0){
                    if(startY>=bottomThreshold){
                        // startScroll takes a distance, so the parent ends at startY + endY =
                        // getTop() - topThreshold; with getTop 600, threshold 150 and scroll 200
                        // the distance is 250 and the end is 450.
                        endY=(int) (getTop() - ((View) getParent()).getScrollY()-topThreshold);
                        atTop=true;
                    }else {
                        // A distance of -startY brings the parent back to scroll 0.
                        endY=-startY;
                        atTop=false;
                    }
                }else {
                    // After a downward drag, more than both thresholds of space above the list
                    // means it was pulled far enough to return to 0.
                    if(getTop() - ((View) getParent()).getScrollY()>(bottomThreshold+topThreshold)){
                        endY=-startY;
                        atTop=false;
                    }else {
                        endY=(int) (getTop() - ((View) getParent()).getScrollY()-topThreshold);
                        atTop=true;
                    }
                }
                // Only the scroll is started here; getScroller exposes it, and the parent is
                // invalidated so it redraws.
                scroller.startScroll(0, startY, 0, endY, 300);
                ((View) getParent()).invalidate();
                Log.e("aa","istop "+ atTop);
                if (listener != null) {
                    // Called on every release, even when atTop has not changed.
                    listener.onTopStateChanged(atTop);
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    public void setListerner(NestedRecyclerView.TopListener listerner) {
        this.listener = listerner;
    }
    public interface TopListener {
        void onTopStateChanged(boolean istop);
    }
}
