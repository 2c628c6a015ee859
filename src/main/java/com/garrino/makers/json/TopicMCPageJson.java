/*
 * Gson model of one page of a topic's MC list: content holds page, which carries the total page
 * count and the MCModel items.
 */
package com.garrino.makers.json;

import com.garrino.makers.model.MCModel;

import java.util.List;

/**
 * One page of a topic's MC list (app/topic/getTopicMcPage).
 */
public class TopicMCPageJson extends BaseJson {

    public Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {

        public Page page;

        public Page getPage() {
            return page;
        }
    }

    public static class Page {

        public int totalPage;
        /**
         * Null when the reply has no list, not an empty list.
         */
        public List<MCModel> list;

        public int getTotalPage() {
            return totalPage;
        }

        public List<MCModel> getList() {
            return list;
        }
    }
}
