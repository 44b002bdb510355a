/*
 * Binds ChageHistoryActivity's four view fields to the views found by id, and clears them again on
 * unbind. The one-argument constructor searches the window's decor view, and the two-argument
 * constructor searches the given root. Each lookup throws if a required view is missing.
 */
package com.lp.dds.listplus.ui.crm.customer.view.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class ChageHistoryActivity_ViewBinding implements Unbinder {
  private ChageHistoryActivity target;

  public ChageHistoryActivity_ViewBinding(ChageHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChageHistoryActivity_ViewBinding(ChageHistoryActivity target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mTextViewEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'mTextViewEdit'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChageHistoryActivity target = this.target;
    // unbind works once per binding; a second call throws because the first call already set
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mTextViewEdit = null;
    target.mToolbar = null;
    target.mRecyclerView = null;
  }
}
