/*
 * Parcelable wrappers that let an account summary and a single account record be passed between
 * Android components. AccountSummary writes and reads only its attachment summary list and its
 * consumption type list, in that order; its member list and record field are not in the parcel and
 * come back null. AccountRecord parcels twelve of its fields in one fixed order, and its setters
 * let a caller build a record before writing it.
 */
package com.lp.dds.listplus.ui.project.accounting.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;

import java.util.Date;
import java.util.List;

public class AccountSummary implements Parcelable {
    private List<Object> accountMemberList;
    private List<ArcSummaryBean> arcSummaryList;
    private List<ConsumptionItem> consumptionTypeList;

    /**
     * Reads must follow the exact order of writeToParcel, summary list first and consumption type
     * list second; swapping either side would decode one list with the other's creator.
     */
    protected AccountSummary(Parcel in) {
        arcSummaryList = in.createTypedArrayList(ArcSummaryBean.CREATOR);
        consumptionTypeList = in.createTypedArrayList(ConsumptionItem.CREATOR);
    }

    /**
     * Used by the Android framework to rebuild instances from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<AccountSummary> CREATOR = new Creator<AccountSummary>() {
        @Override
        public AccountSummary createFromParcel(Parcel in) {
            return new AccountSummary(in);
        }

        @Override
        public AccountSummary[] newArray(int size) {
            return new AccountSummary[size];
        }
    };

    /**
     * The field is not restored from a parcel, so instances built by CREATOR return null here.
     */
    public AccountRecord getAccountRecordBean() {
        return accountRecordBean;
    }

    private AccountRecord accountRecordBean;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a null list as a marker that createTypedArrayList turns back into
        // null, so a missing list survives the round trip as null.
        dest.writeTypedList(arcSummaryList);
        dest.writeTypedList(consumptionTypeList);
    }

    /**
     * Record built with the public no-argument constructor plus setters; updateDate, createName
     * and participantName exist but are not parceled, so their values are lost across a parcel.
     */
    public static class AccountRecord implements Parcelable {
        private String id;

        public void setId(String id) {
            this.id = id;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public void setRecordType(String recordType) {
            this.recordType = recordType;
        }

        public void setConsumptionId(String consumptionId) {
            this.consumptionId = consumptionId;
        }

        public void setAccountMoney(double accountMoney) {
            this.accountMoney = accountMoney;
        }

        public void setAccountDate(String accountDate) {
            this.accountDate = accountDate;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setParticipants(long[] participants) {
            this.participants = participants;
        }

        private String taskId;

        public AccountRecord() {
        }

        private String recordType;
        private String consumptionId;
        private double accountMoney;
        private String accountDate;
        private String remarks;
        private String creatorId;
        private String createDate;
        private String updateId;
        private Date updateDate;
        private long[] participants;
        private String consumptionName;
        private Object createName;
        private Object participantName;

        /**
         * Field order here mirrors writeToParcel exactly; adding a field means inserting the same
         * read and write at the same position in both methods, or every later value is read from
         * the wrong slot.
         */
        protected AccountRecord(Parcel in) {
            id = in.readString();
            taskId = in.readString();
            recordType = in.readString();
            consumptionId = in.readString();
            accountMoney = in.readDouble();
            accountDate = in.readString();
            remarks = in.readString();
            creatorId = in.readString();
            createDate = in.readString();
            updateId = in.readString();
            // createLongArray returns null when writeLongArray was given a null array, so an unset
            // participants array stays null.
            participants = in.createLongArray();
            consumptionName = in.readString();
        }

        public static final Creator<AccountRecord> CREATOR = new Creator<AccountRecord>() {
            @Override
            public AccountRecord createFromParcel(Parcel in) {
                return new AccountRecord(in);
            }

            @Override
            public AccountRecord[] newArray(int size) {
                return new AccountRecord[size];
            }
        };

        public String getId() {
            return id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(taskId);
            dest.writeString(recordType);
            dest.writeString(consumptionId);
            dest.writeDouble(accountMoney);
            dest.writeString(accountDate);
            dest.writeString(remarks);
            dest.writeString(creatorId);
            dest.writeString(createDate);
            dest.writeString(updateId);
            dest.writeLongArray(participants);
            dest.writeString(consumptionName);
        }
    }

}
