/*
 * Nests a page of topic models, a second topic list and a single topic under content; each field
 * starts null or 0.
 */
package com.garrino.makers.json;

import com.garrino.makers.model.TopicModel;

import java.util.List;

public class TopicJson extends BaseJson {
    public Content content;


    public class Content{
        public Page page;
        public TopicModel topic;
        public class Page{
            public int totalCount;
            public int totalPage;
            public List<TopicModel> list;
            public List<TopicModel> popluarTopiclist;
        }
    }
}
