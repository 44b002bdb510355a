/*
 * Bundles task records held in a ListObject, attendance information and a searched member list, so
 * the whole result crosses Android Parcels in one piece. Both the write and the read side use the
 * order recordObj, attendanceBean, then serchMemberList.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TaskRecordDataBean implements Parcelable{
    private ListObject<TaskRecordBO> recordObj;
    private AttendanceInfo attendanceBean;
    private List<TaskMemberBean> serchMemberList;
    public ListObject<TaskRecordBO> getRecordObj() {
        return recordObj;
    }

    public void setRecordObj(ListObject<TaskRecordBO> recordObj) {
        this.recordObj = recordObj;
    }

    public AttendanceInfo getAttendanceBean() {
        return attendanceBean;
    }

    public void setAttendanceBean(AttendanceInfo attendanceBean) {
        this.attendanceBean = attendanceBean;
    }

    public List<TaskMemberBean> getSerchMemberList() {
        return serchMemberList;
    }

    public void setSerchMemberList(List<TaskMemberBean> serchMemberList) {
        this.serchMemberList = serchMemberList;
    }

    protected TaskRecordDataBean(Parcel in) {
        // writeParcelable stores the concrete class name before the contents, so reading needs a
        // class loader that can resolve that class. A null that was written comes back as null.
        recordObj =in.readParcelable(ListObject.class.getClassLoader());
        attendanceBean = in.readParcelable(AttendanceInfo.class.getClassLoader());
        // Typed lists store no class names, so each element is rebuilt directly through
        // TaskMemberBean.CREATOR.
        serchMemberList =in.createTypedArrayList(TaskMemberBean.CREATOR);
    }

    public static final Creator<TaskRecordDataBean> CREATOR = new Creator<TaskRecordDataBean>() {
        @Override
        public TaskRecordDataBean createFromParcel(Parcel in) {
            return new TaskRecordDataBean(in);
        }

        @Override
        public TaskRecordDataBean[] newArray(int size) {
            return new TaskRecordDataBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write has a matching read at the same position in the constructor. writeParcelable
        // pairs with readParcelable, and writeTypedList pairs with createTypedArrayList. Mixing
        // the kinds up breaks decoding.
        dest.writeParcelable(recordObj, flags);
        dest.writeParcelable(attendanceBean, flags);
        dest.writeTypedList(serchMemberList);
    }
}
