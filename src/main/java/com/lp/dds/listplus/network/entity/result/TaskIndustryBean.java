/*
 * Holds one industry group and copies it through a Parcel; the two-argument constructor fills only
 * id and name, leaving resourceId and customerNum at 0.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An industry group of clients within a company: its id, name, owning company (resourceId) and
 * how many clients it holds. It travels between screens as a Parcelable.
 */
public class TaskIndustryBean implements Parcelable {

    private long id;
    private String name;
    private long resourceId;
    private int customerNum;

    /**
     * Leaves id at 0 and name at null; id has no setter, so a bean built this way keeps id 0.
     */
    public TaskIndustryBean() {
    }

    public TaskIndustryBean(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * resourceId has a setter but no getter, yet it still travels through the parcel with the
     * other fields.
     */
    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public int getCustomerNum() {
        return customerNum;
    }

    public void setCustomerNum(int customerNum) {
        this.customerNum = customerNum;
    }

    /**
     * Reads long, String, long, int in exactly the order writeToParcel writes them; a mismatch
     * misreads every later value.
     */
    protected TaskIndustryBean(Parcel in) {
        id = in.readLong();
        name = in.readString();
        resourceId = in.readLong();
        customerNum = in.readInt();
    }

    public static final Creator<TaskIndustryBean> CREATOR = new Creator<TaskIndustryBean>() {
        @Override
        public TaskIndustryBean createFromParcel(Parcel in) {
            return new TaskIndustryBean(in);
        }

        @Override
        public TaskIndustryBean[] newArray(int size) {
            return new TaskIndustryBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order the Parcel constructor reads: id, name, resourceId, customerNum.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeLong(resourceId);
        dest.writeInt(customerNum);
    }
}
