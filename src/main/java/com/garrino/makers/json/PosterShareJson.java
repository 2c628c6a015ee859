/*
 * Response model extending BaseJson whose content holds a qrCodeUrl string and a list of poster
 * templates, each with an id, a name and its posters.
 */
package com.garrino.makers.json;

import java.util.List;

public class PosterShareJson extends BaseJson {



    public Content content;

    public class Content {

        public String qrCodeUrl;
        public List<PosterTemplateListBean> posterTemplateList;

        public class PosterTemplateListBean {

            public int id;
            public String templateName;
            public List<PosterListBean> posterList;

            /**
             * Single poster entry with a picture string, text and a text picture, plus an int
             * templateId.
             */
            public class PosterListBean {

                public int id;
                public String posterPic;
                public int templateId;
                public String posterText;
                public String posterTextPic;

            }
        }
    }
}
