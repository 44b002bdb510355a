/*
 * Assigns SearchOrgMemberActivity's search view and recycler fields from its layout and sends
 * clicks on the back icon to onViewClicked. unbind clears those fields, removes the back icon's
 * listener and throws if called a second time.
 */
package com.lp.dds.listplus.ui.company;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.SearchView;

public class SearchOrgMemberActivity_ViewBinding implements Unbinder {
  private SearchOrgMemberActivity activity;

  private View viewBack;

  public SearchOrgMemberActivity_ViewBinding(SearchOrgMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchOrgMemberActivity_ViewBinding(final SearchOrgMemberActivity target, View source) {
    this.activity = target;

    View view;
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecycler'", RecyclerView.class);
    // The back icon has no field in the activity; it is kept in viewBack only so that unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onViewClicked takes no argument, so the clicked view is not passed on.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SearchOrgMemberActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mSearchView = null;
    target.mRecycler = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
