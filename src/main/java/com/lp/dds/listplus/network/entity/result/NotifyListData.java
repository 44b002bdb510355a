/*
 * Holds a count and a list of BehSummaryBean items, parcelled in that order, with the list rebuilt
 * through BehSummaryBean.CREATOR.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NotifyListData implements Parcelable {
    /**
     * Carried as its own value; nothing here derives it from list.size().
     */
    public int count;

    public List<BehSummaryBean> list;

    protected NotifyListData(Parcel in) {
        count = in.readInt();
        list = in.createTypedArrayList(BehSummaryBean.CREATOR);
    }

    public static final Creator<NotifyListData> CREATOR = new Creator<NotifyListData>() {
        @Override
        public NotifyListData createFromParcel(Parcel in) {
            return new NotifyListData(in);
        }

        @Override
        public NotifyListData[] newArray(int size) {
            return new NotifyListData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeTypedList(list);
    }
}
