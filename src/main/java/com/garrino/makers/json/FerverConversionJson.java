/*
 * Gson model of one page of fever goods. The reply's content object holds a page with totalPage
 * and the list of goods, each with a title, picture, dates, join count, status and fever cost. The
 * nested public fields mirror the JSON keys so Gson fills them by name, and the getters only
 * return them.
 */
package com.garrino.makers.json;

import java.util.List;

/**
 * One page of fever goods (app/resource/feverGoodsList): content.page holds the items and
 * totalPage.
 */
public class FerverConversionJson extends BaseJson {

    public ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    /**
     * Gson leaves a level null when the reply omits it, so content, page and list may each be
     * null.
     */
    public static class ContentBean {

        public PageBean page;

        public PageBean getPage() {
            return page;
        }

        public static class PageBean {

            /**
             * Defaults to 0 when the reply omits it, because Gson leaves primitive fields at their
             * default.
             */
            public int totalPage;
            public List<ListBean> list;

            public int getTotalPage() {
                return totalPage;
            }

            public List<ListBean> getList() {
                return list;
            }

            /**
             * One fever goods activity. startDate and endDate are "yyyy-MM-dd HH:mm:ss"; status
             * 0 coming, 1 hot, 2 ended.
             */
            public static class ListBean {

                public int id;
                public String title;
                public String summary;
                public String titlePic;
                public String startDate;
                public String endDate;
                public int joinNum;
                /**
                 * Only the three codes in the comment above are described; the field accepts any
                 * int the reply carries.
                 */
                public int status;
                public int feverNum;

                public int getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getSummary() {
                    return summary;
                }

                public String getTitlePic() {
                    return titlePic;
                }

                public String getStartDate() {
                    return startDate;
                }

                public String getEndDate() {
                    return endDate;
                }

                public int getJoinNum() {
                    return joinNum;
                }

                public int getStatus() {
                    return status;
                }

                public int getFeverNum() {
                    return feverNum;
                }
            }
        }
    }
}
