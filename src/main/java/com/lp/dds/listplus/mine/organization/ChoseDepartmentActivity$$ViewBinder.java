/*
 * Binds ChoseDepartmentActivity's toolbar and recycler fields to the R.id.toolbar and
 * R.id.rv_recycler views, and fails with the quoted field name if either view is missing or has
 * the wrong type. unbind clears both fields so the activity no longer holds the views.
 */
package com.lp.dds.listplus.mine.organization;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.lp.dds.listplus.R;

public class ChoseDepartmentActivity$$ViewBinder<T extends com.lp.dds.listplus.mine.organization.ChoseDepartmentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = (View) finder.findRequiredView(source, R.id.rv_recycler, "field 'mRecycler'");
    target.mRecycler = (RecyclerView) finder.castView(view, R.id.rv_recycler, "field 'mRecycler'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mRecycler = null;
  }
}
