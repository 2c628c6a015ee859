/*
 * Response model extending BaseJson whose content holds an invite page, an isTodayShared int and a
 * record string.
 */
package com.garrino.makers.json;

import com.garrino.makers.model.ShareFeverModel;

import java.util.List;

public class ShareFeverJson extends BaseJson{


    public Content content;

    public class Content {

        public InvitePage invitePage;
        public int isTodayShared;
        public String record;
    }

    /**
     * Declared on the outer class rather than inside Content, yet it is the type of
     * Content.invitePage.
     */
    public class InvitePage {
        public List<ShareFeverModel> list;
        public int totalPage;
    }
}
