/*
 * Looks up the project setting screen's views by id, stores them in the activity's fields, and
 * attaches a click listener to nine of them, each forwarding the clicked view to
 * target.onViewClicked. Passing the view lets that one handler tell the clicks apart by id. The
 * clickable views are also kept here so unbind can detach their listeners. unbind nulls the
 * activity's fields and the listeners, and it works only once, because it clears target first and
 * a second call finds it null. Views are found from the search root given at construction, so the
 * activity's content must already be set by then.
 */
package com.lp.dds.listplus.ui.project.setting;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.text.ExpandableTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public class ProjectSettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind sets it to null, which is how a repeated
   * unbind is detected.
   */
  private ProjectSettingActivity target;

  /**
   * Each stored clickable view exists only so unbind can remove its listener, and each one is
   * assigned in the constructor.
   */
  private View containerProjectLevelView;

  private View containerStartTimeView;

  private View containerEndTimeView;

  private View btnDeleteProjectView;

  private View btnQuitProjectView;

  private View rlContainerAdvancedSettingView;

  private View rlProjectBelongView;

  private View rlProjectManagersView;

  private View llProjectSettingView;

  /**
   * Searches from the window's decor view, so the whole activity hierarchy is covered, but only
   * views that have already been inflated can be found.
   */
  public ProjectSettingActivity_ViewBinding(ProjectSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProjectSettingActivity_ViewBinding(final ProjectSettingActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing, or the view is not of the given class, this throws with the quoted
    // field named. A layout change therefore fails here and not as a later NullPointerException.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_project_name, "field 'mTvProjectName'", TextView.class);
    target.mTvCreateDate = Utils.findRequiredViewAsType(source, R.id.tv_create_date, "field 'mTvCreateDate'", TextView.class);
    target.mIvArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'mIvArrow'", ImageButton.class);
    target.mTvProjectLevel = Utils.findRequiredViewAsType(source, R.id.tv_project_level, "field 'mTvProjectLevel'", TextView.class);
    // A view that is both a field and clickable is found once as a plain View and then cast. The
    // field, the listener and the stored reference all share that one instance.
    view = Utils.findRequiredView(source, R.id.rl_container_project_level, "field 'mContainerProjectLevel' and method 'onViewClicked'");
    target.mContainerProjectLevel = Utils.castView(view, R.id.rl_container_project_level, "field 'mContainerProjectLevel'", RelativeLayout.class);
    containerProjectLevelView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before calling doClick. Every
    // listener here calls the same onViewClicked, which receives p0 so it can switch on the view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mTvStartTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_container_start_time, "field 'mContainerStartTime' and method 'onViewClicked'");
    target.mContainerStartTime = Utils.castView(view, R.id.rl_container_start_time, "field 'mContainerStartTime'", RelativeLayout.class);
    containerStartTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'mTvEndTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_container_end_time, "field 'mContainerEndTime' and method 'onViewClicked'");
    target.mContainerEndTime = Utils.castView(view, R.id.rl_container_end_time, "field 'mContainerEndTime'", RelativeLayout.class);
    containerEndTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The delete and quit buttons share the handler used by the containers above, so onViewClicked
    // must separate them by id.
    view = Utils.findRequiredView(source, R.id.btn_delete_project, "field 'mBtnDeleteProject' and method 'onViewClicked'");
    target.mBtnDeleteProject = Utils.castView(view, R.id.btn_delete_project, "field 'mBtnDeleteProject'", Button.class);
    btnDeleteProjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_quit_project, "field 'mBtnQuitProject' and method 'onViewClicked'");
    target.mBtnQuitProject = Utils.castView(view, R.id.btn_quit_project, "field 'mBtnQuitProject'", Button.class);
    btnQuitProjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Plain fields with no click handling are only looked up and cast.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mContainer'", FrameLayout.class);
    target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mIvHead'", RoundedImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_container_advanced_setting, "field 'mRlContainerAdvancedSetting' and method 'onViewClicked'");
    target.mRlContainerAdvancedSetting = Utils.castView(view, R.id.rl_container_advanced_setting, "field 'mRlContainerAdvancedSetting'", RelativeLayout.class);
    rlContainerAdvancedSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvProjectDescription = Utils.findRequiredViewAsType(source, R.id.tv_project_description, "field 'mTvProjectDescription'", ExpandableTextView.class);
    target.mTvAdvance = Utils.findRequiredViewAsType(source, R.id.project_setting_advance, "field 'mTvAdvance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_container_belong, "field 'mRlProjectBelong' and method 'onViewClicked'");
    target.mRlProjectBelong = Utils.castView(view, R.id.rl_container_belong, "field 'mRlProjectBelong'", RelativeLayout.class);
    rlProjectBelongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvProjectBelong = Utils.findRequiredViewAsType(source, R.id.tv_belong, "field 'mTvProjectBelong'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_container_managers, "field 'mRlProjectManagers' and method 'onViewClicked'");
    target.mRlProjectManagers = Utils.castView(view, R.id.rl_container_managers, "field 'mRlProjectManagers'", RelativeLayout.class);
    rlProjectManagersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view is bound for its click alone. No activity field holds it, so unbind nulls no field
    // for it but still removes its listener.
    view = Utils.findRequiredView(source, R.id.ll_project_setting, "method 'onViewClicked'");
    llProjectSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ProjectSettingActivity target = this.target;
    // A null target means unbind already ran, and the check turns a second call into an explicit
    // error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the work, so a call that throws partway still counts as unbound.
    this.target = null;

    // Nulling the activity's view fields drops its references to the view tree. Activity code that
    // touches these fields after unbind sees null.
    target.mTvTitle = null;
    target.mTvEdit = null;
    target.mToolbar = null;
    target.mTvProjectName = null;
    target.mTvCreateDate = null;
    target.mIvArrow = null;
    target.mTvProjectLevel = null;
    target.mContainerProjectLevel = null;
    target.mTvStartTime = null;
    target.mContainerStartTime = null;
    target.mTvEndTime = null;
    target.mContainerEndTime = null;
    target.mBtnDeleteProject = null;
    target.mBtnQuitProject = null;
    target.mContainer = null;
    target.mIvHead = null;
    target.mRlContainerAdvancedSetting = null;
    target.mTvProjectDescription = null;
    target.mTvAdvance = null;
    target.mRlProjectBelong = null;
    target.mTvProjectBelong = null;
    target.mRlProjectManagers = null;

    // The listeners capture the constructor's target. Removing them stops later clicks from
    // reaching the activity through a stale reference.
    containerProjectLevelView.setOnClickListener(null);
    containerProjectLevelView = null;
    containerStartTimeView.setOnClickListener(null);
    containerStartTimeView = null;
    containerEndTimeView.setOnClickListener(null);
    containerEndTimeView = null;
    btnDeleteProjectView.setOnClickListener(null);
    btnDeleteProjectView = null;
    btnQuitProjectView.setOnClickListener(null);
    btnQuitProjectView = null;
    rlContainerAdvancedSettingView.setOnClickListener(null);
    rlContainerAdvancedSettingView = null;
    rlProjectBelongView.setOnClickListener(null);
    rlProjectBelongView = null;
    rlProjectManagersView.setOnClickListener(null);
    rlProjectManagersView = null;
    llProjectSettingView.setOnClickListener(null);
    llProjectSettingView = null;
  }
}
