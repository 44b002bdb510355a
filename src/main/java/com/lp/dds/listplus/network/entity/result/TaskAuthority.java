/*
 * Describes one user's permission on a task (user and arc ids, the permission type, the user name
 * and a flag) and passes it through Android Parcels.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskAuthority implements Parcelable {
    public long userId;
    public long arcId;
    public int authType;//0-协办权限；1-责任人权限;2-点评人权限
    public String userName;
    public boolean definedPriv;//是否私有权限

    protected TaskAuthority(Parcel in) {
        userId = in.readLong();
        arcId = in.readLong();
        authType = in.readInt();
        userName = in.readString();
        // The flag travels as one byte: writeToParcel sends 1 for true and 0 for false, and any
        // non-zero byte reads back as true.
        definedPriv = in.readByte() != 0;
    }

    public static final Creator<TaskAuthority> CREATOR = new Creator<TaskAuthority>() {
        @Override
        public TaskAuthority createFromParcel(Parcel in) {
            return new TaskAuthority(in);
        }

        @Override
        public TaskAuthority[] newArray(int size) {
            return new TaskAuthority[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeLong(arcId);
        dest.writeInt(authType);
        dest.writeString(userName);
        dest.writeByte((byte) (definedPriv ? 1 : 0));
    }
}
