/*
 * Describes one sale setting: a department and a member, by id and name, plus the list of Friend
 * contacts linked to it. It is built in full through the constructor or from a Parcel, then read
 * and changed through getters and setters. It moves through a Parcel with the list written as a
 * typed list. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SaleSettingBean implements Parcelable {

    /**
     * id is a String while departmentId, memberId and personId are longs. That is why the Parcel
     * code mixes writeString and writeLong calls in this order.
     */
    private String id;
    private long departmentId;
    private String departmentName;
    private long memberId;
    private long personId;
    private String memberName;
    private List<Friend> personList;

    /**
     * Stores the given list reference as is, so later changes the caller makes to that list appear
     * in this object.
     */
    public SaleSettingBean(String id, long departmentId, String departmentName, long memberId, long personId, String memberName, List<Friend> personList) {
        this.id = id;
        this.departmentId = departmentId;
        this.departmentName = departmentName;
        this.memberId = memberId;
        this.personId = personId;
        this.memberName = memberName;
        this.personList = personList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getPersonId() {
        return personId;
    }

    public void setPersonId(long personId) {
        this.personId = personId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    /**
     * Returns the stored list itself, so edits to it change this setting directly.
     */
    public List<Friend> getPersonList() {
        return personList;
    }

    public void setPersonList(List<Friend> personList) {
        this.personList = personList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeLong(this.departmentId);
        dest.writeString(this.departmentName);
        dest.writeLong(this.memberId);
        dest.writeLong(this.personId);
        dest.writeString(this.memberName);
        // writeTypedList writes the size and then each Friend without its class name, so the
        // reader must supply Friend.CREATOR. A null list is written as a size of -1.
        dest.writeTypedList(this.personList);
    }

    protected SaleSettingBean(Parcel in) {
        this.id = in.readString();
        this.departmentId = in.readLong();
        this.departmentName = in.readString();
        this.memberId = in.readLong();
        this.personId = in.readLong();
        this.memberName = in.readString();
        // Rebuilds the list with Friend.CREATOR, which must match how writeToParcel wrote it. A
        // null list comes back null, and an empty list comes back as an empty ArrayList.
        this.personList = in.createTypedArrayList(Friend.CREATOR);
    }

    public static final Creator<SaleSettingBean> CREATOR = new Creator<SaleSettingBean>() {
        @Override
        public SaleSettingBean createFromParcel(Parcel source) {
            return new SaleSettingBean(source);
        }

        @Override
        public SaleSettingBean[] newArray(int size) {
            return new SaleSettingBean[size];
        }
    };
}
