/*
 * Connects ApproveActivity's annotated fields to views found by id and sends select-button clicks
 * to onViewClicked, then undoes both in unbind. It keeps the target and the select view so unbind
 * can clear the fields and detach the listener later.
 */
package com.lp.dds.listplus.ui.mine.approve.approved;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.tab.FlexibleTabLayout;

public class ApproveActivity_ViewBinding implements Unbinder {
    private ApproveActivity target;
    private View selectView;

    public ApproveActivity_ViewBinding(ApproveActivity target) {
        // Uses the window's decor view as the root, so the activity's content must be set before
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    public ApproveActivity_ViewBinding(final ApproveActivity target, View source) {
        this.target = target;

        View view;
        // The required-view lookups fail with an exception naming the field if an id is missing or
        // has the wrong type.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mTab = Utils.findRequiredViewAsType(source, R.id.mine_home_tab, "field 'mTab'", FlexibleTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mine_home_pager, "field 'mViewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.approve_approve_select, "field 'mSelect' and method 'onViewClicked'");
        target.mSelect = Utils.castView(view, R.id.approve_approve_select, "field 'mSelect'", TextView.class);
        // Kept so unbind can remove this listener without another lookup.
        selectView = view;
        // DebouncingOnClickListener drops rapid repeat taps, so a fast double tap toggles
        // multi-select only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ApproveActivity target = this.target;
        // A second unbind fails here, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mTitle = null;
        target.mTab = null;
        target.mViewPager = null;
        target.mSelect = null;

        selectView.setOnClickListener(null);
        selectView = null;
    }
}
