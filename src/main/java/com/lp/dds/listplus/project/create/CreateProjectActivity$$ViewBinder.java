/*
 * Binds the create-project screen's views to the activity's fields, wires six of those views to
 * one shared click handler, and clears the fields again on unbind. bind looks up each id in the
 * source, casts it to the field's declared type, and, for clickable rows, attaches a listener that
 * forwards the clicked view to onViewClicked, where a switch on the view id picks the action.
 * unbind only resets the fields to null.
 */
package com.lp.dds.listplus.project.create;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lp.dds.listplus.R;

/**
 * The type parameter lets the same binder fill any subclass of the activity, because the fields it
 * writes are reached through the target.
 */
public class CreateProjectActivity$$ViewBinder<T extends CreateProjectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onViewClicked'");
    target.mTvEdit = finder.castView(view, R.id.tv_edit, "field 'mTvEdit'");
    // DebouncingOnClickListener drops a rapid repeat click before forwarding, which keeps a double
    // tap from running onViewClicked twice, for example sending two create requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tv_parent, "field 'mTvParent'");
    target.mTvParent = finder.castView(view, R.id.tv_parent, "field 'mTvParent'");
    // Like tv_edit, this row and the other rl_container rows below all forward to the same
    // onViewClicked, which tells them apart by view id, so any new clickable id must also get a
    // case in that switch.
    view = finder.findRequiredView(source, R.id.rl_container_chose_parent, "field 'mRlContainerChoseParent' and method 'onViewClicked'");
    target.mRlContainerChoseParent = finder.castView(view, R.id.rl_container_chose_parent, "field 'mRlContainerChoseParent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_project_name, "field 'mEtProjectName'");
    target.mEtProjectName = finder.castView(view, R.id.et_project_name, "field 'mEtProjectName'");
    view = finder.findRequiredView(source, R.id.tx_create_project_subtitle_des, "field 'mSubtitleDes'");
    target.mSubtitleDes = finder.castView(view, R.id.tx_create_project_subtitle_des, "field 'mSubtitleDes'");
    view = finder.findRequiredView(source, R.id.et_project_description, "field 'mEtProjectDescription'");
    target.mEtProjectDescription = finder.castView(view, R.id.et_project_description, "field 'mEtProjectDescription'");
    view = finder.findRequiredView(source, R.id.tv_project_level, "field 'mTvProjectLevel'");
    target.mTvProjectLevel = finder.castView(view, R.id.tv_project_level, "field 'mTvProjectLevel'");
    view = finder.findRequiredView(source, R.id.rl_container_project_level, "field 'mRlContainerProjectLevel' and method 'onViewClicked'");
    target.mRlContainerProjectLevel = finder.castView(view, R.id.rl_container_project_level, "field 'mRlContainerProjectLevel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'mTvStartTime'");
    target.mTvStartTime = finder.castView(view, R.id.tv_start_time, "field 'mTvStartTime'");
    view = finder.findRequiredView(source, R.id.rl_container_start_time, "field 'mRlContainerStartTime' and method 'onViewClicked'");
    target.mRlContainerStartTime = finder.castView(view, R.id.rl_container_start_time, "field 'mRlContainerStartTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'mTvEndTime'");
    target.mTvEndTime = finder.castView(view, R.id.tv_end_time, "field 'mTvEndTime'");
    view = finder.findRequiredView(source, R.id.rl_container_end_time, "field 'mRlContainerEndTime' and method 'onViewClicked'");
    target.mRlContainerEndTime = finder.castView(view, R.id.rl_container_end_time, "field 'mRlContainerEndTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_parent_name, "field 'mTvParentName'");
    target.mTvParentName = finder.castView(view, R.id.tv_parent_name, "field 'mTvParentName'");
    // The field name here differs from the id; the description string quotes the field so that a
    // failed lookup names it.
    view = finder.findRequiredView(source, R.id.rl_container_belong, "field 'mRlProjectBelong' and method 'onViewClicked'");
    target.mRlProjectBelong = finder.castView(view, R.id.rl_container_belong, "field 'mRlProjectBelong'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_belong, "field 'mTvProjectBelong'");
    target.mTvProjectBelong = finder.castView(view, R.id.tv_belong, "field 'mTvProjectBelong'");
  }

  @Override
  public void unbind(T target) {
    target.mTvTitle = null;
    target.mTvEdit = null;
    target.mToolbar = null;
    target.mTvParent = null;
    target.mRlContainerChoseParent = null;
    target.mEtProjectName = null;
    target.mSubtitleDes = null;
    target.mEtProjectDescription = null;
    target.mTvProjectLevel = null;
    target.mRlContainerProjectLevel = null;
    target.mTvStartTime = null;
    target.mRlContainerStartTime = null;
    target.mTvEndTime = null;
    target.mRlContainerEndTime = null;
    target.mTvParentName = null;
    target.mRlProjectBelong = null;
    target.mTvProjectBelong = null;
  }
}
