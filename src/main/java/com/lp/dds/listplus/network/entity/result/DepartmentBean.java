/*
 * Represents a department under a task, with its members as Friend objects and a flag for whether
 * view permission is set. It serves as a top-level expandable item, a Parcelable and a Cloneable
 * copy source. Reading and writing share one field order, with the typed member list placed
 * between defaultType and isSetSeeAuthority.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;

import java.util.List;

public class DepartmentBean extends AbstractExpandableItem<Friend> implements Parcelable, Cloneable {
    public String updateDate;
    public String name;
    public String creatorId;
    public String id;
    public String taskId;
    public String createDate;
    public int defaultType;

    public List<Friend> memberList;

    public int isSetSeeAuthority;//是否设置了查看权限 目前通讯录下IM没有这个字段  1-已经设置查看   2-没有设置

    /**
     * Because memberList sits between two ints, reading it with the matching Friend.CREATOR is
     * what keeps isSetSeeAuthority aligned; a mismatch there would corrupt that last value.
     */
    protected DepartmentBean(Parcel in) {
        updateDate = in.readString();
        name = in.readString();
        creatorId = in.readString();
        id = in.readString();
        taskId = in.readString();
        createDate = in.readString();
        defaultType = in.readInt();
        memberList = in.createTypedArrayList(Friend.CREATOR);
        isSetSeeAuthority = in.readInt();
    }

    public static final Creator<DepartmentBean> CREATOR = new Creator<DepartmentBean>() {
        @Override
        public DepartmentBean createFromParcel(Parcel in) {
            return new DepartmentBean(in);
        }

        @Override
        public DepartmentBean[] newArray(int size) {
            return new DepartmentBean[size];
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
        dest.writeString(updateDate);
        dest.writeString(name);
        dest.writeString(creatorId);
        dest.writeString(id);
        dest.writeString(taskId);
        dest.writeString(createDate);
        dest.writeInt(defaultType);
        dest.writeTypedList(memberList);
        dest.writeInt(isSetSeeAuthority);
    }

    /**
     * Made public so callers can copy. super.clone copies fields one by one, so the copy shares
     * the same memberList and string references as the original, and changing that list through
     * either object shows in both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
