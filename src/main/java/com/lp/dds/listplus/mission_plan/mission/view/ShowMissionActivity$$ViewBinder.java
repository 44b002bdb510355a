/*
 * Connects the activity's views to its fields and sends taps on eight of them to the activity's
 * single onViewClicked handler. bind finds each view by resource id in source through the Finder,
 * casts it to the field's type and stores it on target. For a clickable view it keeps the same
 * found view and gives it a debouncing click listener. unbind sets all twenty fields back to null,
 * so the activity stops holding references to the views. The description string passed with each
 * lookup names the field and method, and ButterKnife uses it in the error it raises when a
 * required view is absent.
 */
package com.lp.dds.listplus.mission_plan.mission.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lp.dds.listplus.R;

/**
 * The bound on T lets bind and unbind assign the activity's package-private fields directly,
 * because both classes share a package.
 */
public class ShowMissionActivity$$ViewBinder<T extends ShowMissionActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local variable is reused for each clickable view, so every listener goes on exactly
        // the view that was just stored in its field.
        View view;
        // findRequiredView fails rather than returning null, so the layout must contain this id
        // and every other id looked up here.
        view = finder.findRequiredView(source, R.id.btn_edit_mission, "field 'mBtnEditMission' and method 'onViewClicked'");
        target.mBtnEditMission = finder.castView(view, R.id.btn_edit_mission, "field 'mBtnEditMission'");
        // The debouncing listener collapses quick repeated taps, so one double tap does not run
        // onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every listener passes the tapped view through unchanged, so onViewClicked must
                // tell the buttons apart by view id.
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_copy_mission, "field 'mBtnCopyMission' and method 'onViewClicked'");
        target.mBtnCopyMission = finder.castView(view, R.id.btn_copy_mission, "field 'mBtnCopyMission'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_delete_mission, "field 'mBtnDeleteMission' and method 'onViewClicked'");
        target.mBtnDeleteMission = finder.castView(view, R.id.btn_delete_mission, "field 'mBtnDeleteMission'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The toolbar gets no listener, so the found view is cast and stored in one expression
        // without keeping it in the local.
        target.mToolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
        // The mission title is both a bound field and a click target; the activity decides
        // separately whether it is clickable.
        view = finder.findRequiredView(source, R.id.tv_mission_name, "field 'mMissionName' and method 'onViewClicked'");
        target.mMissionName = finder.castView(view, R.id.tv_mission_name, "field 'mMissionName'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views that only display data follow the toolbar's one-step pattern: look up, cast,
        // assign.
        target.mTvMissionDesc = finder.castView((View) finder.findRequiredView(source, R.id.tv_mission_desc, "field 'mTvMissionDesc'"), R.id.tv_mission_desc, "field 'mTvMissionDesc'");
        target.mExecuteHead = finder.castView((View) finder.findRequiredView(source, R.id.iv_execute_head, "field 'mExecuteHead'"), R.id.iv_execute_head, "field 'mExecuteHead'");
        target.mLlContainerExecute = finder.castView((View) finder.findRequiredView(source, R.id.ll_container_execute, "field 'mLlContainerExecute'"), R.id.ll_container_execute, "field 'mLlContainerExecute'");
        // The whole participants row, not just the avatars inside it, is the click target.
        view = finder.findRequiredView(source, R.id.ll_container_take_part_in, "field 'mLlContainerTakePartIn' and method 'onViewClicked'");
        target.mLlContainerTakePartIn = finder.castView(view, R.id.ll_container_take_part_in, "field 'mLlContainerTakePartIn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mImgParticipant = finder.castView((View) finder.findRequiredView(source, R.id.img_participant, "field 'mImgParticipant'"), R.id.img_participant, "field 'mImgParticipant'");
        target.mTvStartEndTime = finder.castView((View) finder.findRequiredView(source, R.id.tv_start_end_time, "field 'mTvStartEndTime'"), R.id.tv_start_end_time, "field 'mTvStartEndTime'");
        target.mEtComment = finder.castView((View) finder.findRequiredView(source, R.id.et_comment, "field 'mEtComment'"), R.id.et_comment, "field 'mEtComment'");
        // The release button's taps also go to onViewClicked, which posts the comment.
        view = finder.findRequiredView(source, R.id.btn_release, "field 'mBtnRelease' and method 'onViewClicked'");
        target.mBtnRelease = finder.castView(view, R.id.btn_release, "field 'mBtnRelease'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTopOperate = finder.castView((View) finder.findRequiredView(source, R.id.ll_top_operate, "field 'mTopOperate'"), R.id.ll_top_operate, "field 'mTopOperate'");
        target.mAttachmentRecycler = finder.castView((View) finder.findRequiredView(source, R.id.rv_attachment_recycler, "field 'mAttachmentRecycler'"), R.id.rv_attachment_recycler, "field 'mAttachmentRecycler'");
        target.mStatusRecycler = finder.castView((View) finder.findRequiredView(source, R.id.rv_status_recycler, "field 'mStatusRecycler'"), R.id.rv_status_recycler, "field 'mStatusRecycler'");
        // The two show-all links are bound like buttons; the activity controls their visibility.
        view = finder.findRequiredView(source, R.id.tv_show_all_attachment, "field 'mShowAllAttachment' and method 'onViewClicked'");
        target.mShowAllAttachment = finder.castView(view, R.id.tv_show_all_attachment, "field 'mShowAllAttachment'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_show_all_mission_status, "field 'mShowAllMissionStatus' and method 'onViewClicked'");
        target.mShowAllMissionStatus = finder.castView(view, R.id.tv_show_all_mission_status, "field 'mShowAllMissionStatus'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mContainer = finder.castView((View) finder.findRequiredView(source, R.id.rl_container, "field 'mContainer'"), R.id.rl_container, "field 'mContainer'");
        // mParentPlan is the last binding, and unbind clears it last; keep the two lists in the
        // same set when adding a view.
        target.mParentPlan = finder.castView((View) finder.findRequiredView(source, R.id.mission_show_plan, "field 'mParentPlan'"), R.id.mission_show_plan, "field 'mParentPlan'");
    }

    /**
     * Clears every field that bind assigned. The click listeners stay on the views themselves;
     * only the activity's references are dropped.
     */
    @Override
    public void unbind(T target) {
        // After this line runs, the activity must not read any bound field, because each one is
        // null.
        target.mBtnEditMission = null;
        target.mBtnCopyMission = null;
        target.mBtnDeleteMission = null;
        target.mToolbar = null;
        target.mMissionName = null;
        target.mTvMissionDesc = null;
        target.mExecuteHead = null;
        target.mLlContainerExecute = null;
        target.mLlContainerTakePartIn = null;
        target.mImgParticipant = null;
        target.mTvStartEndTime = null;
        target.mEtComment = null;
        target.mBtnRelease = null;
        target.mTopOperate = null;
        target.mAttachmentRecycler = null;
        target.mStatusRecycler = null;
        target.mShowAllAttachment = null;
        target.mShowAllMissionStatus = null;
        target.mContainer = null;
        target.mParentPlan = null;
    }
}
