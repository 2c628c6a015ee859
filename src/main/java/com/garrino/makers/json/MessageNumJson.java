/*
 * Response model extending BaseJson whose content holds six unread counters as ints, from
 * atMeUnread through feverUnread.
 */
package com.garrino.makers.json;

public class MessageNumJson extends BaseJson {


    public Content content;
    public class Content {

        public int atMeUnread;
        public int newFansUnread;
        public int recvUnread;
        public int sentUnread;
        public int systemUnread;
        public int feverUnread;


    }
}
