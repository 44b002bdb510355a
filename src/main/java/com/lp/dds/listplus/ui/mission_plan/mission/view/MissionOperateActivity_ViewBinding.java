/*
 * Connects MissionOperateActivity's view fields to its layout and sends taps on ten of those views
 * to the single handler onViewClicked(View). Each clickable view is found with findRequiredView,
 * cast to its field's type, and also kept in a private field of this class so its listener can be
 * detached later. Every listener is a DebouncingOnClickListener, which drops further clicks until
 * the next frame, so a quick double tap runs the handler once. unbind nulls each bound field and
 * each kept view, and may run only once.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.MemberAvatarsView;
import com.lp.dds.listplus.view.PreferenceView;
import com.makeramen.roundedimageview.RoundedImageView;

import uikit.common.ui.widget.SwitchButton;

public class MissionOperateActivity_ViewBinding implements Unbinder {
  private MissionOperateActivity target;

  private View viewTvEdit;

  private View viewContainerExecute;

  private View viewContainerTakePartIn;

  private View viewContainerStartTime;

  private View viewContainerStatus;

  private View viewContainerEndTime;

  private View viewBtnLocalFile;

  private View viewBtnOnlineFile;

  private View viewParentProject;

  private View viewParentPlan;

  public MissionOperateActivity_ViewBinding(MissionOperateActivity target) {
    // Without an explicit source the decor view is searched, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run one after another; the first missing id or wrong type throws, and the fields after
   * it stay unset.
   */
  public MissionOperateActivity_ViewBinding(final MissionOperateActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // The description names both the field and the method, and it appears in the exception if
    // tv_edit is absent.
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onViewClicked'");
    // castView throws if the found view is not a TextView.
    target.mTvEdit = Utils.castView(view, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
    // The raw view is kept so unbind can still remove the listener after the field itself is
    // cleared.
    viewTvEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passing v lets onViewClicked tell the ten sources apart by id, since they all share one
        // handler.
        target.onViewClicked(v);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEditMissionName = Utils.findRequiredViewAsType(source, R.id.et_mission_name, "field 'mEditMissionName'", EditText.class);
    // The executor avatar is display-only; taps are taken by its surrounding container below.
    target.mExecuteHead = Utils.findRequiredViewAsType(source, R.id.iv_execute_head, "field 'mExecuteHead'", RoundedImageView.class);
    // The whole executor row is clickable, and the same find, cast, keep and listen steps repeat
    // for each clickable view after it.
    view = Utils.findRequiredView(source, R.id.ll_container_execute, "field 'mContainerExecute' and method 'onViewClicked'");
    target.mContainerExecute = Utils.castView(view, R.id.ll_container_execute, "field 'mContainerExecute'", RelativeLayout.class);
    viewContainerExecute = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The participants row, like the executor row, sends its taps to the shared handler.
    view = Utils.findRequiredView(source, R.id.ll_container_take_part_in, "field 'mContainerTakePartIn' and method 'onViewClicked'");
    target.mContainerTakePartIn = Utils.castView(view, R.id.ll_container_take_part_in, "field 'mContainerTakePartIn'", RelativeLayout.class);
    viewContainerTakePartIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The start and end time texts are display-only; their enclosing rows take the taps.
    target.mStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mStartTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_container_start_time, "field 'mContainerStartTime' and method 'onViewClicked'");
    target.mContainerStartTime = Utils.castView(view, R.id.rl_container_start_time, "field 'mContainerStartTime'", RelativeLayout.class);
    viewContainerStartTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'mEndTime'", TextView.class);
    // The status row is bound between the end-time text and the end-time row; the order only
    // decides which lookup fails first.
    view = Utils.findRequiredView(source, R.id.rl_container_status, "field 'mContainerStatus' and method 'onViewClicked'");
    target.mContainerStatus = Utils.castView(view, R.id.rl_container_status, "field 'mContainerStatus'", RelativeLayout.class);
    viewContainerStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The status text is display-only and is updated by the activity rather than tapped.
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.tv_task_status, "field 'mStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_container_end_time, "field 'mContainerEndTime' and method 'onViewClicked'");
    target.mContainerEndTime = Utils.castView(view, R.id.rl_container_end_time, "field 'mContainerEndTime'", RelativeLayout.class);
    viewContainerEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The visibility switch and the who-can-see text get no click binding here, so any listeners
    // on them are set by the activity itself.
    target.mSwitchVisible = Utils.findRequiredViewAsType(source, R.id.sb_set_visible, "field 'mSwitchVisible'", SwitchButton.class);
    target.mTvWhoSee = Utils.findRequiredViewAsType(source, R.id.tv_who_see, "field 'mTvWhoSee'", TextView.class);
    // The local and online file buttons are ImageButtons and both go to the shared handler.
    view = Utils.findRequiredView(source, R.id.ib_local_file, "field 'mBtnLocalFile' and method 'onViewClicked'");
    target.mBtnLocalFile = Utils.castView(view, R.id.ib_local_file, "field 'mBtnLocalFile'", ImageButton.class);
    viewBtnLocalFile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_online_file, "field 'mBtnOnlineFile' and method 'onViewClicked'");
    target.mBtnOnlineFile = Utils.castView(view, R.id.ib_online_file, "field 'mBtnOnlineFile'", ImageButton.class);
    viewBtnOnlineFile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The container and the attachment list are bound for display only.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'mContainer'", RelativeLayout.class);
    target.mAttachmentRecycler = Utils.findRequiredViewAsType(source, R.id.rv_attachment_recycler, "field 'mAttachmentRecycler'", RecyclerView.class);
    // The parent project and parent plan choosers are PreferenceView instances, each routed to the
    // shared handler.
    view = Utils.findRequiredView(source, R.id.mission_edit_choose_project, "field 'mParentProject' and method 'onViewClicked'");
    target.mParentProject = Utils.castView(view, R.id.mission_edit_choose_project, "field 'mParentProject'", PreferenceView.class);
    viewParentProject = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mission_edit_choose_plan, "field 'mParentPlan' and method 'onViewClicked'");
    target.mParentPlan = Utils.castView(view, R.id.mission_edit_choose_plan, "field 'mParentPlan'", PreferenceView.class);
    viewParentPlan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The participant avatars view is the last lookup and has no click binding here.
    target.mParticipantAvatars = Utils.findRequiredViewAsType(source, R.id.mav_mission_participant_avatars, "field 'mParticipantAvatars'", MemberAvatarsView.class);
  }

  @Override
  public void unbind() {
    MissionOperateActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves the activity with no references to these views after unbind.
    target.mTvTitle = null;
    target.mTvEdit = null;
    target.mToolbar = null;
    target.mEditMissionName = null;
    target.mExecuteHead = null;
    target.mContainerExecute = null;
    target.mContainerTakePartIn = null;
    target.mStartTime = null;
    target.mContainerStartTime = null;
    target.mEndTime = null;
    target.mContainerStatus = null;
    target.mStatus = null;
    target.mContainerEndTime = null;
    target.mSwitchVisible = null;
    target.mTvWhoSee = null;
    target.mBtnLocalFile = null;
    target.mBtnOnlineFile = null;
    target.mContainer = null;
    target.mAttachmentRecycler = null;
    target.mParentProject = null;
    target.mParentPlan = null;
    target.mParticipantAvatars = null;

    // Listeners are removed through the kept views, since the activity fields were cleared above;
    // each kept view is then dropped.
    viewTvEdit.setOnClickListener(null);
    viewTvEdit = null;
    viewContainerExecute.setOnClickListener(null);
    viewContainerExecute = null;
    viewContainerTakePartIn.setOnClickListener(null);
    viewContainerTakePartIn = null;
    viewContainerStartTime.setOnClickListener(null);
    viewContainerStartTime = null;
    viewContainerStatus.setOnClickListener(null);
    viewContainerStatus = null;
    viewContainerEndTime.setOnClickListener(null);
    viewContainerEndTime = null;
    viewBtnLocalFile.setOnClickListener(null);
    viewBtnLocalFile = null;
    viewBtnOnlineFile.setOnClickListener(null);
    viewBtnOnlineFile = null;
    viewParentProject.setOnClickListener(null);
    viewParentProject = null;
    viewParentPlan.setOnClickListener(null);
    viewParentPlan = null;
  }
}
