/*
 * Connects a CustomerDetailFragment to its inflated layout using ButterKnife. The constructor
 * looks up each required view by id, casts it to the expected type and stores it in the fragment's
 * fields. Five of the rows also get a debouncing click listener, and all five send taps to the
 * fragment's single onViewClicked(View). Those five rows are also kept in this object so unbind()
 * can later detach their listeners. unbind() nulls the fragment's view fields, clears the
 * listeners and drops the target; a second call throws IllegalStateException.
 */
package com.lp.dds.listplus.ui.crm.customer.view.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.PreferenceView;

public class CustomerDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind(); null here is how a repeated unbind() is
   * detected.
   */
  private CustomerDetailFragment target;

  /**
   * The clickable rows are kept only so unbind() can remove their listeners; the fragment's own
   * fields for the same views are nulled separately.
   */
  private View nameRow;
  private View addressRow;
  private View fromRow;
  private View messageContentRow;
  private View followupContentRow;

  public CustomerDetailFragment_ViewBinding(final CustomerDetailFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when source has no view with this id, so the layout must contain
    // every id bound here; the description string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.pre_customer_name, "field 'preCustomerName' and method 'onViewClicked'");
    // castView checks that the found view really is a PreferenceView before it is assigned to the
    // field.
    target.preCustomerName = Utils.castView(view, R.id.pre_customer_name, "field 'preCustomerName'", PreferenceView.class);
    nameRow = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the main thread has
    // handled the first, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All five rows share this one handler, so the View passed in is the only thing that tells
        // the fragment which row was tapped.
        target.onViewClicked(v);
      }
    });
    // Rows without a click handler are looked up and cast in one step, and this object keeps no
    // reference of its own to them.
    target.preCustomerPhone = Utils.findRequiredViewAsType(source, R.id.pre_customer_phone, "field 'preCustomerPhone'", PreferenceView.class);
    target.preCustomerOtherPhone = Utils.findRequiredViewAsType(source, R.id.pre_customer_otherphone, "field 'preCustomerOtherPhone'", PreferenceView.class);
    target.preCustomerWechat = Utils.findRequiredViewAsType(source, R.id.pre_customer_wechat, "field 'preCustomerWechat'", PreferenceView.class);
    target.preCustomerEmail = Utils.findRequiredViewAsType(source, R.id.pre_customer_email, "field 'preCustomerEmail'", PreferenceView.class);
    view = Utils.findRequiredView(source, R.id.pre_customer_address, "field 'preCustomerAddress' and method 'onViewClicked'");
    target.preCustomerAddress = Utils.castView(view, R.id.pre_customer_address, "field 'preCustomerAddress'", PreferenceView.class);
    addressRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pre_customer_from, "field 'preCustomerFrom' and method 'onViewClicked'");
    target.preCustomerFrom = Utils.castView(view, R.id.pre_customer_from, "field 'preCustomerFrom'", PreferenceView.class);
    fromRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.preCustomerMessageTime = Utils.findRequiredViewAsType(source, R.id.pre_customer_message_time, "field 'preCustomerMessageTime'", PreferenceView.class);
    view = Utils.findRequiredView(source, R.id.pre_customer_message_content, "field 'preCustomerMessageContent' and method 'onViewClicked'");
    target.preCustomerMessageContent = Utils.castView(view, R.id.pre_customer_message_content, "field 'preCustomerMessageContent'", PreferenceView.class);
    messageContentRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.preCustomerBelongCompany = Utils.findRequiredViewAsType(source, R.id.pre_customer_belong_company, "field 'preCustomerBelongCompany'", PreferenceView.class);
    target.preCustomerChargeName = Utils.findRequiredViewAsType(source, R.id.pre_customer_charge_name, "field 'preCustomerChargeName'", PreferenceView.class);
    target.preCustomerStatus = Utils.findRequiredViewAsType(source, R.id.pre_customer_status, "field 'preCustomerStatus'", PreferenceView.class);
    target.preCustomerStatusContent = Utils.findRequiredViewAsType(source, R.id.pre_customer_status_content, "field 'preCustomerStatusContent'", PreferenceView.class);
    view = Utils.findRequiredView(source, R.id.pre_customer_followup_content, "field 'preCustomerFollowupContent' and method 'onViewClicked'");
    target.preCustomerFollowupContent = Utils.castView(view, R.id.pre_customer_followup_content, "field 'preCustomerFollowupContent'", PreferenceView.class);
    followupContentRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These two containers are bound as LinearLayout, not PreferenceView; a view of another type
    // under these ids fails the cast check.
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_customer_status, "field 'mLinearLayout'", LinearLayout.class);
    target.mLinearLayoutPerson = Utils.findRequiredViewAsType(source, R.id.ll_customer_status_belong_person, "field 'mLinearLayoutPerson'", LinearLayout.class);
    target.preCustomerBelongCompanyPublicDisk = Utils.findRequiredViewAsType(source, R.id.pre_customer_belong_company_public_disk, "field 'preCustomerBelongCompanyPublicDisk'", PreferenceView.class);
    target.preCustomerChargeNamePublicDisk = Utils.findRequiredViewAsType(source, R.id.pre_customer_charge_name_public_disk, "field 'preCustomerChargeNamePublicDisk'", PreferenceView.class);
    target.mPreCustomerLocal = Utils.findRequiredViewAsType(source, R.id.pre_customer_local, "field 'mPreCustomerLocal'", PreferenceView.class);
  }

  @Override
  public void unbind() {
    CustomerDetailFragment target = this.target;
    // A second unbind() throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the old view hierarchy be freed while the fragment
    // object itself stays alive.
    target.preCustomerName = null;
    target.preCustomerPhone = null;
    target.preCustomerOtherPhone = null;
    target.preCustomerWechat = null;
    target.preCustomerEmail = null;
    target.preCustomerAddress = null;
    target.preCustomerFrom = null;
    target.preCustomerMessageTime = null;
    target.preCustomerMessageContent = null;
    target.preCustomerBelongCompany = null;
    target.preCustomerChargeName = null;
    target.preCustomerStatus = null;
    target.preCustomerStatusContent = null;
    target.preCustomerFollowupContent = null;
    target.mLinearLayout = null;
    target.mLinearLayoutPerson = null;
    target.preCustomerBelongCompanyPublicDisk = null;
    target.preCustomerChargeNamePublicDisk = null;
    target.mPreCustomerLocal = null;

    // Each anonymous listener captures target, so listeners are removed before the row references
    // are dropped; otherwise the views would keep the fragment reachable.
    nameRow.setOnClickListener(null);
    nameRow = null;
    addressRow.setOnClickListener(null);
    addressRow = null;
    fromRow.setOnClickListener(null);
    fromRow = null;
    messageContentRow.setOnClickListener(null);
    messageContentRow = null;
    followupContentRow.setOnClickListener(null);
    followupContentRow = null;
  }
}
