/*
 * Binds ProjectSettingActivity's views to its fields and routes clicks from nine of those views
 * into the activity's single click handler. bind looks up each required view by resource id under
 * source, casts it to the field's type, and stores it in the matching field on target. For each
 * clickable view it also attaches a debouncing listener that calls onViewClicked with the clicked
 * view. unbind sets every field bound here back to null, so the activity's view fields hold views
 * only between bind and unbind.
 */
package com.lp.dds.listplus.project.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lp.dds.listplus.R;

/**
 * The type bound lets this binder write the activity's fields directly, so those fields must not
 * be private.
 */
public class ProjectSettingActivity$$ViewBinder<T extends com.lp.dds.listplus.project.setting.ProjectSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup; each setOnClickListener below acts on the view found just before
    // it.
    View view;
    // The quoted description is the text ButterKnife puts into the error raised when the id is not
    // found, so it names the field that could not be filled.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    // castView casts the found view to the type of the target field and fails with the same
    // description if the view has a different class.
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit'");
    target.mTvEdit = finder.castView(view, R.id.tv_edit, "field 'mTvEdit'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tv_project_name, "field 'mTvProjectName'");
    target.mTvProjectName = finder.castView(view, R.id.tv_project_name, "field 'mTvProjectName'");
    view = finder.findRequiredView(source, R.id.tv_create_date, "field 'mTvCreateDate'");
    target.mTvCreateDate = finder.castView(view, R.id.tv_create_date, "field 'mTvCreateDate'");
    // The description names both the field and the click method, so a missing view reports both
    // bindings that depend on it.
    view = finder.findRequiredView(source, R.id.iv_name_setting, "field 'mIvNameSetting' and method 'onViewClicked'");
    target.mIvNameSetting = finder.castView(view, R.id.iv_name_setting, "field 'mIvNameSetting'");
    // DebouncingOnClickListener drops clicks that arrive again in quick succession, so one tap
    // does not run the handler twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // Every listener calls the same method; onViewClicked tells the sources apart by
          // view.getId().
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.rv_recycler, "field 'mRecycler'");
    target.mRecycler = finder.castView(view, R.id.rv_recycler, "field 'mRecycler'");
    view = finder.findRequiredView(source, R.id.tv_project_level, "field 'mTvProjectLevel'");
    target.mTvProjectLevel = finder.castView(view, R.id.tv_project_level, "field 'mTvProjectLevel'");
    // The row container takes the click rather than the text view inside it, so the whole row
    // reacts to a tap.
    view = finder.findRequiredView(source, R.id.rl_container_project_level, "field 'mContainerProjectLevel' and method 'onViewClicked'");
    target.mContainerProjectLevel = finder.castView(view, R.id.rl_container_project_level, "field 'mContainerProjectLevel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'mTvStartTime'");
    target.mTvStartTime = finder.castView(view, R.id.tv_start_time, "field 'mTvStartTime'");
    view = finder.findRequiredView(source, R.id.rl_container_start_time, "field 'mContainerStartTime' and method 'onViewClicked'");
    target.mContainerStartTime = finder.castView(view, R.id.rl_container_start_time, "field 'mContainerStartTime'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'mTvEndTime'");
    target.mTvEndTime = finder.castView(view, R.id.tv_end_time, "field 'mTvEndTime'");
    view = finder.findRequiredView(source, R.id.rl_container_end_time, "field 'mContainerEndTime' and method 'onViewClicked'");
    target.mContainerEndTime = finder.castView(view, R.id.rl_container_end_time, "field 'mContainerEndTime'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    // The exit button is bound like the rows; whether it is shown is decided later in the
    // activity's showMembers.
    view = finder.findRequiredView(source, R.id.btn_exit_project, "field 'mBtnExitProject' and method 'onViewClicked'");
    target.mBtnExitProject = finder.castView(view, R.id.btn_exit_project, "field 'mBtnExitProject'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    // This container is what the activity returns from getContentView.
    view = finder.findRequiredView(source, R.id.fl_container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.fl_container, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.iv_head, "field 'mIvHead'");
    target.mIvHead = finder.castView(view, R.id.iv_head, "field 'mIvHead'");
    view = finder.findRequiredView(source, R.id.tv_member_count, "field 'mTvMemberCount'");
    target.mTvMemberCount = finder.castView(view, R.id.tv_member_count, "field 'mTvMemberCount'");
    view = finder.findRequiredView(source, R.id.rl_container_member_count, "field 'mContainerMemberCount' and method 'onViewClicked'");
    target.mContainerMemberCount = finder.castView(view, R.id.rl_container_member_count, "field 'mContainerMemberCount'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_container_advanced_setting, "field 'mRlContainerAdvancedSetting' and method 'onViewClicked'");
    target.mRlContainerAdvancedSetting = finder.castView(view, R.id.rl_container_advanced_setting, "field 'mRlContainerAdvancedSetting'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_project_description, "field 'mTvProjectDescription'");
    target.mTvProjectDescription = finder.castView(view, R.id.tv_project_description, "field 'mTvProjectDescription'");
    // The resource id does not follow the prefix pattern of the others, but it is bound to
    // mTvAdvance all the same.
    view = finder.findRequiredView(source, R.id.project_setting_advance, "field 'mTvAdvance'");
    target.mTvAdvance = finder.castView(view, R.id.project_setting_advance, "field 'mTvAdvance'");
    view = finder.findRequiredView(source, R.id.rl_container_belong, "field 'mRlProjectBelong' and method 'onViewClicked'");
    target.mRlProjectBelong = finder.castView(view, R.id.rl_container_belong, "field 'mRlProjectBelong'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_belong, "field 'mTvProjectBelong'");
    target.mTvProjectBelong = finder.castView(view, R.id.tv_belong, "field 'mTvProjectBelong'");
    // The managers row is the last of the nine views whose click reaches onViewClicked.
    view = finder.findRequiredView(source, R.id.rl_container_managers, "field 'mRlProjectManagers' and method 'onViewClicked'");
    target.mRlProjectManagers = finder.castView(view, R.id.rl_container_managers, "field 'mRlProjectManagers'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.img_managers, "field 'mImgManagersAvatars'");
    target.mImgManagersAvatars = finder.castView(view, R.id.img_managers, "field 'mImgManagersAvatars'");
  }

  /**
   * Clears the same 25 fields that bind filled; the click listeners stay on the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.mTvTitle = null;
    target.mTvEdit = null;
    target.mToolbar = null;
    target.mTvProjectName = null;
    target.mTvCreateDate = null;
    target.mIvNameSetting = null;
    target.mRecycler = null;
    target.mTvProjectLevel = null;
    target.mContainerProjectLevel = null;
    target.mTvStartTime = null;
    target.mContainerStartTime = null;
    target.mTvEndTime = null;
    target.mContainerEndTime = null;
    target.mBtnExitProject = null;
    target.mContainer = null;
    target.mIvHead = null;
    target.mTvMemberCount = null;
    target.mContainerMemberCount = null;
    target.mRlContainerAdvancedSetting = null;
    target.mTvProjectDescription = null;
    target.mTvAdvance = null;
    target.mRlProjectBelong = null;
    target.mTvProjectBelong = null;
    target.mRlProjectManagers = null;
    target.mImgManagersAvatars = null;
  }
}
