/*
 * Pairs a filter name and an int id with an Android Bitmap. Unlike the int-icon variant, it keeps
 * the image itself, and its getters and setters work on the same public fields that the
 * constructor fills.
 */
package com.garrino.makers.model;

import android.graphics.Bitmap;

public class BeautyFilterModel2 {
    public String filter_name;
    /**
     * The constructor and the setter store the caller's Bitmap reference, and getBitmap returns
     * that same object.
     */
    public Bitmap bitmap;
    public int image_filter_id;



    public BeautyFilterModel2(String filter_name,Bitmap bitmap,int image_filter_id) {
        this.filter_name = filter_name;
        this.bitmap = bitmap;
        this.image_filter_id = image_filter_id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getFilter_name() {
        return filter_name;
    }

    public int getImage_filter_id() {
        return image_filter_id;
    }


    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFilter_name(String filter_name) {
        this.filter_name = filter_name;
    }

    public void setImage_filter_id(int image_filter_id) {
        this.image_filter_id = image_filter_id;
    }


}
