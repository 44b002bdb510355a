/*
 * Holds a generic count and a list of Parcelable elements. writeList stores each element with its
 * type tag and class, and readList rebuilds them with the supplied class loader.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * LIST 对象
 */

public class ListObject<T extends Object & Parcelable> implements Parcelable {
    /**
     * Carried as its own value; nothing here ties it to list.size().
     */
    public int count;
    public List<T> list;

    protected ListObject(Parcel in) {
        count = in.readInt();
        // readList appends into an existing list, so an empty ArrayList is created first.
        list = new ArrayList<>();
        in.readList(list, ListObject.class.getClassLoader());
    }

    public static final Creator<ListObject> CREATOR = new Creator<ListObject>() {
        @Override
        public ListObject createFromParcel(Parcel in) {
            return new ListObject(in);
        }

        @Override
        public ListObject[] newArray(int size) {
            return new ListObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeList(list);
    }
}
