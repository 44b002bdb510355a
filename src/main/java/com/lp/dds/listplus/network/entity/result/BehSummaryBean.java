/*
 * Holds one behaviour summary record as public fields and supports two transport routes. One is
 * Android Parcel, through writeToParcel and the protected Parcel constructor that CREATOR calls;
 * the other is Java serialization through Serializable. The parcel layout is the field order,
 * written and read by position, so the two methods must change together.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BehSummaryBean implements Parcelable , Serializable {
	/**
	 * Fixed so that serialized forms stay readable after compatible changes to the class; without
	 * it, Java serialization computes a value from the class shape.
	 */
	private static final long serialVersionUID = -4429932904780539605L;
	public long id;
    public long belongToResId;
    public int belongToResType;
    public long resId;
    public int resType;
    public String descript;
    public String createTime;
    public String endTime;
    public long orgCorporationId;
    public int behType;
    public int behCategory;
    public String ext1;
    public String ext2;
    public String ext3;
    public String personName;
    public int readFlag;
    public int deleteFlag;
    public String postResourceId;
    /**
     * tCategory is an int, while the ids after it are Strings. The parcel methods use readInt and
     * writeInt for it and readString and writeString for them, and changing either side alone
     * misaligns everything that follows.
     */
    public int tCategory;
    public String taskId;
    public String childTaskId;
    public String acrId;
    public String summaryId;
    public String itemId;
    public String actionId;
    public String teamId;


    /**
     * Protected and the only constructor, so outside the package and subclasses, new instances
     * come from CREATOR when a parcel is read, or from Java deserialization, which does not call
     * it.
     */
    protected BehSummaryBean(Parcel in) {
        id = in.readLong();
        belongToResId = in.readLong();
        belongToResType = in.readInt();
        resId = in.readLong();
        resType = in.readInt();
        descript = in.readString();
        createTime = in.readString();
        endTime = in.readString();
        orgCorporationId = in.readLong();
        behType = in.readInt();
        behCategory = in.readInt();
        ext1 = in.readString();
        ext2 = in.readString();
        ext3 = in.readString();
        personName = in.readString();
        readFlag = in.readInt();
        deleteFlag = in.readInt();
        postResourceId = in.readString();
        tCategory = in.readInt();
        taskId = in.readString();
        childTaskId = in.readString();
        acrId = in.readString();
        summaryId = in.readString();
        itemId = in.readString();
        actionId = in.readString();
        teamId = in.readString();
    }

    public static final Creator<BehSummaryBean> CREATOR = new Creator<BehSummaryBean>() {
        @Override
        public BehSummaryBean createFromParcel(Parcel in) {
            return new BehSummaryBean(in);
        }

        @Override
        public BehSummaryBean[] newArray(int size) {
            return new BehSummaryBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order the constructor reads; nulls in the String fields are preserved by
     * writeString and come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(belongToResId);
        dest.writeInt(belongToResType);
        dest.writeLong(resId);
        dest.writeInt(resType);
        dest.writeString(descript);
        dest.writeString(createTime);
        dest.writeString(endTime);
        dest.writeLong(orgCorporationId);
        dest.writeInt(behType);
        dest.writeInt(behCategory);
        dest.writeString(ext1);
        dest.writeString(ext2);
        dest.writeString(ext3);
        dest.writeString(personName);
        dest.writeInt(readFlag);
        dest.writeInt(deleteFlag);
        dest.writeString(postResourceId);
        dest.writeInt(tCategory);
        dest.writeString(taskId);
        dest.writeString(childTaskId);
        dest.writeString(acrId);
        dest.writeString(summaryId);
        dest.writeString(itemId);
        dest.writeString(actionId);
        dest.writeString(teamId);
    }
}
