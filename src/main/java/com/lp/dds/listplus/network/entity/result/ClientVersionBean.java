/*
 * Holds one client release record (ids, title, release notes, platform type, version number, file
 * name and size) and lets it pass between Android components as a Parcelable. Objects come either
 * from the all-fields constructor or from CREATOR, which rebuilds them through the Parcel
 * constructor. writeToParcel and that constructor must list the fields in the same order and with
 * the same types, because a Parcel is read back by position and not by name.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

public class ClientVersionBean implements Parcelable {
    /**
     * The record's own identifier, separate from creatorId.
     */
    public long id;

    public long creatorId;// 创建人Id
    public String createDate;
    public String versionTitle;// 标题
    public String versionContent;// 版本新加内容
    public int type;// 1-Android ; 2-IOS ; 3-JS ;（目前仅支持Android类型）
    public String location;//(暂无用)
    public int versionNo;// 版本编号
    public String fileName;// 文件名称
    public int fileSize;// 文件大小（KB为单位）

    /**
     * Copies each argument straight to its field with no checks, so null strings and any numeric
     * codes are kept as given.
     */
    public ClientVersionBean(long id, long creatorId, String createDate, String versionTitle, String versionContent, int type, String location, int versionNo, String fileName, int fileSize) {
        this.id = id;
        this.creatorId = creatorId;
        this.createDate = createDate;
        this.versionTitle = versionTitle;
        this.versionContent = versionContent;
        this.type = type;
        this.location = location;
        this.versionNo = versionNo;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    /**
     * Reads the ten fields in the order writeToParcel writes them: two longs, three strings, an
     * int, a string, an int, a string, an int. A change on one side must be mirrored on the other.
     */
    protected ClientVersionBean(Parcel in) {
        id = in.readLong();
        creatorId = in.readLong();
        createDate = in.readString();
        versionTitle = in.readString();
        versionContent = in.readString();
        type = in.readInt();
        location = in.readString();
        versionNo = in.readInt();
        fileName = in.readString();
        fileSize = in.readInt();
    }

    /**
     * CREATOR is the static field the Parcelable mechanism looks up by name to rebuild objects;
     * newArray only allocates an array of the given size.
     */
    public static final Creator<ClientVersionBean> CREATOR = new Creator<ClientVersionBean>() {
        @Override
        public ClientVersionBean createFromParcel(Parcel in) {
            return new ClientVersionBean(in);
        }

        @Override
        public ClientVersionBean[] newArray(int size) {
            return new ClientVersionBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero states that the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(creatorId);
        dest.writeString(createDate);
        dest.writeString(versionTitle);
        dest.writeString(versionContent);
        dest.writeInt(type);
        dest.writeString(location);
        dest.writeInt(versionNo);
        dest.writeString(fileName);
        dest.writeInt(fileSize);
    }
}
