/*
 * Response model extending BaseJson whose content carries a single list of UserInfo entries.
 */
package com.garrino.makers.json;

import com.garrino.makers.model.UserInfo;

import java.util.List;

public class GuideUserJson extends BaseJson{


    public Content content;

    public class Content {
        public List<UserInfo> list;
    }
}
