/*
 * Binds the toolbar and recycler view of ChoseIndustryActivity to its fields, searching the
 * window's decor view unless another root is given, and clears those fields again in unbind.
 * findRequiredViewAsType fails if a view is absent or of the wrong type.
 */
package com.lp.dds.listplus.ui.company.chose;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class ChoseIndustryActivity_ViewBinding implements Unbinder {
    private ChoseIndustryActivity target;

    public ChoseIndustryActivity_ViewBinding(ChoseIndustryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ChoseIndustryActivity_ViewBinding(ChoseIndustryActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ChoseIndustryActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mRecycler = null;
    }
}
