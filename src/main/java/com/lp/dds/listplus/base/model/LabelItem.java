/*
 * Pairs a resource id with a text string for a simple label entry.
 */
package com.lp.dds.listplus.base.model;

/**
 * 简单文本项
 */
public class LabelItem {
    public int resId;
    public String text;

    public LabelItem(int resId, String text) {
        this.resId = resId;
        this.text = text;
    }
}
