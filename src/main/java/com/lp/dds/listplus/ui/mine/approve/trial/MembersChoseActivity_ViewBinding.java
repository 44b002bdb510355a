/*
 * Connects MembersChoseActivity's seven view fields to views found by id and routes clicks on the
 * edit and cancel views to onViewClicked. The two clickable views are kept in fields so that
 * unbind can detach their listeners after it clears every view field.
 */
package com.lp.dds.listplus.ui.mine.approve.trial;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.SearchView;

public class MembersChoseActivity_ViewBinding implements Unbinder {
  private MembersChoseActivity target;

  private View editView;
  private View cancelView;

  public MembersChoseActivity_ViewBinding(MembersChoseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MembersChoseActivity_ViewBinding(final MembersChoseActivity target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    View view;
    // tv_edit is looked up once and serves as both the mTvEdit field and a click target.
    // findRequiredView throws if the id is missing, naming the field and the method in the
    // message.
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onViewClicked'");
    target.mTvEdit = Utils.castView(view, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
    editView = view;
    // DebouncingOnClickListener ignores repeated clicks in quick succession, so a fast double tap
    // on finish runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mDepartmentContainer = Utils.findRequiredViewAsType(source, R.id.rl_department_container, "field 'mDepartmentContainer'", RelativeLayout.class);
    target.mChoseDepartment = Utils.findRequiredViewAsType(source, R.id.tv_chose_department, "field 'mChoseDepartment'", TextView.class);
    // tv_cancel has no field; only its click listener is set.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MembersChoseActivity target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvEdit = null;
    target.mToolbar = null;
    target.mSearchView = null;
    target.mRecyclerView = null;
    target.mDepartmentContainer = null;
    target.mChoseDepartment = null;

    // Removing the listeners stops the views from calling back into the activity after unbinding.
    editView.setOnClickListener(null);
    editView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
