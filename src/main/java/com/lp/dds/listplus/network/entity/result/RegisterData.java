/*
 * Holds a registration result: a system clerk Friend, a numeric result, a proxy token and the
 * nested ProxyUserInfo, an invite code and a default task team id. It moves through a Parcel, with
 * writeToParcel and the Parcel constructor using the same order of the six values.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterData implements Parcelable {
    public Friend sysClerk;
    public long result;
    public String proxyUserToken;
    public ProxyUserInfo proxyUserInfo;
    public String inviteFriendCode;
    public long defaultTaskTeam;

    protected RegisterData(Parcel in) {
        // Each nested object is read with its own class's loader. A null written in that slot
        // reads back as null, so sysClerk and proxyUserInfo may be null after a round trip.
        sysClerk = in.readParcelable(Friend.class.getClassLoader());
        result = in.readLong();
        proxyUserToken = in.readString();
        proxyUserInfo = in.readParcelable(ProxyUserInfo.class.getClassLoader());
        inviteFriendCode = in.readString();
        defaultTaskTeam = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(sysClerk, flags);
        dest.writeLong(result);
        dest.writeString(proxyUserToken);
        // writeParcelable records the class name and then passes flags on to ProxyUserInfo's
        // writeToParcel.
        dest.writeParcelable(proxyUserInfo, flags);
        dest.writeString(inviteFriendCode);
        dest.writeLong(defaultTaskTeam);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RegisterData> CREATOR = new Creator<RegisterData>() {
        @Override
        public RegisterData createFromParcel(Parcel in) {
            return new RegisterData(in);
        }

        @Override
        public RegisterData[] newArray(int size) {
            return new RegisterData[size];
        }
    };

}
