/*
 * Type-0 custom attachment that keeps its data as raw JSON text: parseData stores the object's
 * string form, and packData parses it back, returning null if parsing throws, so the envelope then
 * holds only the type.
 */
package com.lp.dds.listplus.yunxin.extension;

import com.alibaba.fastjson.JSONObject;

public class DefaultCustomAttachment extends CustomAttachment {

    private String content;

    public DefaultCustomAttachment() {
        super(0);
    }

    @Override
    protected void parseData(JSONObject data) {

        content = data.toJSONString();
    }

    @Override
    protected JSONObject packData() {
        try {
            return JSONObject.parseObject(content);
        } catch (Exception e) {

        }
        return null;
    }

    public String getContent() {
        return content;
    }
}
