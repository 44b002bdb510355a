/*
 * Looks up five views by resource id in the source and stores each one in the matching field of
 * the target activity. The rollback button and the edit text also get click listeners that forward
 * to the activity's onViewClicked. Unbind clears the same fields.
 */
package com.lp.dds.listplus.mission_plan.mission.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;

public class ProjectFileBrowseActivity$$ViewBinder<T extends ProjectFileBrowseActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field and method, so that if the id is missing from the
    // layout the lookup error says which binding needed it.
    view = finder.findRequiredView(source, R.id.btn_rollback, "field 'mBtnRollback' and method 'onViewClicked'");
    target.mBtnRollback = finder.castView(view, R.id.btn_rollback, "field 'mBtnRollback'");
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // handled, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onViewClicked'");
    target.mTvEdit = finder.castView(view, R.id.tv_edit, "field 'mTvEdit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.rv_recycler, "field 'mRecycler'");
    target.mRecycler = finder.castView(view, R.id.rv_recycler, "field 'mRecycler'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay attached to the views.
    target.mBtnRollback = null;
    target.mTvTitle = null;
    target.mTvEdit = null;
    target.mToolbar = null;
    target.mRecycler = null;
  }
}
