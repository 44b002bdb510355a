/*
 * Holds a province and a city as strings and packs them into a Parcel to pass between Android
 * components; both start null from the no-argument constructor.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A client's province and city, each held as the id string of the chosen area.
 */
public class ClientLocation implements Parcelable {

    private String province;
    private String city;

    public ClientLocation() {
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Reads province then city, mirroring writeToParcel; null strings written there come back as
     * null here.
     */
    protected ClientLocation(Parcel in) {
        province = in.readString();
        city = in.readString();
    }

    /**
     * Android finds this field by its name CREATOR to rebuild the object, so it must stay public
     * static and keep that name.
     */
    public static final Creator<ClientLocation> CREATOR = new Creator<ClientLocation>() {
        @Override
        public ClientLocation createFromParcel(Parcel in) {
            return new ClientLocation(in);
        }

        @Override
        public ClientLocation[] newArray(int size) {
            return new ClientLocation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(province);
        dest.writeString(city);
    }
}
