/*
 * Banner that claims horizontal swipes from its parent: it remembers where each touch began and,
 * once a move drifts more horizontally than vertically, asks the parent not to intercept the
 * gesture.
 */
package com.garrino.makers.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.youth.banner.Banner;

public class MyBanner extends Banner {

    //手指按下的X坐标
    public float downX;
    //手指按下的Y坐标
    public float downY;

    public MyBanner(@NonNull Context context) {
        super(context);
    }

    public MyBanner(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBanner(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stored so later move events measure displacement from the start of the gesture
                // rather than from the previous event.
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                //手指移动的X坐标
                int moveX = (int) (event.getX() - downX);
                //手指移动的Y坐标
                int moveY = (int) (event.getY() - downY);

                //横向移动距离大于纵向移动距离则需要请求父view不要拦截，由自己处理
                if (Math.abs(moveX) > Math.abs(moveY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Every event, claimed or not, still goes through Banner's normal dispatch; only the
        // parent's interception is affected.
        return super.dispatchTouchEvent(event);
    }
}
