/*
 * Fills DepartmentSelecteActivity's title, edit, toolbar and list fields from views under a root
 * view, which is the decor view when only the activity is given, and nulls them on unbind. Each
 * lookup is required, so a layout lacking one of these ids fails at bind time, as does one holding
 * a view of another type.
 */
package com.lp.dds.listplus.ui.crm.customer.view.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class DepartmentSelecteActivity_ViewBinding implements Unbinder {
  private DepartmentSelecteActivity target;

  public DepartmentSelecteActivity_ViewBinding(DepartmentSelecteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DepartmentSelecteActivity_ViewBinding(DepartmentSelecteActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DepartmentSelecteActivity target = this.target;
    // Only one unbind is allowed; target is set to null first, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvEdit = null;
    target.mToolbar = null;
    target.mRecyclerView = null;
  }
}
