/*
 * Groups a filter name with two int ids, all set by the sole constructor; the fields stay public
 * and writable afterwards.
 */
package com.garrino.makers.model;

public class BeautyFilterModel {
    public String filter_name;
    public int image_icon_id;
    public int image_filter_id;
    public BeautyFilterModel(String filter_name,int image_icon_id,int image_filter_id){
        this.filter_name=filter_name;
        this.image_icon_id=image_icon_id;
        this.image_filter_id=image_filter_id;
    }
}
