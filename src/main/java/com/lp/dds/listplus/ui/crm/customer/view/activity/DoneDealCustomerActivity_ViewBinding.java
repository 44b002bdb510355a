/*
 * Binds DoneDealCustomerActivity's ten view fields to views under a root view and routes clicks on
 * the save text and on the level row to onViewClicked. The two clickable views are also kept in
 * fields of the binding itself, because unbind has to remove their listeners after the activity's
 * own references are cleared. Unbinding nulls every field and detaches both listeners. It may
 * happen only once.
 */
package com.lp.dds.listplus.ui.crm.customer.view.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.PreferenceView;

public class DoneDealCustomerActivity_ViewBinding implements Unbinder {
  private DoneDealCustomerActivity target;

  /**
   * Holds the save view so unbind can detach its click listener; pvCustomerLevelView below does
   * the same for the level row.
   */
  private View tvEditView;

  private View pvCustomerLevelView;

  public DoneDealCustomerActivity_ViewBinding(DoneDealCustomerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DoneDealCustomerActivity_ViewBinding(final DoneDealCustomerActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Looked up untyped first, so the same View can be cast into the field and also be given the
    // click listener.
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
    target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    tvEditView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before they reach onViewClicked.
    // The view it passes on lets that method's switch tell the two sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mBelongUser = Utils.findRequiredViewAsType(source, R.id.tv_belong_user, "field 'mBelongUser'", TextView.class);
    target.mEtReceiveMoney = Utils.findRequiredViewAsType(source, R.id.et_receive_money, "field 'mEtReceiveMoney'", EditText.class);
    target.mEtDealMoney = Utils.findRequiredViewAsType(source, R.id.et_deal_money, "field 'mEtDealMoney'", EditText.class);
    target.mEtDealCount = Utils.findRequiredViewAsType(source, R.id.et_deal_count, "field 'mEtDealCount'", EditText.class);
    view = Utils.findRequiredView(source, R.id.pv_customer_level, "field 'mPvCustomerLevel' and method 'onViewClicked'");
    target.mPvCustomerLevel = Utils.castView(view, R.id.pv_customer_level, "field 'mPvCustomerLevel'", PreferenceView.class);
    pvCustomerLevelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtNote = Utils.findRequiredViewAsType(source, R.id.et_note, "field 'mEtNote'", EditText.class);
    target.mSvContainer = Utils.findRequiredViewAsType(source, R.id.sv_container, "field 'mSvContainer'", ScrollView.class);
  }

  @Override
  public void unbind() {
    DoneDealCustomerActivity target = this.target;
    // target is nulled first, so a repeat unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvEdit = null;
    target.mToolbar = null;
    target.mBelongUser = null;
    target.mEtReceiveMoney = null;
    target.mEtDealMoney = null;
    target.mEtDealCount = null;
    target.mPvCustomerLevel = null;
    target.mEtNote = null;
    target.mSvContainer = null;

    // The listeners are removed through the binding's own view references, since the activity's
    // fields were already nulled above.
    tvEditView.setOnClickListener(null);
    tvEditView = null;
    pvCustomerLevelView.setOnClickListener(null);
    pvCustomerLevelView = null;
  }
}
