/*
 * Holds one work-hour record and carries it between Android components as a Parcelable. The record
 * has ids for the record, attendance, task, member and creator, plus a type, a Float hours value
 * and date strings. writeToParcel and the Parcel constructor must agree field by field. Each boxed
 * number is written as a presence byte (0 for null, 1 otherwise), followed by its value only when
 * present. Strings go through writeString and readString, which carry null themselves. CREATOR
 * rebuilds instances from a parcel, while the public no-arg constructor and setters let callers
 * fill one field by field.
 */
package com.lp.dds.listplus.network.entity.requests;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工时记录Bean
 */

public class ApproveReportWorkHour implements Parcelable {

    /**
     * Numbers are boxed types, so an absent value stays null instead of becoming 0; that
     * nullability is why each one needs a presence byte in the parcel.
     */
    private Long id;
    private Long attendanceId;
    private String recordCode;
    private Long taskId;
    private Long memberId;
    private Integer type;
    /**
     * Hours are a Float, parcelled with writeFloat and readFloat, so they keep only float
     * precision.
     */
    private Float manHaur;
    private Long creatorId;
    private String createDate;
    private String updateDate;
    private String recordDate;

    /**
     * Leaves every field null until the setters are called.
     */
    public ApproveReportWorkHour() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAttendanceId() {
        return attendanceId;
    }

    public void setAttendanceId(Long attendanceId) {
        this.attendanceId = attendanceId;
    }

    public String getRecordCode() {
        return recordCode;
    }

    public void setRecordCode(String recordCode) {
        this.recordCode = recordCode;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Float getManHaur() {
        return manHaur;
    }

    public void setManHaur(Float manHaur) {
        this.manHaur = manHaur;
    }

    public Long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Long creatorId) {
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

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        if (this.attendanceId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.attendanceId);
        }
        // No presence byte here, because writeString already encodes null.
        dest.writeString(this.recordCode);
        if (this.taskId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.taskId);
        }
        if (this.memberId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.memberId);
        }
        if (this.type == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.type);
        }
        // Same flag-then-value pattern as the longs, but with writeFloat for the hours.
        if (this.manHaur == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(this.manHaur);
        }
        if (this.creatorId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.creatorId);
        }
        dest.writeString(this.createDate);
        dest.writeString(this.updateDate);
        dest.writeString(this.recordDate);
    }

    /**
     * Reads in exactly the order writeToParcel writes. A 0 flag restores null and skips the value
     * read, because nothing was written after it.
     */
    protected ApproveReportWorkHour(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        if (in.readByte() == 0) {
            this.attendanceId = null;
        } else {
            this.attendanceId = in.readLong();
        }
        this.recordCode = in.readString();
        if (in.readByte() == 0) {
            this.taskId = null;
        } else {
            this.taskId = in.readLong();
        }
        if (in.readByte() == 0) {
            this.memberId = null;
        } else {
            this.memberId = in.readLong();
        }
        if (in.readByte() == 0) {
            this.type = null;
        } else {
            this.type = in.readInt();
        }
        if (in.readByte() == 0) {
            this.manHaur = null;
        } else {
            this.manHaur = in.readFloat();
        }
        if (in.readByte() == 0) {
            this.creatorId = null;
        } else {
            this.creatorId = in.readLong();
        }
        this.createDate = in.readString();
        this.updateDate = in.readString();
        this.recordDate = in.readString();
    }

    /**
     * The framework uses CREATOR to rebuild instances. newArray only allocates an array of nulls
     * of the given size.
     */
    public static final Parcelable.Creator<ApproveReportWorkHour> CREATOR = new Parcelable.Creator<ApproveReportWorkHour>() {
        @Override
        public ApproveReportWorkHour createFromParcel(Parcel source) {
            return new ApproveReportWorkHour(source);
        }

        @Override
        public ApproveReportWorkHour[] newArray(int size) {
            return new ApproveReportWorkHour[size];
        }
    };
}
