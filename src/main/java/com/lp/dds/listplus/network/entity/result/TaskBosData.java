package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Parcel form here is a single int. The constructor and writeToParcel must stay in step if
 * anything is added.
 */
public class TaskBosData implements Parcelable {

    public int count;
    public CopyOnWriteArrayList<TaskBO> list;

    /**
     * Reads the one int that writeToParcel writes.
     */
    protected TaskBosData(Parcel in) {
        count = in.readInt();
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
    }
}
