/*
 * Holds one province entry with its list of city entries, both SysCityBean, and moves them through
 * Android Parcels. writeToParcel writes the city list and then the province, and the Parcel
 * constructor reads them back in that same order. The two must stay in step, because Parcel values
 * carry no names.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SysLocationData implements Parcelable {

    private List<SysCityBean> citys;
    private SysCityBean province;

    public SysLocationData() {}

    public List<SysCityBean> getCitys() {
        return citys;
    }

    public void setCitys(List<SysCityBean> citys) {
        this.citys = citys;
    }

    public SysCityBean getProvince() {
        return province;
    }

    public void setProvince(SysCityBean province) {
        this.province = province;
    }

    @Override
    public String toString() {
        return "SysLocationData{" +
                "citys=" + citys +
                ", province=" + province +
                '}';
    }

    /**
     * createTypedArrayList returns null when writeTypedList was given a null list, so citys can
     * come back null after a round trip.
     */
    protected SysLocationData(Parcel in) {
        citys = in.createTypedArrayList(SysCityBean.CREATOR);
        province = in.readParcelable(SysCityBean.class.getClassLoader());
    }

    public static final Creator<SysLocationData> CREATOR = new Creator<SysLocationData>() {
        @Override
        public SysLocationData createFromParcel(Parcel in) {
            return new SysLocationData(in);
        }

        @Override
        public SysLocationData[] newArray(int size) {
            return new SysLocationData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(citys);
        dest.writeParcelable(province, flags);
    }
}
