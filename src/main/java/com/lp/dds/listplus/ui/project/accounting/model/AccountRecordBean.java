/*
 * Serializable data holder for a page of account records: a count, a parameter map, and a list of
 * ListBean rows, each one account entry with its amount, date, category names and creator and
 * participant names. Every value is set and read through plain accessors. Nothing here fills,
 * checks or relates the fields, so count is not kept equal to the list size.
 */
package com.lp.dds.listplus.ui.project.accounting.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance needs every nested object to be Serializable too, which is why both
 * nested classes implement the interface; a list element of any other type would throw
 * NotSerializableException.
 */
public class AccountRecordBean implements Serializable {

    /**
     * Defaults to 0 when never set and is independent of list, so callers must not assume it
     * matches list.size().
     */
    private int count;
    private ParamMapBean paramMap;
    /**
     * Null until setList is called; the getter hands back the stored list itself, so changes made
     * through it show up in this bean.
     */
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ParamMapBean getParamMap() {
        return paramMap;
    }

    public void setParamMap(ParamMapBean paramMap) {
        this.paramMap = paramMap;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Declares no fields, so whatever a parameter map holds is not kept on this object.
     */
    public static class ParamMapBean implements Serializable {
    }

    public static class ListBean implements Serializable {

        private String id;
        /**
         * Fields typed Object accept values of any type, so readers must check and cast before
         * use; each may also be null.
         */
        private Object taskId;
        private Object recordType;
        private Object consumptionId;
        /**
         * Stored as a double, so decimal amounts can carry binary rounding error; it is 0.0 when
         * never set.
         */
        private double accountMoney;
        /**
         * Kept as text with no format check; parsing and display format are up to the caller.
         */
        private String accountDate;
        private Object remarks;
        private Object creatorId;
        private Object createDate;
        private Object updateId;
        private Object updateDate;
        private Object participants;
        private String consumptionName;
        private String consumptionAlias;
        private String createName;
        private String participantName;
        private Object tstate;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Object getTaskId() {
            return taskId;
        }

        public void setTaskId(Object taskId) {
            this.taskId = taskId;
        }

        public Object getRecordType() {
            return recordType;
        }

        public void setRecordType(Object recordType) {
            this.recordType = recordType;
        }

        public Object getConsumptionId() {
            return consumptionId;
        }

        public void setConsumptionId(Object consumptionId) {
            this.consumptionId = consumptionId;
        }

        public double getAccountMoney() {
            return accountMoney;
        }

        public void setAccountMoney(double accountMoney) {
            this.accountMoney = accountMoney;
        }

        public String getAccountDate() {
            return accountDate;
        }

        public void setAccountDate(String accountDate) {
            this.accountDate = accountDate;
        }

        public Object getRemarks() {
            return remarks;
        }

        public void setRemarks(Object remarks) {
            this.remarks = remarks;
        }

        public Object getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(Object creatorId) {
            this.creatorId = creatorId;
        }

        public Object getCreateDate() {
            return createDate;
        }

        public void setCreateDate(Object createDate) {
            this.createDate = createDate;
        }

        public Object getUpdateId() {
            return updateId;
        }

        public void setUpdateId(Object updateId) {
            this.updateId = updateId;
        }

        public Object getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(Object updateDate) {
            this.updateDate = updateDate;
        }

        public Object getParticipants() {
            return participants;
        }

        public void setParticipants(Object participants) {
            this.participants = participants;
        }

        public String getConsumptionName() {
            return consumptionName;
        }

        public void setConsumptionName(String consumptionName) {
            this.consumptionName = consumptionName;
        }

        public String getConsumptionAlias() {
            return consumptionAlias;
        }

        public void setConsumptionAlias(String consumptionAlias) {
            this.consumptionAlias = consumptionAlias;
        }

        public String getCreateName() {
            return createName;
        }

        public void setCreateName(String createName) {
            this.createName = createName;
        }

        public String getParticipantName() {
            return participantName;
        }

        public void setParticipantName(String participantName) {
            this.participantName = participantName;
        }

        public Object getTstate() {
            return tstate;
        }

        public void setTstate(Object tstate) {
            this.tstate = tstate;
        }
    }
}
