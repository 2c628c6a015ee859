/*
 * Describes one image slot in a grid: a type code, a path, a cover path set after upload, a delete
 * flag and a position. Four constructors each fill a different subset of these.
 */
package com.garrino.makers.model;

import java.io.Serializable;

public class ImageGridModel implements Serializable {
    /**
     * 1.七牛图片
     * 2.本地图片
     */
    public int type;
    public String pic_path;
    //图片上传成功
    public String cover_path;

    public boolean canDelete;

    public int index;

    public ImageGridModel(int type, String pic_path, String cover_path, boolean canDelete) {
        this.type = type;
        this.pic_path = pic_path;
        this.cover_path = cover_path;
        this.canDelete = canDelete;
    }

    /**
     * Leaves type at 0, matching neither listed code, and cover_path null; for example, new
     * ImageGridModel(path, true) yields type 0 and index 0.
     */
    public ImageGridModel(String pic_path, boolean canDelete) {
        this.pic_path = pic_path;
        this.canDelete = canDelete;
    }

    public ImageGridModel(String pic_path, int index,boolean canDelete) {
        this.pic_path = pic_path;
        this.canDelete = canDelete;
        this.index = index;
    }

    public ImageGridModel(int type, String pic_path, boolean canDelete) {
        this.type = type;
        this.pic_path = pic_path;
        this.canDelete = canDelete;
    }
}
