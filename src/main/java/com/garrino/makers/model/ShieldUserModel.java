/*
 * Plain data holder for a blocked-user entry: name, avatar, date and related ids.
 */
package com.garrino.makers.model;

public class ShieldUserModel {
    public String id;
    public String name;
    public String avatar;
    public String createDate;
    public String userId;
    public String blockUserId;
    public String relatedMcId;

}
