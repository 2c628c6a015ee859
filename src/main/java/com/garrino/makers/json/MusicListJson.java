/*
 * Response model extending BaseJson whose content has two MusicModel lists: one directly under
 * content and one inside the paged Page block with its counters.
 */
package com.garrino.makers.json;

import com.garrino.makers.model.MusicModel;

import java.util.List;

public class MusicListJson extends BaseJson {


    public Content content;

    public class Content {

        public Page page;
        public List<MusicModel> list;

        public class Page {

            public int totalCount;
            public int totalPage;
            public List<MusicModel> list;

        }
    }
}
