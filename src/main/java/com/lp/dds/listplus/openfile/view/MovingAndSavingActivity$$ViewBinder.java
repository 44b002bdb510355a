/*
 * Fills the six view fields of a MovingAndSavingActivity from its layout by id. bind finds each
 * view as required, casts it to the field type and assigns it; unbind sets the same six fields
 * back to null. The tv_edit view is stored in the field mTvCancel.
 */
package com.lp.dds.listplus.openfile.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;

public class MovingAndSavingActivity$$ViewBinder<T extends MovingAndSavingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, with a field label that names the field in the
   * lookup message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.rv_recycler, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rv_recycler, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.btn_newFile, "field 'mBtnNewFile'");
    target.mBtnNewFile = finder.castView(view, R.id.btn_newFile, "field 'mBtnNewFile'");
    view = finder.findRequiredView(source, R.id.btn_move_save, "field 'mBtnMoveSave'");
    target.mBtnMoveSave = finder.castView(view, R.id.btn_move_save, "field 'mBtnMoveSave'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_edit, "field 'mTvCancel'");
    target.mTvCancel = finder.castView(view, R.id.tv_edit, "field 'mTvCancel'");
  }

  /**
   * Clears every field that bind set, so views are not held past unbinding.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mBtnNewFile = null;
    target.mBtnMoveSave = null;
    target.mTvTitle = null;
    target.mTvCancel = null;
  }
}
