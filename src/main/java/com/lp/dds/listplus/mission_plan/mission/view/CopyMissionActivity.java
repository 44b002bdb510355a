/*
 * Shows the plans for a task in a pull-to-refresh list and acts on the plan the user taps. The
 * action depends on the mode read from the launching bundle: either copy a mission into that plan
 * after a confirmation dialog, or return the plan to the caller. initViews sets the title and asks
 * CopyMissionPresenter for plans by taskId. Results arrive through the CopyMissionView methods
 * showSchedules, showEmpty and onCopyResult. The adapter is built on the first showSchedules call
 * and only refilled after that. A finished copy is announced through MissionPlanManager before the
 * screen closes.
 */
package com.lp.dds.listplus.mission_plan.mission.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.adapter.listener.OnItemChildClickListener;
import com.lp.dds.listplus.mine.adapter.ScheduleItemAdapter;
import com.lp.dds.listplus.mission_plan.MissionPlanManager;
import com.lp.dds.listplus.mission_plan.mission.presenter.CopyMissionPresenter;
import com.lp.dds.listplus.network.entity.result.MissionSummary;
import com.lp.dds.listplus.network.entity.result.ScheduleItemBean;
import com.lp.dds.listplus.view.ConfirmDialog2;

import java.util.List;

public class CopyMissionActivity extends BaseActivity2 implements CopyMissionView {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.rv_recycler)
    XRecyclerView mRecycler;

    /**
     * Null until the first showSchedules call, and that null check decides whether the list is
     * built or just refilled.
     */
    private ScheduleItemAdapter scheduleAdapter;

    /**
     * The mission to copy, read from the mission_id extra and sent to copyMission together with
     * the id of the tapped plan.
     */
    private String missionId;
    /**
     * Passed to every loadPlans call, both the first load and each pull-to-refresh.
     */
    private String taskId;
    // 1: pick a plan and hand it back to the caller, 0: copy the mission into the picked plan
    private int mode = 0;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Opens in copy mode: no type extra is put, so readArguments falls back to mode 0.
     */
    public static void start(Context context, String missionPlanId, String taskId) {
        Intent intent = new Intent(context, CopyMissionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mission_id", missionPlanId);
        bundle.putString("task_id", taskId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Opens in pick mode (type 1) with request code 140, and the caller gets back p2p_pname and
     * extra_object_id for the tapped plan. A non-null objectId marks a plan as already selected,
     * so it must be a decimal number, since showSchedules parses it with Long.parseLong.
     */
    public static void startForResult(Activity context, String objectId, String missionPlanId, String taskId) {
        Intent intent = new Intent(context, CopyMissionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mission_id", missionPlanId);
        bundle.putString("task_id", taskId);
        if (objectId != null) {
            bundle.putString("extra_object_id", objectId);
        }
        bundle.putInt("type", 1);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, 140);
    }

    @Override
    protected void readArguments(Bundle arguments) {
        missionId = arguments.getString("mission_id");
        taskId = arguments.getString("task_id");
        // The default of 0 keeps copy mode when the type extra is absent.
        mode = arguments.getInt("type", 0);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (mode == 1) {
            setupToolbar(mToolbar, getString(R.string.mission_edit_choose_plan));
        } else {
            setupToolbar(mToolbar, getString(R.string.copy_mission));
        }
        setupRecycler();
        ((CopyMissionPresenter) presenter).loadPlans(taskId);
    }

    private void setupRecycler() {
        // Each pull reloads plans for the same taskId, and the reply refills the existing adapter
        // in showSchedules.
        mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                ((CopyMissionPresenter) presenter).loadPlans(taskId);
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Load-more is turned off, so the empty onLoadMore is never reached and pull-to-refresh is
        // the only way to reload.
        mRecycler.setLoadingMoreEnabled(false);
    }

    @Override
    public void showSchedules(List<ScheduleItemBean> schedules) {
        if (scheduleAdapter == null) {
            scheduleAdapter = new ScheduleItemAdapter(schedules, context);
            // Pre-selection is applied only when the adapter is first built, and only in pick mode
            // with an object id in the intent.
            if (mode == 1 && getIntent().hasExtra("extra_object_id")) {
                scheduleAdapter.setSelectedId(Long.parseLong(getIntent().getStringExtra("extra_object_id")));
            }
            scheduleAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(View view, int position) {
                    switch (view.getId()) {
                        case R.id.tv_text:
                            // the list has a refresh header at position 0
                            if (mode == 1) {
                                ScheduleItemBean bean = scheduleAdapter.getData().get(position - 1);
                                Intent intent = new Intent();
                                intent.putExtra("p2p_pname", bean.title);
                                // Result for startForResult callers: the plan title under
                                // p2p_pname and its id under extra_object_id.
                                intent.putExtra("extra_object_id", bean.id);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                // Copy mode turns the plan id into text for confirmCopy, and
                                // nothing is copied until the dialog is confirmed.
                                String sid = String.valueOf(scheduleAdapter.getData().get(position - 1).id);
                                confirmCopy(sid);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            mRecycler.setLayoutManager(new LinearLayoutManager(context));
            mRecycler.setAdapter(scheduleAdapter);
            mRecycler.setItemAnimator(new DefaultItemAnimator());
        } else {
            scheduleAdapter.setData(schedules);
        }
        // Runs on both paths so the refresh header stops after the first load and after every
        // reload.
        mRecycler.refreshComplete();
    }

    @Override
    public void showEmpty(View.OnClickListener retryListener) {
        // A null listener gets a custom no-plans view with a retry label but no action; a non-null
        // listener gets the base empty view with that retry listener.
        if (retryListener == null) {
            showEmptyView(R.drawable.clouddisk_nodata_n, "没有计划~", "重试", null);
        } else {
            super.showEmpty(retryListener);
        }
    }

    @Override
    public void onCopyResult(MissionSummary mission) {
        // Other screens are told about the new mission before this one closes.
        MissionPlanManager.getInstance().notifyMissionAdded(mission);
        finish();
    }

    private void confirmCopy(final String id) {
        // The cancel listener does nothing, so dismissing the dialog leaves the list open for
        // another tap.
        new ConfirmDialog2(context, getString(R.string.is_copy_mission_to_this_plan), new ConfirmDialog2.OnConfirmListener() {
            @Override
            public void onConfirm() {
                ((CopyMissionPresenter) presenter).copyMission(missionId, id);
            }
        }, new ConfirmDialog2.CancelListener() {
            @Override
            public void onCancel() {

            }
        }).show();
    }

    protected CopyMissionPresenter newPresenter() {
        return new CopyMissionPresenter(this);
    }

    @Override
    protected View getContentView() {
        return mRecycler;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_copy_mission;
    }

}
