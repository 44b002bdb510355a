/*
 * Describes one relation between a source and a target, each given by a category code and an id,
 * with a relation category that decides what the two string values mean, plus an organization id.
 * It is Parcelable, and its private fields sit behind plain getters and setters. The Parcel
 * constructor reads long, int, long, int, long, int, then three strings, and writeToParcel writes
 * the same sequence.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 联系人关系
 */

public class ContactsRelation implements Parcelable {

    /**
     * The fields are declared further down with no initializers. Java runs field initializers
     * before a constructor body in any case, so declaring the fields after this constructor does
     * not lose the values it reads.
     */
    protected ContactsRelation(Parcel in) {
        id = in.readLong();
        sourceCategory = in.readInt();
        sourceId = in.readLong();
        targetCategory = in.readInt();
        targetId = in.readLong();
        relationCategory = in.readInt();
        relationValue1 = in.readString();
        relationValue2 = in.readString();
        orgCorporationId = in.readString();
    }

    public static final Creator<ContactsRelation> CREATOR = new Creator<ContactsRelation>() {
        @Override
        public ContactsRelation createFromParcel(Parcel in) {
            return new ContactsRelation(in);
        }

        @Override
        public ContactsRelation[] newArray(int size) {
            return new ContactsRelation[size];
        }
    };

    /**
     * Zero states that the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay in step with the Parcel constructor. Reading an int where a long was
        // written would shift every later value.
        dest.writeLong(id);
        dest.writeInt(sourceCategory);
        dest.writeLong(sourceId);
        dest.writeInt(targetCategory);
        dest.writeLong(targetId);
        dest.writeInt(relationCategory);
        dest.writeString(relationValue1);
        dest.writeString(relationValue2);
        dest.writeString(orgCorporationId);
    }

    private long id;

    //源类别：1-部门 2-工作组 3-个人；目前给人建立部门目前不支持
    private int sourceCategory;
    private long sourceId;//源Id

    //目标类别：1-部门 2-工作组 3-个人
    private int targetCategory;
    private long targetId;//目标Id

    //关系类别：1-个人称谓 2-头衔 3-同事 4-个人姓名 6-团队备注时区
    private int relationCategory;
    private String relationValue1;//根据关系类别确定属性值1代表的含义
    private String relationValue2;//根据关系类别确定属性值2代表的含义

    private String orgCorporationId;//组织corId

    public long getId() {
        return id;
    }

    /**
     * None of the setters validate input, so category codes outside the listed values are stored
     * as given.
     */
    public void setId(long id) {
        this.id = id;
    }

    public int getSourceCategory() {
        return sourceCategory;
    }

    public void setSourceCategory(int sourceCategory) {
        this.sourceCategory = sourceCategory;
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public int getTargetCategory() {
        return targetCategory;
    }

    public void setTargetCategory(int targetCategory) {
        this.targetCategory = targetCategory;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public int getRelationCategory() {
        return relationCategory;
    }

    public void setRelationCategory(int relationCategory) {
        this.relationCategory = relationCategory;
    }

    public String getRelationValue1() {
        return relationValue1;
    }

    public void setRelationValue1(String relationValue1) {
        this.relationValue1 = relationValue1;
    }

    public String getRelationValue2() {
        return relationValue2;
    }

    public void setRelationValue2(String relationValue2) {
        this.relationValue2 = relationValue2;
    }

    public String getOrgCorporationId() {
        return orgCorporationId;
    }

    public void setOrgCorporationId(String orgCorporationId) {
        this.orgCorporationId = orgCorporationId;
    }
}
