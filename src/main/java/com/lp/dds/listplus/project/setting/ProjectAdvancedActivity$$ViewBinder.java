/*
 * Connects ProjectAdvancedActivity to its layout. bind finds each required view by id in source
 * and casts it into the matching field. For the shutdown, stop, transfer, delete and copy buttons
 * it installs a DebouncingOnClickListener that forwards to onViewClicked, so all five share one
 * handler that switches on the view id. unbind nulls the ten fields but leaves the click listeners
 * on the views.
 */
package com.lp.dds.listplus.project.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lp.dds.listplus.R;

public class ProjectAdvancedActivity$$ViewBinder<T extends ProjectAdvancedActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field \'mToolbar\'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field \'mToolbar\'");
    // findRequiredView fails with an exception quoting this description when the layout lacks the
    // id, so the text names both the field and the method that need the view.
    view = finder.findRequiredView(source, R.id.btn_shutdown, "field \'mBtnShutdown\' and method \'onViewClicked\'");
    target.mBtnShutdown = finder.castView(view, R.id.btn_shutdown, "field \'mBtnShutdown\'");
    // The debouncing listener ignores clicks on debounced views until a posted reset runs, so a
    // quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_stop, "field \'mBtnStop\' and method \'onViewClicked\'");
    target.mBtnStop = finder.castView(view, R.id.btn_stop, "field \'mBtnStop\'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_transfer, "field \'mBtnTransfer\' and method \'onViewClicked\'");
    target.mBtnTransfer = finder.castView(view, R.id.btn_transfer, "field \'mBtnTransfer\'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_delete, "field \'mBtnDelete\' and method \'onViewClicked\'");
    target.mBtnDelete = finder.castView(view, R.id.btn_delete, "field \'mBtnDelete\'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_shutdown_message, "field \'mTvShutDownMessage\'");
    target.mTvShutDownMessage = finder.castView(view, R.id.tv_shutdown_message, "field \'mTvShutDownMessage\'");
    view = finder.findRequiredView(source, R.id.tv_stop_message, "field \'mTvStopMessage\'");
    target.mTvStopMessage = finder.castView(view, R.id.tv_stop_message, "field \'mTvStopMessage\'");
    view = finder.findRequiredView(source, R.id.ll_copy_container, "field \'mCopyContainer\'");
    target.mCopyContainer = finder.castView(view, R.id.ll_copy_container, "field \'mCopyContainer\'");
    view = finder.findRequiredView(source, R.id.ll_shutdown_container, "field \'mShutdownContainer\'");
    target.mShutdownContainer = finder.castView(view, R.id.ll_shutdown_container, "field \'mShutdownContainer\'");
    view = finder.findRequiredView(source, R.id.ll_stop_container, "field \'mStopContainer\'");
    target.mStopContainer = finder.castView(view, R.id.ll_stop_container, "field \'mStopContainer\'");
    // btn_copy gets only the click binding and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_copy, "method \'onViewClicked\'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears the ten fields bind set. The listeners attached in bind are not removed.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mBtnShutdown = null;
    target.mBtnStop = null;
    target.mBtnTransfer = null;
    target.mBtnDelete = null;
    target.mTvShutDownMessage = null;
    target.mTvStopMessage = null;
    target.mCopyContainer = null;
    target.mShutdownContainer = null;
    target.mStopContainer = null;
  }
}
