/*
 * Carries one task report entry across Android Parcels. writeToParcel writes twelve fields and the
 * Parcel constructor reads them back in the same order. It has no public constructor, so in this
 * code instances are built only from a Parcel through CREATOR.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务汇报
 */

public class TaskProcessSummaryBean implements Parcelable {

    public long id;
    public long taskId;
    /**
     * personId is an int, so it is written with writeInt and read with readInt, while the ids
     * around it use longs. Changing its type means changing both calls.
     */
    public int personId;
    public long deputeId;
    public int ptype;
    public String processDate;
    public long shakePersonId;
    public long parentId;
    public String opinion;
    public long orgCorporationId;
    public String location;
    public String comeFrom;

    protected TaskProcessSummaryBean(Parcel in) {
        id = in.readLong();
        taskId = in.readLong();
        personId = in.readInt();
        deputeId = in.readLong();
        ptype = in.readInt();
        processDate = in.readString();
        shakePersonId = in.readLong();
        parentId = in.readLong();
        opinion = in.readString();
        orgCorporationId = in.readLong();
        location = in.readString();
        comeFrom = in.readString();
    }

    /**
     * createFromParcel rebuilds a single entry. newArray gives the framework an array of nulls to
     * fill.
     */
    public static final Creator<TaskProcessSummaryBean> CREATOR = new Creator<TaskProcessSummaryBean>() {
        @Override
        public TaskProcessSummaryBean createFromParcel(Parcel in) {
            return new TaskProcessSummaryBean(in);
        }

        @Override
        public TaskProcessSummaryBean[] newArray(int size) {
            return new TaskProcessSummaryBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(taskId);
        dest.writeInt(personId);
        dest.writeLong(deputeId);
        dest.writeInt(ptype);
        dest.writeString(processDate);
        dest.writeLong(shakePersonId);
        dest.writeLong(parentId);
        dest.writeString(opinion);
        dest.writeLong(orgCorporationId);
        dest.writeString(location);
        dest.writeString(comeFrom);
    }
}
