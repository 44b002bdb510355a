/*
 * Binds the transfer screen's toolbar, recycler view and search view into the activity's fields.
 * It also routes clicks on the search view to onViewClicked, which takes no argument. unbind nulls
 * those fields and removes the listener, and it throws IllegalStateException if it is called a
 * second time.
 */
package com.lp.dds.listplus.ui.project.setting;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.SearchView;

public class ProjectTransferActivity_ViewBinding implements Unbinder {
  private ProjectTransferActivity target;

  private View searchViewView;

  public ProjectTransferActivity_ViewBinding(ProjectTransferActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProjectTransferActivity_ViewBinding(final ProjectTransferActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.search_view, "field 'mSearchView' and method 'onViewClicked'");
    target.mSearchView = Utils.castView(view, R.id.search_view, "field 'mSearchView'", SearchView.class);
    searchViewView = view;
    // The activity's handler takes no view, so the clicked view p0 is not passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ProjectTransferActivity target = this.target;
    // target is cleared right after this check, so only the first unbind gets past it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mSearchView = null;

    searchViewView.setOnClickListener(null);
    searchViewView = null;
  }
}
