/*
 * Binds the eleven views of the file browsing screen into FileBrowseActivity fields and releases
 * them again. bind looks each view up by its id in source, casts it to the field's declared type
 * and assigns it to target. unbind sets the same fields back to null. The gray layout is the one
 * field assigned as a plain View without a cast.
 */
package com.lp.dds.listplus.openfile.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lp.dds.listplus.R;

public class FileBrowseActivity$$ViewBinder<T extends FileBrowseActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup is required, so a missing id fails with the quoted field description instead of
    // leaving a field null. The order of the lookups does not matter, because no field depends on
    // another.
    View view;
    view = finder.findRequiredView(source, R.id.btn_rollback, "field 'mBtnRollBack'");
    target.mBtnRollBack = finder.castView(view, R.id.btn_rollback, "field 'mBtnRollBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.btn_nav_add, "field 'mBtnNavAdd'");
    target.mBtnNavAdd = finder.castView(view, R.id.btn_nav_add, "field 'mBtnNavAdd'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.document_project_list, "field 'mRecycler'");
    target.mRecycler = finder.castView(view, R.id.document_project_list, "field 'mRecycler'");
    view = finder.findRequiredView(source, R.id.file_operate_layout, "field 'mFileOperateLayout'");
    target.mFileOperateLayout = finder.castView(view, R.id.file_operate_layout, "field 'mFileOperateLayout'");
    view = finder.findRequiredView(source, R.id.rl_file_chose, "field 'mFileChoseLayout'");
    target.mFileChoseLayout = finder.castView(view, R.id.rl_file_chose, "field 'mFileChoseLayout'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel'");
    target.mTvCancel = finder.castView(view, R.id.tv_cancel, "field 'mTvCancel'");
    view = finder.findRequiredView(source, R.id.tv_already_chose, "field 'mTvAlreadyChose'");
    target.mTvAlreadyChose = finder.castView(view, R.id.tv_already_chose, "field 'mTvAlreadyChose'");
    view = finder.findRequiredView(source, R.id.tv_check_all, "field 'mTvCheckAll'");
    target.mTvCheckAll = finder.castView(view, R.id.tv_check_all, "field 'mTvCheckAll'");
    view = finder.findRequiredView(source, R.id.gray_layout, "field 'mGrayLayout'");
    target.mGrayLayout = view;
  }

  @Override
  public void unbind(T target) {
    // Nulling every field bound above drops the target's references to its views. Any field use
    // after unbind then sees null.
    target.mBtnRollBack = null;
    target.mTvTitle = null;
    target.mBtnNavAdd = null;
    target.mToolbar = null;
    target.mRecycler = null;
    target.mFileOperateLayout = null;
    target.mFileChoseLayout = null;
    target.mTvCancel = null;
    target.mTvAlreadyChose = null;
    target.mTvCheckAll = null;
    target.mGrayLayout = null;
  }
}
