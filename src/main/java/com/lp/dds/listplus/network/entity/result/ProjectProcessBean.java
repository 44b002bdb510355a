/*
 * Parcels a ListObject of BehSummaryBean items as one nested Parcelable. The list object's own
 * writeToParcel and Creator handle its contents.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

public class ProjectProcessBean implements Parcelable{
   public ListObject<BehSummaryBean> behSummaryBeanList;

    protected ProjectProcessBean(Parcel in) {
        // The ListObject class loader is used to find its Creator. The element type is not checked
        // here, so the result is assigned as a ListObject of BehSummaryBean without a check.
        behSummaryBeanList = in.readParcelable(ListObject.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(behSummaryBeanList, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProjectProcessBean> CREATOR = new Creator<ProjectProcessBean>() {
        @Override
        public ProjectProcessBean createFromParcel(Parcel in) {
            return new ProjectProcessBean(in);
        }

        @Override
        public ProjectProcessBean[] newArray(int size) {
            return new ProjectProcessBean[size];
        }
    };
}
