/*
 * Response model extending BaseJson whose content wraps a page of MCModel entries with totalCount
 * and totalPage.
 */
package com.garrino.makers.json;

import com.garrino.makers.model.MCModel;

import java.util.List;

public class MCJson extends BaseJson {


    public Content content;

    public class Content {

        public Page page;

        public class Page {
            public int totalCount;
            public int totalPage;
            public List<MCModel> list;
        }
    }
}
