/*
 * WebView whose measured height may grow up to the largest MeasureSpec size, so it takes its
 * content height rather than the parent's limit.
 */
package com.garrino.makers.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class NoScrollWebView extends WebView {
    public NoScrollWebView(Context context) {
        super(context);
    }

    public NoScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("NewApi")
    public NoScrollWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //高度按内容尽量展开，不限制在父布局内
        int height = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,
                View.MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE>>2 is the largest value that fits the 30 size bits of a MeasureSpec,
        // whose top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, height);
    }
}
