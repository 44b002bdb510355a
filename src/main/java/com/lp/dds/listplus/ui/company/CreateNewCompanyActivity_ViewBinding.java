/*
 * Connects a CreateNewCompanyActivity to its layout. The constructor finds eight required views,
 * stores them in the activity's fields, and routes clicks on the done text, the address row and
 * the industry row to the activity's onViewClicked. Those three clickable views are also kept here
 * so unbind can detach their listeners. unbind works once and throws if called again.
 */
package com.lp.dds.listplus.ui.company;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.PreferenceView;

public class CreateNewCompanyActivity_ViewBinding implements Unbinder {
  private CreateNewCompanyActivity target;
  private View tvEditView;
  private View addressView;
  private View industryView;

  /**
   * Activity form: it binds against the window's decor view, so it must run after the content view
   * is set, or the required lookups fail.
   */
  public CreateNewCompanyActivity_ViewBinding(CreateNewCompanyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CreateNewCompanyActivity_ViewBinding(final CreateNewCompanyActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // The done text gets both a field and a click listener, and the same found view serves both.
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onViewClicked'");
    target.mTvEdit = Utils.castView(view, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
    tvEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.etProjectName = Utils.findRequiredViewAsType(source, R.id.et_project_name, "field 'etProjectName'", EditText.class);
    target.mTextViewCount = Utils.findRequiredViewAsType(source, R.id.tx_create_project_subtitle_des, "field 'mTextViewCount'", TextView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecycler'", RecyclerView.class);
    // Address and industry rows are PreferenceViews; a view of another type at these ids makes
    // castView throw.
    view = Utils.findRequiredView(source, R.id.pv_address, "field 'mPvAddress' and method 'onViewClicked'");
    target.mPvAddress = Utils.castView(view, R.id.pv_address, "field 'mPvAddress'", PreferenceView.class);
    addressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.pv_industry, "field 'mPvIndustry' and method 'onViewClicked'");
    target.mPvIndustry = Utils.castView(view, R.id.pv_industry, "field 'mPvIndustry'", PreferenceView.class);
    industryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Takes the target into a local and clears the field to mark the binding spent, then nulls all
    // eight activity fields.
    CreateNewCompanyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvEdit = null;
    target.mToolbar = null;
    target.etProjectName = null;
    target.mTextViewCount = null;
    target.mRecycler = null;
    target.mPvAddress = null;
    target.mPvIndustry = null;

    // Removing the listeners keeps clicks from reaching an activity that has been unbound.
    tvEditView.setOnClickListener(null);
    tvEditView = null;
    addressView.setOnClickListener(null);
    addressView = null;
    industryView.setOnClickListener(null);
    industryView = null;
  }
}
