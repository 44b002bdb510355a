/*
 * Sets the activity's recycler, toolbar and title fields by looking up their ids under a root
 * view. The one-argument constructor uses the window's decor view as that root. unbind sets the
 * three fields back to null.
 */
package com.lp.dds.listplus.ui.message.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class ShowGroupMemberActivity_ViewBinding implements Unbinder {
    private ShowGroupMemberActivity target;

    public ShowGroupMemberActivity_ViewBinding(ShowGroupMemberActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ShowGroupMemberActivity_ViewBinding(ShowGroupMemberActivity target, View source) {
        this.target = target;

        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecycler'", RecyclerView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        ShowGroupMemberActivity target = this.target;
        // target is cleared just below, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecycler = null;
        target.mToolbar = null;
        target.mTvTitle = null;
    }
}
