/*
 * Binds ProjectDetailActivity's toolbar: bind finds the required view with id toolbar in source
 * and casts it into mToolbar, and unbind sets that field back to null.
 */
package com.lp.dds.listplus.project.list.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lp.dds.listplus.R;

public class ProjectDetailActivity$$ViewBinder<T extends ProjectDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field \'mToolbar\'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field \'mToolbar\'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
  }
}
