/*
 * Supplies BaseDialog's layout id and view setup from values given to chained setters, so a dialog
 * needs no subclass. setLayoutId has to be called before the view is created, since the id
 * otherwise stays 0.
 */
package com.lp.dds.listplus.util.dialog;

/**
 * A dialog built from a layout id and a binder, e.g.
 * SimpleDialog.create().setLayoutId(id).setViewBinder(binder).show(manager).
 */
public class SimpleDialog extends BaseDialog {
    private int layoutId;
    private DialogViewBinder viewBinder;

    public static SimpleDialog create() {
        return new SimpleDialog();
    }

    public SimpleDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public SimpleDialog setViewBinder(DialogViewBinder viewBinder) {
        this.viewBinder = viewBinder;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return layoutId;
    }

    @Override
    protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
        // Without a binder the layout is shown as inflated, with nothing bound.
        if (viewBinder != null) {
            viewBinder.bindView(holder, dialog);
        }
    }
}
