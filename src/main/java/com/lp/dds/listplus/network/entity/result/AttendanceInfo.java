/*
 * Holds one attendance record and passes it between Android components via Parcel. writeToParcel
 * writes the thirteen fields in declaration order, and the protected Parcel constructor, called by
 * CREATOR, reads them back in the same order. Only id, taskId, memberId and type are public; the
 * rest are reached through the getters and setters, which just read or assign.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

public class AttendanceInfo implements Parcelable {

    /**
     * Leaves all fields at their defaults: 0 for the numbers, and null for the strings and for
     * haurNum.
     */
    public AttendanceInfo() {

    }

    public long id;
    public long taskId;
    public long memberId;
    public int type;
    private String creatorId;
    private String createDate;
    private String updateDate;
    /**
     * A boxed Float, so absence can be told apart from 0.0; null is kept across parceling because
     * the field is written with writeValue.
     */
    private Float haurNum;
    private String workShift;
    private int workType;
    private String closingTime;
    private int closingType;
    private int workCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * May return null, so unboxing the result into a float without a check would throw
     * NullPointerException.
     */
    public Float getHaurNum() {
        return haurNum;
    }

    public void setHaurNum(Float haurNum) {
        this.haurNum = haurNum;
    }

    public String getWorkShift() {
        return workShift;
    }

    public void setWorkShift(String workShift) {
        this.workShift = workShift;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public String getClosingTime() {
        return closingTime;
    }

    public void setClosingTime(String closingTime) {
        this.closingTime = closingTime;
    }

    public int getClosingType() {
        return closingType;
    }

    public void setClosingType(int closingType) {
        this.closingType = closingType;
    }

    public int getWorkCount() {
        return workCount;
    }

    public void setWorkCount(int workCount) {
        this.workCount = workCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write must match the read at the same position in the Parcel constructor. For example,
     * inserting a new int after type here only would make the constructor read it as the creatorId
     * string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.taskId);
        dest.writeLong(this.memberId);
        dest.writeInt(this.type);
        dest.writeString(this.creatorId);
        dest.writeString(this.createDate);
        dest.writeString(this.updateDate);
        // writeValue stores a type tag before the float, or a null tag, which is why the reader
        // uses readValue and a cast instead of readFloat.
        dest.writeValue(this.haurNum);
        dest.writeString(this.workShift);
        dest.writeInt(this.workType);
        dest.writeString(this.closingTime);
        dest.writeInt(this.closingType);
        dest.writeInt(this.workCount);
    }

    protected AttendanceInfo(Parcel in) {
        this.id = in.readLong();
        this.taskId = in.readLong();
        this.memberId = in.readLong();
        this.type = in.readInt();
        this.creatorId = in.readString();
        this.createDate = in.readString();
        this.updateDate = in.readString();
        // The cast is to Float rather than float, so a null written by writeValue comes back as
        // null instead of failing to unbox.
        this.haurNum = (Float) in.readValue(Float.class.getClassLoader());
        this.workShift = in.readString();
        this.workType = in.readInt();
        this.closingTime = in.readString();
        this.closingType = in.readInt();
        this.workCount = in.readInt();
    }

    public static final Parcelable.Creator<AttendanceInfo> CREATOR = new Parcelable.Creator<AttendanceInfo>() {
        @Override
        public AttendanceInfo createFromParcel(Parcel source) {
            return new AttendanceInfo(source);
        }

        @Override
        public AttendanceInfo[] newArray(int size) {
            return new AttendanceInfo[size];
        }
    };
}
