/*
 * Connects ProjectInfoEditActivity's six view fields to the views in its layout and clears them
 * again. bind looks up each id with findRequiredView, casts the result to the field's declared
 * type and assigns it. unbind sets every field back to null, so the activity holds no view
 * references afterwards.
 */
package com.lp.dds.listplus.project.setting;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lp.dds.listplus.R;

public class ProjectInfoEditActivity$$ViewBinder<T extends ProjectInfoEditActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // The quoted field names serve only to describe the failure when an id is missing from the
    // layout or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit'");
    target.mTvEdit = finder.castView(view, R.id.tv_edit, "field 'mTvEdit'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.et_edit, "field 'mEtGroupName'");
    target.mEtGroupName = finder.castView(view, R.id.et_edit, "field 'mEtGroupName'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.et_project_description, "field 'mEtProjectDescription'");
    target.mEtProjectDescription = finder.castView(view, R.id.et_project_description, "field 'mEtProjectDescription'");
    view = finder.findRequiredView(source, R.id.ll_project_desc_container, "field 'mProjectDescContainer'");
    target.mProjectDescContainer = finder.castView(view, R.id.ll_project_desc_container, "field 'mProjectDescContainer'");
  }

  @Override
  public void unbind(T target) {

    // Each field set in bind is nulled here, so adding a binding means adding a matching line in
    // both methods.
    target.mTvEdit = null;
    target.mToolbar = null;
    target.mEtGroupName = null;
    target.mTvTitle = null;
    target.mEtProjectDescription = null;
    target.mProjectDescContainer = null;
  }
}
