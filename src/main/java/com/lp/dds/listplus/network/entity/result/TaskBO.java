/*
 * Groups one task's summary, attributes, arc summaries, process summaries and members, plus a sort
 * value and child tasks of the same type, so a whole task tree fits in one Parcel. writeToParcel
 * and the Parcel constructor handle the seven fields in the same order.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TaskBO implements Parcelable {
    public TaskSummaryBean summaryBean;
    public int sort;
    public List<TaskBO> subList;

    public TaskAttrBean attrBean;
    public List<ArcSummaryBean> arcSummaryBeans;
    public List<TaskProcessSummaryBean> processBeans;
    public List<TaskMemberBean> memberBeans;

    public TaskBO() {
    }

    protected TaskBO(Parcel in) {
        summaryBean = in.readParcelable(TaskSummaryBean.class.getClassLoader());
        sort = in.readInt();
        // Reading subList calls TaskBO.CREATOR for each child, which runs this constructor again,
        // so nested tasks are read depth first to any depth.
        subList = in.createTypedArrayList(TaskBO.CREATOR);
        attrBean=in.readParcelable(TaskAttrBean.class.getClassLoader());
        arcSummaryBeans=in.createTypedArrayList(ArcSummaryBean.CREATOR);
        processBeans=in.createTypedArrayList(TaskProcessSummaryBean.CREATOR);
        memberBeans=in.createTypedArrayList(TaskMemberBean.CREATOR);

    }

    public static final Creator<TaskBO> CREATOR = new Creator<TaskBO>() {
        @Override
        public TaskBO createFromParcel(Parcel in) {
            return new TaskBO(in);
        }

        @Override
        public TaskBO[] newArray(int size) {
            return new TaskBO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records a null marker for a null summaryBean or attrBean, which
        // readParcelable returns as null.
        dest.writeParcelable(summaryBean, flags);
        dest.writeInt(sort);
        dest.writeTypedList(subList);
        dest.writeParcelable(attrBean,flags);
        dest.writeTypedList(arcSummaryBeans);
        dest.writeTypedList(processBeans);
        dest.writeTypedList(memberBeans);

    }
}
