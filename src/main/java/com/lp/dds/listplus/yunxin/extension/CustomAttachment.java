/*
 * Base for custom attachments that carry a fixed integer type. Subclasses supply parseData and
 * packData. fromJson passes only non-null data on to parseData. toJson wraps packData's result and
 * the type through CustomAttachParser.packData, and leaves out the data key when packData returns
 * null.
 */
package com.lp.dds.listplus.yunxin.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息
 */
public abstract class CustomAttachment implements MsgAttachment {
    protected int type;
    CustomAttachment(int type) {
        this.type = type;
    }

    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(type, packData());
    }

    public int getType() {
        return type;
    }

    /**
     * **************************** 解析Json数据 ********************************
     */
    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
