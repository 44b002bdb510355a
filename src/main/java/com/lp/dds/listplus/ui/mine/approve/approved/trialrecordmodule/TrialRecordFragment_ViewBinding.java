/*
 * Connects the fragment's annotated fields and click handler to its inflated layout. The
 * constructor looks up each required view by id, casts it to the field's type and assigns it. The
 * five clickable views also get a debounced listener that forwards to onViewClicked. unbind clears
 * every field and listener and may run only once.
 */
package com.lp.dds.listplus.ui.mine.approve.approved.trialrecordmodule;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;

public class TrialRecordFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private TrialRecordFragment target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the fragment's
   * own fields are cleared.
   */
  private View viewFilterDate;

  private View viewFilterState;

  private View viewCover;

  private View viewPass;

  private View viewReject;

  public TrialRecordFragment_ViewBinding(final TrialRecordFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has
    // another type, so the layout must keep these ids and view types.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.approve_approve_filter_date, "field 'mTvFilter' and method 'onViewClicked'");
    target.mTvFilter = Utils.castView(view, R.id.approve_approve_filter_date, "field 'mTvFilter'", TextView.class);
    viewFilterDate = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a fast double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.approve_approve_filter_state, "field 'mTvFilterState' and method 'onViewClicked'");
    target.mTvFilterState = Utils.castView(view, R.id.approve_approve_filter_state, "field 'mTvFilterState'", TextView.class);
    viewFilterState = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRelativeLayoutBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'mRelativeLayoutBottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_pass, "field 'mButtonPass' and method 'onViewClicked'");
    target.mButtonPass = Utils.castView(view, R.id.btn_pass, "field 'mButtonPass'", Button.class);
    viewPass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reject, "field 'mButtonReject' and method 'onViewClicked'");
    target.mButtonReject = Utils.castView(view, R.id.btn_reject, "field 'mButtonReject'", Button.class);
    viewReject = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mAvLoadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.mission_plan_progress, "field 'mAvLoadingIndicatorView'", AVLoadingIndicatorView.class);
    view = Utils.findRequiredView(source, R.id.project_content_cover, "field 'mCover' and method 'onViewClicked'");
    // mCover is a plain View, so no cast is needed.
    target.mCover = view;
    viewCover = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTextViewTime = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'mTextViewTime'", TextView.class);
  }

  @Override
  public void unbind() {
    TrialRecordFragment target = this.target;
    // A second call throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTvFilter = null;
    target.mTvFilterState = null;
    target.mRelativeLayoutBottom = null;
    target.mButtonPass = null;
    target.mButtonReject = null;
    target.mAvLoadingIndicatorView = null;
    target.mCover = null;
    target.mTextViewTime = null;

    // Listeners are removed so the views no longer reach the fragment through them.
    viewFilterDate.setOnClickListener(null);
    viewFilterDate = null;
    viewFilterState.setOnClickListener(null);
    viewFilterState = null;
    viewPass.setOnClickListener(null);
    viewPass = null;
    viewReject.setOnClickListener(null);
    viewReject = null;
    viewCover.setOnClickListener(null);
    viewCover = null;
  }
}
