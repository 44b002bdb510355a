/*
 * Carries a task summary across Android Parcels: its dates, flags, parent and owner, plus the id
 * sets of participants, followers and admin groups. writeToParcel emits the fields in declaration
 * order and the Parcel constructor reads them back in that same order. A new field must therefore
 * be added at the same position in both methods. The public no-argument constructor leaves
 * everything at its default, for callers that fill the public fields directly.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务概要
 */

public class TaskSummaryBean implements Parcelable {

    public long id;
    public String title;
    public long contentId;
    public long creatorId;
    public String createDate;
    public int tstate;
    public String tcode;
    public long templateId;
    public String startDate;
    public String endDate;
    public int important;
    public int urgency;
    public int security;
    public int progressAuto;
    public int progress;
    public int allowDepute;
    public int allowConcern;
    /**
     * archived is an int here, while TaskMemberBean has a long field with the same name. Each
     * class writes and reads it with its own width.
     */
    public int archived;
    public int allowSwitch;
    public String postscript;
    public String notice;
    public long parentId;
    public String parentTitle;
    public int templateFlag;
    public long orgCorporationId;
    public int tleft;
    public int tright;
    public long ptop;
    public int tcategory;
    public long taskTypeId;
    public String iconSign;
    public String description;
    public long manager;
    /**
     * participant, follower and adminGroups go through writeLongArray and createLongArray, which
     * store a length before the values. A null array is written as a negative length and read back
     * as null, while an empty array comes back empty.
     */
    public long[] participant;
    public long[] follower;
    public String teamId;
    public int isGetInto;
    public int isHistoryList;
    public String daysRemaining;
    public long operatorId;
    public String operateDate;
    public String personName;
    /**
     * itemDoingNum and itemDoneNum are floats and round-trip through writeFloat and readFloat, so
     * fractional values survive the Parcel.
     */
    public float itemDoingNum;
    public float itemDoneNum;

    /**
     * These owner fields, adminGroups, managerName and teamManager come after itemDoneNum in both
     * the field list and the Parcel order.
     */
    public long topId;
    public int ownerType;
    public long ownerId;
    public String ownerName;
    public long[] adminGroups;

    public String managerName;
    public String teamManager;

    /**
     * Leaves numbers at zero, and strings and arrays null.
     */
    public TaskSummaryBean(){}

    /**
     * Each read must match the type of the write at the same position. An int, long, float, string
     * or long array read out of place misaligns everything after it. For example, reading tleft
     * with readLong where writeInt stored it would also swallow tright.
     */
    protected TaskSummaryBean(Parcel in) {
        id = in.readLong();
        title = in.readString();
        contentId = in.readLong();
        creatorId = in.readLong();
        createDate = in.readString();
        tstate = in.readInt();
        tcode = in.readString();
        templateId = in.readLong();
        startDate = in.readString();
        endDate = in.readString();
        important = in.readInt();
        urgency = in.readInt();
        security = in.readInt();
        progressAuto = in.readInt();
        progress = in.readInt();
        allowDepute = in.readInt();
        allowConcern = in.readInt();
        archived = in.readInt();
        allowSwitch = in.readInt();
        postscript = in.readString();
        notice = in.readString();
        parentId = in.readLong();
        parentTitle = in.readString();
        templateFlag = in.readInt();
        orgCorporationId = in.readLong();
        tleft = in.readInt();
        tright = in.readInt();
        ptop = in.readLong();
        tcategory = in.readInt();
        taskTypeId = in.readLong();
        iconSign = in.readString();
        description = in.readString();
        manager = in.readLong();
        participant = in.createLongArray();
        follower = in.createLongArray();
        teamId = in.readString();
        isGetInto = in.readInt();
        isHistoryList = in.readInt();
        daysRemaining = in.readString();
        operatorId = in.readLong();
        operateDate = in.readString();
        personName = in.readString();
        itemDoingNum = in.readFloat();
        itemDoneNum = in.readFloat();
        topId = in.readLong();
        ownerType = in.readInt();
        ownerId = in.readLong();
        ownerName = in.readString();
        adminGroups = in.createLongArray();
        managerName = in.readString();
        teamManager = in.readString();
    }

    /**
     * createFromParcel rebuilds a single summary. newArray gives the framework an array of nulls
     * to fill.
     */
    public static final Creator<TaskSummaryBean> CREATOR = new Creator<TaskSummaryBean>() {
        @Override
        public TaskSummaryBean createFromParcel(Parcel in) {
            return new TaskSummaryBean(in);
        }

        @Override
        public TaskSummaryBean[] newArray(int size) {
            return new TaskSummaryBean[size];
        }
    };

    /**
     * Zero means the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fifty-one values, and their count and order must equal the reads in the Parcel
     * constructor. The flags argument is not passed on, since no nested Parcelable is written
     * here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeLong(contentId);
        dest.writeLong(creatorId);
        dest.writeString(createDate);
        dest.writeInt(tstate);
        dest.writeString(tcode);
        dest.writeLong(templateId);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeInt(important);
        dest.writeInt(urgency);
        dest.writeInt(security);
        dest.writeInt(progressAuto);
        dest.writeInt(progress);
        dest.writeInt(allowDepute);
        dest.writeInt(allowConcern);
        dest.writeInt(archived);
        dest.writeInt(allowSwitch);
        dest.writeString(postscript);
        dest.writeString(notice);
        dest.writeLong(parentId);
        dest.writeString(parentTitle);
        dest.writeInt(templateFlag);
        dest.writeLong(orgCorporationId);
        dest.writeInt(tleft);
        dest.writeInt(tright);
        dest.writeLong(ptop);
        dest.writeInt(tcategory);
        dest.writeLong(taskTypeId);
        dest.writeString(iconSign);
        dest.writeString(description);
        dest.writeLong(manager);
        dest.writeLongArray(participant);
        dest.writeLongArray(follower);
        dest.writeString(teamId);
        dest.writeInt(isGetInto);
        dest.writeInt(isHistoryList);
        dest.writeString(daysRemaining);
        dest.writeLong(operatorId);
        dest.writeString(operateDate);
        dest.writeString(personName);
        dest.writeFloat(itemDoingNum);
        dest.writeFloat(itemDoneNum);
        dest.writeLong(topId);
        dest.writeInt(ownerType);
        dest.writeLong(ownerId);
        dest.writeString(ownerName);
        dest.writeLongArray(adminGroups);
        dest.writeString(managerName);
        dest.writeString(teamManager);
    }
}
