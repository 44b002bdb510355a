/*
 * Binds DiskListFragment's recycler and its two containers by id, and sends clicks on the dispatch
 * button to onViewClicked() through a debouncing listener. The button has no field in the
 * fragment, so it is kept here only so unbind() can clear its listener. unbind() also nulls the
 * fragment's fields and throws if called a second time.
 */
package com.lp.dds.listplus.ui.crm.customer.view.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;

public class DiskListFragment_ViewBinding implements Unbinder {
  private DiskListFragment target;

  /**
   * Kept only so unbind() can detach the click listener, since the fragment has no field for this
   * button.
   */
  private View dispatchButton;

  public DiskListFragment_ViewBinding(final DiskListFragment target, View source) {
    this.target = target;

    View view;
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", XRecyclerView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mContainer'", LinearLayout.class);
    target.mDispatchContainer = Utils.findRequiredViewAsType(source, R.id.ll_container_dispatch, "field 'mDispatchContainer'", LinearLayout.class);
    // The error text names only the method, because this id backs no field.
    view = Utils.findRequiredView(source, R.id.btn_client_dispatch, "method 'onViewClicked'");
    dispatchButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onViewClicked takes no arguments, so the clicked view is not passed on.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DiskListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
    target.mContainer = null;
    target.mDispatchContainer = null;

    // The listener captures target, so it is removed before the reference is dropped.
    dispatchButton.setOnClickListener(null);
    dispatchButton = null;
  }
}
