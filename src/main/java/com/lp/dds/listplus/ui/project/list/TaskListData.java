/*
 * Holds a project's total task count together with a list of TaskBO, and is parcelable so it can
 * be nested inside ProjectTaskInfo. The count is written before the list and read back in the same
 * order. The list uses typed-list encoding, which needs TaskBO.CREATOR when reading.
 */
package com.lp.dds.listplus.ui.project.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.lp.dds.listplus.network.entity.result.TaskBO;

import java.util.List;

public class TaskListData implements Parcelable {
    public static final Parcelable.Creator<TaskListData> CREATOR = new Parcelable.Creator<TaskListData>() {
        @Override
        public TaskListData createFromParcel(Parcel source) {
            return new TaskListData(source);
        }

        @Override
        public TaskListData[] newArray(int size) {
            return new TaskListData[size];
        }
    };
    /**
     * The project's whole number of tasks, of which list holds the first page.
     */
    private int count;

    public int getCount() {
        return count;
    }

    public List<TaskBO> getList() {
        return list;
    }

    /**
     * A null list survives a round trip, because writeTypedList writes a marker that makes
     * createTypedArrayList return null.
     */
    private List<TaskBO> list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeTypedList(this.list);
    }

    public TaskListData() {
    }

    protected TaskListData(Parcel in) {
        this.count = in.readInt();
        this.list = in.createTypedArrayList(TaskBO.CREATOR);
    }
}
