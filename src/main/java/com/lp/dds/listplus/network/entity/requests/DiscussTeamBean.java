/*
 * A payload filled only through setters: the outer bean holds one SummaryBeanInfo, whose fields
 * have setters with no getters and no checks.
 */
package com.lp.dds.listplus.network.entity.requests;

/**
 * 创建或修改项目/讨论组的请求体: {"summaryBean":{...}}, the summary fields the server reads.
 */
public class DiscussTeamBean {

    private SummaryBeanInfo summaryBean;

    public void setSummaryBean(SummaryBeanInfo summaryBean) {
        this.summaryBean = summaryBean;
    }

    /**
     * Static nested, so it can be created on its own and then handed to setSummaryBean.
     */
    public static class SummaryBeanInfo {
        private String title;
        private String description;
        private String manager;
        private String tcategory;
        /**
         * important, parentId, ownerType and ownerId are primitives, so any left unset hold 0
         * rather than null.
         */
        private int important;
        private long[] participant;
        private String startDate;
        private String endDate;
        private long parentId;
        private int ownerType;
        private long ownerId;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setManager(String manager) {
            this.manager = manager;
        }

        public void setTcategory(String tcategory) {
            this.tcategory = tcategory;
        }

        public void setImportant(int important) {
            this.important = important;
        }

        /**
         * Stores the caller's array itself, not a copy, so later changes to that array show up in
         * this bean.
         */
        public void setParticipant(long[] participant) {
            this.participant = participant;
        }

        /**
         * Dates are taken as plain strings; no format is checked here.
         */
        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public void setParentId(long parentId) {
            this.parentId = parentId;
        }

        public void setOwnerType(int ownerType) {
            this.ownerType = ownerType;
        }

        public void setOwnerId(long ownerId) {
            this.ownerId = ownerId;
        }
    }
}
