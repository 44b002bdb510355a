/*
 * Connects a CompanyFragment to the views of its inflated layout. The constructor looks up each
 * required id in the given source view and stores the typed views in the fragment's fields. It
 * gives thirteen of those views a click listener that forwards to the fragment's single
 * onViewClicked handler. Views that carry a listener are also kept in this object's own fields,
 * and unbind uses that state to detach the listeners and drop every reference. The constructor
 * must run first; unbind then works exactly once, because a second call finds target null and
 * throws.
 */
package com.lp.dds.listplus.ui.company;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.youth.banner.Banner;

public class CompanyFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is set in the constructor and nulled by unbind, so it also serves
   * as the already-unbound flag.
   */
  private CompanyFragment target;
  /**
   * Each of these view fields holds a view that received a click listener, so unbind can reach it
   * even when the fragment has no field for it; the last nine ids bind only a listener.
   */
  private View addCompanyView;
  private View companyToggleView;
  private View setApproveManView;
  private View marketSettingView;
  private View projectView;
  private View frameworkView;
  private View fileView;
  private View clientInfoView;
  private View approveView;
  private View checkInView;
  private View customerManageView;
  private View publicDiskManageView;
  private View memberStateView;

  public CompanyFragment_ViewBinding(final CompanyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming this description string if the id is absent. A
    // layout missing any of these ids therefore fails at bind time rather than leaving a null
    // field.
    view = Utils.findRequiredView(source, R.id.iv_add_company, "field 'mAddCompany' and method 'onViewClicked'");
    // castView checks the found view against ImageView, and the same view object is then reused
    // for the listener below.
    target.mAddCompany = Utils.castView(view, R.id.iv_add_company, "field 'mAddCompany'", ImageView.class);
    addCompanyView = view;
    // The debouncing listener drops repeat clicks fired in quick succession. Every bound click
    // view forwards to the same onViewClicked, which has to tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.company_toggle, "field 'mCompanyToggle' and method 'onViewClicked'");
    target.mCompanyToggle = Utils.castView(view, R.id.company_toggle, "field 'mCompanyToggle'", ImageView.class);
    companyToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Fields bound without a listener need no stored view here, because unbind only has to null
    // them on the fragment.
    target.mCompanyName = Utils.findRequiredViewAsType(source, R.id.company_name, "field 'mCompanyName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_set_approve_man, "field 'mSetApproveMan' and method 'onViewClicked'");
    target.mSetApproveMan = Utils.castView(view, R.id.tv_set_approve_man, "field 'mSetApproveMan'", TextView.class);
    setApproveManView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Bound as a plain View with no cast, so any view type at this id is accepted.
    target.mPublicDiskRedPoint = Utils.findRequiredView(source, R.id.public_disk_red_point, "field 'mPublicDiskRedPoint'");
    view = Utils.findRequiredView(source, R.id.tv_market_setting, "field 'mMarketSetting' and method 'onViewClicked'");
    target.mMarketSetting = Utils.castView(view, R.id.tv_market_setting, "field 'mMarketSetting'", TextView.class);
    marketSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mStateName = Utils.findRequiredViewAsType(source, R.id.state_name, "field 'mStateName'", TextView.class);
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.nv_scroll, "field 'mNestedScrollView'", NestedScrollView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.organization_progress, "field 'mProgress'", FrameLayout.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    // From here on each id gets only a click listener and no fragment field; the view is kept
    // solely so unbind can remove that listener.
    view = Utils.findRequiredView(source, R.id.company_project, "method 'onViewClicked'");
    projectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.company_framework, "method 'onViewClicked'");
    frameworkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.company_file, "method 'onViewClicked'");
    fileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.client_info, "method 'onViewClicked'");
    clientInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.company_approve, "method 'onViewClicked'");
    approveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.company_check_in, "method 'onViewClicked'");
    checkInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.customer_manage, "method 'onViewClicked'");
    customerManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.public_disk_manage, "method 'onViewClicked'");
    publicDiskManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.member_state, "method 'onViewClicked'");
    memberStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CompanyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all ten fragment fields set by the constructor, so the fragment stops holding
    // references to these views.
    target.mAddCompany = null;
    target.mCompanyToggle = null;
    target.mCompanyName = null;
    target.mSetApproveMan = null;
    target.mPublicDiskRedPoint = null;
    target.mMarketSetting = null;
    target.mStateName = null;
    target.mNestedScrollView = null;
    target.mProgress = null;
    target.mBanner = null;

    // Each listener is detached before its view reference is dropped, so a later click can no
    // longer call onViewClicked on a fragment that has been unbound.
    addCompanyView.setOnClickListener(null);
    addCompanyView = null;
    companyToggleView.setOnClickListener(null);
    companyToggleView = null;
    setApproveManView.setOnClickListener(null);
    setApproveManView = null;
    marketSettingView.setOnClickListener(null);
    marketSettingView = null;
    projectView.setOnClickListener(null);
    projectView = null;
    frameworkView.setOnClickListener(null);
    frameworkView = null;
    fileView.setOnClickListener(null);
    fileView = null;
    clientInfoView.setOnClickListener(null);
    clientInfoView = null;
    approveView.setOnClickListener(null);
    approveView = null;
    checkInView.setOnClickListener(null);
    checkInView = null;
    customerManageView.setOnClickListener(null);
    customerManageView = null;
    publicDiskManageView.setOnClickListener(null);
    publicDiskManageView = null;
    memberStateView.setOnClickListener(null);
    memberStateView = null;
  }
}
