/*
 * Binds the toolbar and recycler view of SaleSettingActivity by resource id and nulls both on
 * unbind. The single-argument constructor searches the window's decor view, so the content view
 * must already be set.
 */
package com.lp.dds.listplus.ui.crm.sale.view.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class SaleSettingActivity_ViewBinding implements Unbinder {
  private SaleSettingActivity target;

  public SaleSettingActivity_ViewBinding(SaleSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SaleSettingActivity_ViewBinding(SaleSettingActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SaleSettingActivity target = this.target;
    // Guards against unbinding twice, because target is nulled right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
  }
}
