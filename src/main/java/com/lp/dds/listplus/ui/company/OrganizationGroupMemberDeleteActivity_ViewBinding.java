/*
 * Butter Knife binding for OrganizationGroupMemberDeleteActivity. It finds the toolbar and
 * expandable list under a root view and stores them in the activity's fields, and unbind clears
 * them again.
 */
package com.lp.dds.listplus.ui.company;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class OrganizationGroupMemberDeleteActivity_ViewBinding implements Unbinder {
  private OrganizationGroupMemberDeleteActivity target;

  public OrganizationGroupMemberDeleteActivity_ViewBinding(
      OrganizationGroupMemberDeleteActivity target) {
    // Without an explicit root, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public OrganizationGroupMemberDeleteActivity_ViewBinding(
      OrganizationGroupMemberDeleteActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // Throws if expand_list_view is missing or is not an ExpandableListView.
    target.mExpandListView = Utils.findRequiredViewAsType(source, R.id.expand_list_view, "field 'mExpandListView'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    OrganizationGroupMemberDeleteActivity target = this.target;
    // Only one unbind is allowed: target is cleared next, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mExpandListView = null;
  }
}
