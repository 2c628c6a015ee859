/*
 * Response model extending BaseJson whose content holds one MCModel as mc and a nextMcList of
 * further entries.
 */
package com.garrino.makers.json;

import com.garrino.makers.model.MCModel;

import java.util.List;

public class MCDetailJson extends BaseJson{


    public Content content;

    public class Content {

        public MCModel mc;
        public List<MCModel> nextMcList;

    }
}
