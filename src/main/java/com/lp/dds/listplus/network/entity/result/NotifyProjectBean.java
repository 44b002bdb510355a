/*
 * Wraps one NotifyListData under taskBehListObj so it can be parcelled. The nested object is
 * written with its class name and rebuilt with NotifyListData's class loader, and a null value
 * comes back as null.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifyProjectBean implements Parcelable {
    public NotifyListData taskBehListObj;

    protected NotifyProjectBean(Parcel in) {
        taskBehListObj = in.readParcelable(NotifyListData.class.getClassLoader());
    }

    public static final Creator<NotifyProjectBean> CREATOR = new Creator<NotifyProjectBean>() {
        @Override
        public NotifyProjectBean createFromParcel(Parcel in) {
            return new NotifyProjectBean(in);
        }

        @Override
        public NotifyProjectBean[] newArray(int size) {
            return new NotifyProjectBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(taskBehListObj, flags);
    }
}
