/*
 * Holds one popup entry: icon resource, label, hint text and click handler. The constructor sets
 * all of them, and each one is exposed as a public field.
 */
package com.lp.dds.listplus.base.model;

import android.view.View;

/**
 * 弹窗项
 */
public class PopupItem {
    public int iconRes;
    public String label;
    public String hint;
    public View.OnClickListener clickListener;

    public PopupItem(int iconRes, String label, String hint, View.OnClickListener clickListener) {
        this.iconRes = iconRes;
        this.label = label;
        this.hint = hint;
        this.clickListener = clickListener;
    }
}
