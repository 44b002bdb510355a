/*
 * Wraps a list of BehSummaryBean items so the list can be passed as a single Parcelable. An
 * instance can be built empty, from a list, or from a Parcel through CREATOR.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ListSaleProcessBean implements Parcelable {
    private List<BehSummaryBean> list;

    /**
     * The list stays null when built this way. writeTypedList then writes a null marker, which
     * reads back as null.
     */
    public ListSaleProcessBean(){

    }

    /**
     * Keeps the given list reference rather than a copy, so later changes to that list show here.
     */
    public ListSaleProcessBean(List<BehSummaryBean> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }

    protected ListSaleProcessBean(Parcel in) {
        list = in.createTypedArrayList(BehSummaryBean.CREATOR);
    }

    public static final Parcelable.Creator<ListSaleProcessBean> CREATOR = new Parcelable.Creator<ListSaleProcessBean>() {
        @Override
        public ListSaleProcessBean createFromParcel(Parcel in) {
            return new ListSaleProcessBean(in);
        }

        @Override
        public ListSaleProcessBean[] newArray(int size) {
            return new ListSaleProcessBean[size];
        }
    };

    public List<BehSummaryBean> getList() {
        return list;
    }

    public void setList(List<BehSummaryBean> list) {
        this.list = list;
    }
}
