/*
 * Bundles what is known about one contact: the team, the person's relation record, the person and
 * a contactStatus code, and passes them through a Parcel. Each nested object is written with
 * writeParcelable, which records its class name, so readParcelable can rebuild it with the given
 * class loader. A null nested object comes back as null.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通讯录信息Bean
 */

public class ContactInfo implements Parcelable {
    public ContactsTeam team;//团队信息
    public ContactsRelation personRelation;//个人的关系信息
    public Friend person;//个人信息
    public int contactStatus;//在通讯录中的情况 1- 本人 2-组织成员 3-组织外部好友 4-团队下拥有查看权限的好友；5-非好友

    /**
     * Reads team, relation, person and status in the order writeToParcel writes them.
     */
    protected ContactInfo(Parcel in) {
        team = in.readParcelable(ContactsTeam.class.getClassLoader());
        personRelation = in.readParcelable(ContactsRelation.class.getClassLoader());
        person = in.readParcelable(Friend.class.getClassLoader());
        contactStatus = in.readInt();
    }

    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel in) {
            return new ContactInfo(in);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(team, flags);
        dest.writeParcelable(personRelation, flags);
        dest.writeParcelable(person, flags);
        dest.writeInt(contactStatus);
    }
}
