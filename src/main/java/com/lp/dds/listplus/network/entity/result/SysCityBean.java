/*
 * Carries one area entry and copies it through a Parcel so it can pass between Android components;
 * code outside the class can read the three fields but not change them.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A province or city from the system area list: its id, area code and name.
 */
public class SysCityBean implements Parcelable {

    private long id;
    private String code;
    private String name;

    public long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads id, code and name in the same order writeToParcel writes them; changing one order
     * without the other shifts every field that follows.
     */
    protected SysCityBean(Parcel in) {
        id = in.readLong();
        code = in.readString();
        name = in.readString();
    }

    public static final Creator<SysCityBean> CREATOR = new Creator<SysCityBean>() {
        @Override
        public SysCityBean createFromParcel(Parcel in) {
            return new SysCityBean(in);
        }

        @Override
        public SysCityBean[] newArray(int size) {
            return new SysCityBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(code);
        dest.writeString(name);
    }
}
