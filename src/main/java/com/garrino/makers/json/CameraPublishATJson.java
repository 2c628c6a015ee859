/*
 * Response model extending BaseJson whose content carries two UserInfo lists, myFollowList and
 * eachOtherFollowList.
 */
package com.garrino.makers.json;

import com.garrino.makers.model.UserInfo;

import java.util.List;

public class CameraPublishATJson extends BaseJson {


    public Content content;

    public class Content {
        public List<UserInfo> myFollowList;
        public List<UserInfo> eachOtherFollowList;

    }
}
