/*
 * Bundles a list of grid images with a current index; sumIndex is not set by the constructor and
 * stays 0 until assigned.
 */
package com.garrino.makers.model;

import java.io.Serializable;
import java.util.List;

public class ImagePublishBean implements Serializable{

    public List<ImageGridModel> imageGridModelList;

    public int index;

    public int sumIndex;

    public ImagePublishBean(List<ImageGridModel> imageGridModelList, int index) {

        this.imageGridModelList = imageGridModelList;
        this.index = index;
    }
}
