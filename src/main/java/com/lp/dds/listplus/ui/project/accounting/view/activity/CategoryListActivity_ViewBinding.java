/*
 * Butter Knife binding for CategoryListActivity. It looks up the list, toolbar and two buttons by
 * id, and attaches a debouncing click listener to each button that forwards to target.onClick. The
 * clicked views are kept so that unbind can remove their listeners after nulling the activity's
 * fields.
 */
package com.lp.dds.listplus.ui.project.accounting.view.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class CategoryListActivity_ViewBinding implements Unbinder {
  private CategoryListActivity target;

  /**
   * Kept only so unbind can detach the listeners set in the constructor.
   */
  private View createClickView;
  private View deleteClickView;

  public CategoryListActivity_ViewBinding(CategoryListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CategoryListActivity_ViewBinding(final CategoryListActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecyclerView'", RecyclerView.class);
    // The button is found as a plain View first because the listener goes on the View, then cast
    // for the typed field; the message names the field and method for the error raised if the id
    // is missing.
    view = Utils.findRequiredView(source, R.id.btn_create_category, "field 'mBtnCreate' and method 'onClick'");
    target.mBtnCreate = Utils.castView(view, R.id.btn_create_category, "field 'mBtnCreate'", Button.class);
    createClickView = view;
    // Butter Knife's debouncing listener drops a click that arrives while an earlier click is
    // still being handled, so rapid taps do not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delte_category, "field 'mBtnDelete' and method 'onClick'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delte_category, "field 'mBtnDelete'", Button.class);
    deleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    CategoryListActivity target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mBtnCreate = null;
    target.mBtnDelete = null;
    target.mToolbar = null;

    // Listeners are cleared so the buttons no longer hold a reference to the activity.
    createClickView.setOnClickListener(null);
    createClickView = null;
    deleteClickView.setOnClickListener(null);
    deleteClickView = null;
  }
}
