/*
 * Connects ChangeHistoryFragment's mRecyclerView field to the view with id recycler inside the
 * given root, and clears that field again when unbind is called.
 */
package com.lp.dds.listplus.ui.crm.customer.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class ChangeHistoryFragment_ViewBinding implements Unbinder {
  private ChangeHistoryFragment target;

  public ChangeHistoryFragment_ViewBinding(ChangeHistoryFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChangeHistoryFragment target = this.target;
    // Unbinding is allowed once; the first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
