package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a client's contact or shareholder list: a name and its text value (tex1), which is
 * the phone number of a contact and the share of a shareholder.
 */
public class TaskCustomerJsonlBO implements Parcelable {

    private String name;
    private String tex1;

    public String getName() {
        return name;
    }

    public String getTex1() {
        return tex1;
    }

    protected TaskCustomerJsonlBO(Parcel in) {
        name = in.readString();
        tex1 = in.readString();
    }

    public static final Creator<TaskCustomerJsonlBO> CREATOR = new Creator<TaskCustomerJsonlBO>() {
        @Override
        public TaskCustomerJsonlBO createFromParcel(Parcel in) {
            return new TaskCustomerJsonlBO(in);
        }

        @Override
        public TaskCustomerJsonlBO[] newArray(int size) {
            return new TaskCustomerJsonlBO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(tex1);
    }
}
