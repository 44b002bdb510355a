/*
 * Holds a button's text resource id and its click handler as public fields.
 */
package com.lp.dds.listplus.base.model;

import android.view.View;

/**
 * 按钮项
 */
public class ButtonItem {
    public int textResId;
    public View.OnClickListener clickListener;
}
