/*
 * Binds the customer manager screen's toolbar, tab layout, pager and container to the activity's
 * fields, and sends taps on the search icon to its no-argument onViewClicked. The search view is
 * kept in a field only so unbind can remove its listener. unbind clears all of these and throws if
 * the binding was already cleared.
 */
package com.lp.dds.listplus.ui.crm.customer.view.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.tab.FlexibleTabLayout;

public class CustomerManagerActivity_ViewBinding implements Unbinder {
    private CustomerManagerActivity target;
    private View searchView;

    public CustomerManagerActivity_ViewBinding(CustomerManagerActivity target) {
        // Searches the decor view, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public CustomerManagerActivity_ViewBinding(CustomerManagerActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.mine_home_tab, "field 'mTabLayout'", FlexibleTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mine_home_pager, "field 'mViewPager'", ViewPager.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mContainer'", FrameLayout.class);
        // The search icon fills no activity field; a missing iv_search id throws here with the
        // quoted method name.
        searchView = Utils.findRequiredView(source, R.id.iv_search, "method 'onViewClicked'");
        // Debounced so that a second tap arriving before the first is handled does not open the
        // search screen twice.
        searchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        CustomerManagerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.mContainer = null;

        // Removing the listener drops the view's path back to the activity.
        searchView.setOnClickListener(null);
        searchView = null;
    }
}
