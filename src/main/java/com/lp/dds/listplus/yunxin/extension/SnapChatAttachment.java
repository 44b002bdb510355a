/*
 * File attachment for burn-after-reading messages. It writes its inherited path, md5, url and size
 * fields into a type-2 envelope through CustomAttachParser.packData, and can be rebuilt from such
 * a fields object through the JSONObject constructor.
 */
package com.lp.dds.listplus.yunxin.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

/**
 * 阅后即焚消息
 */
public class SnapChatAttachment extends FileAttachment {


    public SnapChatAttachment() {
        super();
    }

    public SnapChatAttachment(JSONObject object) {
        load(object);
    }


    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();

        try {
            // The local path is written only when send is false, so JSON built for sending never
            // carries it; md5 is added only when non-empty, while url and size are always written.
            if (!send) {
                if (!TextUtils.isEmpty(path)) {
                    object.put(KEY_PATH, path);
                }
            }

            if (!TextUtils.isEmpty(md5)) {
                object.put(KEY_MD5, md5);
            }
            object.put(KEY_URL, url);
            object.put(KEY_SIZE, this.size);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return CustomAttachParser.packData(2, object);
    }

    private void load(JSONObject object) {
        this.path = object.getString(KEY_PATH);
        this.md5 = object.getString(KEY_MD5);
        this.url = object.getString(KEY_URL);
        // Missing string keys load as null; a missing size defaults to 0.
        this.size = object.containsKey(KEY_SIZE) ? object.getLong(KEY_SIZE) : 0;
    }

    private static final String KEY_PATH = "path";
    private static final String KEY_SIZE = "size";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";

}
