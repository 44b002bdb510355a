/*
 * Connects the four view fields of ProjectFileFragment to views in its layout and releases them
 * again. bind looks up each id in the source and casts it into the target's field, and unbind sets
 * the same four fields to null.
 */
package com.lp.dds.listplus.project.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lp.dds.listplus.R;

public class ProjectFileFragment$$ViewBinder<T extends ProjectFileFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so each of
    // these ids must exist in the fragment's layout.
    view = finder.findRequiredView(source, R.id.rv_recycler, "field 'mRecycler'");
    target.mRecycler = finder.castView(view, R.id.rv_recycler, "field 'mRecycler'");
    view = finder.findRequiredView(source, R.id.file_operate_layout, "field 'mFileOperateLayout'");
    target.mFileOperateLayout = finder.castView(view, R.id.file_operate_layout, "field 'mFileOperateLayout'");
    view = finder.findRequiredView(source, R.id.iv_btn_new_file, "field 'mBtnNewFile'");
    target.mBtnNewFile = finder.castView(view, R.id.iv_btn_new_file, "field 'mBtnNewFile'");
    view = finder.findRequiredView(source, R.id.rl_container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.rl_container, "field 'mContainer'");
  }

  @Override public void unbind(T target) {
    target.mRecycler = null;
    target.mFileOperateLayout = null;
    target.mBtnNewFile = null;
    target.mContainer = null;
  }
}
