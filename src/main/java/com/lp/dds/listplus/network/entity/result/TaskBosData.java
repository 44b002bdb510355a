package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Parcel form here is the count, then the task list. The constructor and writeToParcel must
 * stay in step if anything is added.
 */
public class TaskBosData implements Parcelable {

    public int count;
    public CopyOnWriteArrayList<TaskBO> list;

    /**
     * Reads the count and the task list that writeToParcel writes. A null list comes back as null.
     */
    protected TaskBosData(Parcel in) {
        count = in.readInt();
        List<TaskBO> tasks = in.createTypedArrayList(TaskBO.CREATOR);
        list = tasks == null ? null : new CopyOnWriteArrayList<>(tasks);
    }

    public static final Creator<TaskBosData> CREATOR = new Creator<TaskBosData>() {
        @Override
        public TaskBosData createFromParcel(Parcel in) {
            return new TaskBosData(in);
        }

        @Override
        public TaskBosData[] newArray(int size) {
            return new TaskBosData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeTypedList(list);
    }
}
