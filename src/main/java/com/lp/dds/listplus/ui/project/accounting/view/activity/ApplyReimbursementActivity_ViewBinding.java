/*
 * Butter Knife binding that fills the activity's twelve view fields from the inflated layout. It
 * sends clicks on tv_edit and btn_submit to the shared onViewClicked, which tells them apart by
 * view id. Every lookup is required, so a layout missing any id, or holding the wrong view type,
 * fails at bind time rather than leaving a null field. unbind reverses the work: it nulls each
 * field, detaches both click listeners and refuses a second call.
 */
package com.lp.dds.listplus.ui.project.accounting.view.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ApplyReimbursementActivity_ViewBinding implements Unbinder {
  private ApplyReimbursementActivity target;

  /**
   * Both clickable views are kept so unbind can remove their listeners after the target fields are
   * nulled.
   */
  private View viewTvEdit;

  private View viewBtnSubmit;

  public ApplyReimbursementActivity_ViewBinding(ApplyReimbursementActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public ApplyReimbursementActivity_ViewBinding(final ApplyReimbursementActivity target,
      View source) {
    this.target = target;

    View view;
    // The quoted text only names the field in the exception thrown when the id is missing or the
    // view has another type.
    target.mAvLoadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.mission_plan_progress, "field 'mAvLoadingIndicatorView'", AVLoadingIndicatorView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecycler'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money_total, "field 'mTvMoney'", TextView.class);
    // tv_edit is looked up once, then both stored in mTvEdit and given the click listener.
    // castView checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onViewClicked'");
    target.mTvEdit = Utils.castView(view, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
    viewTvEdit = view;
    // The debouncing listener ignores a further click until the main thread's next loop pass, so a
    // quick double tap on submit does not send twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mButtonSubmit' and method 'onViewClicked'");
    target.mButtonSubmit = Utils.castView(view, R.id.btn_submit, "field 'mButtonSubmit'", Button.class);
    viewBtnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mLinearBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLinearBottom'", LinearLayout.class);
    target.mRuImageView = Utils.findRequiredViewAsType(source, R.id.iv_user_avator_one, "field 'mRuImageView'", RoundedImageView.class);
    target.mRoundedImageViewTwo = Utils.findRequiredViewAsType(source, R.id.iv_user_avator_two, "field 'mRoundedImageViewTwo'", RoundedImageView.class);
    target.mTextViewUserOne = Utils.findRequiredViewAsType(source, R.id.tv_user_name_one, "field 'mTextViewUserOne'", TextView.class);
    target.mTextViewUserTwo = Utils.findRequiredViewAsType(source, R.id.tv_user_name_two, "field 'mTextViewUserTwo'", TextView.class);
  }

  @Override
  public void unbind() {
    ApplyReimbursementActivity target = this.target;
    // A second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvLoadingIndicatorView = null;
    target.mRecycler = null;
    target.mToolbar = null;
    target.mTvTitle = null;
    target.mTvMoney = null;
    target.mTvEdit = null;
    target.mButtonSubmit = null;
    target.mLinearBottom = null;
    target.mRuImageView = null;
    target.mRoundedImageViewTwo = null;
    target.mTextViewUserOne = null;
    target.mTextViewUserTwo = null;

    // Clearing the listeners stops the views from keeping a reference to the activity through the
    // anonymous classes.
    viewTvEdit.setOnClickListener(null);
    viewTvEdit = null;
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
  }
}
