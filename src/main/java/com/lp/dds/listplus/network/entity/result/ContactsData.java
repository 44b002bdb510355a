/*
 * Describes one group row of the contact list, a team with the friends under it, and serves both
 * as an expandable adapter item and as a Parcelable. Because getLevel returns 0, every instance
 * sits at the top level of the expandable list. Only team and personList are written to a Parcel.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;

import java.util.List;

/**
 * 通讯录数据Bean
 */

public class ContactsData extends AbstractExpandableItem<Friend> implements Parcelable {

    /**
     * 团队信息
     */
    public ContactsTeam team;

    public List<Friend> personList;

    public ContactsData() {
    }

    protected ContactsData(Parcel in) {
        team = in.readParcelable(ContactsTeam.class.getClassLoader());
        // Pairs with writeTypedList below: a list written as null comes back null, and an empty
        // list comes back as an empty ArrayList.
        personList = in.createTypedArrayList(Friend.CREATOR);
    }

    public static final Creator<ContactsData> CREATOR = new Creator<ContactsData>() {
        @Override
        public ContactsData createFromParcel(Parcel in) {
            return new ContactsData(in);
        }

        @Override
        public ContactsData[] newArray(int size) {
            return new ContactsData[size];
        }
    };

    public ContactsTeam getTeam() {
        return team;
    }

    public void setTeam(ContactsTeam team) {
        this.team = team;
    }

    public List<Friend> getPersonList() {
        return personList;
    }

    public void setPersonList(List<Friend> personList) {
        this.personList = personList;
    }


    /**
     * Zero marks this item as the outermost level of the expandable list.
     */
    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(team, flags);
        dest.writeTypedList(personList);
    }
}
