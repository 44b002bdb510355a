/*
 * Describes one task record result, including its approvers, member ids, record types and nested
 * child records of the same type, and copies it across Android Parcels. The Parcel constructor and
 * writeToParcel must keep the same seventeen-step order. Fields declared lower in the class still
 * take their set place in that order: membershipIdList comes after approverPIDList, and
 * recordInfoList comes after recordTypeList. Parcelling recurses, because each child in
 * recordInfoList is written and read through this same class. A record that appears inside its own
 * nested list would therefore loop without end.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/* *
 * @description <查询任务记录>
 */
public class TaskRecordBO implements Parcelable {
    private String taskTitle;
    private String taskManagerName;
    private String taskManagerPid;
    private float manHaur;
    private String taskTeamId;
    private String taskId;
    private String tstate;
    private String recordId;
    private String recordCode;
    private String recordType;
    private String recordDate;
    private String ids;
    private List<String> approverNameList;
    private List<String> approverPIDList;
    /**
     * Unlike the string lists, this Integer list goes through writeList, which tags each element
     * with its value type.
     */
    private List<Integer> recordTypeList;

    protected TaskRecordBO(Parcel in) {
        taskTitle = in.readString();
        taskManagerName = in.readString();
        taskManagerPid = in.readString();
        manHaur = in.readFloat();
        taskTeamId = in.readString();
        taskId = in.readString();
        tstate=in.readString();
        recordId = in.readString();
        recordCode = in.readString();
        recordType = in.readString();
        recordDate = in.readString();
        ids = in.readString();
        // createStringArrayList returns null for a list that was written as null, so readers of
        // these three lists must handle null.
        approverNameList=in.createStringArrayList();
        approverPIDList=in.createStringArrayList();
        membershipIdList=in.createStringArrayList();
        // readList appends into an existing list rather than returning one, so an empty list is
        // created first. As a result, recordTypeList is never null after unparcelling, even when
        // null was written.
        recordTypeList=new ArrayList<Integer>();
        in.readList(recordTypeList, Integer.class.getClassLoader());
        // Uses this class's own CREATOR, so each child record is rebuilt by this same constructor,
        // recursing as deep as the written nesting went. Typed lists store no class names, so
        // every element must be a TaskRecordBO.
        recordInfoList = in.createTypedArrayList(TaskRecordBO.CREATOR);
    }

    public static final Creator<TaskRecordBO> CREATOR = new Creator<TaskRecordBO>() {
        @Override
        public TaskRecordBO createFromParcel(Parcel in) {
            return new TaskRecordBO(in);
        }

        @Override
        public TaskRecordBO[] newArray(int size) {
            return new TaskRecordBO[size];
        }
    };

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getTaskManagerName() {
        return taskManagerName;
    }

    public void setTaskManagerName(String taskManagerName) {
        this.taskManagerName = taskManagerName;
    }

    public String getTaskManagerPid() {
        return taskManagerPid;
    }

    public void setTaskManagerPid(String taskManagerPid) {
        this.taskManagerPid = taskManagerPid;
    }

    public float getManHaur() {
        return manHaur;
    }

    public void setManHaur(float manHaur) {
        this.manHaur = manHaur;
    }

    public String getTaskTeamId() {
        return taskTeamId;
    }

    public void setTaskTeamId(String taskTeamId) {
        this.taskTeamId = taskTeamId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTstate() {
        return tstate;
    }

    public void setTstate(String tstate) {
        this.tstate = tstate;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRecordCode() {
        return recordCode;
    }

    public void setRecordCode(String recordCode) {
        this.recordCode = recordCode;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public List<String> getApproverNameList() {
        return approverNameList;
    }

    public void setApproverNameList(List<String> approverNameList) {
        this.approverNameList = approverNameList;
    }

    public List<String> getApproverPIDList() {
        return approverPIDList;
    }

    public void setApproverPIDList(List<String> approverPIDList) {
        this.approverPIDList = approverPIDList;
    }

    public List<String> getMembershipIdList() {
        return membershipIdList;
    }

    public void setMembershipIdList(List<String> membershipIdList) {
        this.membershipIdList = membershipIdList;
    }

    /**
     * Declared here but serialized as the fifteenth item, between approverPIDList and
     * recordTypeList.
     */
    private List<String> membershipIdList;

    public List<Integer> getRecordTypeList() {
        return recordTypeList;
    }

    public void setRecordTypeList(List<Integer> recordTypeList) {
        this.recordTypeList = recordTypeList;
    }

    public List<TaskRecordBO> getRecordInfoList() {
        return recordInfoList;
    }

    public void setRecordInfoList(List<TaskRecordBO> recordInfoList) {
        this.recordInfoList = recordInfoList;
    }

    /**
     * Serialized last. Each element is a TaskRecordBO child that carries its own recordInfoList.
     */
    private List<TaskRecordBO> recordInfoList;

    /**
     * Leaves every field at its default, so all lists, including recordTypeList, stay null until
     * set.
     */
    public TaskRecordBO() {

    }

    public int describeContents() {
        return 0;
    }

    /**
     * Must match the Parcel constructor step for step. writeTypedList calls writeToParcel on each
     * child, which walks the whole nested tree.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskTitle);
        dest.writeString(taskManagerName);
        dest.writeString(taskManagerPid);
        dest.writeFloat(manHaur);
        dest.writeString(taskTeamId);
        dest.writeString(taskId);
        dest.writeString(tstate);
        dest.writeString(recordId);
        dest.writeString(recordCode);
        dest.writeString(recordType);
        dest.writeString(recordDate);
        dest.writeString(ids);
        dest.writeStringList(approverNameList);
        dest.writeStringList(approverPIDList);
        dest.writeStringList(membershipIdList);
        dest.writeList(recordTypeList);
        dest.writeTypedList(recordInfoList);
    }
}
