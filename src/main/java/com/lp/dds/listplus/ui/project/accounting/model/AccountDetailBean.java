/*
 * Bundles one account record with its consumption types, members and archive summaries so the
 * whole detail can travel through an Android Parcel. Each nested class reads its fields in its
 * Parcel constructor in exactly the order its writeToParcel writes them. The outer class hands
 * each nested value to that class's own CREATOR. Getters expose the record, members and summaries,
 * and nothing here sets fields outside the Parcel constructors.
 */
package com.lp.dds.listplus.ui.project.accounting.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;

import java.util.List;

/**
 * Its four fields are written and read as one record followed by three typed lists, and that
 * sequence is the format shared by writeToParcel and the constructor.
 */
public class AccountDetailBean implements Parcelable {
    protected AccountDetailBean(Parcel in) {
        // Passes AccountRecord's class loader so readParcelable can resolve the nested class named
        // in the parcel when it is unpacked in another component.
        accountRecordBean = in.readParcelable(AccountRecord.class.getClassLoader());
        // createTypedArrayList returns null when the matching writeTypedList was given a null
        // list, so each list field can come back null rather than empty.
        consumptionTypeList = in.createTypedArrayList(ConsumptionType.CREATOR);
        accountMemberList = in.createTypedArrayList(AccountMember.CREATOR);
        arcSummaryList = in.createTypedArrayList(ArcSummaryBean.CREATOR);
    }

    /**
     * Android looks up this static field by name to rebuild instances from a parcel.
     */
    public static final Creator<AccountDetailBean> CREATOR = new Creator<AccountDetailBean>() {
        @Override
        public AccountDetailBean createFromParcel(Parcel in) {
            return new AccountDetailBean(in);
        }

        @Override
        public AccountDetailBean[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new AccountDetailBean[size];
        }
    };

    public AccountRecord getAccountRecordBean() {
        return accountRecordBean;
    }

    public List<AccountMember> getAccountMemberList() {
        return accountMemberList;
    }

    public List<ArcSummaryBean> getArcSummaryList() {
        return arcSummaryList;
    }

    private AccountRecord accountRecordBean;
    private List<ConsumptionType> consumptionTypeList;
    private List<AccountMember> accountMemberList;
    private List<ArcSummaryBean> arcSummaryList;


    /**
     * One member row tied to an account record; its five strings are parceled in declaration
     * order.
     */
    public static class AccountMember implements Parcelable{
        private String id;
        private String recordId;
        private String memberId;
        private String personId;
        private String personName;

        /**
         * Reads the five strings in the same order writeToParcel writes them; because all are
         * strings, swapping two would not fail but would silently move values between fields.
         */
        protected AccountMember(Parcel in) {
            id = in.readString();
            recordId = in.readString();
            memberId = in.readString();
            personId = in.readString();
            personName = in.readString();
        }

        public static final Creator<AccountMember> CREATOR = new Creator<AccountMember>() {
            @Override
            public AccountMember createFromParcel(Parcel in) {
                return new AccountMember(in);
            }

            @Override
            public AccountMember[] newArray(int size) {
                return new AccountMember[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getMemberId() {
            return memberId;
        }

        public String getPersonId() {
            return personId;
        }

        public String getPersonName() {
            return personName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(recordId);
            dest.writeString(memberId);
            dest.writeString(personId);
            dest.writeString(personName);
        }
    }

    /**
     * Full account record made of fifteen string fields, a double amount and an int state, of
     * which only some have getters.
     */
    public static class AccountRecord implements Parcelable{
        private String id;

        public String getId() {
            return id;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getRecordType() {
            return recordType;
        }

        public String getConsumptionId() {
            return consumptionId;
        }

        public double getAccountMoney() {
            return accountMoney;
        }

        public String getAccountDate() {
            return accountDate;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getConsumptionName() {
            return consumptionName;
        }

        public String getConsumptionAlias() {
            return consumptionAlias;
        }

        private String taskId;
        private String recordType;
        private String consumptionId;
        private double accountMoney;
        private String accountDate;
        private String remarks;
        private String creatorId;
        private String createDate;
        private String updateId;
        private String updateDate;
        private String participants;
        private String consumptionName;
        private String consumptionAlias;
        private String createName;
        private String participantName;
        private int tstate;


        /**
         * Reads seventeen values: the double fifth and the int last must line up with writeDouble
         * and writeInt in writeToParcel, or every later read returns wrong data.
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
            updateDate = in.readString();
            participants = in.readString();
            consumptionName = in.readString();
            consumptionAlias = in.readString();
            createName = in.readString();
            participantName = in.readString();
            tstate = in.readInt();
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

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the fields in the exact order the Parcel constructor reads them, so a new field
         * must go at the same position in both.
         */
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
            dest.writeString(updateDate);
            dest.writeString(participants);
            dest.writeString(consumptionName);
            dest.writeString(consumptionAlias);
            dest.writeString(createName);
            dest.writeString(participantName);
            dest.writeInt(tstate);
        }
    }

    /**
     * Consumption category nested in the detail, holding an alias typed as Object next to six
     * string fields.
     */
    public static class ConsumptionType implements Parcelable{
        private String id;
        private String taskId;
        private String name;
        private  String strType;
        private Object alias;
        private String creatorId;
        private String createDate;

        /**
         * Reads six strings in the order writeToParcel writes them; alias is neither written nor
         * read, so an instance built here has a null alias.
         */
        protected ConsumptionType(Parcel in) {
            id = in.readString();
            taskId = in.readString();
            name = in.readString();
            strType = in.readString();
            creatorId = in.readString();
            createDate = in.readString();
        }

        public static final Creator<ConsumptionType> CREATOR = new Creator<ConsumptionType>() {
            @Override
            public ConsumptionType createFromParcel(Parcel in) {
                return new ConsumptionType(in);
            }

            @Override
            public ConsumptionType[] newArray(int size) {
                return new ConsumptionType[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(taskId);
            dest.writeString(name);
            dest.writeString(strType);
            dest.writeString(creatorId);
            dest.writeString(createDate);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the record first, then consumption types, members and summaries, which is the same
     * order the constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name ahead of the data, which is why the constructor
        // needs a class loader. The lists use writeTypedList, which stores no class names and
        // relies on each CREATOR.
        dest.writeParcelable(accountRecordBean, flags);
        dest.writeTypedList(consumptionTypeList);
        dest.writeTypedList(accountMemberList);
        dest.writeTypedList(arcSummaryList);
    }
}
