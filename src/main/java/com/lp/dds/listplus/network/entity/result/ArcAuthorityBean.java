/*
 * Describes access rights on an archive entry: its ids, an authority type and a list of
 * TaskAuthority entries. It is Parcelable so it can be passed between components. The Parcel
 * constructor and writeToParcel handle the fields in the same order. The list goes through the
 * typed-list helpers with TaskAuthority.CREATOR.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 档案权限
 */
public class ArcAuthorityBean implements Parcelable{

    /**
     * Fields are public and are set directly; the class has no accessors.
     */
    public long id;
    public long arcId;
    public int authorityType;
    public String creatorId;
    public String createDate;
    public List<TaskAuthority> taskAuthorityList;
    //文件夹授权类型
    public interface AuthorityType{
        int TARGET_ALL = 0; //对象全部人员
        int TARGET_SPECIFIED = 1; //指定的人员
    }

    /**
     * Because this is the only declared constructor, the class has no no-arg constructor, and
     * instances come from a Parcel through CREATOR.
     */
    protected ArcAuthorityBean(Parcel in) {
        id = in.readLong();
        arcId = in.readLong();
        authorityType = in.readInt();
        creatorId = in.readString();
        createDate = in.readString();
        // Pairs with writeTypedList below, and TaskAuthority.CREATOR rebuilds each element. A null
        // list written out reads back as null.
        taskAuthorityList = in.createTypedArrayList(TaskAuthority.CREATOR);
    }

    public static final Creator<ArcAuthorityBean> CREATOR = new Creator<ArcAuthorityBean>() {
        @Override
        public ArcAuthorityBean createFromParcel(Parcel in) {
            return new ArcAuthorityBean(in);
        }

        @Override
        public ArcAuthorityBean[] newArray(int size) {
            return new ArcAuthorityBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(arcId);
        dest.writeInt(authorityType);
        dest.writeString(creatorId);
        dest.writeString(createDate);
        // Must stay last to match the read order in the constructor.
        dest.writeTypedList(taskAuthorityList);
    }
}
