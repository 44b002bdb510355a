/*
 * Holds a custom system message: the account, business type, a request-state type, display text,
 * unread count, sender and an attached BehSummaryBean payload. It uses Java serialization rather
 * than Parcelable. The DATA_TYPE constants are string codes exposed as public constants, and two
 * of them are marked deprecated.
 */
package com.lp.dds.listplus.network.entity.result;

import java.io.Serializable;

/**
 * 自定义系统消息类
 */
public class CustomSystemMessage implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after the class
     * changes, as long as the field changes stay compatible.
     */
    private static final long serialVersionUID = -8744907637681187792L;

    @Deprecated
    public final static String DATA_TYPE_ARCHIVE = "10002032";
    @Deprecated
    public final static String DATA_TYPE_UNARCHIVE = "10002033";
    /**
     * task 重启
     */
    public final static String DATA_TYPE_RESTART = "10002112";
    /**
     * task 结束
     */
    public final static String DATA_TYPE_END = "10002113";
    public static final String DATA_TYPE_STOP = "10002114";

    public static final String DATA_TYPE_STATE_NET_ERROR = "state_warning";

    private long accId;

    private int businessType;
    // 1 请加我为好友 2 已同意 3 已拒绝 4 已被加入黑名单
    private int type;
    private String desc; // 消息中显示的文本
    private int unreadNum;

    private long fromId;
    /**
     * Serializing an instance whose data is not null requires BehSummaryBean to be Serializable as
     * well; otherwise writeObject throws NotSerializableException.
     */
    private BehSummaryBean data;

    public long getAccId() {
        return accId;
    }

    public void setAccId(long accId) {
        this.accId = accId;
    }

    public long getFromId() {
        return fromId;
    }

    /**
     * The int argument widens to the long field, so any int value is stored unchanged.
     */
    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public BehSummaryBean getData() {
        return data;
    }

    public void setData(BehSummaryBean data) {
        this.data = data;
    }
}
