/*
 * Response model extending BaseJson whose content holds a commentCount and a page of CommentModel
 * entries with currPage, pageSize, totalPage and totalCount.
 */
package com.garrino.makers.json;

import com.garrino.makers.model.CommentModel;

import java.util.List;

public class MCCommentJson extends BaseJson {



    public Content content;

    public class Content {

        public int commentCount;
        public Page page;

        public class Page {

            public int totalPage;
            public int currPage;
            public int pageSize;
            public int totalCount;
            public List<CommentModel> list;

        }
    }
}
