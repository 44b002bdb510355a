/*
 * Binds and clears the two views `ChoseMarketTypeActivity` marks with `@BindView`. The
 * constructors look up the toolbar and the recycler under a root view, and Butter Knife's lookup
 * throws if either is missing or of the wrong type. `unbind` nulls both fields.
 */
package com.lp.dds.listplus.ui.mine.client.input.other;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class ChoseMarketTypeActivity_ViewBinding implements Unbinder {
  private ChoseMarketTypeActivity target;

  public ChoseMarketTypeActivity_ViewBinding(ChoseMarketTypeActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public ChoseMarketTypeActivity_ViewBinding(ChoseMarketTypeActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRvRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRvRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChoseMarketTypeActivity target = this.target;
    // A second `unbind` throws, because `target` was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRvRecycler = null;
  }
}
