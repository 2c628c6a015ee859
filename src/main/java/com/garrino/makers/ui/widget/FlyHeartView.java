/*
 * Spawns a heart image each time addHeart is called and flies it away while it fades. Each heart
 * gets a random drawable out of three and is sized to that bitmap's pixel dimensions. It is pinned
 * to the bottom or top edge with a left margin. Alpha (1 to 0.2) and X and Y translation then run
 * together for 500 ms, and a listener removes the view when they end. Vertical travel uses the
 * height cached in onSizeChanged, which stays 0 until the view has been sized.
 */
package com.garrino.makers.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garrino.makers.R;

import app.util.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 自定义飞出爱心控件
 */
public class FlyHeartView extends FrameLayout {

    /**
     * 存储爱心的集合, 这样方便随机爱心的颜色
     */
    public List<Integer> heartDrawables;

    /**
     * Shared by addHeart, which picks a drawable, and animateHeart, which picks a horizontal
     * target.
     */
    public Random random;
    /**
     * Set only in onSizeChanged; animateHeart reads height to size the vertical travel.
     */
    public int width;
    public int height;
    /**
     * 随机的 x坐标
     */
    public int[] random_xs;

    public FlyHeartView(Context context) {
        this(context, null);
    }

    public FlyHeartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlyHeartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHearts();
    }

    private void initHearts() {
        heartDrawables = new ArrayList<Integer>();
        heartDrawables.add(R.drawable.heart_1);
        heartDrawables.add(R.drawable.heart_2);
        heartDrawables.add(R.drawable.heart_3);
        random = new Random();

        // Three pixel offsets read from dimension resources; each heart's translationX ends at one
        // of them.
        random_xs = new int[]{getContext().getResources().getDimensionPixelOffset(R.dimen.fly_random_0),
                getContext().getResources().getDimensionPixelOffset(R.dimen.fly_random_1),
                getContext().getResources().getDimensionPixelOffset(R.dimen.fly_random_2)
        };
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 调用父View的onMeasure方法, 计算出子view的大小
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 对每一个child重新测量
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            // Re-measures each child against this view's own specs after FrameLayout has measured
            // them.
            measureChild(view, widthMeasureSpec, heightMeasureSpec); // 会根据测量模式, 去测量对应的大小 
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getWidth();
        height = getHeight();
    }

    /**
     * 真正添加爱心
     *
     * @param marginLeft : 爱心头在父布局中的位置
     * @param isTop      : 为 true 时爱心贴底部放置并向上飞
     */
    public void addHeart(int marginLeft, boolean isTop) {
        // 创建一个ImageView对象用于保存爱心
        ImageView imageView = new ImageView(getContext());
        // 随机取前面定义好的几颗爱心
        int drawableId = heartDrawables.get(random.nextInt(heartDrawables.size()));
        // The bitmap is decoded only to read its size for the layout params; the ImageView shows
        // the resource id separately.
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), drawableId);
        // 设置图片源
        imageView.setImageResource(drawableId);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        if (isTop) {
            // A heart flying upward starts at the bottom edge; a downward heart starts at the top
            // edge.
            layoutParams.gravity = Gravity.BOTTOM;
        } else {
            layoutParams.gravity = Gravity.TOP;
        }

        layoutParams.setMargins(marginLeft, 0, 0, 0);
        imageView.setLayoutParams(layoutParams);
        this.addView(imageView);

        // startY is the container's own translationY, not the heart's, so it is 0 unless the
        // container itself is shifted.
        animateHeart(0, getTranslationY(), imageView, isTop);
    }

    /**
     * 简单的动画过程
     */
    private void animateHeart(float startX, float startY, View view, boolean isTop) {
        // 透明度
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.2f);
        ObjectAnimator x = null;
        ObjectAnimator y = null;
        if (isTop) {
            int random_x;
            random_x = random_xs[random.nextInt(random_xs.length)];
            Logger2.logDebug("zhangsan", "random_x = " + random_x);
            x = ObjectAnimator.ofFloat(view, "translationX", startX, random_x); //使用 属性动画的 改属性的动画，效果和平移一样
            // With height 400 and startY 0 the heart moves from +200 to -200, which is up by the
            // full height.
            y = ObjectAnimator.ofFloat(view, "translationY", startY + height / 2, -height / 2);
        } else {
            x = ObjectAnimator.ofFloat(view, "translationX", startX, random_xs[random.nextInt(random_xs.length)]); //使用 属性动画的 改属性的动画，效果和平移一样
            // A downward heart travels from startY to half the height, for example 0 to 200 when
            // height is 400.
            y = ObjectAnimator.ofFloat(view, "translationY", startY, height / 2);
        }
        // 动画集合
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alpha, x, y);
        // All three animators share this 500 ms duration because they run in one set.
        animatorSet.setDuration(500);
        animatorSet.setTarget(view);
        animatorSet.addListener(new RemoveViewListener(view));//动画结束后移除View.
        animatorSet.start();

    }

    /**
     * 动画结束后要释放ImageView空间
     */
    public class RemoveViewListener extends AnimatorListenerAdapter {

        /**
         * The heart that this listener removes when its animation set ends.
         */
        public View view;

        public RemoveViewListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Removes the heart from the enclosing view, so the number of children doesn't grow as
            // hearts are added.
            FlyHeartView.this.removeView(view);
        }
    }


}
