/*
 * ButterKnife binding for SetDateTrialFragment: the constructor finds the rv_recycler view in the
 * given root and stores it in the fragment's mRecyclerView, and unbind clears that field again.
 */
package com.lp.dds.listplus.ui.mine.approve.trial;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class SetDateTrialFragment_ViewBinding implements Unbinder {
  private SetDateTrialFragment target;

  public SetDateTrialFragment_ViewBinding(SetDateTrialFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SetDateTrialFragment target = this.target;
    // Calling unbind twice throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
