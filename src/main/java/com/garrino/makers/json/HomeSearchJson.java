/*
 * Response model extending BaseJson whose content wraps a page of HomeSearchModel results with
 * totalPage and totalCount.
 */
package com.garrino.makers.json;

import com.garrino.makers.model.HomeSearchModel;

import java.util.List;

public class HomeSearchJson extends BaseJson {


    public Content content;

    public class Content {

        public Page page;

        public class Page {

            public int totalPage;
            public int totalCount;

            public List<HomeSearchModel> list;
        }
    }
}
