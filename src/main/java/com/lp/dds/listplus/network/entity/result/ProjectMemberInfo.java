/*
 * Carries one project member's id, name, picon string and type across a Parcel. The four fields
 * are written and read in the same order.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

public class ProjectMemberInfo implements Parcelable{
    public String id;
    public String name;
    public String picon;
    public int type;

    protected ProjectMemberInfo(Parcel in) {
        // Reads must follow writeToParcel's order exactly: three strings, then an int. Reading
        // them in another order would shift every later value into the wrong field.
        id = in.readString();
        name = in.readString();
        picon = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(picon);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProjectMemberInfo> CREATOR = new Creator<ProjectMemberInfo>() {
        @Override
        public ProjectMemberInfo createFromParcel(Parcel in) {
            return new ProjectMemberInfo(in);
        }

        @Override
        public ProjectMemberInfo[] newArray(int size) {
            return new ProjectMemberInfo[size];
        }
    };
}
