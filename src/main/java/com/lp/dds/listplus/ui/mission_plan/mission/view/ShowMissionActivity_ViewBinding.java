/*
 * Binds ShowMissionActivity's view fields and click handling to a view hierarchy with ButterKnife
 * utilities. The constructor looks up each required view by id and casts it into the matching
 * target field. For nine views it installs a DebouncingOnClickListener that forwards to
 * target.onViewClicked, so that one method receives every click and must tell them apart by the
 * view it is given. Those nine views are also kept in fields of their own, so unbind can detach
 * their listeners after nulling the target's fields; unbind may run only once.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.MemberAvatarsView;
import com.lp.dds.listplus.view.PreferenceView;
import com.makeramen.roundedimageview.RoundedImageView;

public class ShowMissionActivity_ViewBinding implements Unbinder {
	/**
	 * Set by the constructor and cleared by unbind; a null here marks the binding as released,
	 * which is how a second unbind is detected.
	 */
	private ShowMissionActivity target;

	/**
	 * Clickable views are kept apart from the target's typed fields because unbind nulls those
	 * fields first and still needs these to clear listeners; the mission description container has
	 * only this reference.
	 */
	private View viewBtnEditMission;
	private View viewBtnCopyMission;
	private View viewBtnDeleteMission;
	private View viewMissionName;
	private View viewTakePartIn;
	private View viewBtnRelease;
	private View viewShowAllAttachment;
	private View viewShowAllMissionStatus;
	private View viewMissionDesc;

	/**
	 * Binds against the activity's decor view, so the lookups can only succeed once the activity's
	 * content has been set.
	 */
	public ShowMissionActivity_ViewBinding(ShowMissionActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	/**
	 * Lookups run in a fixed order, and the first missing or mistyped view stops binding with an
	 * exception, leaving every later field unset.
	 */
	public ShowMissionActivity_ViewBinding(final ShowMissionActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws with this description if the id is absent, and castView does the
		// same if the view is not an ImageButton, so a layout mismatch surfaces at bind time.
		view = Utils.findRequiredView(source, R.id.btn_edit_mission, "field 'mBtnEditMission' and method 'onViewClicked'");
		target.mBtnEditMission = Utils.castView(view, R.id.btn_edit_mission, "field 'mBtnEditMission'", ImageButton.class);
		viewBtnEditMission = view;
		// The debouncing listener drops rapid repeat clicks before they reach onViewClicked.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_copy_mission, "field 'mBtnCopyMission' and method 'onViewClicked'");
		target.mBtnCopyMission = Utils.castView(view, R.id.btn_copy_mission, "field 'mBtnCopyMission'", ImageButton.class);
		viewBtnCopyMission = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_delete_mission, "field 'mBtnDeleteMission' and method 'onViewClicked'");
		target.mBtnDeleteMission = Utils.castView(view, R.id.btn_delete_mission, "field 'mBtnDeleteMission'", ImageButton.class);
		viewBtnDeleteMission = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
		// Views bound only by type, with no click handler, are found and cast in one step and get
		// no separate reference.
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		view = Utils.findRequiredView(source, R.id.tv_mission_name, "field 'mMissionName' and method 'onViewClicked'");
		target.mMissionName = Utils.castView(view, R.id.tv_mission_name, "field 'mMissionName'", TextView.class);
		viewMissionName = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
		target.mExecuteHead = Utils.findRequiredViewAsType(source, R.id.iv_execute_head, "field 'mExecuteHead'", RoundedImageView.class);
		target.mLlContainerExecute = Utils.findRequiredViewAsType(source, R.id.ll_container_execute, "field 'mLlContainerExecute'", RelativeLayout.class);
		view = Utils.findRequiredView(source, R.id.ll_container_take_part_in, "field 'mLlContainerTakePartIn' and method 'onViewClicked'");
		target.mLlContainerTakePartIn = Utils.castView(view, R.id.ll_container_take_part_in, "field 'mLlContainerTakePartIn'", RelativeLayout.class);
		viewTakePartIn = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
		target.mContainerStatus = Utils.findRequiredViewAsType(source, R.id.rl_container_status, "field 'mContainerStatus'", RelativeLayout.class);
		target.mStatus = Utils.findRequiredViewAsType(source, R.id.tv_task_status, "field 'mStatus'", TextView.class);
		target.mImgParticipant = Utils.findRequiredViewAsType(source, R.id.img_participant, "field 'mImgParticipant'", MemberAvatarsView.class);
		target.mTvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mTvStartTime'", TextView.class);
		target.mTvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'mTvEndTime'", TextView.class);
		target.mEtComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'mEtComment'", EditText.class);
		view = Utils.findRequiredView(source, R.id.btn_release, "field 'mBtnRelease' and method 'onViewClicked'");
		target.mBtnRelease = Utils.castView(view, R.id.btn_release, "field 'mBtnRelease'", Button.class);
		viewBtnRelease = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
		target.mTopOperate = Utils.findRequiredViewAsType(source, R.id.ll_top_operate, "field 'mTopOperate'", LinearLayout.class);
		target.mAttachmentRecycler = Utils.findRequiredViewAsType(source, R.id.rv_attachment_recycler, "field 'mAttachmentRecycler'", RecyclerView.class);
		target.mStatusRecycler = Utils.findRequiredViewAsType(source, R.id.rv_status_recycler, "field 'mStatusRecycler'", RecyclerView.class);
		view = Utils.findRequiredView(source, R.id.tv_show_all_attachment, "field 'mShowAllAttachment' and method 'onViewClicked'");
		target.mShowAllAttachment = Utils.castView(view, R.id.tv_show_all_attachment, "field 'mShowAllAttachment'", TextView.class);
		viewShowAllAttachment = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_show_all_mission_status, "field 'mShowAllMissionStatus' and method 'onViewClicked'");
		target.mShowAllMissionStatus = Utils.castView(view, R.id.tv_show_all_mission_status, "field 'mShowAllMissionStatus'", TextView.class);
		viewShowAllMissionStatus = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
		target.mContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'mContainer'", RelativeLayout.class);
		target.mParentPlan = Utils.findRequiredViewAsType(source, R.id.mission_show_plan, "field 'mParentPlan'", PreferenceView.class);
		// The description container is bound only for clicks, so the target has no field for it
		// and unbind clears just its listener.
		view = Utils.findRequiredView(source, R.id.ll_container_mission_desc, "method 'onViewClicked'");
		viewMissionDesc = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
	}

	@Override
	public void unbind() {
		ShowMissionActivity target = this.target;
		// Copying target to a local first lets the method both detect an earlier unbind and clear
		// the field before it touches the views.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Every one of the 22 fields set in the constructor is nulled here; a field added to the
		// constructor needs a matching line.
		target.mBtnEditMission = null;
		target.mBtnCopyMission = null;
		target.mBtnDeleteMission = null;
		target.mToolbar = null;
		target.mMissionName = null;
		target.mExecuteHead = null;
		target.mLlContainerExecute = null;
		target.mLlContainerTakePartIn = null;
		target.mContainerStatus = null;
		target.mStatus = null;
		target.mImgParticipant = null;
		target.mTvStartTime = null;
		target.mTvEndTime = null;
		target.mEtComment = null;
		target.mBtnRelease = null;
		target.mTopOperate = null;
		target.mAttachmentRecycler = null;
		target.mStatusRecycler = null;
		target.mShowAllAttachment = null;
		target.mShowAllMissionStatus = null;
		target.mContainer = null;
		target.mParentPlan = null;

		// Each clickable view loses its listener, because the anonymous listener holds the target
		// and would otherwise keep it reachable from the view.
		this.viewBtnEditMission.setOnClickListener(null);
		this.viewBtnEditMission = null;
		this.viewBtnCopyMission.setOnClickListener(null);
		this.viewBtnCopyMission = null;
		this.viewBtnDeleteMission.setOnClickListener(null);
		this.viewBtnDeleteMission = null;
		this.viewMissionName.setOnClickListener(null);
		this.viewMissionName = null;
		this.viewTakePartIn.setOnClickListener(null);
		this.viewTakePartIn = null;
		this.viewBtnRelease.setOnClickListener(null);
		this.viewBtnRelease = null;
		this.viewShowAllAttachment.setOnClickListener(null);
		this.viewShowAllAttachment = null;
		this.viewShowAllMissionStatus.setOnClickListener(null);
		this.viewShowAllMissionStatus = null;
		this.viewMissionDesc.setOnClickListener(null);
		this.viewMissionDesc = null;
	}
}
