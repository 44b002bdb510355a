/*
 * A custom chat attachment of type 3 that carries two strings, catalog and chartlet; parseData
 * reads them and packData writes them under the same two keys.
 */
package com.lp.dds.listplus.yunxin.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * A sticker (type 3): its category and its name within the category.
 */
public class StickerAttachment extends CustomAttachment {
    private static final String KEY_CATALOG = "catalog";
    private static final String KEY_CHARTLET = "chartlet";

    private String catalog;
    private String chartlet;

    public StickerAttachment() {
        super(3);
    }

    public StickerAttachment(String catalog, String chartlet) {
        // Calls the no-argument constructor first, so both constructors pass type 3 to the
        // superclass.
        this();
        this.catalog = catalog;
        this.chartlet = chartlet;
    }

    @Override
    protected void parseData(JSONObject data) {
        // getString gives null for a missing key, so a partial payload leaves that field null.
        catalog = data.getString(KEY_CATALOG);
        chartlet = data.getString(KEY_CHARTLET);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_CATALOG, catalog);
        data.put(KEY_CHARTLET, chartlet);
        return data;
    }

    public String getChartlet() {
        return chartlet;
    }
}
