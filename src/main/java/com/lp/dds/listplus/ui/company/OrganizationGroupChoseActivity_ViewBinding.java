/*
 * Butter Knife binding for OrganizationGroupChoseActivity. It finds the toolbar, recycler view and
 * container under a root view and stores them in the activity's fields, and unbind clears them
 * again. The one-argument constructor uses the window's decor view as the root.
 */
package com.lp.dds.listplus.ui.company;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class OrganizationGroupChoseActivity_ViewBinding implements Unbinder {
  private OrganizationGroupChoseActivity target;

  public OrganizationGroupChoseActivity_ViewBinding(OrganizationGroupChoseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrganizationGroupChoseActivity_ViewBinding(OrganizationGroupChoseActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRvRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRvRecycler'", RecyclerView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OrganizationGroupChoseActivity target = this.target;
    // Only one unbind is allowed: target is cleared next, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRvRecycler = null;
    target.mContainer = null;
  }
}
