/*
 * Fills the toolbar, title, edit label and web container fields of ShowDocumentActivity by
 * resource id under a root view, and nulls them on unbind. A missing or wrongly typed view makes
 * the lookup throw, naming the field.
 */
package com.lp.dds.listplus.ui.openfile.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class ShowDocumentActivity_ViewBinding implements Unbinder {
    private ShowDocumentActivity target;

    public ShowDocumentActivity_ViewBinding(ShowDocumentActivity target) {
        // With no root given, lookups start from the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public ShowDocumentActivity_ViewBinding(ShowDocumentActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_webcontent, "field 'mLinearLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ShowDocumentActivity target = this.target;
        // Unbinding twice throws, because the first call cleared the stored target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvEdit = null;
        target.mToolbar = null;
        target.mLinearLayout = null;
    }
}
