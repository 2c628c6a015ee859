/*
 * Response model extending BaseJson whose content carries a single list of McReportModel entries.
 */
package com.garrino.makers.json;

import com.garrino.makers.model.McReportModel;

import java.util.List;

public class McReportJson extends BaseJson {



    public Content content;

    public class Content {

        public List<McReportModel> list;

    }
}
