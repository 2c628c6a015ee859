/*
 * Holds a bitmap together with a float-array location, a scale factor and an integer status; the
 * constructor sets all four fields at once.
 */
package com.garrino.makers.model;

import android.graphics.Bitmap;

/**
 *  视频编码 保存类封裝
 */

public class SaveBean {

    public Bitmap bitmap;
    public float[] location ;
    public float scale;

    public int proSaveStatus = 0;

    public SaveBean(Bitmap buf, float[] location, float scale, int proSaveStatus) {
        this.bitmap = buf;
        this.location = location;
        this.scale = scale;
        this.proSaveStatus = proSaveStatus;
    }
}
