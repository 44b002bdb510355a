/*
 * Represents one department with its member names and ids and the list of Friend people in it. It
 * acts as a top-level expandable item, since getLevel is 0, and as a Parcelable. All six
 * identifier and name fields are strings, so ids pass through as text.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;

import java.util.List;

public class CrmDepartmentBean extends AbstractExpandableItem<Friend> implements Parcelable {
    public String id;
    public String departmentId;//自己的部门Id
    public String departmentName;
    public String memberId;//和departmentId相同
    public String memberName;
    public String personId;

    public List<Friend> personList;

    /**
     * Reads six strings and then the typed Friend list, in the same order as writeToParcel.
     * Friend.CREATOR must rebuild exactly what Friend's own writeToParcel writes, or the list
     * entries would be misread.
     */
    protected CrmDepartmentBean(Parcel in) {
        id = in.readString();
        departmentId = in.readString();
        departmentName = in.readString();
        memberId = in.readString();
        memberName = in.readString();
        personId = in.readString();
        personList = in.createTypedArrayList(Friend.CREATOR);
    }

    public static final Creator<CrmDepartmentBean> CREATOR = new Creator<CrmDepartmentBean>() {
        @Override
        public CrmDepartmentBean createFromParcel(Parcel in) {
            return new CrmDepartmentBean(in);
        }

        @Override
        public CrmDepartmentBean[] newArray(int size) {
            return new CrmDepartmentBean[size];
        }
    };

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(departmentId);
        dest.writeString(departmentName);
        dest.writeString(memberId);
        dest.writeString(memberName);
        dest.writeString(personId);
        dest.writeTypedList(personList);
    }
}
