/*
 * A custom chat attachment of type 1 that carries one integer under "value"; parseData reads it
 * and packData writes it back under the same key.
 */
package com.lp.dds.listplus.yunxin.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * Rock-paper-scissors (type 1): the hand played, 1 rock, 2 scissors, 3 paper.
 */
public class GuessAttachment extends CustomAttachment {
    private static final String KEY_VALUE = "value";

    private int value;

    public GuessAttachment() {
        super(1);
    }

    @Override
    protected void parseData(JSONObject data) {
        // fastjson's getIntValue gives 0 when the key is missing.
        value = data.getIntValue(KEY_VALUE);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_VALUE, value);
        return data;
    }
}
