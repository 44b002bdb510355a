/*
 * Holds one schedule item: team, title, description, dates, manager, participants, resource link,
 * emergency grade, status, visibility and ordering. Values move through a Parcel in an order
 * unlike the field declarations, so writeToParcel and the Parcel constructor must list the fields
 * in the same sequence. Status alone is a boxed Integer, so it can be absent.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

public class ScheduleItemBean implements Parcelable {

    public long id;
    public String teamId;
    public String title;
    public String description;
    public long manager;
    /**
     * Participant ids as raw longs. A null array is parcelled as null and read back as null.
     */
    public long[] participant;
    public String startDate;
    public long resourceId;
    public String endDate;
    public int resourceType;
    public int emergencyGrade;
    /**
     * Boxed so that a missing status can be told apart from every real value, including 0.
     */
    public Integer status;
    public int visibilityType;
    public long taskId;
    public int orderNo;
    public long creatorId;
    public String createDate;
    public String updateDate;
    public int tCategory;
    public String managerName;


    /**
     * Leaves every field at its default, with participant, status and all strings null, for
     * callers that fill the public fields.
     */
    public ScheduleItemBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        // writeValue keeps status boxed, so a null status is parcelled as null.
        dest.writeValue(this.status);
        dest.writeInt(this.resourceType);
        dest.writeLong(this.resourceId);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeInt(this.orderNo);
        dest.writeInt(this.visibilityType);
        dest.writeString(this.description);
        dest.writeLong(this.creatorId);
        dest.writeString(this.createDate);
        dest.writeLong(this.manager);
        dest.writeString(managerName);
        // writeLongArray writes the length and then each value, or -1 for a null array.
        dest.writeLongArray(this.participant);
        dest.writeInt(this.tCategory);
        dest.writeLong(this.taskId);
        dest.writeString(this.teamId);
        dest.writeString(this.updateDate);
        dest.writeInt(this.emergencyGrade);
    }

    /**
     * Reads fields in exactly writeToParcel's order, which is not declaration order. For example,
     * resourceType is an int read before resourceId, a long. Swapping those two reads would
     * misread every field after them.
     */
    protected ScheduleItemBean(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        // The value is read back into the boxed Integer, so a null status stays null after a round
        // trip.
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.resourceType = in.readInt();
        this.resourceId = in.readLong();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.orderNo = in.readInt();
        this.visibilityType = in.readInt();
        this.description = in.readString();
        this.creatorId = in.readLong();
        this.createDate = in.readString();
        this.manager = in.readLong();
        // managerName is read right after manager, matching where writeToParcel places it.
        managerName = in.readString();
        // A stored length of -1 gives a null array here, matching a null participant on write.
        this.participant = in.createLongArray();
        this.tCategory = in.readInt();
        this.taskId = in.readLong();
        this.teamId = in.readString();
        this.updateDate = in.readString();
        this.emergencyGrade = in.readInt();
    }

    public static final Creator<ScheduleItemBean> CREATOR = new Creator<ScheduleItemBean>() {
        @Override
        public ScheduleItemBean createFromParcel(Parcel source) {
            return new ScheduleItemBean(source);
        }

        @Override
        public ScheduleItemBean[] newArray(int size) {
            return new ScheduleItemBean[size];
        }
    };
}
