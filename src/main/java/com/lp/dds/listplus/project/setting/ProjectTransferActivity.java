/*
 * Lets a project member hand the project over to another team member. onCreate loads the team's
 * members through the NIM TeamService, drops the current user and shows the rest in a
 * MemberAdapter, whose transfer callback calls onTransfer. onTransfer posts the new manager and
 * the quit flag to the server and, on success, finishes with RESULT_OK for the caller's
 * requestCode. Member update and removal observers are registered in onCreate and unregistered in
 * onDestroy. They keep the list in step with the team and close the screen if the current user is
 * removed.
 */
package com.lp.dds.listplus.project.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.MyAppliaction;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.UserSession;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.util.JsonUtil;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.network.callback.common.ResultCallback;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.project.setting.adapter.MemberAdapter;
import com.lp.dds.listplus.view.EmptyView;
import com.lp.dds.listplus.view.LoadingDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.TeamMember;
import uikit.toolbar.ToolbarHelper;

import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

/**
 * 转让项目
 */
public class ProjectTransferActivity extends BaseActivity3 implements View.OnClickListener, MemberAdapter.OnTransferListener {

    private EmptyView emptyView;
    private RecyclerView taskList;
    private AVLoadingIndicatorView loadingIndicator;
    private MemberAdapter memberAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Sent as the quitTask parameter; it defaults to true when the caller passes no is_exit extra.
     */
    private boolean isExit;

    /**
     * The task id and team id go in separate extras; loadMembers reads teamId, and onTransfer
     * reads task_id directly from the intent each time.
     */
    public static void start(Activity activity, String taskId, String teamId, boolean isExit, int requestCode) {
        Intent intent = new Intent(activity, ProjectTransferActivity.class);
        intent.putExtra("task_id", taskId);
        intent.putExtra("teamId", teamId);
        intent.putExtra("is_exit", isExit);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_transfer);
        isExit = getIntent().getBooleanExtra("is_exit", true);
        initViews();
        loadMembers();
        observeTeamMembers(true);
    }

    private void observeTeamMembers(boolean register) {
        // The same register flag drives both observers, so a call with true must be matched by one
        // with false, as onDestroy does.
        NIMClient.getService(TeamServiceObserver.class).observeMemberUpdate(memberUpdateObserver, register);
        NIMClient.getService(TeamServiceObserver.class).observeMemberRemove(memberRemoveObserver, register);
    }

    // 群成员资料更新
    private Observer<List<TeamMember>> memberUpdateObserver = new Observer<List<TeamMember>>() {
        @Override
        public void onEvent(List<TeamMember> members) {
            onMembersUpdated(members);
        }

        // Updates that arrive before the member list has loaded, while memberAdapter is still
        // null, are dropped.
        public void onMembersUpdated(List<TeamMember> members) {
            for (TeamMember member : members) {
                if (memberAdapter != null) {
                    memberAdapter.updateMember(member);
                }
            }
        }
    };

    // 群成员移除
    private Observer<TeamMember> memberRemoveObserver = new Observer<TeamMember>() {
        @Override
        public void onEvent(TeamMember member) {
            onMemberRemoved(member);
        }

        public void onMemberRemoved(TeamMember member) {
            // Removal of the current user ends the screen with RESULT_OK, the same result a
            // successful transfer returns; removal of anyone else only drops that row from the
            // adapter.
            if (member.getAccount().equals(UserSession.getAccount())) {
                // 如果被踢出群，直接finish当前activity
                setResult(RESULT_OK);
                finish();
            } else {
                if (memberAdapter != null) {
                    memberAdapter.removeMember(member);
                }
            }
        }
    };

    private void loadMembers() {
        String teamId = getIntent().getStringExtra("teamId");
        NIMClient.getService(TeamService.class).queryMemberList(teamId).setCallback(new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> param) {
                onMembersLoaded(param);
            }

            public void onMembersLoaded(List<TeamMember> members) {
                // The current user is removed before the adapter is built, so it has no row in the
                // list, and a team made up only of the current user shows the empty view.
                removeSelf(members);
                memberAdapter = new MemberAdapter(members, ProjectTransferActivity.this);
                taskList.setAdapter(memberAdapter);
                loadingIndicator.setVisibility(View.GONE);
                if (memberAdapter.getItemCount() == 0) {
                    showEmpty(true, null);
                }
            }

            @Override
            public void onFailed(int code) {
                // Failure and exception both show the empty view with an error text, which
                // installs the retry action handled in onClick.
                showEmpty(true, getString(R.string.error_network));
                loadingIndicator.setVisibility(View.GONE);
            }

            @Override
            public void onException(Throwable exception) {
                showEmpty(true, getString(R.string.error_network));
                loadingIndicator.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry reloads the members, shows the progress indicator again and hides the empty
            // view until the new result arrives.
            case R.id.nothing_action:
                loadMembers();
                loadingIndicator.setVisibility(View.VISIBLE);
                showEmpty(false, null);
                break;
            default:
                break;
        }
    }

    private void removeSelf(List<TeamMember> members) {
        Iterator<TeamMember> iterator = members.iterator();
        while (iterator.hasNext()) {
            // Only the first matching account is removed; the loop returns right after it.
            if (iterator.next().getAccount().equals(UserSession.getAccount())) {
                iterator.remove();
                return;
            }
        }
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 转让项目
     *
     * @param member 新负责人
     */
    @Override
    public void onTransfer(String member) {
        // The request is executed before the dialog is created and shown. Both callbacks return
        // early once the activity is destroyed, so a late reply never touches the dialog or shows
        // a toast.
        HttpRequest request = new HttpRequest("https://api.example/tc/taskService/updateTaskManager", new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isDestroyedCompat()) {
                    loadingDialog.cancel();
                    ToastUtils.showError(getString(R.string.error_network));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (isDestroyedCompat()) {
                    return;
                }
                loadingDialog.cancel();
                Result result = JsonUtil.getGson().fromJson(response, Result.class);
                // Success needs both code 200 and a true result flag. Code 200 with result false
                // shows the server message as is, while other codes fall back to the network error
                // text when the message is null.
                if (result.code == 200) {
                    if (result.result) {
                        finishWithResult();
                    } else {
                        ToastUtils.showError(result.message);
                    }
                } else {
                    ToastUtils.showError(result.message == null ? getString(R.string.error_network) : result.message);
                }
            }
        });
        request.addParam("proxyUserToken", MyAppliaction.getInstance().getAccountId());
        request.addParam("taskId", getIntent().getStringExtra("task_id"));
        request.addParam("managerId", member);
        // isExit travels as the text "true" or "false".
        request.addParam("quitTask", String.valueOf(isExit));
        // The connect and read timeouts are each limited to 5000 ms.
        request.connTimeout(5000L);
        request.readTimeout(5000L);
        request.execute();
        // The dialog is created on the first transfer and reused afterwards; touching outside it
        // does not dismiss it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    /**
     * 显示数据为空界面
     *
     * @param show true显示 false隐藏
     */
    public void showEmpty(boolean show, String error) {
        if (show) {
            if (emptyView == null) {
                emptyView = new EmptyView(getWindow().getDecorView(), R.id.transfer_project_nothing);
            }
            // The error text only selects the branch. A non-null value installs this activity as
            // the retry handler, while null shows the no-data content; the text itself is not
            // passed to the empty view.
            if (error != null) {
                emptyView.setRetryAction(this);
            } else {
                emptyView.setEmptyContent(R.string.no_data_a, R.drawable.ic_empty_project_contact,
                        R.string.projects_add_task, null);
            }
            taskList.setVisibility(View.GONE);
            emptyView.show();
        } else {
            // Hiding does nothing until the empty view has been created, and only then is the list
            // made visible again.
            if (emptyView != null) {
                emptyView.hide();
                taskList.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initViews() {
        setupToolbar(R.id.transfer_project_toolbar, new ToolbarHelper());
        taskList = (RecyclerView) findView(R.id.transfer_project_list);
        taskList.setLayoutManager(new LinearLayoutManager(this));
        taskList.setItemAnimator(new DefaultItemAnimator());
        loadingIndicator = (AVLoadingIndicatorView) findView(R.id.transfer_project_progress);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the observers from calling into this finished
        // screen.
        observeTeamMembers(false);
        super.onDestroy();
    }
}
