/*
 * Wraps one Friend as the current user so it can travel in a Parcel. The Parcel constructor and
 * writeToParcel move that single nested object in the same slot.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

public class PersonBean implements Parcelable{
    public Friend curUser;

    protected PersonBean(Parcel in) {
        // Uses Friend's class loader so the nested object's Creator can be found. A null curUser
        // written by writeToParcel comes back as null.
        curUser = in.readParcelable(Friend.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(curUser, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PersonBean> CREATOR = new Creator<PersonBean>() {
        @Override
        public PersonBean createFromParcel(Parcel in) {
            return new PersonBean(in);
        }

        @Override
        public PersonBean[] newArray(int size) {
            return new PersonBean[size];
        }
    };
}
