/*
 * Lets the user pick a project from a paged list and hands the choice back to the launching
 * activity as a result, with the behaviour chosen by an integer "type" extra. onCreate wires a
 * presenter, reads the extras, builds the views and requests the first page, and the presenter
 * replies through showTasks, appendTasks, showError or showLoadMoreError, which fill an
 * XRecyclerView. Types 2 and 3 use ProjectListAdapter, whose taps open a task session or, for type
 * 3, confirm dispatching the chosen friends to the project. Other types use ProjectContactAdapter,
 * whose taps return a parent id, forward a message to a team after confirmation, or return a team
 * id.
 */
package com.lp.dds.listplus.ui.project.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.ui.project.common.tasklist.TaskListContract;
import com.lp.dds.listplus.ui.project.common.tasklist.TaskListPresenterImpl;
import com.lp.dds.listplus.ui.project.list.view.adapter.ProjectListAdapter;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.EmptyStateView;
import com.lp.dds.listplus.view.dialog.ReminderDialog;
import com.lp.dds.listplus.view.dialog.TextReminderDialog;
import com.lp.dds.listplus.yunxin.session.SessionHelper;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import uikit.style.ViewConfig;

public class ProjectSelectedActivity extends BaseActivity implements TaskListContract.TaskListView, ProjectContactAdapter.OnItemClickListener {

    private TaskListContract.TaskListPresenter presenter;
    private AVLoadingIndicatorView progressView;
    private XRecyclerView recyclerView;
    private EmptyStateView emptyView;

    private int selectType;
    /**
     * readIntentExtras replaces this with the "operate_members" extra, which is null when the
     * launching intent lacks it, so readers such as confirmDispatch check for null.
     */
    private List<Friend> operateMembers = new ArrayList<>(0);

    /**
     * Only the type extra is set, so operateMembers is null for launches through this method.
     */
    public static void startForType(Activity context, int requestCode, int type) {
        Intent intent = new Intent(context, ProjectSelectedActivity.class);
        intent.putExtra("type", type);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Fixes the type at 1, so a row tap goes to forwardToTeam, which reads the message back from
     * the im_message extra.
     */
    public static void startForMessage(Activity context, int requestCode, IMMessage imMessage) {
        Intent intent = new Intent(context, ProjectSelectedActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("im_message", imMessage);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The instance is not stored here; the presenter field is only assigned through bindView,
     * and readIntentExtras uses it right after this call.
     */
    private void createPresenter() {
        new TaskListPresenterImpl(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: readIntentExtras needs the presenter and sets selectType, which initViews
        // uses for the title, and setContentView must run before initViews looks up the views that
        // initLoadingListener then uses.
        createPresenter();
        setContentView(R.layout.activity_project_selected);

        readIntentExtras();
        initViews();
        initLoadingListener();

        loadData();
    }

    private void readIntentExtras() {
        // Defaults to 0 when absent, which selects the parent_id result path in onTaskSelected.
        selectType = getIntent().getIntExtra("type", 0);
        operateMembers = getIntent().getParcelableArrayListExtra("operate_members");
        presenter.setFilterType(selectType);
    }

    private void initLoadingListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                presenter.loadPage(false);
            }

            @Override
            public void onLoadMore() {
                presenter.loadPage(true);
            }
        });
    }

    private void loadData() {
        presenter.loadPage(false);
    }

    @Override
    public void showTasks(CopyOnWriteArrayList<TaskBO> tasks, boolean hasMore) {
        // Stops the pull-to-refresh indicator whether or not data arrived.
        recyclerView.refreshComplete();
        if (tasks == null || tasks.isEmpty()) {
            showEmptyState(true, 2, null);
        } else {
            if (selectType == 2 ||
                    selectType == 3) {

                ProjectListAdapter projectAdapter = (ProjectListAdapter) recyclerView.getAdapter();
                if (projectAdapter == null) {
                    projectAdapter = createProjectAdapter(tasks);
                    recyclerView.setAdapter(projectAdapter);
                } else {
                    projectAdapter.replaceTasks(tasks);
                }
            } else {
                ProjectContactAdapter adapter = (ProjectContactAdapter) recyclerView.getAdapter();
                if (adapter == null) {
                    adapter = new ProjectContactAdapter(tasks);
                    adapter.setOnItemClickListener(this);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.replaceTasks(tasks, getAdapterOffset());
                }
            }
        }
    }

    @Override
    public void showError(String message) {
        recyclerView.refreshComplete();
        // When rows are already on screen the list is kept and only a toast is shown, and only an
        // empty list is replaced by the load-failed state, whose retry calls reloadData.
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() != 0) {
            ToastHelper.showToastInfo(getString(R.string.error_network));
        } else {
            showEmptyState(true, 1, message);
        }
    }

    @Override
    public void onTaskSelected(final TaskBO taskBO) {
        final TaskSummaryBean summary = taskBO.summaryBean;
        // A project in tstate 3 or 4 can be picked only by its manager, and the manager id is
        // compared as a string with the current account.
        if (!AppState.getAccount().equals(String.valueOf(summary.manager))) {
            if (summary.tstate == 3) {
                ToastHelper.showToastText("该项目已完结");
                return;
            } else if (summary.tstate == 4) {
                ToastHelper.showToastText("该项目已中止");
                return;
            }
        }
        // Types 0 and -1 return the project id and title as parent_id and p2p_pname, type 1 asks
        // for confirmation first, and any other type reaching this adapter returns the team id at
        // once.
        if (selectType == 0 || selectType == -1) {
            Intent data = new Intent();
            data.putExtra("parent_id", summary.id);
            data.putExtra("p2p_pname", summary.title);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (selectType == 1) {
            forwardToTeam(summary.title, summary.teamId);
        } else {
            Intent data = new Intent();
            data.putExtra("teamId", summary.teamId);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    private void forwardToTeam(String projectName, final String teamId) {
        // The message comes from startForMessage, and the tip shows the file name for file
        // attachments, the content for text messages, and a fixed label for image, audio and other
        // message types.
        IMMessage imMessage = (IMMessage) getIntent().getSerializableExtra("im_message");
        MsgAttachment msgAttachment = imMessage.getAttachment();
        String msgTip;
        if (msgAttachment != null && msgAttachment instanceof FileAttachment) {
            msgTip = ((FileAttachment) msgAttachment).getFileName();
        } else {
            switch (imMessage.getMsgType()) {
                case text:
                    msgTip = imMessage.getContent();
                    break;
                case image:
                    msgTip = "[图片消息]";
                    break;
                case audio:
                    msgTip = "[音频消息]";
                    break;
                default:
                    msgTip = "[会话消息]";
            }
        }
        // The confirm title resource is a format pattern filled with the project name, and the
        // result is set and the activity finished only on confirm, so cancelling leaves the list
        // open.
        String formatted = String.format(Locale.getDefault(), getString(R.string.forward_to_team_confirm_title), projectName);
        new ReminderDialog(this, formatted, msgTip, new ReminderDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                Intent data = new Intent();
                data.putExtra("teamId", teamId);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }, null).show();
    }

    /**
     * Nothing is shown when the member list is null or empty. For members A, B and C the tip names
     * "A" followed by the so_on string, plus the project title, and on confirm the presenter
     * shares the project id with all of those members.
     */
    private void confirmDispatch(final TaskSummaryBean summary) {
        if (operateMembers != null && operateMembers.size() > 0) {
            String name = operateMembers.get(0).getPname();
            String pname = summary.title;
            name = operateMembers.size() > 1 ? name + getString(R.string.so_on) : name;
            String tip = String.format(getString(R.string.dispatch_project_confrim), name, pname);
            new TextReminderDialog(this, tip, new TextReminderDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    presenter.shareToChat(String.valueOf(summary.id), operateMembers);
                }
            }, null).show();
        }
    }

    @Override
    public void clearTasks() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Row taps and child taps are handled alike, with both passing the tapped task's summary to
     * handleSelected.
     */
    private ProjectListAdapter createProjectAdapter(CopyOnWriteArrayList<TaskBO> tasks) {
        ProjectListAdapter projectAdapter = new ProjectListAdapter(this, tasks);
        projectAdapter.setItemClickListener(new ProjectListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(final TaskBO task) {
                handleSelected(task.summaryBean);
            }
        });

        projectAdapter.setChildClickListener(new ProjectListAdapter.ChildClickListener() {
            @Override
            public void onChildClick(final TaskBO task) {
                handleSelected(task.summaryBean);
            }
        });
        return projectAdapter;
    }

    private void handleSelected(TaskSummaryBean taskSummaryBean) {
        // Only type 3 dispatches to members, while type 2 opens the task's chat session and leaves
        // this activity open.
        if (selectType == 3) {
            confirmDispatch(taskSummaryBean);
        } else {
            SessionHelper.openTaskSession(getContext(), taskSummaryBean);
        }
    }

    @Override
    public void showLoadMoreError(String message) {
        // Existing rows are kept, and only the load-more footer stops.
        recyclerView.loadMoreComplete();
        ToastHelper.showToastInfo(getString(R.string.error_network));
    }

    @Override
    public void appendTasks(CopyOnWriteArrayList<TaskBO> tasks, boolean hasMore) {
        recyclerView.loadMoreComplete();
        if (tasks == null || tasks.isEmpty()) {
            recyclerView.setNoMore(true);
        } else {
            if (selectType == 2 || selectType == 3) {
                ProjectListAdapter projectAdapter = (ProjectListAdapter) recyclerView.getAdapter();
                // The offset is the header count plus one, so with no headers and 10 rows held,
                // ProjectContactAdapter announces the new rows from position 11.
                projectAdapter.appendTasks(tasks, getAdapterOffset());
            } else {
                ProjectContactAdapter adapter = (ProjectContactAdapter) recyclerView.getAdapter();
                adapter.appendTasks(tasks, getAdapterOffset());
            }

            if (!hasMore) {
                recyclerView.setNoMore(true);
            }
        }
    }

    @Override
    public void hideLoading() {
        // The visibility checks make repeated calls change nothing after the first.
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.GONE);
        }
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        setupToolbar(R.id.selected_project_toolbar, R.id.selected_project_title, new ViewConfig());
        // -1 has its own title, and any other type indexes OPTION_LABELS directly, so it must be a
        // valid index into that array.
        if (selectType == -1) {
            setTitle("选择父项目");
        } else {
            setTitle(TaskListContract.TaskListView.OPTION_LABELS[selectType]);
        }

        progressView = (AVLoadingIndicatorView) findView(R.id.selected_project_progress);
        recyclerView = (XRecyclerView) findView(R.id.selected_project_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Returns, for example, 1 when no headers were added, and 0 before initViews has set
     * recyclerView.
     */
    private int getAdapterOffset() {
        return recyclerView != null ? recyclerView.getHeadersCount() + 1 : 0;
    }

    /**
     * The empty-state view is created on first use and then reused. Type 2 (no data) uses the
     * given text or a default, and for selectType 3 the appoint-project text replaces it. Type 1
     * (load failure) offers a retry that calls reloadData.
     */
    public void showEmptyState(boolean showState, int type, String desc) {
        if (showState) {
            if (emptyView == null) {
                emptyView = new EmptyStateView(getWindow().getDecorView(), R.id.selected_project_nothing);
            }
            if (type == 2) {
                if (selectType == 3) {
                    desc = getString(R.string.empty_appoint_project);
                }
                desc = (desc != null) ? desc : getString(R.string.empty_project_list);
                emptyView.showEmptyState(desc, R.drawable.project_nodata_n, R.string.reload, null);
            } else if (type == 1) {
                emptyView.showLoadFailed(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reloadData();
                    }
                });
            }
            emptyView.show();
        } else if (emptyView != null) {
            emptyView.hide();
        }
    }

    /**
     * Shows the progress view again while the first page reloads, and hideLoading hides it
     * afterwards.
     */
    private void reloadData() {
        presenter.loadPage(false);
        progressView.setVisibility(View.VISIBLE);
        emptyView.hide();
    }

    @Override
    public List<Friend> getSelectedFriends() {
        return operateMembers;
    }

    @Override
    public boolean isActive() {
        return !isFinishedOrDestroyed();
    }

    @Override
    public void bindView(TaskListContract.TaskListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
