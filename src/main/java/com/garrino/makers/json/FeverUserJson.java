/*
 * Response model extending BaseJson whose content carries a single list of FeverUserModel entries.
 */
package com.garrino.makers.json;

import com.garrino.makers.model.FeverUserModel;

import java.util.List;

public class FeverUserJson extends BaseJson {


    public Content content;

    public class Content {
        public List<FeverUserModel> list;
    }
}
