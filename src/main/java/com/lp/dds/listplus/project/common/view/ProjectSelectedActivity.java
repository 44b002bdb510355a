/*
 * Lets the user pick a project from a paged list and returns the choice to the launching activity
 * through setResult, with behaviour chosen by the integer "type" extra. The activity is the
 * passive view of a ProjectSelectPresenter. onCreate builds the presenter, reads the extras into
 * selectType and operateMembers, sets up the views and asks for the first page. The presenter
 * answers through showTasks, appendTasks, showLoadError and the other view callbacks. Types 2 and
 * 3 show rows with ProjectListCallbacks and route clicks to onTaskSelected, while other types use
 * ProjectSelectAdapter, which calls back onTaskPicked.
 */
package com.lp.dds.listplus.project.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.UserSession;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.project.common.presenter.contract.ProjectSelectPresenter;
import com.lp.dds.listplus.project.common.presenter.contract.ProjectSelectView;
import com.lp.dds.listplus.project.common.presenter.ProjectSelectPresenterImpl;
import com.lp.dds.listplus.project.list.view.adapter.ProjectListCallbacks;
import com.lp.dds.listplus.chat.launcher.ChatLauncher;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.view.ConfirmDialog2;
import com.lp.dds.listplus.view.EmptyView;
import com.lp.dds.listplus.view.ForwardDialog;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import uikit.toolbar.ToolbarHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProjectSelectedActivity extends BaseActivity3 implements ProjectSelectView, ProjectSelectAdapter.Callbacks {

    /**
     * Assigned only through setPresenter, and almost every method dereferences it, so it must be
     * set before readIntent runs.
     */
    private ProjectSelectPresenter presenter;

    private AVLoadingIndicatorView loadingIndicator;
    private EmptyView emptyView;
    private XRecyclerView recyclerView;

    /**
     * Read once from the "type" extra, defaulting to 0. It picks the title, the adapter class,
     * what a pick returns and the empty-state text, and must stay fixed after the first page
     * because the adapter casts depend on it.
     */
    private int selectType;
    /**
     * readIntent replaces this with the "operate_members" extra, which is null when that extra is
     * absent, so readers must handle null as well as an empty list.
     */
    private List<Friend> operateMembers = new ArrayList<>(0);

    /**
     * Launches in type 1, where a picked project's team becomes the forward target, carrying the
     * message in the "im_message" extra that showForwardDialog reads back.
     */
    public static void startForMessage(Activity activity,int requestCode, IMMessage message) {
        Intent intent = new Intent(activity, ProjectSelectedActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("im_message", message);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForType(Activity activity, int requestCode, int type) {
        Intent intent = new Intent(activity, ProjectSelectedActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The new presenter is not stored here; the field is filled only when setPresenter is called
     * with it.
     */
    private void initPresenter() {
        new ProjectSelectPresenterImpl(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        // Must come before readIntent, which calls presenter.setSelectType.
        initPresenter();
        setContentView(R.layout.activity_project_selected);
        // Must run before initViews, because the toolbar title is looked up by selectType.
        readIntent();
        initViews();
        setListeners();
        loadData();
    }

    private void readIntent() {
        selectType = getIntent().getIntExtra("type",0);
        operateMembers = getIntent().getParcelableArrayListExtra("operate_members");
        presenter.setSelectType(selectType);
    }

    private void setListeners() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the first page, and its result comes back through
                // showTasks, which replaces the adapter data.
                presenter.loadTasks(false);
            }

            @Override
            public void onLoadMore() {
                presenter.loadTasks(true);
            }
        });
    }

    private void loadData() {
        // Types 0 to 3 all request the first page the same way, while any other type loads nothing
        // and the screen keeps its initial state.
        switch (selectType) {
            case 0:
                presenter.loadTasks(false);
                break;
            case 1:
                presenter.loadTasks(false);
                break;
            case 2:
                presenter.loadTasks(false);
                break;
            case 3:
                presenter.loadTasks(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void showTasks(List<TaskBO> taskList, boolean more) {
        // The refresh spinner is ended before either branch, so an empty result also stops it.
        recyclerView.refreshComplete();
        if (taskList == null || taskList.isEmpty()) {
            // Code 2 shows the no-data content, and since reason is null here it uses the default
            // text or, for type 3, the type-3 text.
            setEmptyState(true, 2, null);
        } else {
            // types 2 and 3 use the project list adapter, the others the selection adapter
            if (selectType == 2 ||
                    selectType == 3) {
                // The adapter is built on the first non-empty page and reused afterwards, so its
                // class must match selectType on every later call.
                ProjectListCallbacks listAdapter = (ProjectListCallbacks) recyclerView.getAdapter();
                if (listAdapter == null) {
                    listAdapter = createListAdapter(taskList);
                    recyclerView.setAdapter(listAdapter);
                } else {
                    listAdapter.updateData(taskList);
                }
            } else {
                ProjectSelectAdapter adapter = (ProjectSelectAdapter) recyclerView.getAdapter();
                if (adapter == null) {
                    adapter = new ProjectSelectAdapter(taskList);
                    adapter.setCallbacks(this);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.updateData(taskList, getHeaderOffset());
                }
            }
        }
    }

    @Override
    public void showLoadError(String error) {
        recyclerView.refreshComplete();
        // An empty list gets the full-screen error state with a retry action. When rows are
        // already shown they stay visible and only a toast reports the failure.
        if(recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
            setEmptyState(true, 1, error);
        } else {
            ToastUtils.showError(getString(R.string.error_network));
        }
    }

    @Override
    public void showLoadMoreError(String error) {
        // Only the load-more state is reset, and the rows already loaded are left in place.
        recyclerView.loadMoreComplete();
        ToastUtils.showError(getString(R.string.error_network));
    }

    @Override
    public void onTaskPicked(TaskBO task) {
        // Only users other than the manager are blocked on a project whose tstate is 3 or 4, with
        // the user id compared as a string. The manager can pick the project in any state.
        if (!UserSession.getUserId().equals(String.valueOf(task.summaryBean.manager))) {
            if (task.summaryBean.tstate == 3) {
                ToastUtils.showWarning("该项目已完结");
                return;
            } else if (task.summaryBean.tstate == 4) {
                ToastUtils.showWarning("该项目已中止");
                return;
            }
        }
        // Type 0 returns the project id and title, type 1 asks for confirmation first, and every
        // other type returns only the team id.
        if (selectType == 0) {
            Intent intent = new Intent();
            intent.putExtra("parent_id", task.summaryBean.id);
            intent.putExtra("p2p_pname", task.summaryBean.title);
            setResult(RESULT_OK, intent);
            finish();
        } else if (selectType == 1){
            showForwardDialog(task.summaryBean.title, task.summaryBean.teamId);
        }else {
            Intent intent = new Intent();
            intent.putExtra("teamId", task.summaryBean.teamId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void showForwardDialog(String title, final String teamId) {
        IMMessage msg = (IMMessage) getIntent().getSerializableExtra("im_message");
        String content;
        MsgAttachment attach = msg.getAttachment();
        // A file attachment is previewed by its file name whatever the message type. Otherwise
        // text messages show their content, and image, audio and all other types show fixed
        // placeholder labels.
        if (attach != null && attach instanceof FileAttachment) {
            content = ((FileAttachment) attach).getFileName();
        } else {
            switch (msg.getMsgType()) {
                case text:
                    content = msg.getContent();
                    break;
                case image:
                    content = "[图片消息]";
                    break;
                case audio:
                    content = "[音频消息]";
                    break;
                default:
                    content = "[会话消息]";
                    break;
            }
        }
        String res = String.format(Locale.getDefault(), getString(R.string.forward_to_team_confirm_title), title);
        ForwardDialog dialog = new ForwardDialog(this, res, content, new ForwardDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The result is set and the activity finished only inside onConfirm, so without
                // confirmation the list stays open for another pick.
                Intent intent = new Intent();
                intent.putExtra("teamId", teamId);
                setResult(RESULT_OK, intent);
                finish();
            }
        }, null);
        dialog.show();
    }

    private void showDispatchDialog(final TaskSummaryBean summary) {
        // With no operate members, a tap does nothing at all.
        if(operateMembers == null || operateMembers.size() <= 0) {
            return;
        }
        // Only the first member is named. For three members the text is that member's name
        // followed by the so_on string, and for one member it is just the name.
        String firstName = operateMembers.get(0).getPname();
        String projectTitle = summary.title;
        String operateMemberName = firstName;
        if(operateMembers.size() > 1) {
            operateMemberName += getString(R.string.so_on);
        }
        final String message = String.format(getString(R.string.dispatch_project_confrim),operateMemberName, projectTitle);
        ConfirmDialog2 dialog = new ConfirmDialog2(this, message, new ConfirmDialog2.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The project id is sent as a string together with the full operateMembers list.
                presenter.dispatchTask(String.valueOf(summary.id),operateMembers);
            }
        },null);
        dialog.show();
    }

    @Override
    public void onSelectSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    private ProjectListCallbacks createListAdapter(List<TaskBO> taskList) {
        ProjectListCallbacks adapter = new ProjectListCallbacks(this, taskList);
        // Click and long-click both lead to the same onTaskSelected handling.
        adapter.setOnTaskLongClickListener(new ProjectListCallbacks.OnTaskLongClickListener() {
            @Override
            public void onTaskLongClick(TaskBO bo) {
                onTaskSelected(bo.summaryBean);
            }
        });
        adapter.setOnTaskClickListener(new ProjectListCallbacks.OnTaskClickListener() {
            @Override
            public void onTaskClick(TaskBO bo) {
                onTaskSelected(bo.summaryBean);
            }
        });
        return adapter;
    }

    private void onTaskSelected(TaskSummaryBean bean) {
        // Type 3 dispatches the project after confirmation. Type 2, the other type using this
        // adapter, hands the project to ChatLauncher instead.
        if(selectType == 3) {
            showDispatchDialog(bean);
        } else {
            ChatLauncher.launch(getContext(),bean);
        }
    }

    @Override
    public void appendTasks(List<TaskBO> taskList, boolean more) {
        // An empty page marks the end at once, while a non-empty page marks it only when more is
        // false.
        recyclerView.loadMoreComplete();
        if (taskList == null || taskList.isEmpty()) {
            recyclerView.setNoMore(true);
        } else {
            if (selectType == 2 || selectType == 3) {
                // The cast has no null check and relies on showTasks having installed the adapter
                // from an earlier first page.
                ProjectListCallbacks adapter = (ProjectListCallbacks) recyclerView.getAdapter();
                adapter.appendData(taskList, getHeaderOffset());
            } else {
                ProjectSelectAdapter adapter = (ProjectSelectAdapter) recyclerView.getAdapter();
                adapter.appendData(taskList, getHeaderOffset());
            }
            if (!more) {
                recyclerView.setNoMore(true);
            }
        }
    }

    @Override
    public void showContent() {
        // The indicator is hidden and the list revealed only when they are in the opposite state,
        // so repeated calls change nothing.
        if (loadingIndicator.getVisibility() == View.VISIBLE) {
            loadingIndicator.setVisibility(View.GONE);
        }
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        initToolbar(R.id.selected_project_toolbar, R.id.selected_project_title, new ToolbarHelper());
        // selectType indexes ProjectSelectView.TITLES directly, so it must be a valid index there.
        setTitle(ProjectSelectView.TITLES[selectType]);
        loadingIndicator = (AVLoadingIndicatorView) findView(R.id.selected_project_progress);
        recyclerView = (XRecyclerView) findView(R.id.selected_project_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private int getHeaderOffset() {
        // The header count plus one, for example 1 with no headers and 3 with two. It is 0 before
        // initViews has assigned the list.
        return recyclerView != null ? (recyclerView.getHeadersCount() + 1) : 0;
    }

    // code 2: nothing to show, code 1: loading failed
    public void setEmptyState(boolean show, int code, String reason) {
        if (show) {
            // Created lazily on first use and bound to selected_project_nothing inside the
            // window's decor view.
            if (emptyView == null) {
                emptyView = new EmptyView(getWindow().getDecorView(), R.id.selected_project_nothing);
            }
            if (code == 2) {
                // Type 3 always uses its own empty text, overriding any reason passed in.
                if(selectType == 3) {
                    reason = getString(R.string.empty_appoint_project);
                }
                // For other types a null reason falls back to the generic empty-list text, and the
                // reload button retries the first page.
                emptyView.setContent(reason == null ? getString(R.string.empty_project_list) : reason,
                        R.drawable.project_nodata_n, R.string.reload, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reload();
                            }
                        });
            } else if (code == 1) {
                // Code 1 keeps the view's current content and only attaches the retry handler.
                emptyView.setRetryListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reload();
                    }
                });
            }
            // Any other code shows the view without changing its content or listeners.
            emptyView.show();
        } else {
            // Hiding before the view was ever created does nothing.
            if (emptyView != null) {
                emptyView.hide();
            }
        }
    }

    /**
     * Reached only from empty-view clicks, so emptyView already exists. The indicator stays
     * visible until showContent hides it again.
     */
    private void reload() {
        presenter.loadTasks(false);
        loadingIndicator.setVisibility(View.VISIBLE);
        emptyView.hide();
    }

    @Override
    public List<Friend> getOperateMembers() {
        // Can be null when the launch intent had no operate_members extra.
        return operateMembers;
    }

    @Override
    public int getItemCount() {
        // Returns whatever the installed adapter reports, or 0 before the first page has created
        // one.
        return recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() : 0;
    }

    @Override
    public boolean canLoadMore() {
        // Load-more is refused while isRefreshing reports true, so a refresh and an append don't
        // overlap.
        return !isRefreshing();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setPresenter(ProjectSelectPresenter presenter) {
        // Stores the presenter that every load and dispatch call goes through.
        this.presenter = presenter;
    }
}
