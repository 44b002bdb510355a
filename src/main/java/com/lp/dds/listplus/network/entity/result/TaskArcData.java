/*
 * Holds a count and a CopyOnWriteArrayList of ArcSummaryBean entries, with a Parcelable form built
 * through CREATOR.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.CopyOnWriteArrayList;

public class TaskArcData implements Parcelable {

    public int count;
    /**
     * CopyOnWriteArrayList copies its backing array on each write, so code can iterate it while
     * another thread adds or removes items without a ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<ArcSummaryBean> list;

    protected TaskArcData(Parcel in) {
        count = in.readInt();
    }

    public static final Creator<TaskArcData> CREATOR = new Creator<TaskArcData>() {
        @Override
        public TaskArcData createFromParcel(Parcel in) {
            return new TaskArcData(in);
        }

        @Override
        public TaskArcData[] newArray(int size) {
            return new TaskArcData[size];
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
