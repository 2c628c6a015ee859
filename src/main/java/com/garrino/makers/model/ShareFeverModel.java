/*
 * Plain data holder with an int id, user ids, a name, a date, counts and a record string.
 */
package com.garrino.makers.model;

public class ShareFeverModel {

    public int id;
    public String userId;
    public String name;
    public String createDate;
    public String inviteUserId;
    public int numFever;
    public String record;
    public int isPresent;
}
