package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a system dictionary (a currency, an industry...): its id, name and alias. It
 * travels back from the chooser screens as a Parcelable.
 */
public class SysDictionaryBean implements Parcelable {

    private Long id;
    private String name;
    private String alias;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    protected SysDictionaryBean(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        alias = in.readString();
    }

    public static final Creator<SysDictionaryBean> CREATOR = new Creator<SysDictionaryBean>() {
        @Override
        public SysDictionaryBean createFromParcel(Parcel in) {
            return new SysDictionaryBean(in);
        }

        @Override
        public SysDictionaryBean[] newArray(int size) {
            return new SysDictionaryBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeString(alias);
    }
}
