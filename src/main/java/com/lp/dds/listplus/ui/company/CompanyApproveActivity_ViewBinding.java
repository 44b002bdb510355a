/*
 * Binds CompanyApproveActivity's toolbar field and routes the four menu entries' clicks to
 * onViewClicked. Each entry is looked up by id, kept in its own field, and given a debouncing
 * listener, so rapid repeated taps open only one screen. unbind clears the toolbar field, detaches
 * every listener and can run only once.
 */
package com.lp.dds.listplus.ui.company;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class CompanyApproveActivity_ViewBinding implements Unbinder {
  private CompanyApproveActivity target;

  /**
   * Only these view fields are kept because the activity has no fields for the four entries.
   * unbind needs them to remove the listeners.
   */
  private View viewInvite;

  private View viewApprove;

  private View viewProjectTime;

  private View viewProjectRefund;

  public CompanyApproveActivity_ViewBinding(CompanyApproveActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CompanyApproveActivity_ViewBinding(final CompanyApproveActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The message names only the method, since no activity field receives this view. A missing id
    // throws with that text.
    view = Utils.findRequiredView(source, R.id.ll_invite, "method 'onViewClicked'");
    viewInvite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_approve, "method 'onViewClicked'");
    viewApprove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.project_time, "method 'onViewClicked'");
    viewProjectTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.project_refund, "method 'onViewClicked'");
    viewProjectRefund = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    CompanyApproveActivity target = this.target;
    // A second call throws here, before the view fields that were nulled earlier can be
    // dereferenced.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;

    // Detaching each listener removes the anonymous classes' reference to the activity.
    viewInvite.setOnClickListener(null);
    viewInvite = null;
    viewApprove.setOnClickListener(null);
    viewApprove = null;
    viewProjectTime.setOnClickListener(null);
    viewProjectTime = null;
    viewProjectRefund.setOnClickListener(null);
    viewProjectRefund = null;
  }
}
