/*
 * Holds one shareholder's name and proportion, tells whether both are blank, and packs itself into
 * a Parcel for passing between Android components.
 */
package com.lp.dds.listplus.network.entity.requests;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One shareholder of a client: a name and a share proportion, either of which may be null.
 */
public class ClientShareholder implements Parcelable {

    private String name;
    /**
     * Kept as text: nothing here parses or range-checks it, so "30", "30%" and "abc" are all
     * stored as given.
     */
    private String proportion;

    public ClientShareholder(String name, String proportion) {
        this.name = name;
        this.proportion = proportion;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProportion() {
        return proportion;
    }

    public void setProportion(String proportion) {
        this.proportion = proportion;
    }

    /**
     * True when neither a name nor a proportion is filled in.
     */
    public boolean isDataEmpty() {
        // Null and "" both count as empty, so ("", null) gives true and (null, "10") gives false;
        // a proportion alone is enough to make the row non-empty.
        return TextUtils.isEmpty(name) && TextUtils.isEmpty(proportion);
    }

    /**
     * Must read in the order writeToParcel writes: name first, then proportion.
     */
    protected ClientShareholder(Parcel in) {
        name = in.readString();
        proportion = in.readString();
    }

    public static final Creator<ClientShareholder> CREATOR = new Creator<ClientShareholder>() {
        @Override
        public ClientShareholder createFromParcel(Parcel in) {
            return new ClientShareholder(in);
        }

        @Override
        public ClientShareholder[] newArray(int size) {
            return new ClientShareholder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(proportion);
    }
}
