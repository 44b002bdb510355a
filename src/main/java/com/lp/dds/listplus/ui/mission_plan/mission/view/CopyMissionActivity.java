/*
 * Lists a task's schedules, loaded by MissionSummaryPresenter.loadSchedule(taskId), in one of two
 * modes chosen by the "type" extra. In copy mode (0), tapping a row asks for confirmation and then
 * calls loadMissionSummary(missionId, scheduleId). showSummary then posts FoldState(true), tells
 * MissionManager about the new mission and closes. In choose mode (1), opened for result with code
 * 140, tapping a row returns its title under "p2p_pname" and its id under "extra_object_id". A
 * previously chosen id can arrive in the same extra and is marked as selected.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.entity.result.MissionSummary;
import com.lp.dds.listplus.network.entity.result.ScheduleItemBean;
import com.lp.dds.listplus.ui.mine.adapter.ScheduleItemAdapter;
import com.lp.dds.listplus.ui.mission_plan.MissionManager;
import com.lp.dds.listplus.ui.mission_plan.mission.presenter.MissionSummaryPresenter;
import com.lp.dds.listplus.ui.project.accounting.model.FoldState;
import com.lp.dds.listplus.view.dialog.TextReminderDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class CopyMissionActivity extends BaseMvpActivity<MissionScheduleView, MissionSummaryPresenter> implements MissionScheduleView {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rv_recycler)
    XRecyclerView mRecycler;
    private ScheduleItemAdapter adapter;
    private String missionId, taskId;
    /**
     * 0 is copy mode and 1 is choose-plan mode. It is set only from the intent.
     */
    private int type = 0;

    protected MissionSummaryPresenter newPresenter() {
        return new MissionSummaryPresenter(this);
    }


    @Override
    protected MissionSummaryPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Puts no "type" extra, so handleIntentExtras falls back to 0 and the screen runs in copy
     * mode.
     */
    public static void startCopyMission(Context context, String mid, String tid) {
        Intent intent = new Intent(context, CopyMissionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mission_id", mid);
        bundle.putString("task_id", tid);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 选择所属计划界面。跳转到 {@link CopyMissionActivity}
     *
     * @param context {@link Activity}
     */
    public static void startCopyMissionForResult(Activity context, String localPlanId, String mid, String tid) {
        Intent intent = new Intent(context, CopyMissionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mission_id", mid);
        bundle.putString("task_id", tid);
        // Optional. When present it is later read with Long.parseLong, so it must be a numeric
        // string.
        if (localPlanId != null)
            bundle.putString("extra_object_id", localPlanId);
        bundle.putInt("type", 1);
        intent.putExtras(bundle);
        // Request code 140 identifies this result in the caller's onActivityResult.
        context.startActivityForResult(intent, 140);
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        missionId = bundle.getString("mission_id");
        taskId = bundle.getString("task_id");
        type = bundle.getInt("type", 0);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (type == 1)
            setupToolbarTitle(mToolbar, getString(R.string.mission_edit_choose_plan));
        else
            setupToolbarTitle(mToolbar, getString(R.string.copy_mission));
        setupRecycler();
        // Initial load. Pull-to-refresh repeats the same call.
        presenter.loadSchedule(taskId);
    }

    private void setupRecycler() {
        mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.loadSchedule(taskId);
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Every schedule arrives in one load, so load-more stays off and its callback is empty.
        mRecycler.setLoadingMoreEnabled(false);
    }

    @Override
    public void showSchedule(List<ScheduleItemBean> schedules) {
        // The first result builds and wires the adapter. Later results only replace its data.
        if (adapter == null) {
            adapter = new ScheduleItemAdapter(schedules, context);
            // Marks the previously chosen plan only in choose mode and only when a plan id was
            // passed in.
            if (type == 1 && getIntent().hasExtra("extra_object_id"))
                adapter.setSelectedId(Long.parseLong(getIntent().getStringExtra("extra_object_id")));
            adapter.setChildClickListener(new SimpleRecyclerAdapter.OnChildClickListener() {
                @Override
                public void onChildClick(View view, int position) {
                    switch (view.getId()) {
                        case R.id.tv_text:
                            if (type == 1) {
                                //选择任务组
                                ScheduleItemBean schedule = adapter.getData().get(position - 1);
                                Intent intent = new Intent();
                                intent.putExtra("p2p_pname", schedule.title);
                                intent.putExtra("extra_object_id", schedule.id);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                String operateId = String.valueOf(adapter.getData().get(position - 1).id);
                                confirmCopyToPlan(operateId);
                            }
                            break;
                    }
                }
            });
            mRecycler.setLayoutManager(new LinearLayoutManager(context));
            mRecycler.setAdapter(adapter);
            mRecycler.setItemAnimator(new DefaultItemAnimator());
        } else
            adapter.replaceData(schedules);
        mRecycler.refreshComplete();
    }

    @Override
    public void showErrorState(View.OnClickListener onClickListener) {
        // A null listener means there is no retry action, so the empty-schedule status is shown
        // instead of the generic error view.
        if (onClickListener == null)
            showStatus(R.drawable.clouddisk_nodata_n, "没有任务组~", "重试", null);
        else
            super.showErrorState(onClickListener);
    }

    @Override
    public void showSummary(MissionSummary mission) {
        // Runs after a confirmed copy has loaded the new mission summary. It then tells listeners
        // and MissionManager before leaving the screen.
        EventBus.getDefault().post(new FoldState(true));
        MissionManager.getInstance().notifyMissionAdded(mission);
        finish();
    }

    private void confirmCopyToPlan(final String operateId) {
        // Only confirming starts the copy. Cancel just closes the dialog.
        new TextReminderDialog(context, getString(R.string.is_copy_mission_to_this_plan),
                new TextReminderDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        presenter.loadMissionSummary(missionId, operateId);
                    }
                }, new TextReminderDialog.CancelListener() {
            @Override
            public void onCancel() {

            }
        }).show();
    }


    @Override
    protected View getLoadingTargetView() {
        return mRecycler;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_copy_mission;
    }
}
