/*
 * ButterKnife binding for SetTrialRecordFragment: it stores the rv_recycler view in mRecyclerView
 * and sets it back to null on unbind.
 */
package com.lp.dds.listplus.ui.mine.approve.trial;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class SetTrialRecordFragment_ViewBinding implements Unbinder {
  private SetTrialRecordFragment target;

  public SetTrialRecordFragment_ViewBinding(SetTrialRecordFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SetTrialRecordFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
