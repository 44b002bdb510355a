/*
 * ButterKnife binding for GroupSettingActivity: the constructor looks up each annotated view by id
 * in the given root, stores it in the activity's field and sends clicks on the member-count row,
 * team row, convert button and exit button to onViewClicked through debouncing listeners. unbind
 * nulls those fields and removes the listeners, and it can run only once.
 */
package com.lp.dds.listplus.ui.message.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class GroupSettingActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private GroupSettingActivity target;

  /**
   * The four clickable views are kept only so unbind can detach their listeners.
   */
  private View viewContainerMemberCount;
  private View viewContainerTeam;
  private View viewTransformProject;
  private View viewExitGroup;

  public GroupSettingActivity_ViewBinding(GroupSettingActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public GroupSettingActivity_ViewBinding(final GroupSettingActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type makes ButterKnife throw, naming the field in the
    // message.
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mContainerLayout'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTeamImage = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mTeamImage'", RoundedImageView.class);
    target.mGroupChatName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'mGroupChatName'", TextView.class);
    target.mCreateDate = Utils.findRequiredViewAsType(source, R.id.tv_create_date, "field 'mCreateDate'", TextView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecycler'", RecyclerView.class);
    target.mMemberCount = Utils.findRequiredViewAsType(source, R.id.tv_member_count, "field 'mMemberCount'", TextView.class);
    // Clickable views are found first and cast afterwards, so the same view can both fill the
    // field and take the listener.
    view = Utils.findRequiredView(source, R.id.rl_container_member_count, "field 'mContainerMemberCount' and method 'onViewClicked'");
    target.mContainerMemberCount = Utils.castView(view, R.id.rl_container_member_count, "field 'mContainerMemberCount'", RelativeLayout.class);
    viewContainerMemberCount = view;
    // The debouncing listener drops clicks that come right after one already handled, so a double
    // tap cannot open a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_container_team, "field 'mContainerTeam' and method 'onViewClicked'");
    target.mContainerTeam = Utils.castView(view, R.id.rl_container_team, "field 'mContainerTeam'", RelativeLayout.class);
    viewContainerTeam = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_transform_project, "field 'mBtnTransformProject' and method 'onViewClicked'");
    target.mBtnTransformProject = Utils.castView(view, R.id.btn_transform_project, "field 'mBtnTransformProject'", TextView.class);
    viewTransformProject = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_exit_group, "field 'mBtnExitGroup' and method 'onViewClicked'");
    target.mBtnExitGroup = Utils.castView(view, R.id.btn_exit_group, "field 'mBtnExitGroup'", TextView.class);
    viewExitGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvGroupChatName = Utils.findRequiredViewAsType(source, R.id.tv_group_chat_name, "field 'mTvGroupChatName'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupSettingActivity target = this.target;
    // A second call to unbind fails here instead of clearing the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerLayout = null;
    target.mToolbar = null;
    target.mTeamImage = null;
    target.mGroupChatName = null;
    target.mCreateDate = null;
    target.mRecycler = null;
    target.mMemberCount = null;
    target.mContainerMemberCount = null;
    target.mContainerTeam = null;
    target.mBtnTransformProject = null;
    target.mBtnExitGroup = null;
    target.mTvGroupChatName = null;
    target.mTvTitle = null;

    // Detaching the listeners stops the views from keeping the activity alive through target after
    // release.
    viewContainerMemberCount.setOnClickListener(null);
    viewContainerMemberCount = null;
    viewContainerTeam.setOnClickListener(null);
    viewContainerTeam = null;
    viewTransformProject.setOnClickListener(null);
    viewTransformProject = null;
    viewExitGroup.setOnClickListener(null);
    viewExitGroup = null;
  }
}
