/*
 * Connects ProjectFileBrowseActivity's five view fields to views found under a root view. It
 * routes taps on the rollback and edit buttons to onViewClicked through debouncing listeners.
 * Those two views are kept so unbind can detach their listeners after the fields are cleared.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;

public class ProjectFileBrowseActivity_ViewBinding implements Unbinder {
  private ProjectFileBrowseActivity target;

  private View rollbackView;

  private View editView;

  public ProjectFileBrowseActivity_ViewBinding(ProjectFileBrowseActivity target) {
    // Looks in the window's decor view, so the activity's layout must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  public ProjectFileBrowseActivity_ViewBinding(final ProjectFileBrowseActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; castView then checks the type and throws on a
    // mismatch.
    view = Utils.findRequiredView(source, R.id.btn_rollback, "field 'mBtnRollback' and method 'onViewClicked'");
    target.mBtnRollback = Utils.castView(view, R.id.btn_rollback, "field 'mBtnRollback'", ImageButton.class);
    // Kept in its own field because unbind nulls target.mBtnRollback but still has to remove this
    // listener.
    rollbackView = view;
    // The debouncing listener ignores a rapid second tap. Both buttons call the same
    // onViewClicked, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onViewClicked'");
    target.mTvEdit = Utils.castView(view, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecycler'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    ProjectFileBrowseActivity target = this.target;
    // Calling unbind twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnRollback = null;
    target.mTvTitle = null;
    target.mTvEdit = null;
    target.mToolbar = null;
    target.mRecycler = null;

    // Removing the listeners releases the captured target activity, which each anonymous listener
    // holds through its final parameter.
    rollbackView.setOnClickListener(null);
    rollbackView = null;
    editView.setOnClickListener(null);
    editView = null;
  }
}
