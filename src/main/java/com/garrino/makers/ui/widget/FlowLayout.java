/*
 * Arranges child views left to right and wraps to a new row when the next child, with its
 * horizontal margins, would overflow the width inside the padding. onMeasure measures every child,
 * sums the row heights and keeps the widest row, then adds padding unless a dimension is EXACTLY.
 * onLayout repeats the same row split from the measured sizes, stores it in rows and rowHeights,
 * and places each row below the previous one. Each child's layout params are cast to
 * MarginLayoutParams, so children need that type.
 */
package com.garrino.makers.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    /**
     * Rebuilt on every onLayout pass; entry i of rowHeights is the tallest child of rows entry i,
     * including top and bottom margins.
     */
    public List<List<View>> rows = new ArrayList<List<View>>();
    public List<Integer> rowHeights = new ArrayList<Integer>();

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Gives children inflated from XML MarginLayoutParams, which the casts in onMeasure and
        // onLayout depend on.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

        // Cleared first so rows from an earlier layout pass don't stay in the lists.
        rows.clear();
        rowHeights.clear();
        // 获取自身的宽度  
        int width = getWidth();

        List<View> rowViews = new ArrayList<View>();
        int childCount = getChildCount();
        int lineHeight = 0;
        int lineWidth = 0;

        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();

            // With 300 px of content width and children 120, 120 and 100 px wide including
            // margins, the first two fit (240), and the third makes 340 > 300, so it starts a
            // second row. If the very first child is wider than the content, an empty row of
            // height 0 is recorded before it.
            if (cWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                rowHeights.add(lineHeight);
                rows.add(rowViews);

                lineHeight = cHeight + lp.topMargin + lp.bottomMargin;
                lineWidth = 0;
                rowViews = new ArrayList<View>();
            }
            lineWidth += cWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, cHeight + lp.topMargin + lp.bottomMargin);
            rowViews.add(child);

        }
        // Closes the last row; with no children this still adds one empty row of height 0.
        rowHeights.add(lineHeight);
        rows.add(rowViews);
        // 控件左上角的坐标
        int left = getPaddingLeft();
        int top = getPaddingTop();

        int rowNum = rows.size();
        for (int i = 0; i < rowNum; i++) {
            rowViews = rows.get(i);
            lineHeight = rowHeights.get(i);

            for (int j = 0; j < rowViews.size(); j++) {
                View child = rowViews.get(j);
                // GONE children get no layout call and do not move the left position.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();

                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);

                left += child.getMeasuredWidth() + lp.leftMargin
                        + lp.rightMargin;

            }
            left = getPaddingLeft();
            // The next row starts one full row height lower, and that height already includes the
            // vertical margins.
            top += lineHeight;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 当前控件要求的宽度和高度值
        int width = 0;
        int height = 0;

        // 获取系统已经帮我们算好的宽度参考值和高度参考值
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        // 获取系统计算出来的模式
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);


        int lineWidth = 0;
        int lineHeight = 0;
        int cCount = getChildCount();

        //根据子控件的个数进行循环处理
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            /**
             * 对当前子控件进行测量, 系统会自动根据子控件的属性(自定义属性)模式等综合情况，产生一个测量后的值. 
             * 供下面代码使用
             */
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            //获取测量后的值(系统属性). 
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Margins are counted as part of each child's size, in the same way as the row split
            // in onLayout.
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                width = Math.max(width, lineWidth);
                height += lineHeight;

                lineHeight = childHeight;
                lineWidth = childWidth;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }

            // The last child has no following wrap to close its row, so its row is added to the
            // totals here.
            if (i == cCount - 1) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }

        // For AT_MOST or UNSPECIFIED the size is the widest row plus padding, and it is not
        // clamped to the spec size. EXACTLY keeps the size the parent gave.
        if (widthModel != MeasureSpec.EXACTLY) {
            width = width + getPaddingLeft() + getPaddingRight();
            //宽度取最宽一行的宽度
            sizeWidth = width;
        }

        if (heightModel != MeasureSpec.EXACTLY) {
            height = height + getPaddingTop() + getPaddingBottom();
            sizeHeight = height;
        }

        //设置当前控件的宽度和高度
        setMeasuredDimension(sizeWidth, sizeHeight);
    }

}
