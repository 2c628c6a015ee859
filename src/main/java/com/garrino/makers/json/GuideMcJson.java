/*
 * Response model extending BaseJson whose content carries a single list of MCModel entries.
 */
package com.garrino.makers.json;

import com.garrino.makers.model.MCModel;

import java.util.List;

public class GuideMcJson extends BaseJson {


    public Content content;

    public class Content {
        public List<MCModel> list;
    }
}
