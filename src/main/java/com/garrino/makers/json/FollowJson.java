/*
 * Response model extending BaseJson whose content reports a followStatus int and a list of
 * recommended UserInfo entries.
 */
package com.garrino.makers.json;

import com.garrino.makers.model.UserInfo;

import java.util.List;

public class FollowJson extends BaseJson {


    public Content content;

    public class Content {

        public int followStatus;
        public List<UserInfo> recommendFollowList;

    }
}
