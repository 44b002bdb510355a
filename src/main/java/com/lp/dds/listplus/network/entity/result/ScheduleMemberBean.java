/*
 * Links one person to a schedule resource through a record id, resource type and id, person id and
 * name, relation type and creation date. Instances come from the empty constructor, the
 * seven-argument constructor or a Parcel. The Parcel path writes and reads the seven fields in
 * declaration order.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

public class ScheduleMemberBean implements Parcelable {

    public long id;
    public int resourceType;
    public long resourceId;
    public long personId;
    public int relationType;
    public String createDate;
    public String personName;

    /**
     * Leaves numbers at 0 and strings null, for callers that fill the public fields.
     */
    public ScheduleMemberBean() {
    }

    /**
     * Copies every argument into the field of the same name. Argument order follows the field
     * order.
     */
    public ScheduleMemberBean(long id, int resourceType, long resourceId, long personId, int relationType, String createDate, String personName) {
        this.id = id;
        this.resourceType = resourceType;
        this.resourceId = resourceId;
        this.personId = personId;
        this.relationType = relationType;
        this.createDate = createDate;
        this.personName = personName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.resourceType);
        dest.writeLong(this.resourceId);
        dest.writeLong(this.personId);
        dest.writeInt(this.relationType);
        dest.writeString(this.createDate);
        dest.writeString(this.personName);
    }

    /**
     * Reads long and int values in the same alternating order writeToParcel writes them. Reading
     * an int where a long was written would shift createDate and personName out of place.
     */
    protected ScheduleMemberBean(Parcel in) {
        this.id = in.readLong();
        this.resourceType = in.readInt();
        this.resourceId = in.readLong();
        this.personId = in.readLong();
        this.relationType = in.readInt();
        this.createDate = in.readString();
        this.personName = in.readString();
    }

    public static final Creator<ScheduleMemberBean> CREATOR = new Creator<ScheduleMemberBean>() {
        @Override
        public ScheduleMemberBean createFromParcel(Parcel source) {
            return new ScheduleMemberBean(source);
        }

        @Override
        public ScheduleMemberBean[] newArray(int size) {
            return new ScheduleMemberBean[size];
        }
    };
}
