/*
 * Response model extending BaseJson whose content carries a UserInfo under the lowercase name
 * userinfo, plus feverPic, feverGoodsType and feverSpuId strings.
 */
package com.garrino.makers.json;

import com.garrino.makers.model.UserInfo;

public class LoginJson extends BaseJson {



    public Content content;

    public class Content {

        public UserInfo userinfo;
        public String feverGoodsType;
        public String feverPic;
        public String feverSpuId;

    }
}
