/*
 * Provides a SmartRefreshLayout pull-down header that shows a frame animation while a refresh
 * runs. The layout calls onStartAnimator() when refreshing begins and onFinish() when it ends;
 * these two callbacks are the only ones with behaviour, and the remaining drag, move and state
 * callbacks are empty. The animation is inflated once in initView() and held in animation so the
 * start and stop helpers can check whether it is running.
 */
package com.garrino.makers.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.garrino.makers.R;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Refresh header that shows the loading_anim frame animation. It starts the animation in onStartAnimator(RefreshLayout,
 * int, int) and stops it in onFinish(RefreshLayout, boolean).
 */
public class CustomRefreshHeader extends LinearLayout implements RefreshHeader {

    public AnimationDrawable animation;
    /**
     * Kept only to load the drawable in initView().
     */
    public  Context context;
    public ImageView loadingImage;

    public CustomRefreshHeader(Context context) {
        super(context);
        // Only a Context constructor exists, so this header is built in code and handed to the
        // refresh layout.
        this.context=context;
        initView(context);
    }

    private  void initView(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.loading_anim, this);
        loadingImage = (ImageView) view.findViewById(R.id.loading_anim_img);
        animation = (AnimationDrawable)ContextCompat.getDrawable(this.context, R.drawable.loading_anim);
        // One-shot, so a long refresh shows the frames once and then holds the last one until
        // stopped.
        animation.setOneShot(true);
        loadingImage.setImageDrawable(animation);
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move with the content as it is pulled rather than stay fixed
        // behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int viewWidth, int maxDragHeight) {
        startLoadingAnimation();

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    public void startLoadingAnimation() {
        // Starting only when idle keeps repeated refresh starts from restarting the frames
        // mid-play.
        if(animation!= null && !animation.isRunning()) animation.start();
    }

    public void stopLoadingAnimation() {
        if(animation != null && animation.isRunning()) animation.stop();
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        stopLoadingAnimation();
        // Returns 0 so the layout closes the header with no extra finishing delay.
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Reports no horizontal drag support, so horizontal movement does not affect the header.
        return false;
    }

    @Override
    public void onInitialized(RefreshKernel refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, com.scwang.smartrefresh.layout.constant.RefreshState oldState, com.scwang.smartrefresh.layout.constant.RefreshState newState) {

    }

}
