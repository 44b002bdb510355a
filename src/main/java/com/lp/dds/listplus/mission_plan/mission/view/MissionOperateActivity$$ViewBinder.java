/*
 * Connects MissionOperateActivity's annotated fields and its click handler to the views of its
 * inflated layout. bind looks up 21 view ids in the source, casts each view to the field's
 * declared type and stores it on the target. Ten of those views also get a listener that forwards
 * clicks to the target's single onViewClicked, which tells them apart by view id. unbind later
 * clears the same 21 fields. bind must run after the layout is in place, because every lookup is a
 * required one.
 */
package com.lp.dds.listplus.mission_plan.mission.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lp.dds.listplus.R;

/**
 * The type parameter lets one binder serve MissionOperateActivity or any subclass of it, since
 * bind and unbind touch only fields and a method declared on that class.
 */
public class MissionOperateActivity$$ViewBinder<T extends MissionOperateActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Every view is fetched with findRequiredView, so a layout missing any of these ids makes bind
     * throw, with the quoted field description in the message, rather than leave a field null.
     * Views are bound in a fixed order, and a failure stops binding at that view.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // castView checks the found view against the field's declared type and fails with the same
        // description if the layout holds an incompatible widget under this id.
        target.mTvTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'"), R.id.tv_title, "field 'mTvTitle'");
        // A view that is both a field and a click target is fetched once into the local view and
        // reused for the cast and the listener. The same local is reassigned for each later click
        // target.
        View view = (View) finder.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onViewClicked'");
        target.mTvEdit = finder.castView(view, R.id.tv_edit, "field 'mTvEdit'");
        // DebouncingOnClickListener ignores further clicks that arrive before the previous click
        // has been handled, so rapid taps on a bound view do not run onViewClicked several times
        // in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The captured target is why bind's target parameter is final. The clicked view is
                // passed on so onViewClicked can switch on its id.
                target.onViewClicked(p0);
            }
        });
        target.mToolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
        target.mEditMissionName = finder.castView((View) finder.findRequiredView(source, R.id.et_mission_name, "field 'mEditMissionName'"), R.id.et_mission_name, "field 'mEditMissionName'");
        view = (View) finder.findRequiredView(source, R.id.tv_add_mission_desc, "field 'mTvAddMissionDesc' and method 'onViewClicked'");
        target.mTvAddMissionDesc = finder.castView(view, R.id.tv_add_mission_desc, "field 'mTvAddMissionDesc'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mEditMissionDesc = finder.castView((View) finder.findRequiredView(source, R.id.et_mission_desc, "field 'mEditMissionDesc'"), R.id.et_mission_desc, "field 'mEditMissionDesc'");
        target.mExecuteHead = finder.castView((View) finder.findRequiredView(source, R.id.iv_execute_head, "field 'mExecuteHead'"), R.id.iv_execute_head, "field 'mExecuteHead'");
        view = (View) finder.findRequiredView(source, R.id.ll_container_execute, "field 'mContainerExecute' and method 'onViewClicked'");
        target.mContainerExecute = finder.castView(view, R.id.ll_container_execute, "field 'mContainerExecute'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_container_take_part_in, "field 'mContainerTakePartIn' and method 'onViewClicked'");
        target.mContainerTakePartIn = finder.castView(view, R.id.ll_container_take_part_in, "field 'mContainerTakePartIn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mStartTime = finder.castView((View) finder.findRequiredView(source, R.id.tv_start_time, "field 'mStartTime'"), R.id.tv_start_time, "field 'mStartTime'");
        view = (View) finder.findRequiredView(source, R.id.rl_container_start_time, "field 'mContainerStartTime' and method 'onViewClicked'");
        target.mContainerStartTime = finder.castView(view, R.id.rl_container_start_time, "field 'mContainerStartTime'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mEndTime = finder.castView((View) finder.findRequiredView(source, R.id.tv_end_time, "field 'mEndTime'"), R.id.tv_end_time, "field 'mEndTime'");
        view = (View) finder.findRequiredView(source, R.id.rl_container_end_time, "field 'mContainerEndTime' and method 'onViewClicked'");
        target.mContainerEndTime = finder.castView(view, R.id.rl_container_end_time, "field 'mContainerEndTime'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mSwitchVisible = finder.castView((View) finder.findRequiredView(source, R.id.sb_set_visible, "field 'mSwitchVisible'"), R.id.sb_set_visible, "field 'mSwitchVisible'");
        target.mTvWhoSee = finder.castView((View) finder.findRequiredView(source, R.id.tv_who_see, "field 'mTvWhoSee'"), R.id.tv_who_see, "field 'mTvWhoSee'");
        view = (View) finder.findRequiredView(source, R.id.ib_local_file, "field 'mBtnLocalFile' and method 'onViewClicked'");
        target.mBtnLocalFile = finder.castView(view, R.id.ib_local_file, "field 'mBtnLocalFile'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ib_online_file, "field 'mBtnOnlineFile' and method 'onViewClicked'");
        target.mBtnOnlineFile = finder.castView(view, R.id.ib_online_file, "field 'mBtnOnlineFile'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // mContainer is also what the activity hands back from getContainerView.
        target.mContainer = finder.castView((View) finder.findRequiredView(source, R.id.rl_container, "field 'mContainer'"), R.id.rl_container, "field 'mContainer'");
        // The recycler gets its layout manager and adapter later from the activity, only once
        // there is at least one attachment to show.
        target.mAttachmentRecycler = finder.castView((View) finder.findRequiredView(source, R.id.rv_attachment_recycler, "field 'mAttachmentRecycler'"), R.id.rv_attachment_recycler, "field 'mAttachmentRecycler'");
        view = (View) finder.findRequiredView(source, R.id.mission_edit_choose_project, "field 'mParentProject' and method 'onViewClicked'");
        target.mParentProject = finder.castView(view, R.id.mission_edit_choose_project, "field 'mParentProject'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.mission_edit_choose_plan, "field 'mParentPlan' and method 'onViewClicked'");
        target.mParentPlan = finder.castView(view, R.id.mission_edit_choose_plan, "field 'mParentPlan'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Nulls the same 21 fields that bind assigned, so the activity no longer holds these views.
     * The click listeners installed in bind stay on the views.
     */
    @Override
    public void unbind(T target) {
        target.mTvTitle = null;
        target.mTvEdit = null;
        target.mToolbar = null;
        target.mEditMissionName = null;
        target.mTvAddMissionDesc = null;
        target.mEditMissionDesc = null;
        target.mExecuteHead = null;
        target.mContainerExecute = null;
        target.mContainerTakePartIn = null;
        target.mStartTime = null;
        target.mContainerStartTime = null;
        target.mEndTime = null;
        target.mContainerEndTime = null;
        target.mSwitchVisible = null;
        target.mTvWhoSee = null;
        target.mBtnLocalFile = null;
        target.mBtnOnlineFile = null;
        target.mContainer = null;
        target.mAttachmentRecycler = null;
        target.mParentProject = null;
        target.mParentPlan = null;
    }
}
