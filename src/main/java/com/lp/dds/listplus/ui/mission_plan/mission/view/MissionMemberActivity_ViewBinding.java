/*
 * Looks up MissionMemberActivity's toolbar and recycler by id in the source view, throwing if
 * either is missing or of another type, and clears both fields on unbind.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class MissionMemberActivity_ViewBinding implements Unbinder {
  private MissionMemberActivity target;

  public MissionMemberActivity_ViewBinding(MissionMemberActivity target) {
    // The window's decor view is the source, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public MissionMemberActivity_ViewBinding(MissionMemberActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MissionMemberActivity target = this.target;
    // Bindings can be cleared only once; a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecycler = null;
  }
}
