/*
 * Binds the five views CloudFileBrowseActivity needs from its layout into its fields. Clicks on
 * the rollback button and the edit text go to onViewClicked through debouncing listeners. unbind
 * reverses all of this once. A missing required view throws during binding.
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

public class CloudFileBrowseActivity_ViewBinding implements Unbinder {
  private CloudFileBrowseActivity target;

  private View viewBtnRollback;

  private View viewTvEdit;

  /**
   * Uses the window's decor view as the search root, so it only finds views once setContentView
   * has run.
   */
  public CloudFileBrowseActivity_ViewBinding(CloudFileBrowseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CloudFileBrowseActivity_ViewBinding(final CloudFileBrowseActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_rollback, "field 'mBtnRollback' and method 'onViewClicked'");
    target.mBtnRollback = Utils.castView(view, R.id.btn_rollback, "field 'mBtnRollback'", ImageButton.class);
    viewBtnRollback = view;
    // Butterknife's debouncing listener drops a repeat click that lands before the previous one is
    // handled, so one double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onViewClicked'");
    target.mTvEdit = Utils.castView(view, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
    viewTvEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecycler'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    CloudFileBrowseActivity target = this.target;
    // Binding can be cleared only once, and a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnRollback = null;
    target.mTvTitle = null;
    target.mTvEdit = null;
    target.mToolbar = null;
    target.mRecycler = null;

    // Removing the listeners stops the views from keeping a reference to the activity after
    // unbind.
    viewBtnRollback.setOnClickListener(null);
    viewBtnRollback = null;
    viewTvEdit.setOnClickListener(null);
    viewTvEdit = null;
  }
}
