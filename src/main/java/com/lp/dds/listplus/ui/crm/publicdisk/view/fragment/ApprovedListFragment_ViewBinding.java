/*
 * Connects ApprovedListFragment's three view fields to the inflated layout and routes taps on the
 * reject and pass buttons to onViewClicked; unbind reverses both and may run only once.
 */
package com.lp.dds.listplus.ui.crm.publicdisk.view.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;

public class ApprovedListFragment_ViewBinding implements Unbinder {
  private ApprovedListFragment target;

  /**
   * Kept only so unbind can detach the reject button's listener; viewAllPass does the same for the
   * pass button.
   */
  private View viewAllReject;

  private View viewAllPass;

  /**
   * Each required lookup throws if the ID is missing or the view has the wrong type, naming the
   * field or method in the message.
   */
  public ApprovedListFragment_ViewBinding(final ApprovedListFragment target, View source) {
    this.target = target;

    View view;
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", XRecyclerView.class);
    target.mBtnContainer = Utils.findRequiredViewAsType(source, R.id.ll_btn_container, "field 'mBtnContainer'", LinearLayout.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_all_reject, "method 'onViewClicked'");
    viewAllReject = view;
    // DebouncingOnClickListener lets rapid repeated taps through only once, so a double tap
    // reaches onViewClicked a single time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_all_pass, "method 'onViewClicked'");
    viewAllPass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ApprovedListFragment target = this.target;
    // A second unbind throws, since the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
    target.mBtnContainer = null;
    target.mContainer = null;

    // Removing the listeners stops taps from reaching the fragment after its fields are cleared.
    viewAllReject.setOnClickListener(null);
    viewAllReject = null;
    viewAllPass.setOnClickListener(null);
    viewAllPass = null;
  }
}
