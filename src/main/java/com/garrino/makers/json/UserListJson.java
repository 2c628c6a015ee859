/*
 * Wraps a page of user info with total counts; Content and Page are inner classes that need an
 * enclosing instance.
 */
package com.garrino.makers.json;

import com.garrino.makers.model.UserInfo;

import java.util.List;

public class UserListJson extends BaseJson {
    public Content content;

    public class Content {
        public Page page;

        public class Page {
            public int totalCount;
            public int totalPage;
            public List<UserInfo> list;
        }
    }
}
