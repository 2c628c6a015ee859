/*
 * Plain data holder for a text label placed at x, y coordinates.
 */
package com.garrino.makers.model;

public class TagModel {
    public float x;
    public float y;
    public String text;
    public boolean localcation;//是否在当前相册之中
}
