/*
 * Carries a paged list of entries three levels deep: the top object holds a ContentBean, which
 * holds a PageBean, which holds the paging counters and a List of ListBean rows. Each level is a
 * public static nested class with public fields and plain getters and setters. A field can be
 * filled either by direct access or through its setter, and both routes write the same storage. No
 * method computes or checks anything, and every field keeps its Java default of 0 or null until
 * something assigns it.
 */
package com.garrino.makers.json;

import java.util.List;

/**
 * Adds only the content field to what BaseJson declares; the nesting below is reached through it.
 */
public class TopListJson extends BaseJson {


    /**
     * Null until assigned, and so is each level beneath it, so a chain such as
     * getContent().getPage().getList() needs a null check at every link.
     */
    public ContentBean content;


    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }


    /**
     * Static nested, so it can be created without an enclosing TopListJson instance; the same
     * holds for PageBean and ListBean.
     */
    public static class ContentBean {

        public PageBean page;


        public PageBean getPage() {
            return page;
        }

        public void setPage(PageBean page) {
            this.page = page;
        }


        /**
         * The paging counters are independent ints with no cross-checks. Nothing derives totalPage
         * from totalCount and pageSize or keeps currPage inside the page range, so each getter
         * returns exactly what was last stored, or 0.
         */
        public static class PageBean {

            public int totalCount;
            public int pageSize;
            public int totalPage;
            public int currPage;
            /**
             * The setter stores the caller's list reference and the getter hands back that same
             * reference, so a change made through either side shows up in the page; null when
             * never set.
             */
            public List<ListBean> list;



            /**
             * Getters and setters here come out of field order, but each one reads or writes only
             * its same-named field.
             */
            public int getCurrPage() {
                return currPage;
            }

            public List<ListBean> getList() {
                return list;
            }

            public int getPageSize() {
                return pageSize;
            }

            public int getTotalCount() {
                return totalCount;
            }

            public int getTotalPage() {
                return totalPage;
            }


            public void setCurrPage(int currPage) {
                this.currPage = currPage;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            public void setPageSize(int pageSize) {
                this.pageSize = pageSize;
            }

            public void setTotalCount(int totalCount) {
                this.totalCount = totalCount;
            }

            public void setTotalPage(int totalPage) {
                this.totalPage = totalPage;
            }




            /**
             * One row of the page. Only id, type, isHot, numParticipation and numMediacontent are
             * int, and content and cover are String; every other field is typed Object and holds
             * whatever value was put in.
             */
            public static class ListBean {

                public int id;
                public int type;
                /**
                 * Being Object, this value comes back without conversion, so using it as a number
                 * or a date needs an instanceof check before the cast, or a wrong guess throws
                 * ClassCastException.
                 */
                public Object issuerId;
                public Object lastMcDate;
                public String content;
                public String cover;
                public Object hotSetupDate;
                public Object explainRemark;
                /**
                 * Although numFollow, numComment, numNotlike and numLike read like counters, they
                 * are Object rather than int, so they can be null where the int counters default
                 * to 0.
                 */
                public Object numFollow;
                public Object numComment;
                public Object mcList;
                public Object newTopicId;
                /**
                 * A plain int flag with no range check; it reads 0 when never assigned.
                 */
                public int isHot;
                public Object numNotlike;
                public Object numLike;
                public Object status;
                public Object createBy;
                public Object createDate;
                public Object updateBy;
                public Object updateDate;
                public Object remarks;
                public Object delFlag;
                public Object followStatus;
                /**
                 * These two counters are primitive ints, so an absent value reads as 0 rather than
                 * null, unlike the Object-typed counters above.
                 */
                public int numParticipation;
                public int numMediacontent;

                /**
                 * Each getter returns its field directly; for the Object fields that is the very
                 * reference that was stored.
                 */
                public int getId() {
                    return id;
                }

                public int getType() {
                    return type;
                }

                public Object getIssuerId() {
                    return issuerId;
                }

                public Object getLastMcDate() {
                    return lastMcDate;
                }

                public String getContent() {
                    return content;
                }

                public String getCover() {
                    return cover;
                }

                public Object getHotSetupDate() {
                    return hotSetupDate;
                }

                public Object getExplainRemark() {
                    return explainRemark;
                }

                public Object getNumFollow() {
                    return numFollow;
                }

                public Object getNumComment() {
                    return numComment;
                }

                public Object getMcList() {
                    return mcList;
                }

                public Object getNewTopicId() {
                    return newTopicId;
                }

                public int getIsHot() {
                    return isHot;
                }

                public Object getNumNotlike() {
                    return numNotlike;
                }

                public Object getNumLike() {
                    return numLike;
                }

                public Object getStatus() {
                    return status;
                }

                public Object getCreateBy() {
                    return createBy;
                }

                public Object getCreateDate() {
                    return createDate;
                }

                public Object getUpdateBy() {
                    return updateBy;
                }

                public Object getUpdateDate() {
                    return updateDate;
                }

                public Object getRemarks() {
                    return remarks;
                }

                public Object getDelFlag() {
                    return delFlag;
                }

                public Object getFollowStatus() {
                    return followStatus;
                }

                public int getNumParticipation() {
                    return numParticipation;
                }

                public int getNumMediacontent() {
                    return numMediacontent;
                }

                /**
                 * Setters assign without any validation, and the Object-typed ones accept any
                 * value, null included.
                 */
                public void setId(int id) {
                    this.id = id;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public void setIssuerId(Object issuerId) {
                    this.issuerId = issuerId;
                }

                public void setLastMcDate(Object lastMcDate) {
                    this.lastMcDate = lastMcDate;
                }

                /**
                 * Sets this row's String text; it is separate from TopListJson.setContent, which
                 * sets the ContentBean.
                 */
                public void setContent(String content) {
                    this.content = content;
                }

                public void setCover(String cover) {
                    this.cover = cover;
                }

                public void setHotSetupDate(Object hotSetupDate) {
                    this.hotSetupDate = hotSetupDate;
                }

                public void setExplainRemark(Object explainRemark) {
                    this.explainRemark = explainRemark;
                }

                public void setNumFollow(Object numFollow) {
                    this.numFollow = numFollow;
                }

                public void setNumComment(Object numComment) {
                    this.numComment = numComment;
                }

                public void setMcList(Object mcList) {
                    this.mcList = mcList;
                }

                public void setNewTopicId(Object newTopicId) {
                    this.newTopicId = newTopicId;
                }

                public void setIsHot(int isHot) {
                    this.isHot = isHot;
                }

                public void setNumNotlike(Object numNotlike) {
                    this.numNotlike = numNotlike;
                }

                public void setNumLike(Object numLike) {
                    this.numLike = numLike;
                }

                public void setStatus(Object status) {
                    this.status = status;
                }

                public void setCreateBy(Object createBy) {
                    this.createBy = createBy;
                }

                public void setCreateDate(Object createDate) {
                    this.createDate = createDate;
                }

                public void setUpdateBy(Object updateBy) {
                    this.updateBy = updateBy;
                }

                public void setUpdateDate(Object updateDate) {
                    this.updateDate = updateDate;
                }

                public void setRemarks(Object remarks) {
                    this.remarks = remarks;
                }

                public void setDelFlag(Object delFlag) {
                    this.delFlag = delFlag;
                }

                public void setFollowStatus(Object followStatus) {
                    this.followStatus = followStatus;
                }

                public void setNumParticipation(int numParticipation) {
                    this.numParticipation = numParticipation;
                }

                public void setNumMediacontent(int numMediacontent) {
                    this.numMediacontent = numMediacontent;
                }


            }
        }


    }
}
