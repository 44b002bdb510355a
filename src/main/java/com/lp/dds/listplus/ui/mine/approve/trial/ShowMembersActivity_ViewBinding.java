/*
 * ButterKnife binding for ShowMembersActivity. It finds the recycler, toolbar and title views in
 * the given root and stores them in the activity's fields. findRequiredViewAsType throws if an id
 * is missing or its view has another type. unbind sets all three fields to null.
 */
package com.lp.dds.listplus.ui.mine.approve.trial;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class ShowMembersActivity_ViewBinding implements Unbinder {
  private ShowMembersActivity target;

  public ShowMembersActivity_ViewBinding(ShowMembersActivity target) {
    // With no root given, the views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ShowMembersActivity_ViewBinding(ShowMembersActivity target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecycler'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ShowMembersActivity target = this.target;
    // A second unbind throws, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
    target.mToolbar = null;
    target.mTvTitle = null;
  }
}
