/*
 * Wires DealDetailActivity's toolbar, view pager and tab layout fields to views found under a root
 * view, and nulls them again on unbind. The one-argument constructor takes the window's decor view
 * as that root.
 */
package com.lp.dds.listplus.ui.crm.customer.view.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.tab.FlexibleTabLayout;

public class DealDetailActivity_ViewBinding implements Unbinder {
  private DealDetailActivity target;

  public DealDetailActivity_ViewBinding(DealDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DealDetailActivity_ViewBinding(DealDetailActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.mine_home_tab, "field 'mTabLayout'", FlexibleTabLayout.class);
  }

  @Override
  public void unbind() {
    DealDetailActivity target = this.target;
    // target is cleared before the fields are, so a second unbind finds null and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mViewPager = null;
    target.mTabLayout = null;
  }
}
