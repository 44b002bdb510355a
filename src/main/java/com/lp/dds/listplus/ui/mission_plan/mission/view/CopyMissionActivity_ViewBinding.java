/*
 * Binds the toolbar and recycler from the layout into CopyMissionActivity's fields and adds no
 * click handlers. unbind nulls them and can run only once.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.view;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;

public class CopyMissionActivity_ViewBinding implements Unbinder {
  private CopyMissionActivity target;

  public CopyMissionActivity_ViewBinding(CopyMissionActivity target) {
    // The decor view is the search root, so binding must follow setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public CopyMissionActivity_ViewBinding(CopyMissionActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecycler'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    CopyMissionActivity target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecycler = null;
  }
}
