/*
 * A vertical layout with a photo view above a NestedRecyclerView, where the photo scrolls away
 * before the list does. As nested-scroll parent it accepts any RecyclerView and, in
 * onNestedPreScroll, moves its own scrollY within 0 to the photo height and reports that part
 * consumed. Measuring adds the photo height to the measured height so the content can scroll by
 * that much. Both children are found by id after inflation and are used by measuring and
 * computeScroll.
 */
package com.garrino.makers.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.makers.R;

public class LinearLayoutNestScrollParent extends LinearLayout implements NestedScrollingParent {

    public View photoView;
    public NestedRecyclerView recyclerView;//或许真的应该命名为nestedRecyclerView

    public NestedScrollingParentHelper scrollingParentHelper;

    public LinearLayoutNestScrollParent(Context context) {
        this(context, null);
    }

    public LinearLayoutNestScrollParent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }

    private void initHelper() {
        scrollingParentHelper = new NestedScrollingParentHelper(this);
    }

    @Override
    public void computeScroll() {
        //专注于修改scroll（处理放手后）
        OverScroller scroller = recyclerView.getScroller();
        if (scroller.computeScrollOffset()) {//当计算出偏移量时，对scrollX、scrollY赋值
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public int getNestedScrollAxes() {
        return scrollingParentHelper.getNestedScrollAxes();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        photoView = findViewById(R.id.rl_photoview);
        recyclerView = (NestedRecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //因为wrap_content，所以需要计算下
        int photoViewHeight = photoView.getMeasuredHeight();
        int recyclerViewHeight = getMeasuredHeight();
        int newHeight = photoViewHeight + recyclerViewHeight;
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Any RecyclerView target is accepted whatever the axes.
        if (target instanceof RecyclerView) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        //这如果只是封装下
        scrollingParentHelper.onNestedScrollAccepted(child, target, axes);
    }

    /**
     * Takes as much of dy as keeps the scroll within 0..photo height and reports only that part
     * consumed; the RecyclerView scrolls the rest itself.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        //目标是下面的recyclerView恒定不动，图片部分上滑，下滑时滑
        //都交给父布局处理，所以这里注意下，按坐标系方向，注意和rv滑动时的值
        int scrollY = getScrollY();
        // scrollY 100, dy 50, photo height 120: min(150, 120) is 120, so used is 20 and the list
        // scrolls the other 30.
        int newScrollY = Math.max(0, Math.min(scrollY + dy, photoView.getHeight()));
        int used = newScrollY - scrollY;
        scrollBy(0, used);
        //下面的recyclerView是不应该动的
        consumed[1] = used;//这里可能需要考虑其他情况，简单点直接拉
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onStopNestedScroll(View target) {
        scrollingParentHelper.onStopNestedScroll(target);
    }

}
