/*
 * Holds a SystemNotifyMessage as an attachment. CustomAttachParser creates it from incoming JSON,
 * and getData reaches into the message's inner payload. toJson writes the message back out with a
 * new default Gson and gives the same output whether or not it is being sent.
 */
package com.lp.dds.listplus.yunxin.extension;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lp.dds.listplus.network.entity.result.BehSummaryBean;
import com.lp.dds.listplus.network.entity.result.SystemNotifyMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class NotifyAttachment implements MsgAttachment {


    private SystemNotifyMessage msg;

    public NotifyAttachment(SystemNotifyMessage msgs) {
        this.msg = msgs;
    }

    public void setMsg(SystemNotifyMessage msg) {
        this.msg = msg;
    }


    public SystemNotifyMessage getMsg() {
        return msg;
    }

    /**
     * Needs both msg and its inner message to be non-null, or this throws NullPointerException.
     */
    public BehSummaryBean getData() {
        return msg.getMsg().getData();
    }

    @Override
    public String toJson(boolean send) {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(msg, SystemNotifyMessage.class);

    }
}
