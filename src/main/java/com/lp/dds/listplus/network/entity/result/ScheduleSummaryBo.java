/*
 * Bundles a schedule summary with its item and member lists so they pass through a Parcel
 * together. The summary is written as a nested Parcelable with its class name. Both lists are
 * written as typed lists and rebuilt with each element class's CREATOR, so items must be read
 * before members, just as they were written.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ScheduleSummaryBo implements Parcelable {
    public ScheduleSummaryBean summaryBean;
    public List<ScheduleItemBean> itemList;
    public List<ScheduleMemberBean> memberList;

    protected ScheduleSummaryBo(Parcel in) {
        // The summary slot holds a class name, so a null summary written on one side reads back as
        // null here.
        summaryBean = in.readParcelable(ScheduleSummaryBean.class.getClassLoader());
        // A null list written by writeTypedList comes back null here, not empty.
        itemList = in.createTypedArrayList(ScheduleItemBean.CREATOR);
        memberList = in.createTypedArrayList(ScheduleMemberBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(summaryBean, flags);
        dest.writeTypedList(itemList);
        dest.writeTypedList(memberList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScheduleSummaryBo> CREATOR = new Creator<ScheduleSummaryBo>() {
        @Override
        public ScheduleSummaryBo createFromParcel(Parcel in) {
            return new ScheduleSummaryBo(in);
        }

        @Override
        public ScheduleSummaryBo[] newArray(int size) {
            return new ScheduleSummaryBo[size];
        }
    };
}
