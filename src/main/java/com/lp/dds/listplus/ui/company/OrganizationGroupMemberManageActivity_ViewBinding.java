/*
 * Butter Knife binding for OrganizationGroupMemberManageActivity. It assigns the toolbar, search
 * view, recycler view and edit text view to the activity's fields. Clicks on the search view and
 * the edit view go to onViewClicked through debouncing listeners. Both clicked views are kept in
 * fields so unbind can detach their listeners after clearing the activity's fields.
 */
package com.lp.dds.listplus.ui.company;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.SearchView;

public class OrganizationGroupMemberManageActivity_ViewBinding implements Unbinder {
  private OrganizationGroupMemberManageActivity target;

  /**
   * Holds the search view so unbind can remove its click listener.
   */
  private View view2131297873;

  /**
   * Holds the edit view so unbind can remove its click listener.
   */
  private View view2131297666;

  public OrganizationGroupMemberManageActivity_ViewBinding(
      OrganizationGroupMemberManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrganizationGroupMemberManageActivity_ViewBinding(
      final OrganizationGroupMemberManageActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The view is found once and then cast. The same instance becomes the field and receives the
    // click listener.
    view = Utils.findRequiredView(source, R.id.search_view, "field 'mSearchView' and method 'onViewClicked'");
    target.mSearchView = Utils.castView(view, R.id.search_view, "field 'mSearchView'", SearchView.class);
    view2131297873 = view;
    // A debouncing listener, so a quick second tap on the search view is ignored until the
    // listener re-enables itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecyclerView'", RecyclerView.class);
    // Same pattern for the edit view: one lookup serves as both the mTvEdit field and the click
    // source.
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onViewClicked'");
    target.mTvEdit = Utils.castView(view, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
    view2131297666 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OrganizationGroupMemberManageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Only one unbind is allowed: target is cleared here, so a second call throws above.
    this.target = null;

    target.mToolbar = null;
    target.mSearchView = null;
    target.mRecyclerView = null;
    target.mTvEdit = null;

    // Listeners are removed before the references are dropped, so neither view calls into the
    // activity after unbind.
    view2131297873.setOnClickListener(null);
    view2131297873 = null;
    view2131297666.setOnClickListener(null);
    view2131297666 = null;
  }
}
