package com.lp.dds.listplus.util.dialog;

/**
 * Sets up the views of a SimpleDialog once its layout is inflated.
 */
public interface DialogViewBinder {
    void bindView(DialogViewHolder holder, BaseDialog dialog);
}
