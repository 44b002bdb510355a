/*
 * Looks up the activity's recycler view and toolbar by id and stores them in its fields, then
 * clears those fields again in unbind.
 */
package com.lp.dds.listplus.ui.mine.approve.trial;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class ChoseMemberActivity_ViewBinding implements Unbinder {
    private ChoseMemberActivity activity;

    public ChoseMemberActivity_ViewBinding(ChoseMemberActivity activity) {
        // The one-argument form searches the whole window's decor view for the ids.
        this(activity, activity.getWindow().getDecorView());
    }

    public ChoseMemberActivity_ViewBinding(ChoseMemberActivity activity, View source) {
        this.activity = activity;
        activity.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecyclerView'", RecyclerView.class);
        activity.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }
    @Override
    public void unbind() {
        ChoseMemberActivity target = activity;
        // A second unbind throws instead of doing nothing, because the first call nulls the
        // activity reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        target.mRecyclerView = null;
        target.mToolbar = null;
    }
}
