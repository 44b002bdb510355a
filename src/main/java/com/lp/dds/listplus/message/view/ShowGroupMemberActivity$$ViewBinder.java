/*
 * Butter Knife binder for ShowGroupMemberActivity. bind looks up the rv_recycler, toolbar and
 * tv_title views as required views and casts each into the matching package-visible field of the
 * target. unbind sets those three fields back to null.
 */
package com.lp.dds.listplus.message.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lp.dds.listplus.R;

public class ShowGroupMemberActivity$$ViewBinder<T extends ShowGroupMemberActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, if the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.rv_recycler, "field 'mRecycler'");
    target.mRecycler = finder.castView(view, R.id.rv_recycler, "field 'mRecycler'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
  }

  @Override
  public void unbind(T target) {
    target.mRecycler = null;
    target.mToolbar = null;
    target.mTvTitle = null;
  }
}
