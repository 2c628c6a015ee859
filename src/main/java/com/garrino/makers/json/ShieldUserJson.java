/*
 * Response model extending BaseJson whose content wraps a page of ShieldUserModel entries with its
 * totalPage count.
 */
package com.garrino.makers.json;

import com.garrino.makers.model.ShieldUserModel;

import java.util.List;

public class ShieldUserJson extends BaseJson {



    public Content content;

    public class Content {
        public Page page;

        public class Page {
            public int totalPage;
            public List<ShieldUserModel> list;

        }
    }
}
