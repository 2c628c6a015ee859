/*
 * Selectable entry with an id, a name and a date; isChoose starts false.
 */
package com.garrino.makers.model;

public class McReportModel {
    public String createDate;
    public String id;
    public String name;
    public boolean isChoose=false;
}
