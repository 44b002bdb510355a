/*
 * Butter Knife binding for AddNewAccountingActivity. It looks up the toolbar into mToolar and
 * routes debounced tv_edit clicks to onViewClicked. unbind clears both and can succeed only once.
 */
package com.lp.dds.listplus.ui.project.accounting.view.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class AddNewAccountingActivity_ViewBinding implements Unbinder {
  private AddNewAccountingActivity target;

  private View viewTvEdit;

  public AddNewAccountingActivity_ViewBinding(AddNewAccountingActivity target) {
    // Binds against the window's decor view. The layout must already be inflated, or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public AddNewAccountingActivity_ViewBinding(final AddNewAccountingActivity target, View source) {
    this.target = target;

    View view;
    target.mToolar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.tv_edit, "method 'onViewClicked'");
    viewTvEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AddNewAccountingActivity target = this.target;
    // The first unbind nulls target, so any later call fails here instead of touching cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolar = null;

    viewTvEdit.setOnClickListener(null);
    viewTvEdit = null;
  }
}
