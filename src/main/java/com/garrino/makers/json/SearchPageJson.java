/*
 * Response model extending BaseJson whose content carries recommended follow and master UserInfo
 * lists and a hotKeywordList of HomeSearchModel entries.
 */
package com.garrino.makers.json;

import com.garrino.makers.model.HomeSearchModel;
import com.garrino.makers.model.UserInfo;

import java.util.List;

public class SearchPageJson extends BaseJson{


    public Content content;

    public class Content {

        public List<UserInfo> recommendFollowList;
        public List<UserInfo> recommendMasterList;
        public List<HomeSearchModel> hotKeywordList;
    }
}
