/*
 * Looks up the dispatch screen's toolbar, container, expandable list and reminder text by id and
 * stores them in the activity's fields; no click handlers are wired. unbind clears those four
 * fields and works only once, throwing if called again.
 */
package com.lp.dds.listplus.ui.crm.customer.view.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class CustomerDispatchActivity_ViewBinding implements Unbinder {
    private CustomerDispatchActivity target;

    public CustomerDispatchActivity_ViewBinding(CustomerDispatchActivity target) {
        // Searches the window's decor view, so the activity's layout must be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws with the quoted field name if the id is missing or the view is of another
     * type.
     */
    public CustomerDispatchActivity_ViewBinding(CustomerDispatchActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mContainer'", LinearLayout.class);
        target.mExpandableListView = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'mExpandableListView'", ExpandableListView.class);
        target.mTvReminder = Utils.findRequiredViewAsType(source, R.id.tv_reminder, "field 'mTvReminder'", TextView.class);
    }

    @Override
    public void unbind() {
        CustomerDispatchActivity target = this.target;
        // The target is nulled before the fields are cleared, so a repeated call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mContainer = null;
        target.mExpandableListView = null;
        target.mTvReminder = null;
    }
}
