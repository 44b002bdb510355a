/*
 * Binds the five view fields of InitiateActivity by id and clears them again on unbind, following
 * the ButterKnife Unbinder contract. The one-argument constructor looks the views up in the
 * activity window's decor view.
 */
package com.lp.dds.listplus.ui.mine.approve.initiate;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.tab.FlexibleTabLayout;

public class InitiateActivity_ViewBinding implements Unbinder {
    private InitiateActivity activity;

    public InitiateActivity_ViewBinding(InitiateActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public InitiateActivity_ViewBinding(InitiateActivity activity, View view) {
        this.activity = activity;
        // findRequiredViewAsType throws, naming the field, when the id is missing from the view
        // tree or the view found there has another type.
        activity.mToolbar = Utils.findRequiredViewAsType(view , R.id.toolbar, "field 'mToolbar'",Toolbar.class);
        activity.mTitle = Utils.findRequiredViewAsType(view, R.id.title, "field 'mTitle'", TextView.class);
        activity.mTab = Utils.findRequiredViewAsType(view , R.id.mine_home_tab , "field 'mTab'", FlexibleTabLayout.class);
        activity.mViewPager = Utils.findRequiredViewAsType(view, R.id.mine_home_pager, "field 'mViewPager'", ViewPager.class);
        activity.mSelect = Utils.findRequiredViewAsType(view,R.id.approve_approve_select ,"field 'mSelect'" , TextView.class);
    }

    @Override
    public void unbind() {
        InitiateActivity target = this.activity;
        // A second unbind throws instead of clearing the fields twice; the activity reference is
        // cleared before the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        target.mToolbar = null;
        target.mTitle = null;
        target.mTab = null;
        target.mViewPager = null;
        target.mSelect = null;
    }
}
