/*
 * Advanced settings for one project: shut it down (state 3), stop it (state 4), copy, transfer or
 * delete it, or restart it when it is already shut down or stopped. initData takes the ids, title,
 * sub-project flag and state from the bundle, and initViews adapts the buttons to that state. Most
 * actions pass through a confirm dialog to the ProjectAdvancedPresenter behind a loading dialog.
 * On success, or after a returned transfer, the page closes up to three related project pages and
 * then finishes itself.
 */
package com.lp.dds.listplus.project.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.util.ActivityStack;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.view.ActionSheetDialog;
import com.lp.dds.listplus.view.ConfirmDialog2;
import com.lp.dds.listplus.view.LoadingDialog;

import java.util.ListIterator;
import java.util.Locale;

import uikit.session.activity.ProjectActivity;

/**
 * Desc: 项目高级设置
 */
public class ProjectAdvancedActivity extends BaseActivity2 implements ProjectAdvancedView {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.btn_shutdown)
    Button mBtnShutdown;
    @Bind(R.id.btn_stop)
    Button mBtnStop;
    @Bind(R.id.btn_transfer)
    Button mBtnTransfer;
    @Bind(R.id.btn_delete)
    Button mBtnDelete;
    @Bind(R.id.tv_shutdown_message)
    TextView mTvShutDownMessage;
    @Bind(R.id.tv_stop_message)
    TextView mTvStopMessage;
    @Bind(R.id.ll_copy_container)
    LinearLayout mCopyContainer;
    @Bind(R.id.ll_shutdown_container)
    LinearLayout mShutdownContainer;
    @Bind(R.id.ll_stop_container)
    LinearLayout mStopContainer;
    // 加载弹窗
    private LoadingDialog loadingDialog;
    // 项目id
    private String taskId;
    // 团队id
    private String teamId;
    // 项目名称
    private String projectTitle;
    // 是否是子项目
    private boolean isSubProject;
    // 是已完成状态
    private boolean isFinishedState;
    // 是停止状态
    private boolean isStoppedState;

    @Override
    protected void initData(Bundle bundle) {
        taskId = bundle.getString("task_id");
        teamId = bundle.getString("teamId");
        projectTitle = bundle.getString("project_title");
        isSubProject = bundle.getBoolean("is_project_sub", false);
        // A missing state reads as -1, so both flags stay false and the normal actions show. The
        // two flags can never both be true.
        isFinishedState = bundle.getInt("project_state", -1) == 3;
        isStoppedState = bundle.getInt("project_state", -1) == 4;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initToolbar(mToolbar, getString(R.string.advanced_setting));
        loadingDialog = new LoadingDialog(this);
        updateShutdownView();
        updateStopView();
        updateContainerVisibility();
    }

    /**
     * 更新关单view
     */
    private void updateShutdownView() {
        if (isFinishedState) {
            // A finished project relabels shutdown as restart, disables stop and hides copy. The
            // message is restart_message filled with already_finish.
            String shutDownMessage = String.format(getString(R.string.restart_message), getString(R.string.already_finish));
            mTvShutDownMessage.setText(shutDownMessage);
            mBtnShutdown.setText(R.string.restart);
            mBtnStop.setEnabled(false);
            mCopyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 更新停止view
     */
    private void updateStopView() {
        if (isStoppedState) {
            String stopMessage = String.format(getString(R.string.restart_message), getString(R.string.stop_project));
            mTvStopMessage.setText(stopMessage);
            mBtnStop.setText(R.string.restart);
            mBtnShutdown.setEnabled(false);
            mCopyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 更新部分按钮显示型（当前界面可能是子项目界面）
     */
    private void updateContainerVisibility() {
        // A sub-project loses both the shutdown and stop sections whatever its state, while
        // transfer and delete stay.
        if (isSubProject) {
            mShutdownContainer.setVisibility(View.GONE);
            mStopContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_advanced;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected View getEmptyView() {
        return null;
    }

    /**
     * The confirm dialogs cast mPresenter to ProjectAdvancedPresenter, so an override should
     * return that type or a subclass.
     */
    protected ProjectAdvancedPresenter newPresenter() {
        return new ProjectAdvancedPresenter(this);
    }

    @OnClick({R.id.btn_shutdown, R.id.btn_stop, R.id.btn_copy, R.id.btn_transfer, R.id.btn_delete})
    public void onViewClicked(View view) {
        // Shutdown and stop each act as restart when the project is already in their state.
        // Otherwise they, like delete, go through confirmOperation with the view id, so the dialog
        // knows which request to send.
        switch (view.getId()) {
            // 关单
            case R.id.btn_shutdown:
                if (!isFinishedState)
                    confirmOperation(getString(R.string.finish_done), view.getId());
                else // 重启
                    confirmRestart();

                break;
            // 停止
            case R.id.btn_stop:
                if (!isStoppedState)
                    confirmOperation(getString(R.string.stop_project), view.getId());
                else // 重启
                    confirmRestart();

                break;
            // 复制
            case R.id.btn_copy:
                // Copy opens its page at once, with no confirm dialog.
                ProjectCopyActivity.start(this, taskId);
                break;
            // 转移
            case R.id.btn_transfer:
                showTransferOptions();
                break;
            // 删除
            case R.id.btn_delete:
                confirmOperation(getString(R.string.delete), view.getId());
                break;
            default:
                break;
        }
    }

    /**
     * 弹出确定弹窗（关单、停止、删除）
     */
    private void confirmOperation(String operation, final int viewId) {
        // The operation name fills the confirm_operate_project template. viewId is final so the
        // listener can pick the request after the user confirms: shutdown sends state 3, stop
        // sends state 4, and delete calls deleteProject.
        String dialogMessage = String.format(Locale.getDefault(), getString(R.string.confirm_operate_project), operation);
        new ConfirmDialog2(this, dialogMessage, new ConfirmDialog2.OnConfirmListener() {
            @Override
            public void onConfirm() {
                loadingDialog.show();
                switch (viewId) {
                    case R.id.btn_shutdown:
                        ((ProjectAdvancedPresenter) mPresenter).updateProjectState(taskId, 3);
                        break;
                    case R.id.btn_stop:
                        ((ProjectAdvancedPresenter) mPresenter).updateProjectState(taskId, 4);
                        break;
                    case R.id.btn_delete:
                        ((ProjectAdvancedPresenter) mPresenter).deleteProject(taskId);
                        break;
                    default:
                        break;
                }
            }
        }, null).show();
    }

    /**
     * 弹出重启确认弹窗
     */
    private void confirmRestart() {
        String dialogMessage = String.format(Locale.getDefault(), getString(R.string.confirm_restart_project), projectTitle);
        new ConfirmDialog2(this, dialogMessage, new ConfirmDialog2.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Restarting from either the shut-down or the stopped state sends state 2 for the
                // same taskId.
                loadingDialog.show();
                ((ProjectAdvancedPresenter) mPresenter).updateProjectState(taskId, 2);
            }
        }, null).show();
    }

    /**
     * 显示转移选项
     */
    private void showTransferOptions() {
        ActionSheetDialog actionSheet = new ActionSheetDialog(this).builder();
        // Both items open ProjectTransferActivity with request code 114 and differ only in the
        // boolean passed, which is true for the transfer-and-exit item. onActivityResult waits for
        // that code.
        actionSheet.addSheetItem(getString(R.string.transfer_and_exit_project), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onClick(int index) {
                ProjectTransferActivity.start(ProjectAdvancedActivity.this, taskId, teamId, true, 114);
            }
        });
        actionSheet.addSheetItem(getString(R.string.transfer_not_exit_project), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onClick(int index) {
                ProjectTransferActivity.start(ProjectAdvancedActivity.this, taskId, teamId, false, 114);
            }
        });
        actionSheet.show();
    }

    @Override
    public void onOperateSuccess() {
        finishProjectPages();
    }

    @Override
    public void onOperateFinished() {
        finishProjectPages();
    }

    /**
     * 关闭项目页面相关的页面
     */
    private void finishProjectPages() {
        // 关闭栈内最近的项目及项目设置页面（最多检查三个）
        ListIterator<Activity> iterator = ActivityStack.getInstance().getActivityList().listIterator(ActivityStack.getInstance().getActivityCount() - 1);
        // Starting the iterator at count - 1 makes the first previous() return the entry at count
        // - 2, so the last entry is never examined. For example, with 5 entries it looks at
        // indices 3, 2 and 1. j counts entries looked at, not pages closed, and the list must be
        // non-empty for listIterator to accept the index.
        int j = 0;
        while (j < 3) {
            if (iterator.hasPrevious()) {
                Activity activity = iterator.previous();
                if (activity instanceof ProjectActivity || activity instanceof ProjectSettingActivity) {
                    // Removing through the iterator before calling finish keeps the iteration
                    // valid while the entry leaves the list. Only ProjectActivity and
                    // ProjectSettingActivity are closed; other pages are stepped over.
                    iterator.remove();
                    activity.finish();
                }
            }
            j++;
        }
        // This page finishes last, whether or not any other page matched.
        finish();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null)
            loadingDialog.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 114 matches the transfer request. RESULT_OK closes the project pages and then shows the
        // success toast, after finishProjectPages has already called finish on this page.
        if (requestCode == 114 && resultCode == RESULT_OK) {
            finishProjectPages();
            ToastUtils.showSuccess(getString(R.string.trans_project_succeed));
        }
    }

}
