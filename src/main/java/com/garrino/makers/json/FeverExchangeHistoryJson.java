package com.garrino.makers.json;

import com.garrino.makers.model.FeverExchangeHistoryModel;

import java.util.List;

public class FeverExchangeHistoryJson extends BaseJson {



    public Content content;

    public class Content {

        public Page page;

        /**
         * This is one page of history: totalPage alongside this page's list.
         */
        public class Page {

            public int totalPage;
            public List<FeverExchangeHistoryModel> list;
        }
    }
}
