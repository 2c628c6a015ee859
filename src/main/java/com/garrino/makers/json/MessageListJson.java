/*
 * Response model extending BaseJson whose content holds a page of MessageModel entries with
 * totalCount and totalPage, alongside feverPic, feverGoodsType and feverSpuId strings.
 */
package com.garrino.makers.json;

import com.garrino.makers.model.MessageModel;

import java.util.List;

public class MessageListJson extends BaseJson {



    public Content content;

    public class Content {

        public Page page;
        public String feverPic;
        public String feverGoodsType;
        public String feverSpuId;

        public class Page {

            public int totalCount;
            public int totalPage;
            public List<MessageModel> list;

        }
    }
}
