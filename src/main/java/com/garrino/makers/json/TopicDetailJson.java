/*
 * Holds one topic model and a list of user info under a content field, each null until assigned.
 */
package com.garrino.makers.json;

import com.garrino.makers.model.TopicModel;
import com.garrino.makers.model.UserInfo;

import java.util.List;

public class TopicDetailJson extends BaseJson {
    public Content content;
    public class Content{
        public TopicModel topic;
        public List<UserInfo> lastUserList;
    }
}
