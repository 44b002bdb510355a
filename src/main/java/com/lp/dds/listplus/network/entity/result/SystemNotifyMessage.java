/*
 * Wraps one CustomSystemMessage for Java serialization, with a constructor that can also read that
 * message from an Android Parcel.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;

import java.io.Serializable;

public class SystemNotifyMessage implements Serializable {
    /**
     * A fixed version id, so streams written earlier still deserialize while it stays the same.
     */
    private static final long serialVersionUID = -6832568528960042104L;
    private CustomSystemMessage msg;

    public CustomSystemMessage getMsg() {
        return msg;
    }

    public void setMsg(CustomSystemMessage msg) {
        this.msg = msg;
    }

    public SystemNotifyMessage(CustomSystemMessage msg) {
        this.msg = msg;
    }

    protected SystemNotifyMessage(Parcel in) {
        msg = in.readParcelable(CustomSystemMessage.class.getClassLoader());
    }
}
