/*
 * Holds one trial record as an approval sheet plus the account records listed under it, and makes
 * the outer bean and both nested beans Parcelable so instances can be written to and rebuilt from
 * a Parcel. Each class pairs a constructor that reads from a Parcel with a writeToParcel that
 * writes to one, and exposes a static CREATOR that Android uses to call that constructor. Callers
 * reach the data only through the getters; nothing shown here assigns the outer fields.
 */
package com.lp.dds.listplus.ui.mine.approve.approved.trialrecordmodule;

import android.os.Parcel;
import android.os.Parcelable;

import com.lp.dds.listplus.ui.project.accounting.model.AccountRecordBean;

import java.util.List;

public class TrialRecordBean implements Parcelable {

    private ApprovalSheetBean approvalSheetBean;
    private AccountRecordList accountRecordBeanList;

    /**
     * Reached through CREATOR.createFromParcel; it reads nothing from the parcel, so
     * getAccountRecordList and getApprovalSheet return null on an instance rebuilt this way.
     */
    protected TrialRecordBean(Parcel in) {
    }

    public AccountRecordList getAccountRecordList() {
        return accountRecordBeanList;
    }

    public ApprovalSheetBean getApprovalSheet() {
        return approvalSheetBean;
    }

    /**
     * Android finds this public static CREATOR field by reflection when unparcelling; newArray
     * supplies a typed array when an array of these beans is read back.
     */
    public static final Creator<TrialRecordBean> CREATOR = new Creator<TrialRecordBean>() {
        @Override
        public TrialRecordBean createFromParcel(Parcel in) {
            return new TrialRecordBean(in);
        }

        @Override
        public TrialRecordBean[] newArray(int size) {
            return new TrialRecordBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcelled content carries no file descriptors; each class in this
        // file returns the same value.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }



    public static class AccountRecordList implements Parcelable {

        private List<AccountRecordBean.ListBean> list;
        private int count;
        private ParamMap paramMap;

        /**
         * Reads count from the slot writeToParcel fills; list and paramMap are neither written nor
         * read, so they stay null after unparcelling and getList then returns null.
         */
        protected AccountRecordList(Parcel in) {
            count = in.readInt();
        }

        public final static Creator<AccountRecordList> CREATOR = new Creator<AccountRecordList>() {
            @Override
            public AccountRecordList createFromParcel(Parcel in) {
                return new AccountRecordList(in);
            }

            @Override
            public AccountRecordList[] newArray(int size) {
                return new AccountRecordList[size];
            }
        };

        public List<AccountRecordBean.ListBean> getList() {
            return list;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(count);
        }


        /**
         * Has no fields and does not implement Parcelable, so it never crosses a parcel.
         */
        public static class ParamMap {

        }
    }

    public static class ApprovalSheetBean implements Parcelable {

        private String id;
        private String recordCode;
        private String creatorId;
        private String createDate;
        private double accountMoney;
        private int tstate;

        /**
         * Reads in exactly the order writeToParcel writes: four strings, then a double, then an
         * int. Changing the order on one side only shifts every later value into the wrong field.
         */
        protected ApprovalSheetBean(Parcel in) {
            id = in.readString();
            recordCode = in.readString();
            creatorId = in.readString();
            createDate = in.readString();
            accountMoney = in.readDouble();
            tstate = in.readInt();
        }

        /**
         * Like the outer CREATOR, it rebuilds the sheet through the parcel constructor above.
         */
        public static final Creator<ApprovalSheetBean> CREATOR = new Creator<ApprovalSheetBean>() {
            @Override
            public ApprovalSheetBean createFromParcel(Parcel in) {
                return new ApprovalSheetBean(in);
            }

            @Override
            public ApprovalSheetBean[] newArray(int size) {
                return new ApprovalSheetBean[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getRecordCode() {
            return recordCode;
        }

        public double getAccountMoney() {
            return accountMoney;
        }

        public int getTstate() {
            return tstate;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(recordCode);
            dest.writeString(creatorId);
            dest.writeString(createDate);
            dest.writeDouble(accountMoney);
            dest.writeInt(tstate);
        }


    }

}
