/*
 * Binds DealInfoFragment's seven @BindView fields to views in the inflated layout by id, checking
 * each view's type, and clears them again in unbind(). Every id is required, so a layout missing
 * one fails when binding instead of leaving a null field. No click listeners are attached, so
 * unbind() only clears fields, and calling it twice throws IllegalStateException.
 */
package com.lp.dds.listplus.ui.crm.customer.view.fragment;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.PreferenceView;

public class DealInfoFragment_ViewBinding implements Unbinder {
  /**
   * Nulled in unbind(); that null is what makes a repeated unbind() throw.
   */
  private DealInfoFragment target;

  public DealInfoFragment_ViewBinding(DealInfoFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType looks up the view and checks its type in one call; a wrong type or a
    // missing id fails with the quoted field name.
    target.mTvBelongUser = Utils.findRequiredViewAsType(source, R.id.tv_belong_user, "field 'mTvBelongUser'", TextView.class);
    target.mTvReceiveMoney = Utils.findRequiredViewAsType(source, R.id.tv_receive_money, "field 'mTvReceiveMoney'", TextView.class);
    target.mTvDealMoney = Utils.findRequiredViewAsType(source, R.id.tv_deal_money, "field 'mTvDealMoney'", TextView.class);
    target.mTvDealCount = Utils.findRequiredViewAsType(source, R.id.tv_deal_count, "field 'mTvDealCount'", TextView.class);
    target.mTvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'mTvNote'", TextView.class);
    target.mSvContainer = Utils.findRequiredViewAsType(source, R.id.sv_container, "field 'mSvContainer'", ScrollView.class);
    target.mPvCustomerLevel = Utils.findRequiredViewAsType(source, R.id.pv_customer_level, "field 'mPvCustomerLevel'", PreferenceView.class);
  }

  @Override
  public void unbind() {
    DealInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the destroyed view hierarchy be freed while the fragment
    // lives on.
    target.mTvBelongUser = null;
    target.mTvReceiveMoney = null;
    target.mTvDealMoney = null;
    target.mTvDealCount = null;
    target.mTvNote = null;
    target.mSvContainer = null;
    target.mPvCustomerLevel = null;
  }
}
