package com.garrino.makers.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager{

    // true if scrolling is enabled
    public boolean scrollEnabled = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When scrolling is disabled, the && skips super, so the pager neither intercepts nor
        // handles swipes. Children still get touches, and changing pages from code still works.
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return scrollEnabled && super.onTouchEvent(event);
    }


    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * Set true to enable scrolling of the view pager, or false to disable it.
     * The default is true.
     */
    public void setScanScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
}
