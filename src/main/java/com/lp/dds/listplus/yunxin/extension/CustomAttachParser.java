/*
 * Turns custom message JSON into attachments and builds the JSON envelope that other attachments
 * send. parse reads the whole string as a SystemNotifyMessage and wraps it in a NotifyAttachment.
 * packData writes an object holding the type number and, when one is given, a data object;
 * CustomAttachment and SnapChatAttachment build their toJson output with it.
 */
package com.lp.dds.listplus.yunxin.extension;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lp.dds.listplus.network.entity.result.SystemNotifyMessage;
import com.lp.dds.listplus.util.JsonUtils;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义推送消息附件解析器
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private static final long serialVersionUID = 4720027908933777797L;

    @Override
    public MsgAttachment parse(String json) {
       // 将系统通知的json解析为附件
        try {

            SystemNotifyMessage message = JsonUtils.getGson().fromJson(json, SystemNotifyMessage.class);
            return new NotifyAttachment(message);

        } catch (Exception e) {
            Log.e("CustomAttachParser", "parse: " + e.getMessage());
            e.printStackTrace();

        }


        // Reached only when Gson parsing or the wrapping throws; the error is logged and null is
        // returned in place of an attachment.
        return null;
    }

    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        // 在json中加入自定义格式type
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }

        return object.toJSONString();
    }



    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";
}
