/*
 * Holds one contact's name and phone, tells whether both are blank, and packs itself into a Parcel
 * so it can pass between Android components.
 */
package com.lp.dds.listplus.network.entity.requests;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One contact of a client: a name and a phone number, either of which may be null.
 */
public class ClientContact implements Parcelable {

    private String name;
    private String phone;

    public ClientContact(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * True when neither a name nor a phone is filled in.
     */
    public boolean isDataEmpty() {
        // TextUtils.isEmpty counts both null and "" as empty; for example ("", null) gives true,
        // while (null, "123") gives false.
        return TextUtils.isEmpty(name) && TextUtils.isEmpty(phone);
    }

    /**
     * Reads name then phone, the order writeToParcel writes them; a Parcel keeps no field names,
     * so changing the order in only one place swaps the two values.
     */
    protected ClientContact(Parcel in) {
        name = in.readString();
        phone = in.readString();
    }

    public static final Creator<ClientContact> CREATOR = new Creator<ClientContact>() {
        @Override
        public ClientContact createFromParcel(Parcel in) {
            return new ClientContact(in);
        }

        @Override
        public ClientContact[] newArray(int size) {
            return new ClientContact[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
    }
}
