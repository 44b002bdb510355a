/*
 * Holds three BigDecimal totals behind getters for expenditure, income and money counts.
 */
package com.lp.dds.listplus.ui.project.accounting.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class AccountSummary2 implements Parcelable {
    /**
     * Reads nothing, matching writeToParcel, which writes nothing, so the three BigDecimal fields
     * are null in an instance made by this constructor.
     */
    protected AccountSummary2(Parcel in) {
    }

    public static final Creator<AccountSummary2> CREATOR = new Creator<AccountSummary2>() {
        @Override
        public AccountSummary2 createFromParcel(Parcel in) {
            return new AccountSummary2(in);
        }

        @Override
        public AccountSummary2[] newArray(int size) {
            return new AccountSummary2[size];
        }
    };

    /**
     * Each getter returns the stored reference directly, so callers get null when the field was
     * never set.
     */
    public BigDecimal getExpenditureCount() {
        return expenditureCount;
    }

    public BigDecimal getIncomeCount() {
        return incomeCount;
    }

    public BigDecimal getMoneyCount() {
        return moneyCount;
    }

    private BigDecimal expenditureCount;
    private BigDecimal incomeCount;
    private BigDecimal moneyCount;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
