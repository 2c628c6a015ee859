package com.garrino.makers.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import c.b.h0;
import c.j.c.b;

import com.garrino.makers.R;

import g.n.a.c.b.g_2;
import g.n.a.c.b.i_2;
import g.n.a.c.b.j_2;
import g.n.a.c.c.c_2;

/**
 * Refresh header that shows the loading_anim frame animation. It starts the animation in a(j_2,
 * int, int) and stops it in a(j_2, boolean).
 */
public class CustomRefreshHeader extends LinearLayout implements g_2 {

    public AnimationDrawable animation;
    public  Context context;
    public ImageView loadingImage;

    public CustomRefreshHeader(Context context) {
        super(context);
        this.context=context;
        initView(context);
    }

    private  void initView(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.loading_anim, this);
        loadingImage = (ImageView) view.findViewById(R.id.loading_anim_img);
        animation = (AnimationDrawable)b.c(this.context, R.drawable.loading_anim);
        // One-shot: each start plays the frames through once and stops on the last one.
        animation.setOneShot(true);
        loadingImage.setImageDrawable(animation);
    }

    @Override
    @h0
    public View getView() {
        return this;
    }

    @Override
    public c_2 getSpinnerStyle() {
        return c_2.d;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void a(j_2 refreshLayout, int viewWidth, int maxDragHeight) {
        // Starts the animation from this callback.
        b();

    }

    @Override
    public void a(float percent, int offset, int height) {

    }

    @Override
    public void a(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void b(@h0 j_2 refreshLayout, int height, int maxDragHeight) {
    }

    /**
     * Guarded so a running animation is not restarted.
     */
    public void b() {
        if(animation!= null && !animation.isRunning()) animation.start();
    }

    public void c() {
        if(animation != null && animation.isRunning()) animation.stop();
    }

    @Override
    public int a(j_2 layout, boolean success) {
        // Stops the animation, then returns 0.
        c();
        return 0;
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public void a(i_2 refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void a(j_2 refreshLayout, g.n.a.c.c.b oldState, g.n.a.c.c.b newState) {

    }

}
