/*
 * Pairs a task summary with its task-list data so the pair can be passed between Android
 * components as a Parcelable. writeToParcel writes the summary and then the task data, and the
 * Parcel constructor reads them back in that same order, so the two must change together. CREATOR
 * rebuilds instances from a parcel.
 */
package com.lp.dds.listplus.ui.project.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;

public class ProjectTaskInfo implements Parcelable {
    public static final Parcelable.Creator<ProjectTaskInfo> CREATOR = new Parcelable.Creator<ProjectTaskInfo>() {
        @Override
        public ProjectTaskInfo createFromParcel(Parcel source) {
            return new ProjectTaskInfo(source);
        }

        @Override
        public ProjectTaskInfo[] newArray(int size) {
            return new ProjectTaskInfo[size];
        }
    };
    /**
     * There are no setters, and the no-argument constructor leaves both fields null, so either
     * getter may return null.
     */
    private TaskSummaryBean summaryBean;
    /**
     * Holds the project's total task count and its list of tasks.
     */
    private TaskListData    taskBo;

    public TaskSummaryBean getSummaryBean() {
        return summaryBean;
    }

    public TaskListData getTaskBo() {
        return taskBo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.summaryBean, flags);
        dest.writeParcelable(this.taskBo, flags);
    }

    public ProjectTaskInfo() {
    }

    protected ProjectTaskInfo(Parcel in) {
        this.summaryBean = in.readParcelable(TaskSummaryBean.class.getClassLoader());
        this.taskBo = in.readParcelable(TaskBO.class.getClassLoader());
    }
}
