/*
 * Holds one client record, mostly as strings, and moves it between Android components through
 * Parcel. writeToParcel writes the thirty-six fields in declaration order, and the protected
 * Parcel constructor, invoked by CREATOR, reads them in the same order. The layout carries no
 * field names, so both sides must be edited together.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

public class ClientInfo implements Parcelable {
    public String id;
    public String taskId;
    public String name;
    public String phone;
    public String weChat;
    public String email;
    public String provinceCode;
    public String provinceName;
    public String address;
    public String channel;
    public String leavingDate;
    public String leavingMes;
    /**
     * The only int among the fields; it is parceled with writeInt and readInt at the thirteenth
     * position, between leavingMes and createDate.
     */
    public int state;
    public String createDate;
    public String creatorId;
    public String responsibilityId;
    public String ersonLiable;
    public String departmentId;
    public String departmentName;
    public String memeberId;
    public String memberName;
    public String distributionDate;
    public String labelRecordId;
    public String labelCustomerStr;
    public String labelParentCode;
    public String labelSubCode;
    public String labelContent;
    public String orderDate;
    /**
     * Kept as a String, so the parcel carries it as text with no numeric conversion.
     */
    public String orderAmount;
    public String ersonLiableTemp;//人名（临时回显）
    public String departmentIdTemp;//部门id（临时回显）
    public String departmentNameTemp;//部门名称（临时回显）
    public String memeberIdTemp;//员工id（临时回显）
    public String memberNameTemp;//员工名称（临时回显）
    public String personId;//人员ID
    /**
     * Also parceled, as one byte of 1 or 0, so its value survives a round trip like the data
     * fields.
     */
    public boolean isCheck;


    /**
     * The only constructor, and protected, so outside the package and subclasses, instances are
     * built by CREATOR from a parcel. Each read consumes the next entry, and null strings are
     * returned as null.
     */
    protected ClientInfo(Parcel in) {
        id = in.readString();
        taskId = in.readString();
        name = in.readString();
        phone = in.readString();
        weChat = in.readString();
        email = in.readString();
        provinceCode = in.readString();
        provinceName = in.readString();
        address = in.readString();
        channel = in.readString();
        leavingDate = in.readString();
        leavingMes = in.readString();
        state = in.readInt();
        createDate = in.readString();
        creatorId = in.readString();
        responsibilityId = in.readString();
        ersonLiable = in.readString();
        departmentId = in.readString();
        departmentName = in.readString();
        memeberId = in.readString();
        memberName = in.readString();
        distributionDate = in.readString();
        labelRecordId = in.readString();
        labelCustomerStr = in.readString();
        labelParentCode = in.readString();
        labelSubCode = in.readString();
        labelContent = in.readString();
        orderDate = in.readString();
        orderAmount = in.readString();
        ersonLiableTemp = in.readString();
        departmentIdTemp = in.readString();
        departmentNameTemp = in.readString();
        memeberIdTemp = in.readString();
        memberNameTemp = in.readString();
        personId = in.readString();
        // Any nonzero byte is taken as true.
        isCheck = in.readByte() != 0;
    }

    /**
     * Android requires a public static Creator named CREATOR to rebuild the object; newArray lets
     * the framework allocate ClientInfo arrays when reading typed arrays.
     */
    public static final Creator<ClientInfo> CREATOR = new Creator<ClientInfo>() {
        @Override
        public ClientInfo createFromParcel(Parcel in) {
            return new ClientInfo(in);
        }

        @Override
        public ClientInfo[] newArray(int size) {
            return new ClientInfo[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the constructor reads them. Inserting a field here only would
     * shift every later string; for example, taskId's text would end up in name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(taskId);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(weChat);
        dest.writeString(email);
        dest.writeString(provinceCode);
        dest.writeString(provinceName);
        dest.writeString(address);
        dest.writeString(channel);
        dest.writeString(leavingDate);
        dest.writeString(leavingMes);
        dest.writeInt(state);
        dest.writeString(createDate);
        dest.writeString(creatorId);
        dest.writeString(responsibilityId);
        dest.writeString(ersonLiable);
        dest.writeString(departmentId);
        dest.writeString(departmentName);
        dest.writeString(memeberId);
        dest.writeString(memberName);
        dest.writeString(distributionDate);
        dest.writeString(labelRecordId);
        dest.writeString(labelCustomerStr);
        dest.writeString(labelParentCode);
        dest.writeString(labelSubCode);
        dest.writeString(labelContent);
        dest.writeString(orderDate);
        dest.writeString(orderAmount);
        dest.writeString(ersonLiableTemp);
        dest.writeString(departmentIdTemp);
        dest.writeString(departmentNameTemp);
        dest.writeString(memeberIdTemp);
        dest.writeString(memberNameTemp);
        dest.writeString(personId);
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }
}
