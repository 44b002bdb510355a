/*
 * Summarises one schedule: title, description, dates, resource link, creator, manager,
 * participants, status, order, business-trip and emergency values, and counts of completed and
 * unfinished items. It travels through a Parcel, with writeToParcel and the Parcel constructor
 * using the same field order, which differs from the declaration order. Status here is a plain
 * int, so it always has a value and defaults to 0.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

public class ScheduleSummaryBean implements Parcelable {

    public long id;
    public String title;
    public String description;
    public String startDate;
    public String endDate;
    public int resourceType;
    public long resourceId;
    public long creatorId;
    public long manager;
    public int status;
    public int orderNo;
    public String createDate;
    /**
     * Participant ids. A null array survives a Parcel round trip as null because writeLongArray
     * stores -1 and createLongArray turns that back into null.
     */
    public long[] participant;

    public int businessTrip;
    public int emergencyGrade;
    /**
     * These counts are stored as given. This class does not derive them from any item list.
     */
    public int itemCompleteNumber;
    public int itemUnfinishedNumber;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.status);
        dest.writeInt(this.resourceType);
        dest.writeLong(this.resourceId);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeInt(this.orderNo);
        dest.writeInt(this.businessTrip);
        dest.writeString(this.description);
        dest.writeLong(this.creatorId);
        dest.writeString(this.createDate);
        dest.writeLong(this.manager);
        // The array's length is written before its values, so the reader needs no separate size
        // field.
        dest.writeLongArray(this.participant);
        dest.writeInt(this.emergencyGrade);
        dest.writeInt(this.itemCompleteNumber);
        dest.writeInt(this.itemUnfinishedNumber);
    }

    public ScheduleSummaryBean() {
    }

    /**
     * Reads in writeToParcel's order, not the field list's order. For example, status is read
     * right after title, and businessTrip right after orderNo. A mismatch would misalign every
     * value that follows.
     */
    protected ScheduleSummaryBean(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.status = in.readInt();
        this.resourceType = in.readInt();
        this.resourceId = in.readLong();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.orderNo = in.readInt();
        this.businessTrip = in.readInt();
        this.description = in.readString();
        this.creatorId = in.readLong();
        this.createDate = in.readString();
        this.manager = in.readLong();
        this.participant = in.createLongArray();
        this.emergencyGrade = in.readInt();
        this.itemCompleteNumber = in.readInt();
        this.itemUnfinishedNumber = in.readInt();
    }

    public static final Creator<ScheduleSummaryBean> CREATOR = new Creator<ScheduleSummaryBean>() {
        @Override
        public ScheduleSummaryBean createFromParcel(Parcel source) {
            return new ScheduleSummaryBean(source);
        }

        @Override
        public ScheduleSummaryBean[] newArray(int size) {
            return new ScheduleSummaryBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
