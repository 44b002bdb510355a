/*
 * Attaches PublicDiskListFragment's five view fields to the inflated layout and sends taps on the
 * person filter label and the action button to onViewClicked. unbind clears the fields and
 * listeners and can run only once.
 */
package com.lp.dds.listplus.ui.crm.publicdisk.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;

public class PublicDiskListFragment_ViewBinding implements Unbinder {
  private PublicDiskListFragment target;

  /**
   * Kept so unbind can remove the filter label's click listener; viewOther does the same for the
   * action button.
   */
  private View viewPersonFilter;

  private View viewOther;

  public PublicDiskListFragment_ViewBinding(final PublicDiskListFragment target, View source) {
    this.target = target;

    View view;
    // This view is both a field and a click target, so it is found once, cast to TextView and
    // given a listener; a missing ID or wrong type throws with the quoted description.
    view = Utils.findRequiredView(source, R.id.tv_person_filter, "field 'mTvPersonFilter' and method 'onViewClicked'");
    target.mTvPersonFilter = Utils.castView(view, R.id.tv_person_filter, "field 'mTvPersonFilter'", TextView.class);
    viewPersonFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These three are plain fields with no click handling, so a typed lookup is enough.
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", XRecyclerView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mContainer'", LinearLayout.class);
    target.mOtherContainer = Utils.findRequiredViewAsType(source, R.id.ll_other_container, "field 'mOtherContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_other, "field 'mBtnOther' and method 'onViewClicked'");
    target.mBtnOther = Utils.castView(view, R.id.btn_other, "field 'mBtnOther'", Button.class);
    viewOther = view;
    // The debouncing listener lets rapid repeated taps through only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    PublicDiskListFragment target = this.target;
    // A second unbind throws because the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPersonFilter = null;
    target.mRecycler = null;
    target.mContainer = null;
    target.mOtherContainer = null;
    target.mBtnOther = null;

    // Detaching the listeners stops taps from reaching the fragment after its fields are null.
    viewPersonFilter.setOnClickListener(null);
    viewPersonFilter = null;
    viewOther.setOnClickListener(null);
    viewOther = null;
  }
}
