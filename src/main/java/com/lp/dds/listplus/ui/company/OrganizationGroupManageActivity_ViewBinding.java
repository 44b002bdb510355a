/*
 * Butter Knife binding for OrganizationGroupManageActivity. It assigns the toolbar and recycler
 * view fields, and sends clicks on the add button to onViewClicked through a debouncing listener.
 * The button is kept in a field so unbind can remove its listener as well as clear the activity's
 * fields.
 */
package com.lp.dds.listplus.ui.company;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class OrganizationGroupManageActivity_ViewBinding implements Unbinder {
  private OrganizationGroupManageActivity target;

  /**
   * Holds the add button found in the constructor, so unbind can detach its listener later.
   */
  private View view2131296441;

  public OrganizationGroupManageActivity_ViewBinding(OrganizationGroupManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrganizationGroupManageActivity_ViewBinding(final OrganizationGroupManageActivity target,
      View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRvRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRvRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_nav_add, "method 'onViewClicked'");
    view2131296441 = view;
    // DebouncingOnClickListener ignores a click that arrives before it has re-enabled itself after
    // the previous one. A quick double tap therefore calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OrganizationGroupManageActivity target = this.target;
    // Only one unbind is allowed: target is cleared next, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRvRecycler = null;

    // Removing the listener stops the button from calling into the activity after unbind.
    view2131296441.setOnClickListener(null);
    view2131296441 = null;
  }
}
