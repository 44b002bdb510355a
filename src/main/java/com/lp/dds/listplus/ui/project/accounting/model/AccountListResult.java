/*
 * Carries a list of approval records plus an int count through an Android Parcel. The parcel holds
 * the count followed by a typed list of ApprovalRecord, and the constructor reads them back in
 * that order. paramMap is not part of the parcel. Each ApprovalRecord parcels five scalar fields
 * and two string lists and exposes them through getters.
 */
package com.lp.dds.listplus.ui.project.accounting.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AccountListResult implements Parcelable {
    protected AccountListResult(Parcel in) {
        count = in.readInt();
        // Returns null when a null list was written, so callers of getList must handle null as
        // well as an empty list.
        list = in.createTypedArrayList(ApprovalRecord.CREATOR);
    }

    public static final Creator<AccountListResult> CREATOR = new Creator<AccountListResult>() {
        @Override
        public AccountListResult createFromParcel(Parcel in) {
            return new AccountListResult(in);
        }

        @Override
        public AccountListResult[] newArray(int size) {
            return new AccountListResult[size];
        }
    };

    public List<ApprovalRecord> getList() {
        return list;
    }

    private List<ApprovalRecord> list;
    private ParamMap paramMap;


    private int count;

    /**
     * Declares no members and does not implement Parcelable, so it adds nothing to the parcel.
     */
    public static class ParamMap {
    }

    public static class ApprovalRecord implements Parcelable {

        /**
         * Reads title, amount, three further strings and then two string lists, mirroring
         * writeToParcel step for step.
         */
        protected ApprovalRecord(Parcel in) {
            title = in.readString();
            accountMoney = in.readDouble();
            approvalId = in.readString();
            createDate = in.readString();
            relationId = in.readString();
            // createStringArrayList yields null for a list written as null; otherwise it returns a
            // new ArrayList of the strings.
            personIdList = in.createStringArrayList();
            createNameList = in.createStringArrayList();
        }

        /**
         * Uses the fully qualified Parcelable.Creator and nested class names; it behaves the same
         * as the outer class's CREATOR.
         */
        public static final Parcelable.Creator<ApprovalRecord> CREATOR = new Parcelable.Creator<ApprovalRecord>() {
            @Override
            public AccountListResult.ApprovalRecord createFromParcel(Parcel in) {
                return new AccountListResult.ApprovalRecord(in);
            }

            @Override
            public AccountListResult.ApprovalRecord[] newArray(int size) {
                return new AccountListResult.ApprovalRecord[size];
            }
        };

        public String getTitle() {
            return title;
        }

        public double getAccountMoney() {
            return accountMoney;
        }

        public String getApprovalId() {
            return approvalId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getRelationId() {
            return relationId;
        }

        public List<String> getPersonIdList() {
            return personIdList;
        }

        public List<String> getCreateNameList() {
            return createNameList;
        }

        public List<Integer> getTstateList() {
            return tstateList;
        }

        private String title;

        private double accountMoney;
        private String approvalId;
        private String createDate;
        private String relationId;
        private List<String> personIdList;
        private List<String> createNameList;
        private List<Integer> tstateList;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeDouble(accountMoney);
            dest.writeString(approvalId);
            dest.writeString(createDate);
            dest.writeString(relationId);
            dest.writeStringList(personIdList);
            dest.writeStringList(createNameList);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes count before the list to match the constructor's read order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeTypedList(list);
    }
}
