/*
 * Connects ContactsChoseActivity's view fields to the views in its layout. bind resolves each id
 * against the source and stores the view on the target, and unbind nulls the same seven fields, so
 * the activity's views are usable only between the two calls.
 */
package com.lp.dds.listplus.document.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lp.dds.listplus.R;

public class ContactsChoseActivity$$ViewBinder<T extends ContactsChoseActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: findRequiredView fails, with the quoted field description in its
   * message, when the id is absent from source, and castView converts the found View to the
   * field's declared type. The seven lookups do not depend on each other, so their order does not
   * matter.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit'");
    target.mTvEdit = finder.castView(view, R.id.tv_edit, "field 'mTvEdit'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.search_view, "field 'mSearchView'");
    target.mSearchView = finder.castView(view, R.id.search_view, "field 'mSearchView'");
    view = finder.findRequiredView(source, R.id.rv_recycler, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rv_recycler, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.rl_department_container, "field 'mDepartmentContainer'");
    target.mDepartmentContainer = finder.castView(view, R.id.rl_department_container, "field 'mDepartmentContainer'");
    view = finder.findRequiredView(source, R.id.tv_chose_department, "field 'mChoseDepartment'");
    target.mChoseDepartment = finder.castView(view, R.id.tv_chose_department, "field 'mChoseDepartment'");
  }

  /**
   * Clears exactly the fields that bind set, so a target must be bound again before any of these
   * views are touched.
   */
  @Override public void unbind(T target) {
    target.mTvTitle = null;
    target.mTvEdit = null;
    target.mToolbar = null;
    target.mSearchView = null;
    target.mRecyclerView = null;
    target.mDepartmentContainer = null;
    target.mChoseDepartment = null;
  }
}
