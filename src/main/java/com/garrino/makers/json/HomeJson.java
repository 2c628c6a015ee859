/*
 * Response model extending BaseJson whose content combines a page of MCModel entries, fever
 * picture and goods strings, and lists of interest users and topics.
 */
package com.garrino.makers.json;

import com.garrino.makers.model.MCModel;
import com.garrino.makers.model.TopicModel;
import com.garrino.makers.model.UserInfo;

import java.util.List;

public class HomeJson extends BaseJson {


    public Content content;

    public class Content {

        public Page page;
        public String feverPic;
        public String feverGoodsType;
        public String feverSpuId;
        public List<UserInfo> interestUserList;
        public List<TopicModel> interestTopicList;

        /**
         * Paging block holding the MCModel entries with their totalPage and totalCount counters.
         */
        public class Page {
            public int totalPage;
            public int totalCount;
            public List<MCModel> list;

        }

    }
}
