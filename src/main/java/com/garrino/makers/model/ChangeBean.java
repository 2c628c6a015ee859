/*
 * Plain value holder filled wholly by its four-argument constructor; isCheck is public, so callers
 * can flip it later.
 */
package com.garrino.makers.model;

public class ChangeBean {

    public String content;

    public int num;

    public boolean isCheck;

    public int day;

    public ChangeBean(String content, int num, boolean isCheck,int day) {
        this.content = content;
        this.num = num;
        this.isCheck = isCheck;
        this.day = day;
    }
}
