/*
 * Butter Knife binding for CategoryDeleteActivity: the constructor finds the list, toolbar and
 * bottom bar by id under a root view and writes them into the activity's fields. unbind nulls
 * those fields and drops its own target reference.
 */
package com.lp.dds.listplus.ui.project.accounting.view.activity;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class CategoryDeleteActivity_ViewBinding implements Unbinder {
  private CategoryDeleteActivity target;

  public CategoryDeleteActivity_ViewBinding(CategoryDeleteActivity target) {
    // With no root given, searches the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public CategoryDeleteActivity_ViewBinding(CategoryDeleteActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.cl_bottom, "field 'constraintLayout'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    CategoryDeleteActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mToolbar = null;
    target.constraintLayout = null;
  }
}
