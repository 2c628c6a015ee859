/*
 * Receives a cover bitmap loaded by Glide, stores its width-to-height ratio on the model, and
 * hands the rebind to CoverScaleUpdateRunnable. The adapter's convert starts this load when a
 * model's scale is still 0.
 */
package com.garrino.makers.adapter;

import android.graphics.Bitmap;
import android.os.Handler;

import com.garrino.makers.model.MCModel;

import app.util.Logger2;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class CoverLoadTarget extends SimpleTarget<Bitmap> {
    public final SquareStaggerListAdapter adapter;
    public final MCModel model;
    public final int position;

    public CoverLoadTarget(SquareStaggerListAdapter adapter, MCModel model, int position) {
        this.adapter = adapter;
        this.model = model;
        this.position = position;
    }

    @Override
    public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
        int width = resource.getWidth();
        int height = resource.getHeight();
        Logger2.logDebug("jsmith", "width " + width + "--------" + "height " + height);
        // A 600 by 800 bitmap gives 0.75. The float multiply keeps the fraction that integer
        // division would drop.
        model.scale = width * 1.0f / height;
        Logger2.logDebug("jsmith", "scale " + model.scale);
        // The handler is bound to the calling thread's looper, so the rebind runs on that thread
        // after this callback returns.
        new Handler().post(new CoverScaleUpdateRunnable(this));
    }
}
