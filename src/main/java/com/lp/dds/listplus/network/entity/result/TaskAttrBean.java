/*
 * Carries one task's attribute values (task and supervisor ids, category flags, score strings,
 * reminder settings, person ids, priority values and a company id) and moves them through Android
 * Parcels. writeToParcel writes each field in declaration order, and the Parcel constructor reads
 * them back in exactly the same order and with the same types, long for long and int for int. A
 * new field must be added at the same position in both, or every later field is read from the
 * wrong bytes.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskAttrBean implements Parcelable {

    public long id;

    public long taskId;

    public long superviseManagerId;//督促人id

    public long superviseId;//督促人小组id

    public long superviseIds;

    /**
     * 0 通用 1 实事求是任务
     */
    public int taskCatrgory;

    public int taskSpacial;//专项任务

    public long taskImportant;// 主任务id

    public String finshScore;
    public String overdueScore;

    public int remindType;//任务预警类型 11完成前 1超期前 2超期时 3 超期后

    public int countdownType;//任务周期类型

    public int remindFrequencyType;//任务提醒频率

    public String remindMethod;

    public int remindPersonId;//任务提醒对象

    public String remindPersonIds;//任务提醒对象

    public long commentPersonId;// 点评对象

    public int allowOwn;// 允许自评

    public long attentionPersonId;// 关注对象

    public String attentionPersonIds;// 关注对象id(s)

    public int important;

    public int urgency;

    public int security;

    public int remindState;

    public int importState;

    public long orgCorporationId;//公司表id


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeString accepts null, so finshScore, overdueScore, remindMethod, remindPersonIds and
     * attentionPersonIds may be null and come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.taskId);
        dest.writeLong(this.superviseManagerId);
        dest.writeLong(this.superviseId);
        dest.writeLong(this.superviseIds);
        dest.writeInt(this.taskCatrgory);
        dest.writeInt(this.taskSpacial);
        dest.writeLong(this.taskImportant);
        dest.writeString(this.finshScore);
        dest.writeString(this.overdueScore);
        dest.writeInt(this.remindType);
        dest.writeInt(this.countdownType);
        dest.writeInt(this.remindFrequencyType);
        dest.writeString(this.remindMethod);
        // remindPersonId is an int, so it goes through writeInt and must be read with readInt,
        // while the other single person ids here are longs.
        dest.writeInt(this.remindPersonId);
        dest.writeString(this.remindPersonIds);
        dest.writeLong(this.commentPersonId);
        dest.writeInt(this.allowOwn);
        dest.writeLong(this.attentionPersonId);
        dest.writeString(this.attentionPersonIds);
        dest.writeInt(this.important);
        dest.writeInt(this.urgency);
        dest.writeInt(this.security);
        dest.writeInt(this.remindState);
        dest.writeInt(this.importState);
        dest.writeLong(this.orgCorporationId);

    }

    /**
     * Reads in the order writeToParcel wrote; for example, the third value read is the long
     * written from superviseManagerId.
     */
    protected TaskAttrBean(Parcel in) {
        this.id = in.readLong();
        this.taskId = in.readLong();
        this.superviseManagerId = in.readLong();
        this.superviseId = in.readLong();
        this.superviseIds = in.readLong();
        this.taskCatrgory = in.readInt();
        this.taskSpacial = in.readInt();
        this.taskImportant = in.readLong();
        this.finshScore = in.readString();
        this.overdueScore = in.readString();
        this.remindType = in.readInt();
        this.countdownType = in.readInt();
        this.remindFrequencyType = in.readInt();
        this.remindMethod = in.readString();
        this.remindPersonId = in.readInt();
        this.remindPersonIds = in.readString();
        this.commentPersonId = in.readLong();
        this.allowOwn = in.readInt();
        this.attentionPersonId = in.readLong();
        this.attentionPersonIds = in.readString();
        this.important = in.readInt();
        this.urgency = in.readInt();
        this.security = in.readInt();
        this.remindState = in.readInt();
        this.importState = in.readInt();
        this.orgCorporationId = in.readLong();
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild TaskAttrBean objects from a
     * Parcel, so it must stay public static final.
     */
    public static final Creator<TaskAttrBean> CREATOR = new Creator<TaskAttrBean>() {
        @Override
        public TaskAttrBean createFromParcel(Parcel source) {
            return new TaskAttrBean(source);
        }

        @Override
        public TaskAttrBean[] newArray(int size) {
            return new TaskAttrBean[size];
        }
    };
}
