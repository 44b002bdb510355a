/*
 * Connects PeopleChoseActivity's toolbar, recycler and spacer fields to views found under a root
 * view. unbind clears them again, and only one unbind per binding is allowed.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Space;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class PeopleChoseActivity_ViewBinding implements Unbinder {
  private PeopleChoseActivity target;

  public PeopleChoseActivity_ViewBinding(PeopleChoseActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set when
    // this is built.
    this(target, target.getWindow().getDecorView());
  }

  public PeopleChoseActivity_ViewBinding(PeopleChoseActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name only appears in that error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRvRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRvRecycler'", RecyclerView.class);
    target.mSpace = Utils.findRequiredViewAsType(source, R.id.space, "field 'mSpace'", Space.class);
  }

  @Override
  public void unbind() {
    PeopleChoseActivity target = this.target;
    // A second unbind on the same binding throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRvRecycler = null;
    target.mSpace = null;
  }
}
