/*
 * Looks up the four views of ChoseSaleSettingManagerActivity by resource id, assigns them to its
 * annotated fields, and nulls them again on unbind. The one-argument constructor searches the
 * window's decor view, so the layout must already be set when it runs.
 */
package com.lp.dds.listplus.ui.crm.sale.view.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class ChoseSaleSettingManagerActivity_ViewBinding implements Unbinder {
  private ChoseSaleSettingManagerActivity target;

  public ChoseSaleSettingManagerActivity_ViewBinding(ChoseSaleSettingManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChoseSaleSettingManagerActivity_ViewBinding(ChoseSaleSettingManagerActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type; the quoted field name appears in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChoseSaleSettingManagerActivity target = this.target;
    // A second unbind call fails here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvEdit = null;
    target.mToolbar = null;
    target.mRecyclerView = null;
  }
}
