/*
 * Binds the activity's view fields to views found by id under a root view, and routes taps on the
 * three buttons to its onClick through ButterKnife's debouncing listeners. The one-argument
 * constructor uses the window's decor view as that root. Each clickable view is kept so that
 * unbind can detach its listener. unbind nulls every bound field and may run only once.
 */
package com.lp.dds.listplus.ui.mine.approve.approved.trialrecordmodule;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class TrialRecordDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind; that null marks the bindings as cleared.
   */
  private TrialRecordDetailsActivity target;

  /**
   * The three View fields hold the pass, reject and retry buttons, in that order; they are kept
   * only so unbind can remove their listeners.
   */
  private View view2131296449;

  private View view2131296446;

  private View view2131296451;

  public TrialRecordDetailsActivity_ViewBinding(TrialRecordDetailsActivity target) {
    // Binds against the whole window, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public TrialRecordDetailsActivity_ViewBinding(final TrialRecordDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    // Fails with the quoted field description if the id is missing from the layout or has the
    // wrong type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecyclerView'", RecyclerView.class);
    // A single lookup serves both the field and the click binding, as its description says.
    view = Utils.findRequiredView(source, R.id.btn_pass, "field 'mButtonPass' and method 'onClick'");
    target.mButtonPass = Utils.castView(view, R.id.btn_pass, "field 'mButtonPass'", Button.class);
    view2131296449 = view;
    // Ignores further taps while one is being dispatched, then forwards the view to onClick, which
    // switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reject, "field 'mButtonReject' and method 'onClick'");
    target.mButtonReject = Utils.castView(view, R.id.btn_reject, "field 'mButtonReject'", Button.class);
    view2131296446 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'mButtonRetry' and method 'onClick'");
    target.mButtonRetry = Utils.castView(view, R.id.btn_retry, "field 'mButtonRetry'", Button.class);
    view2131296451 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTextViewApprovalId = Utils.findRequiredViewAsType(source, R.id.tv_approvalId, "field 'mTextViewApprovalId'", TextView.class);
    target.mTextViewTrialMoney = Utils.findRequiredViewAsType(source, R.id.tv_tiral_money, "field 'mTextViewTrialMoney'", TextView.class);
    target.mRelativeBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'mRelativeBottom'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTextViewRetry = Utils.findRequiredViewAsType(source, R.id.tv_retry_tips, "field 'mTextViewRetry'", TextView.class);
  }

  @Override
  public void unbind() {
    TrialRecordDetailsActivity target = this.target;
    // A second unbind throws instead of running on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mButtonPass = null;
    target.mButtonReject = null;
    target.mButtonRetry = null;
    target.mTextViewApprovalId = null;
    target.mTextViewTrialMoney = null;
    target.mRelativeBottom = null;
    target.mToolbar = null;
    target.mTextViewRetry = null;

    // Removing the listeners drops their references to the activity held in target.
    view2131296449.setOnClickListener(null);
    view2131296449 = null;
    view2131296446.setOnClickListener(null);
    view2131296446 = null;
    view2131296451.setOnClickListener(null);
    view2131296451 = null;
  }
}
