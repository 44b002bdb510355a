/*
 * Shows a project's advanced settings, where its manager can finish, stop, restart, transfer or
 * copy it. The intent extras decide the button labels and which sections are visible. A click
 * opens a confirmation dialog, and a confirmed action shows a loading dialog and calls
 * ProjectStatusPresenter.changeStatus with a status code. onSettingSaved and an OK transfer result
 * both close the project screens through exitToProjectList.
 */
package com.lp.dds.listplus.ui.project.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.ui.project.setting.member.ProjectStatusPresenter;
import com.lp.dds.listplus.ui.project.setting.view.ProjectSettingView;
import com.lp.dds.listplus.util.ActivityStack;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.LoadingDialog;
import com.lp.dds.listplus.view.dialog.TextReminderDialog;

import java.util.Locale;

import uikit.session.activity.ProjectActivity;

public class ProjectAdvancedActivity extends BaseMvpActivity implements ProjectSettingView {

	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.btn_shutdown)
	Button mBtnShutdown;
	@BindView(R.id.btn_stop)
	Button mBtnStop;
	@BindView(R.id.btn_transfer)
	Button mBtnTransfer;
	@BindView(R.id.tv_shutdown_message)
	TextView mTvShutDownMessage;
	@BindView(R.id.tv_stop_message)
	TextView mTvStopMessage;
	@BindView(R.id.ll_copy_container)
	LinearLayout mCopyContainer;
	@BindView(R.id.ll_shutdown_container)
	LinearLayout mShutdownContainer;
	@BindView(R.id.ll_stop_container)
	LinearLayout mStopContainer;
	@BindView(R.id.ll_container)
	LinearLayout mContainer;

	private String taskId;
	private LoadingDialog progressDialog;
	private boolean isFinished;
	private boolean isSubProject;
	private boolean isStopped;
	private String teamId;
	private String projectTitle;
	private long managerId;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_project_advanced;
	}

	@Override
	protected BasePresenter createPresenter() {
		return newPresenter();
	}

	@Override
	protected void handleIntentExtras(Bundle extras) {
		taskId = extras.getString("task_id");
		teamId = extras.getString("teamId");
		projectTitle = extras.getString("project_title");
		isSubProject = extras.getBoolean("is_project_sub", false);
		// project_state is read twice with a default of -1. A value of 3 sets only isFinished, 4
		// sets only isStopped, and a missing extra leaves both false.
		isFinished = extras.getInt("project_state", -1) == 3;
		isStopped = extras.getInt("project_state", -1) == 4;
		// getLong yields 0 when manager_id is absent. hideContainerIfNotManager later compares
		// this value, as a decimal string, with the current account.
		managerId = extras.getLong("manager_id");
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setupToolbarTitle(mToolbar, getString(R.string.advanced_setting));
		progressDialog = new LoadingDialog(this);

		// Each of these two steps disables the other action's button. A finished project therefore
		// cannot be stopped from here, and a stopped one cannot be finished.
		showShutdownMessage();
		showStopMessage();
		// Sub-projects lose the finish and stop sections. Users who are not the manager lose the
		// whole mContainer area.
		hideActionsForSubProject();
		hideContainerIfNotManager();
	}

	/**
	 * 显示关闭提示信息
	 */
	private void showShutdownMessage() {
		if (isFinished) {
			String message = String.format(getString(R.string.restart_message), getString(R.string.already_finish));
			mTvShutDownMessage.setText(message);
			mBtnShutdown.setText(R.string.restart);
			mBtnStop.setEnabled(false);
		}
	}

	/**
	 * 显示停止提示信息
	 */
	private void showStopMessage() {
		if (isStopped) {
			String message = String.format(getString(R.string.restart_message), getString(R.string.stop_project));
			mTvStopMessage.setText(message);
			mBtnStop.setText(R.string.restart);
			mBtnShutdown.setEnabled(false);
		}
	}

	/**
	 * 隐藏不能使用的功能
	 */
	private void hideActionsForSubProject() {
		if (isSubProject) {
			mShutdownContainer.setVisibility(View.GONE);
			mStopContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * 如果不是项目管理者，隐藏操作区域
	 */
	private void hideContainerIfNotManager() {
		// The match is by string, e.g. a managerId of 42 matches only an account string that is
		// exactly "42".
		if (!AppState.getAccount().equals(String.valueOf(managerId))) {
			mContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * The finish and stop buttons act as toggles. When the project is already in that state, the
	 * same button asks to restart the project instead.
	 */
	@OnClick({R.id.btn_shutdown, R.id.btn_stop, R.id.btn_transfer, R.id.btn_copy})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.btn_shutdown:
				if (!isFinished) {
					confirmOperation(getString(R.string.finish_done), view.getId());
				} else {
					confirmRestartProject();
				}
				break;
			case R.id.btn_stop:
				if (!isStopped) {
					confirmOperation(getString(R.string.stop_project), view.getId());
				} else {
					confirmRestartProject();
				}
				break;
			case R.id.btn_transfer:
				transferProject();
				break;
			case R.id.btn_copy:
                ProjectCopyActivity.start(this, taskId);
				break;
			default:
				break;
		}
	}

	/**
	 * 提示将对项目进行什么操作
	 *
	 * @param operation 将对项目进行的操作
	 * @param viewId    发生点击事件的控件 id
	 */
	private void confirmOperation(String operation, final int viewId) {
		String message = String.format(Locale.getDefault(), getString(R.string.confirm_operate_project), operation);
		TextReminderDialog dialog  = new TextReminderDialog(this, message, new TextReminderDialog
				.ConfirmListener() {
			@Override
			public void onConfirm() {
				progressDialog.show();
				// The codes sent here are the project_state values read in handleIntentExtras: 3
				// finishes the project and 4 stops it.
				switch (viewId) {
					case R.id.btn_shutdown:
						((ProjectStatusPresenter) presenter).changeStatus(taskId, 3);
						break;
					case R.id.btn_stop:
						((ProjectStatusPresenter) presenter).changeStatus(taskId, 4);
						break;
					default:
						break;
				}
			}
		}, null);
		dialog.show();
	}

	/**
	 * 提示重启项目
	 */
	private void confirmRestartProject() {
		String message = String.format(Locale.getDefault(), getString(R.string.confirm_restart_project),
				projectTitle);
		TextReminderDialog dialog = new TextReminderDialog(this, message, new TextReminderDialog
				.ConfirmListener() {
			@Override
			public void onConfirm() {
				// A restart from either the finished or the stopped state sends status 2.
				progressDialog.show();
				((ProjectStatusPresenter) presenter).changeStatus(taskId, 2);
			}
		}, null);
		dialog.show();
	}

	/**
	 * 转移项目
	 */
	private void transferProject() {
        // Request code 114 is the code onActivityResult checks to detect a completed transfer.
        ProjectTransferActivity.start(this, taskId, teamId, false, 114);
	}

	@Override
	public void dismissProgress() {
		// progressDialog is created only in initView, so this check covers calls made before that.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for the transfer request closes the project screens. Any other result
		// leaves this screen open.
		if (requestCode == 114 && resultCode == RESULT_OK) {
			exitToProjectList();
			ToastHelper.showToastMessage(getString(R.string.trans_project_succeed));
		}
	}

	/**
	 * 退出到项目列表
	 */
	@Override
	public void onSettingSaved() {
		exitToProjectList();
	}

	/**
	 * Finishes every ProjectActivity and ProjectSettingActivity tracked by ActivityStack, then
	 * this screen, so all project-level screens leave the stack together.
	 */
	private void exitToProjectList() {
		ActivityStack.getInstance().finishActivitiesOf(ProjectActivity.class);
		ActivityStack.getInstance().finishActivitiesOf(ProjectSettingActivity.class);
		finish();
	}

	/**
	 * Protected, so a subclass can supply another presenter. The confirm handlers cast presenter
	 * to ProjectStatusPresenter, so any replacement must still be of that type.
	 */
	protected ProjectStatusPresenter newPresenter() {
		return new ProjectStatusPresenter(this);
	}

	@Override
	protected View getLoadingTargetView() {
		return null;
	}
}
