/*
 * File attachment that adds an ids string to the JSON that the base FileAttachment saves and
 * loads: save writes mIds under the ids key, and load reads it back.
 */
package com.lp.dds.listplus.yunxin.extension;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

import org.json.JSONException;
import org.json.JSONObject;

public class OwenFileAttachment extends FileAttachment {

    private String mIds;

    public OwenFileAttachment() {
        super();
    }

    public OwenFileAttachment(String json) {
        super(json);
    }

    @Override
    protected void save(JSONObject data) {
        try {
            data.put(IDS, mIds);
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
    }

    @Override
    protected void load(JSONObject data) {
        try {
            // getString throws when the key is absent. This happens, for example, after save ran
            // with mIds null, because org.json's put removes a key whose value is null; mIds then
            // keeps its current value.
            mIds = data.getString(IDS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getIds() {
        return mIds;
    }

    public void setIds(String ids) {
        this.mIds = ids;
    }

    private static final String IDS = "ids";
}
