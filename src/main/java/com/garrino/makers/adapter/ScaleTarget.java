/*
 * Receives the bitmap loaded for a cover whose ratio is unknown and stores width divided by height
 * in the model's scale. It then posts a rebind of the captured position through
 * ScaleUpdateRunnable, so the adapter sizes the row.
 */
package com.garrino.makers.adapter;

import android.graphics.Bitmap;
import android.os.Handler;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garrino.makers.model.MCModel;

import app.util.Logger2;

public class ScaleTarget extends SimpleTarget<Bitmap> {
    public final MCStaggerListAdapter adapter;
    public final MCModel model;
    public final int position;

    public ScaleTarget(MCStaggerListAdapter adapter, MCModel model, int position) {
        this.adapter = adapter;
        this.model = model;
        this.position = position;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Logger2.logDebug("jdoe", "width " + width + "--------height " + height);
        // Multiplying by 1.0f forces float division: a 600x800 bitmap gives 0.75, where integer
        // division would give 0.
        model.scale = width * 1.0f / height;
        Logger2.logDebug("jdoe", "scale " + model.scale);
        Handler handler = new Handler();
        handler.post(new ScaleUpdateRunnable(this));
    }
}
