/*
 * Carries one share record for an archive item as a Parcelable. The record covers ids, title,
 * category, file and share type codes, a delete flag, the share url, password fields, size,
 * creator and creation date. The Parcel constructor and writeToParcel handle the fourteen fields
 * in the same order. Every field is a primitive or a String, so no presence flags are needed;
 * writeString handles null strings. The getters and setters read and write each field directly,
 * with no validation.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享信息
 */
public class ArcShareBean implements Parcelable{
    /**分享信息id*/
    private long id;
    /**分享信息名称*/
    private String title;
    /**分享类型，1网盘分享链接*/
    private int categoryType;
    /**分享类型名称*/
    private String categoryName;
    /**文件类型(0:文件夹；1:确定的文件类型)*/
    private int fileType;
    /**分享范围，1个人，2团队，3所有人*/
    private int shareType;
    /**分享是否允许删除，1删除，0不删除*/
    private int deleteShare;
    /**档案ID*/
    private String arcId;
    /**分享地址*/
    private String url;
    /**是否有设置密码*/
    private String pas;
    /**是否需要密码登录，1需要，0不需要*/
    private int isPas;
    /**档案大小*/
    private int size;
    /**创建者ID*/
    private long creatorId;
    /**创建时间*/
    private String createDate;

    /**
     * Leaves numbers at 0 and strings null, so shareType and categoryType start at 0, which is
     * none of their documented codes until they are set.
     */
    public ArcShareBean() {
    }

    /**
     * Must read in the same order writeToParcel writes. Because fileType, shareType and
     * deleteShare are all ints, swapping two of them on one side would silently exchange their
     * values rather than fail.
     */
    protected ArcShareBean(Parcel in) {
        id = in.readLong();
        title = in.readString();
        categoryType = in.readInt();
        categoryName = in.readString();
        fileType = in.readInt();
        shareType = in.readInt();
        deleteShare = in.readInt();
        arcId = in.readString();
        url = in.readString();
        pas = in.readString();
        isPas = in.readInt();
        size = in.readInt();
        // creatorId is a long here, read with readLong; ArcAuthorityBean keeps its creatorId as a
        // String.
        creatorId = in.readLong();
        createDate = in.readString();
    }

    public static final Creator<ArcShareBean> CREATOR = new Creator<ArcShareBean>() {
        @Override
        public ArcShareBean createFromParcel(Parcel in) {
            return new ArcShareBean(in);
        }

        @Override
        public ArcShareBean[] newArray(int size) {
            return new ArcShareBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id and creatorId go out as longs, while arcId is written as a String, matching its
        // declared type.
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeInt(categoryType);
        dest.writeString(categoryName);
        dest.writeInt(fileType);
        dest.writeInt(shareType);
        dest.writeInt(deleteShare);
        dest.writeString(arcId);
        dest.writeString(url);
        // pas and isPas are written independently, and nothing here keeps the password text and
        // the flag consistent.
        dest.writeString(pas);
        dest.writeInt(isPas);
        // size is an int, so it cannot exceed Integer.MAX_VALUE.
        dest.writeInt(size);
        dest.writeLong(creatorId);
        dest.writeString(createDate);
    }

    /**
     * Accessors return fields as stored, and setters accept any value, including codes outside the
     * documented ranges.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getDeleteShare() {
        return deleteShare;
    }

    public void setDeleteShare(int deleteShare) {
        this.deleteShare = deleteShare;
    }

    public String getArcId() {
        return arcId;
    }

    public void setArcId(String arcId) {
        this.arcId = arcId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPas() {
        return pas;
    }

    public void setPas(String pas) {
        this.pas = pas;
    }

    public int getIsPas() {
        return isPas;
    }

    public void setIsPas(int isPas) {
        this.isPas = isPas;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
