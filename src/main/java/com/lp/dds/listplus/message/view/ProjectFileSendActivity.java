/*
 * Lets the user browse projects or organizations, drill into their file folders, choose files, and
 * either send them through the presenter or return them to the calling activity. onCreate reads
 * the launch extras, creates the presenter and loads the root list; the presenter then calls back
 * into the onTasks, onOrganization and onFiles methods. A task or folder tap pushes a FolderInfo
 * onto pageStack, and back navigation pops it, restoring the saved list or reloading. currentPage
 * carries the paging counter that refresh, load-more and the error callbacks all adjust, and
 * isRoot decides whether projects or files are requested.
 */
package com.lp.dds.listplus.message.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.message.presenter.FileSendContract;
import com.lp.dds.listplus.message.presenter.FileSendPresenter;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.document.mode.FolderInfo;
import com.lp.dds.listplus.project.adapter.ProjectTaskAdapter;
import com.lp.dds.listplus.project.adapter.ProjectFileAdapter;
import com.lp.dds.listplus.mine.organization.chose.OrganizationChoseAdapter;
import com.lp.dds.listplus.openfile.adapter.FileAdapter;
import com.lp.dds.listplus.project.list.view.adapter.ProjectListCallbacks;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ProjectFileSendActivity extends BaseActivity3 implements View.OnClickListener, FileSendContract.View,
        OrganizationChoseAdapter.OrganizationChoseListener, FileAdapter.OnFileClickListener,
        FileAdapter.FileItemClickListener,ProjectListCallbacks.OnTaskClickListener,ProjectListCallbacks.OnTaskLongClickListener{

    private XRecyclerView recyclerView;
    private AVLoadingIndicatorView progressView;

    private TextView cancelView;
    private RelativeLayout choseLayout;
    private TextView choseCancelView;
    private TextView choseTitleView;
    private TextView choseAllView;
    private Button sendButton;
    private FrameLayout wrapperView;
    private ViewStub emptyStub;
    private TextView titleView;

    /**
     * Pages opened below the root, last entry is the page on screen; empty means the root list is
     * showing.
     */
    private LinkedList<FolderInfo> pageStack = new LinkedList<>();
    private FileSendContract.Presenter presenter;
    private ProjectFileAdapter fileAdapter;
    private FolderInfo currentPage;
    /**
     * True while the root list is shown, which makes refresh and load-more request projects rather
     * than files.
     */
    private boolean isRoot = true;
    private boolean isChoosing = false;
    private ProjectTaskAdapter projectAdapter;
    /**
     * Read from the "project_type" extra; 5 switches the titles to the organization variants and
     * is passed to the presenter.
     */
    private int projectType = 0;

    /**
     * When false the send button returns the chosen files as the activity result instead of
     * sending them.
     */
    private boolean isFileType = true;

    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ProjectFileSendActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Only request code 214 turns off file-type mode, so only that caller gets the chosen files
     * back as a result; any other code still sends them.
     */
    public static void launchWithType(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ProjectFileSendActivity.class);
        // 5: organization files instead of project files
        intent.putExtra("project_type", 5);
        if (requestCode == 214) {
            intent.putExtra("file_type", false);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_file_send);

        projectType = getIntent().getIntExtra("project_type", 0);
        isFileType = getIntent().getBooleanExtra("file_type", true);
        // The presenter field is only assigned through setPresenter, so the loadProjects call
        // below relies on that having happened during this construction.
        new FileSendPresenter(this, projectType);
        // The root request starts at page 1, and load-more increments from there.
        currentPage = new FolderInfo();
        currentPage.setPage(1);
        initViews();

        bindListeners();

        presenter.loadProjects(false, currentPage);
    }

    private void bindListeners() {
        cancelView.setOnClickListener(this);
        choseCancelView.setOnClickListener(this);
        choseAllView.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                reloadFiles();
            }

            @Override
            public void onLoadMore() {
                // The page number is raised before the request; the error callbacks lower it again
                // when a load-more fails, so a retry asks for the same page.
                currentPage.setPage(currentPage.getPage()+1);

                if (isRoot) {
                    presenter.loadProjects(true, currentPage);
                } else {
                    presenter.loadFiles(true, currentPage);
                }
            }
        });
    }

    /**
     * Always restarts at page 1 and reloads whichever level is showing, so a refresh drops any
     * pages fetched by load-more.
     */
    private void reloadFiles() {
        currentPage.setPage(1);
        if (isRoot) {
            presenter.loadProjects(false,currentPage);
        } else {
            presenter.loadFiles(false, currentPage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.projects_file_send_cancel:
                finish();
                break;
            case R.id.projects_file_send_toolbar_chose_cancel:
                // Clearing the chosen files before leaving selection mode keeps the adapter and
                // the toolbar count in agreement.
                fileAdapter.clearChosen();
                setChoseMode(false);
                break;
            case R.id.projects_file_send_toolbar_chose_all:
                fileAdapter.choseAll();
                break;
            case R.id.projects_file_send:
                if (isFileType) {
                    presenter.sendFiles(fileAdapter.getChosenFiles());
                }else {
                  // Non-file-type mode finishes the activity with the chosen files instead of
                  // calling the presenter.
                  returnSelectedFiles(fileAdapter.getChosenFiles());
                }
                break;
        }
    }

    @Override
    public void sendTaskSummary(TaskSummaryBean taskSummaryBean, int position, int type) {
        // The three task callbacks open the same page: parent "0" with the task id as pageId, that
        // is the top folder level of that task.
        openPage("0", String.valueOf(taskSummaryBean.id), 1, taskSummaryBean.title);
    }

    @Override
    public void sendTask(TaskBO taskBO) {
        openPage("0", String.valueOf(taskBO.summaryBean.id), 1, taskBO.summaryBean.title);
    }

    @Override
    public void sendTaskDetail(TaskBO taskBO) {
        openPage("0", String.valueOf(taskBO.summaryBean.id), 1, taskBO.summaryBean.title);

    }

    @Override
    public void openFolder(ArcSummaryBean folder) {
        fileAdapter.clearChosen();
        // The folder id becomes the parent while the pageId of the current page is carried over,
        // so every folder level stays within the same task.
        openPage(String.valueOf(folder.id), currentPage.pageId, 1, folder.title);
    }

    private void openPage(String parentId, String pageId, int fileType, String title) {
        setLoading(true);
        titleView.setText(title);
        isRoot = false;
        applyListPadding();

        // Example: on the root list fileAdapter is null, so the first pushed page has no previous
        // files and going back from it reloads the root; a second level keeps the first level's
        // list and first visible position.
        currentPage = new FolderInfo(parentId, pageId, fileType, title);
        // keep the list being left so it can be restored when going back
        if (fileAdapter != null) {
            currentPage.setPreviousFiles(fileAdapter.getFiles());
        }
        // The cast holds because initViews installs a LinearLayoutManager.
        currentPage.setPreviousPosition(((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
        pageStack.add(currentPage);

        presenter.loadFiles(false,currentPage);
    }

    @Override
    public boolean onChoseCountChanged(int chosenCount) {
        // Any count of one or more keeps selection mode on; zero leaves it and restores
        // pull-to-refresh.
        isChoosing = chosenCount >= 1;
        if (isChoosing) {
            String counts = String.format(getString(R.string.already_chose_file_count),String.valueOf(chosenCount));
            choseTitleView.setText(counts);
        }
        setChoseMode(isChoosing);
        return true;
    }

    @Override
    public void onTasksLoaded(List<TaskBO> tasks) {
        setLoading(false);
        // The first result only creates the adapter; later results are told apart by
        // presenter.isLoadMore() into appended pages or a full replacement.
        if (projectAdapter == null) {
            projectAdapter = new ProjectTaskAdapter(this, tasks);
            projectAdapter.setOnTaskLongClickListener((ProjectListCallbacks.OnTaskLongClickListener) this);
            projectAdapter.setOnTaskClickListener((ProjectListCallbacks.OnTaskClickListener) this);
            recyclerView.setAdapter(projectAdapter);

            if (tasks == null || tasks.isEmpty()) {
                showEmptyView(true,null);
            }
            return;
        }

        if (presenter.isLoadMore()) {
            recyclerView.loadMoreComplete();

            if (tasks == null || tasks.isEmpty()) {
                recyclerView.setNoMore(true);
            } else {
                // The insert position is offset by the header count plus one, the same offset the
                // organization list uses.
                projectAdapter.addTasks(tasks,recyclerView.getHeadersCount()+1);
            }
        } else {
            projectAdapter.setTasks(tasks);
            recyclerView.refreshComplete();

            if (tasks == null || tasks.isEmpty()) {
                showEmptyView(true,null);
            }
        }
    }

    @Override
    public void onTasksError(int code, String message) {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        setLoading(false);

        // With nothing on screen the error replaces the list; otherwise the current items stay and
        // only a toast shows.
        if (projectAdapter == null || projectAdapter.getItemCount() == 0) {
            showEmptyView(true,getString(R.string.error_network));
        } else {
            // Undoes the increment made in onLoadMore so the same page is requested next time.
            if (presenter.isLoadMore()) currentPage.setPage(currentPage.getPage() - 1);
            ToastUtils.showError(getString(R.string.error_network));
        }
    }

    @Override
    public void onOrganizationLoaded(List<TaskSummaryBean> organizations) {
        setLoading(false);
        // The instanceof test lets the organization adapter replace whatever adapter the list
        // held, such as after going back to the root.
        if (recyclerView.getAdapter() == null || !(recyclerView.getAdapter() instanceof OrganizationChoseAdapter)) {
            OrganizationChoseAdapter chooser = new OrganizationChoseAdapter(organizations);
            chooser.setListener(this);
            // Tapping an organization enters it, which reaches sendTaskSummary and opens its
            // files.
            chooser.setClickToEnter(true);
            recyclerView.setAdapter(chooser);

            if (organizations == null || organizations.isEmpty()) {
                showEmptyView(true,null);
            }
        } else {
            OrganizationChoseAdapter adapter = (OrganizationChoseAdapter) recyclerView.getAdapter();

            if (presenter.isLoadMore()) {
                recyclerView.loadMoreComplete();
                if (organizations == null || organizations.isEmpty()) {
                    recyclerView.setNoMore(true);
                } else {
                    adapter.addOrganizations(organizations,recyclerView.getHeadersCount()+1);
                }
            } else {
                adapter.setOrganizations(organizations, recyclerView.getHeadersCount()+1);
                recyclerView.refreshComplete();

                if (organizations == null || organizations.isEmpty()) {
                    showEmptyView(true,null);
                }
            }
        }
    }

    @Override
    public void onOrganizationError(int code, String message) {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        setLoading(false);

        if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
            showEmptyView(true, getString(R.string.error_network));
        } else {
            if (presenter.isLoadMore()) currentPage.setPage(currentPage.getPage() - 1);
            ToastUtils.showError(getString(R.string.error_network));
        }
    }

    @Override
    public void onFilesLoaded(List<ArcSummaryBean> files) {
        // Clears a no-more flag left by an earlier level, so the newly opened folder can page
        // again.
        recyclerView.setNoMore(false);
        if (fileAdapter == null) {
            // Created once per visit below the root; goBackPage nulls it when returning to the
            // root so the next level builds a new adapter.
            fileAdapter = new ProjectFileAdapter(R.layout.file_item, files,this);
            fileAdapter.setFileItemClickListener((FileAdapter.FileItemClickListener)this);
            fileAdapter.setOnFileClickListener((FileAdapter.OnFileClickListener) this);
            recyclerView.setAdapter(fileAdapter);
            applyListPadding();

            if (files == null || files.isEmpty()) {
                showEmptyView(true,getString(R.string.document_empty));
            }
        } else {
            fileAdapter.setFiles(files);
            recyclerView.refreshComplete();

            if (files == null || files.isEmpty()) {
                // A stack of one means the top level of a task, reported as having no documents;
                // deeper levels are reported as an empty folder.
                showEmptyView(true,getString(pageStack.size() == 1 ? R.string.document_empty : R.string.empty_folder));
            }
        }
        // The spinner is hidden after the list or empty view is set, so the list only reappears
        // with its new content.
        setLoading(false);
    }

    @Override
    public void onMoreFilesLoaded(List<ArcSummaryBean> files) {
        recyclerView.loadMoreComplete();
        if (files == null || files.isEmpty()) {
            recyclerView.setNoMore(true);
        } else {
            fileAdapter.addFiles(files);
        }
    }

    @Override
    public void onFilesError(int code, String message) {
        recyclerView.refreshComplete();
        setLoading(false);
        // A failed load shows the error in place of the list, so no stale files stay choosable.
        showEmptyView(true,message == null ? getString(R.string.error_network) : message);
    }

    @Override
    public void onMoreFilesError(int code, String message) {
        recyclerView.loadMoreComplete();
        // Rolls back the page raised in onLoadMore, then shows the error view, which hides the
        // list.
        currentPage.setPage(currentPage.page - 1);
        showEmptyView(true,message == null ? getString(R.string.error_network) : message);
    }

    @Override
    public void returnSelectedFiles(ArrayList<ArcSummaryBean> selectedFiles) {

        Intent data = new Intent();
        // Callers read the chosen files from the "selected_project_files" extra; RESULT_OK is set
        // before finish so the caller receives it.
        data.putParcelableArrayListExtra("selected_project_files", selectedFiles);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onSendSuccess() {
        // The activity stays open after sending, so the user can go on choosing.
        ToastUtils.showSuccess(String.format(Locale.getDefault(), getString(R.string.operate_success), getString(R.string.send)));
    }

    private void goBackPage() {
        // Any error or empty view and pending refresh or load-more indicator from the page being
        // left are cleared first.
        showEmptyView(false,null);
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        // Removes the page on screen, but currentPage still refers to it until reassigned below,
        // which is where its saved previous files are read.
        pageStack.removeLast();
        if (pageStack.isEmpty()) {
            isRoot = true;
            titleView.setText(projectType == 5
                    ? R.string.organization_file_send_title : R.string.project_file_send_title);
            applyListPadding();

            setLoading(true);
            // Both adapters are dropped so the root result builds a fresh project adapter and a
            // later folder builds a fresh file adapter.
            projectAdapter = null;
            fileAdapter = null;
            currentPage = new FolderInfo();
            currentPage.setPage(1);
            presenter.loadProjects(false, currentPage);
        } else {

            // Saved files restore the parent list and scroll position without a request;
            // currentPage then becomes the parent page so paging continues from it.
            if (currentPage.getPreviousFiles() != null) {
                List<ArcSummaryBean> pageFiles = currentPage.getPreviousFiles();
                fileAdapter.setFiles(pageFiles);
                recyclerView.scrollToPosition(currentPage.getPreviousPosition());
                currentPage = pageStack.getLast();

                // A restored list of exactly 30 items makes the presenter reset its load-more
                // state; any other size leaves it unchanged.
                if (pageFiles.size() == 30) presenter.resetLoadMore();
            } else {
                setLoading(true);
                currentPage = pageStack.getLast();
                presenter.loadFiles(false, currentPage);
            }
            titleView.setText(currentPage.title);
        }

    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode; only when nothing is chosen does it go up a level or
        // close.
        if (isChoosing) {
            fileAdapter.clearChosen();
            setChoseMode(false);
        } else {
            // Cancels any request in flight before navigating, so a late result for the old page
            // is not delivered on the new one.
            presenter.cancel();
            if (isRoot) {
                super.onBackPressed();
            } else {
                goBackPage();
            }
        }
    }

    private void setChoseMode(boolean is) {
        choseLayout.setVisibility(is ? View.VISIBLE : View.GONE);
        wrapperView.setVisibility(is ? View.VISIBLE : View.GONE);
        // Pull-to-refresh is disabled while choosing, since a refresh would replace the list
        // holding the choices.
        recyclerView.setPullRefreshEnabled(!is);
    }

    /**
     * Only acts when the state changes: showing the spinner hides the list and hiding it shows the
     * list, and repeated calls do nothing.
     */
    private void setLoading(boolean loading) {
        if (progressView.getVisibility() == View.VISIBLE) {
            if (!loading) {
                progressView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (loading) {
                recyclerView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initViews() {
        titleView = findView(R.id.projects_file_send_title);
        titleView.setText(getString(projectType == 5
                ? R.string.organization_file_send_title : R.string.project_file_send_title));

        recyclerView = findView(R.id.project_file_send_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        applyListPadding();

        progressView = findView(R.id.projects_file_send_progress);
        cancelView = findView(R.id.projects_file_send_cancel);

        Toolbar meeting_creating_toolbar = findView(R.id.projects_file_send_toolbar);
        meeting_creating_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        choseLayout = findView(R.id.projects_file_send_toolbar_chose);
        choseCancelView = findView(R.id.projects_file_send_toolbar_chose_cancel);
        choseTitleView = findView(R.id.projects_file_send_toolbar_chose_title);
        choseAllView = findView(R.id.projects_file_send_toolbar_chose_all);

        wrapperView = findView(R.id.projects_file_send_wrapper);
        sendButton = findView(R.id.projects_file_send);

        // In return mode the button is labelled as a confirmation rather than a send.
        if (!isFileType) {
            sendButton.setText(R.string.confirm);
        }
    }

    /**
     * Called again on each level change; with clipToPadding off, items scroll through the small
     * top gap instead of being cut at it.
     */
    private void applyListPadding() {
        recyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.normal_margin_small),0,0);
        recyclerView.setClipToPadding(false);

    }

    public void showEmptyView(boolean showEmpty,String content) {
        if (showEmpty) {
            // The stub is inflated once; later calls toggle its visibility, which after inflation
            // applies to the inflated layout.
            if (emptyStub == null) {
                emptyStub = findView(R.id.projects_file_send_nothing_tips);
                emptyStub.inflate();
            } else {
                emptyStub.setVisibility(View.VISIBLE);
            }

            TextView contentText = findView(R.id.nothing_content);
            ImageView icon = findView(R.id.nothing_icon);
            TextView action = findView(R.id.nothing_action);
            action.setText(R.string.reload);
            // The reload action restarts at page 1 at the current level, hides this view and shows
            // the spinner until the result arrives.
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadFiles();
                    emptyStub.setVisibility(View.GONE);
                    setLoading(true);
                }
            });

            // A message means an error and gets the failure icon; null keeps the existing text and
            // shows the no-data icon.
            if (content != null) {
                contentText.setText(content);
                icon.setImageResource(R.drawable.load_failed_n);
            } else {
                icon.setImageResource(R.drawable.project_nodata_n);
            }
        } else {
            if (emptyStub != null) {
                emptyStub.setVisibility(View.GONE);
            }
        }
        // The list and the empty view are never both visible: showing one hides the other.
        recyclerView.setVisibility(showEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    public void setPresenter(FileSendContract.Presenter presenter) {
        // The presenter registers itself here; every load and send call in this activity goes
        // through this field.
        this.presenter = presenter;
    }
}
