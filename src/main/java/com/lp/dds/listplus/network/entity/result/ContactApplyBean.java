/*
 * Carries one request to join a team, from the applicant (fromId, nick, avatar) to the
 * organization (toId, name), with the message, send time, read state and handling state, and makes
 * it Parcelable. It has only the Parcel constructor, so instances come from CREATOR. The read and
 * write methods share one fixed field order.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 申请加入团队Bean
 */

public class ContactApplyBean implements Parcelable {
    public long id;

    //申请人信息
    public long fromId;
    public String fromNick;//申请人姓名
    public String fromPicon;//申请人头像
    public long toId;
    public String toNick;//组织名

    public String message;//申请内容
    public String sendTime;
    public int readFlag;//1-未读 2-已经读
    public int operation;//1-没有操作 2-通过 3-拒绝

    /**
     * Field order must match writeToParcel: long, long, two strings, long, then three strings and
     * two ints.
     */
    protected ContactApplyBean(Parcel in) {
        id = in.readLong();
        fromId = in.readLong();
        fromNick = in.readString();
        fromPicon = in.readString();
        toId = in.readLong();
        toNick = in.readString();
        message = in.readString();
        sendTime = in.readString();
        readFlag = in.readInt();
        operation = in.readInt();
    }

    public static final Creator<ContactApplyBean> CREATOR = new Creator<ContactApplyBean>() {
        @Override
        public ContactApplyBean createFromParcel(Parcel in) {
            return new ContactApplyBean(in);
        }

        @Override
        public ContactApplyBean[] newArray(int size) {
            return new ContactApplyBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(fromId);
        dest.writeString(fromNick);
        dest.writeString(fromPicon);
        dest.writeLong(toId);
        dest.writeString(toNick);
        dest.writeString(message);
        dest.writeString(sendTime);
        dest.writeInt(readFlag);
        dest.writeInt(operation);
    }

    /**
     * Returns the same value as the public id field.
     */
    public long getId() {
        return id;
    }
}
