/*
 * Represents one consumption category that travels through an Android Parcel as six strings, with
 * getters for its id, name, alias and type.
 */
package com.lp.dds.listplus.ui.project.accounting.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * <pre>
 *     desc   :  消费类型对象
 * </pre>
 */
public class ConsumptionItem implements Parcelable {

    private String id;
    /**
     * createDate is a Date and is neither written to nor read from the parcel.
     */
    private Date createDate;
    private String creatorId;
    private String name;
    //该分类所属任务的id
    private String taskId;
    private String strType;
    private String alias;

    /**
     * Reads in the order id, taskId, name, alias, strType, creatorId, which differs from the field
     * declaration order; it must match writeToParcel, not the declarations.
     */
    protected ConsumptionItem(Parcel in) {
        id = in.readString();
        taskId = in.readString();
        name = in.readString();
        alias = in.readString();
        strType = in.readString();
        creatorId = in.readString();
    }

    public static final Creator<ConsumptionItem> CREATOR = new Creator<ConsumptionItem>() {
        @Override
        public ConsumptionItem createFromParcel(Parcel in) {
            return new ConsumptionItem(in);
        }

        @Override
        public ConsumptionItem[] newArray(int size) {
            return new ConsumptionItem[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getStrType() {
        return strType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this sequence identical to the constructor's reads; all six values are strings, so a
     * mismatch would not fail but would put values in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(taskId);
        dest.writeString(name);
        dest.writeString(alias);
        dest.writeString(strType);
        dest.writeString(creatorId);
    }
}
