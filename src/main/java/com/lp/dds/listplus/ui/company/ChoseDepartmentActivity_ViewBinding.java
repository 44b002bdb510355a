/*
 * Binds ChoseDepartmentActivity's toolbar and RecyclerView fields to views found by id, and clears
 * them again in unbind.
 */
package com.lp.dds.listplus.ui.company;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class ChoseDepartmentActivity_ViewBinding implements Unbinder {
  private ChoseDepartmentActivity target;

  public ChoseDepartmentActivity_ViewBinding(ChoseDepartmentActivity target) {
    // Searches the window's decor view, so the content layout must be set first or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public ChoseDepartmentActivity_ViewBinding(ChoseDepartmentActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChoseDepartmentActivity target = this.target;
    // Clearing target first makes a repeated unbind fail fast with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecycler = null;
  }
}
