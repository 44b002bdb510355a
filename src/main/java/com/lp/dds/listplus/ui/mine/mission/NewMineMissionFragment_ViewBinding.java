/*
 * Sets NewMineMissionFragment's list, progress and ViewStub fields by looking up each view id in
 * the source view, and clears them again in unbind. The lookup names the field in its failure
 * message when a required view cannot be found.
 */
package com.lp.dds.listplus.ui.mine.mission;

import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;

public class NewMineMissionFragment_ViewBinding implements Unbinder {
  private NewMineMissionFragment target;

  public NewMineMissionFragment_ViewBinding(NewMineMissionFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mine_mission_plan_list, "field 'mRecyclerView'", XRecyclerView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.mine_mission_plan_progress, "field 'mProgress'", AVLoadingIndicatorView.class);
    target.mineMissionPlanNothingTips = Utils.findRequiredViewAsType(source, R.id.mine_mission_plan_nothing_tips, "field 'mineMissionPlanNothingTips'", ViewStub.class);
  }

  @Override
  public void unbind() {
    NewMineMissionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind call hits the check above and
    // throws.
    this.target = null;

    target.mRecyclerView = null;
    target.mProgress = null;
    target.mineMissionPlanNothingTips = null;
  }
}
