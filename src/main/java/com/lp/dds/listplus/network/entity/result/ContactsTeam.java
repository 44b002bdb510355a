/*
 * Holds a contact group's id, name and type as public fields with accessors, and packs them into a
 * Parcel for passing between Android components.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A contact group: its id, name and type (1 and 2 friend groups, 3 strangers, 5 my groups,
 * 6 my device, 7 new friends, as the contact list builds them).
 */
public class ContactsTeam implements Parcelable {

    /**
     * id has a getter but no setter; it changes only by assigning the public field or by reading
     * from a Parcel.
     */
    public long id;
    public String tname;
    public int ttype;

    public ContactsTeam() {
    }

    public long getId() {
        return id;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public int getTtype() {
        return ttype;
    }

    public void setTtype(int ttype) {
        this.ttype = ttype;
    }

    /**
     * Reads a long, a string and an int in that order; writeToParcel must write the same types in
     * the same order, or tname and ttype get misread.
     */
    protected ContactsTeam(Parcel in) {
        id = in.readLong();
        tname = in.readString();
        ttype = in.readInt();
    }

    public static final Creator<ContactsTeam> CREATOR = new Creator<ContactsTeam>() {
        @Override
        public ContactsTeam createFromParcel(Parcel in) {
            return new ContactsTeam(in);
        }

        @Override
        public ContactsTeam[] newArray(int size) {
            return new ContactsTeam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(tname);
        dest.writeInt(ttype);
    }
}
