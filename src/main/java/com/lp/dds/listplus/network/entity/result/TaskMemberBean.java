/*
 * Holds one task member record as plain fields and copies it across Android Parcels so it can move
 * between components. The Parcel constructor reads the thirteen fields back in exactly the order
 * writeToParcel writes them. A Parcel stores no field names, so both lists must change together or
 * every later value shifts. CREATOR is how the framework, and TaskRecordDataBean, rebuild members
 * from a Parcel. The public no-argument constructor lets callers fill an instance through fields
 * or setters instead.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务成员
 */

public class TaskMemberBean implements Parcelable {
    public long id;
    public long taskId;
    public int resourceType;
    public long resourceId;
    public int relationType;
    public int redFlag;
    public long archived;
    public int mstate;
    public long orgCorporationId;
    public String readDate;
    public String personName;
    /**
     * Unlike the fields above, username and departmentName are private and reached only through
     * the accessors below. Both still travel in the Parcel, as the last two entries.
     */
    private String username;
    private String departmentName;

    //返回用户名
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    //部门名称
    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    /**
     * Longs are read as longs and ints as ints. Reading an int where a long was written would
     * misalign every value after it, not just this one. String fields come back null when null was
     * written.
     */
    protected TaskMemberBean(Parcel in) {
        id = in.readLong();
        taskId = in.readLong();
        resourceType = in.readInt();
        resourceId = in.readLong();
        relationType = in.readInt();
        redFlag = in.readInt();
        archived = in.readLong();
        mstate = in.readInt();
        orgCorporationId = in.readLong();
        readDate = in.readString();
        personName = in.readString();
        username = in.readString();
        departmentName = in.readString();

    }

    /**
     * createFromParcel hands the Parcel to the protected constructor. newArray returns an array
     * whose slots are all null, for the framework to fill.
     */
    public static final Creator<TaskMemberBean> CREATOR = new Creator<TaskMemberBean>() {
        @Override
        public TaskMemberBean createFromParcel(Parcel in) {
            return new TaskMemberBean(in);
        }

        @Override
        public TaskMemberBean[] newArray(int size) {
            return new TaskMemberBean[size];
        }
    };

    /**
     * Zero means the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves every number at zero and every string null until a field or setter assigns it.
     */
    public TaskMemberBean(){}
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(taskId);
        dest.writeInt(resourceType);
        dest.writeLong(resourceId);
        dest.writeInt(relationType);
        dest.writeInt(redFlag);
        dest.writeLong(archived);
        dest.writeInt(mstate);
        dest.writeLong(orgCorporationId);
        dest.writeString(readDate);
        dest.writeString(personName);
        dest.writeString(username);
        dest.writeString(departmentName);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public int getRedFlag() {
        return redFlag;
    }

    public void setRedFlag(int redFlag) {
        this.redFlag = redFlag;
    }

    public long getArchived() {
        return archived;
    }

    public void setArchived(long archived) {
        this.archived = archived;
    }

    public int getMstate() {
        return mstate;
    }

    public void setMstate(int mstate) {
        this.mstate = mstate;
    }

    public long getOrgCorporationId() {
        return orgCorporationId;
    }

    public void setOrgCorporationId(long orgCorporationId) {
        this.orgCorporationId = orgCorporationId;
    }

    public String getReadDate() {
        return readDate;
    }

    public void setReadDate(String readDate) {
        this.readDate = readDate;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }
}
