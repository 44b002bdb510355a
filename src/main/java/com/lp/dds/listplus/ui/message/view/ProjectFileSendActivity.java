/*
 * Lets the user browse a root list of projects or tasks, open one, walk down its nested file
 * folders, select files, and either hand them to the presenter to send or return them to the
 * caller. The presenter field is assigned only in bindView, so the TaskListPresenter built in
 * onCreate must bind itself before the first onFolderOpened call. Navigation state is shared
 * across the methods. atRoot picks the presenter call, folderStack holds one ArcFolderPage per
 * entered level, and currentFolder carries the page number used for refresh and load-more. The
 * presenter answers through the show* callbacks, which fill, append to or replace the list. The
 * error callbacks undo the page increment or show a retry screen.
 */
package com.lp.dds.listplus.ui.message.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.ui.company.chose.TaskSummaryAdapter;
import com.lp.dds.listplus.ui.document.transfer2.ArcFolderPage;
import com.lp.dds.listplus.ui.message.presenter.ArcContract;
import com.lp.dds.listplus.ui.message.presenter.TaskListPresenter;
import com.lp.dds.listplus.ui.openfile.adapter.FileListAdapter;
import com.lp.dds.listplus.ui.project.adapter.ProjectTaskAdapter;
import com.lp.dds.listplus.ui.project.adapter.SelectableSummaryAdapter;
import com.lp.dds.listplus.ui.project.list.view.adapter.ProjectListAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as the ArcContract view and as the click and selection listener for the task, project and
 * file adapters it creates.
 */
public class ProjectFileSendActivity extends BaseActivity implements View.OnClickListener,TaskSummaryAdapter.OnTaskSelectedListener,
        ArcContract.ArcView,FileListAdapter.SelectionListener,FileListAdapter.ItemClickListener,
        ProjectListAdapter.ChildClickListener, ProjectListAdapter.ItemClickListener{

    private ArcContract.ArcNavigator presenter;
    private TextView titleView;
    /**
     * One page per entered level, with the last entry being the level on screen; popFolder removes
     * from the end and resetToRoot clears it.
     */
    private LinkedList<ArcFolderPage> folderStack = new LinkedList<>();
    private TextView cancelView;
    private ImageButton backButton;
    private ProjectTaskAdapter companyAdapter;
    private SelectableSummaryAdapter fileAdapter;
    /**
     * The page being loaded; its start is a 1-based page number that onLoadMore increments before
     * the request and the error callbacks step back.
     */
    private ArcFolderPage currentFolder;
    private XRecyclerView recyclerView;
    private ViewStub emptyStub;
    private AVLoadingIndicatorView loadingView;
    private RelativeLayout choseBar;
    private TextView choseCancelView;
    private TextView choseAllView;
    private TextView choseTitleView;
    private FrameLayout wrapperLayout;
    private Button sendButton;
    /**
     * True while the root list is shown; it decides between onFolderOpened and onFolderClosed for
     * paging and whether back finishes the activity.
     */
    private boolean atRoot = true;
    private boolean hasSelection = false;
    /**
     * Read from the intent in onCreate; 5 switches the title resource in initViews and
     * resetToRoot.
     */
    private int projectType = 0;
    /**
     * When false, the send button reads "confirm" and returns the selection as the activity result
     * instead of passing it to the presenter.
     */
    private boolean isSendMode = true;

    private static final String PROJECT_TYPE = "project_type";
    private static final String FILE_TYPE = "file_type";
    /**
     * Passes no extras, so onCreate falls back to project type 0 and send mode.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ProjectFileSendActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForProjectSend(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ProjectFileSendActivity.class);
        // project type 5 shows the organization files
        intent.putExtra(PROJECT_TYPE, 5);
        // request code 214 returns the chosen files instead of sending them
        if (requestCode == 214) {
            intent.putExtra(FILE_TYPE, false);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_file_send);
        // Both extras must be read before initViews, which uses them for the title and the button
        // text.
        projectType = getIntent().getIntExtra(PROJECT_TYPE, 0);
        isSendMode = getIntent().getBooleanExtra(FILE_TYPE, true);
        new TaskListPresenter(this, projectType);
        // The root level starts on page 1 with an empty page object.
        currentFolder = new ArcFolderPage();
        currentFolder.setStart(1);
        initViews();
        initListeners();
        // The boolean marks a load-more request; false here, as in refresh, asks for a list that
        // replaces the current one.
        presenter.onFolderOpened(false,currentFolder);
    }

    private void initListeners() {
        cancelView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        choseCancelView.setOnClickListener(this);
        choseAllView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                reloadFromFirstPage();
            }

            @Override
            public void onLoadMore() {
                // Example: page 3 becomes 4 before the request; if it fails, showLoadError sets it
                // back to max(1, 3) = 3.
                currentFolder.setStart(currentFolder.getStart() + 1);
                if(atRoot){
                    presenter.onFolderOpened(true,currentFolder);
                }else{
                    presenter.onFolderClosed(true,currentFolder);
                }
            }
        });
    }

    /**
     * Starts the current level again from page 1, at the root or inside a folder. It is used by
     * the list's onRefresh callback and by the empty state's retry action.
     */
    private void reloadFromFirstPage() {
        currentFolder.setStart(1);
        if(atRoot){
            presenter.onFolderOpened(false,currentFolder);
        }else{
            presenter.onFolderClosed(false,currentFolder);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.projects_file_send_cancel:
                finish();
                break;
            // Jumps straight back to the root list instead of going up a single level.
            case R.id.btn_rollback:
                resetToRoot();
                break;
            case R.id.projects_file_send_toolbar_chose_cancel:
                fileAdapter.clearSelection();
                setChoseBarVisible(false);
                break;
            case R.id.projects_file_send_toolbar_chose_all:
                fileAdapter.selectAll();
                break;
            case R.id.projects_file_send:
                // Send mode leaves sending to the presenter, which reports back through
                // showSendSuccess; otherwise the selection goes back to the caller at once.
                if(isSendMode){
                    presenter.setSelectedArcs(fileAdapter.getSelectedBeans());
                }else{
                    this.showSendSuccess(fileAdapter.getSelectedBeans());
                }
                break;
        }
    }

    @Override
    public void onTaskSelected(TaskSummaryBean bean, int position, int itemPosition) {
        this.enterFolder("0", String.valueOf(bean.id), 1, bean.title);
    }

    /**
     * Task and project rows open the same way, with "0" as the folder id and the row's summary id
     * as the second id.
     */
    @Override
    public void onItemClick(TaskBO task) {
        this.enterFolder("0", String.valueOf(task.summaryBean.id), 1, task.summaryBean.title);
    }

    @Override
    public void onChildClick(TaskBO task) {
        this.enterFolder("0", String.valueOf(task.summaryBean.id), 1, task.summaryBean.title);
    }



    @Override
    public void onFolderClick(ArcSummaryBean bean) {
        // The selection belongs to the current folder, so it is dropped before its items are
        // replaced.
        fileAdapter.clearSelection();
        this.enterFolder(String.valueOf(bean.id), currentFolder.taskId, 1, bean.title);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * The new page stores the list and scroll position of the level being left, so popFolder can
     * restore that level without a request. At the root fileAdapter is null, so no data is stored
     * and popping reloads from the presenter.
     */
    private void enterFolder(String taskId,String xtaskId,int start,String title){
        setLoading(true);
        titleView.setText(title);
        atRoot = false;
        applyListPadding();
        currentFolder = new ArcFolderPage(taskId,xtaskId,start,title);
        if (fileAdapter != null) {
            currentFolder.setData(fileAdapter.getData());
        }
        // This position is read before the new folder loads, so it is the parent level's scroll
        // position.
        currentFolder.setCurrentPosition(((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
        folderStack.add(currentFolder);
        // Sends a non-append request, so the answer arrives through showFilteredArcs and replaces
        // the list.
        presenter.onFolderClosed(false,currentFolder);
    }

    @Override
    public boolean onSelectedCountChanged(int count) {
        // Example: count 3 fills the already_chose_file_count template with "3" and shows the bar;
        // count 0 hides it.
        hasSelection = count >= 1;
        if(hasSelection){
            String chose = String.format(getString(R.string.already_chose_file_count), String.valueOf(count));
            choseTitleView.setText(chose);
        }
        setChoseBarVisible(hasSelection);
        return true;
    }

    /**
     * The first call creates the adapter. Later calls use the presenter's canGoBack: false
     * replaces the list as a refresh, and true appends it as load-more output, where an empty page
     * marks the end.
     */
    @Override
    public void showTasks(CopyOnWriteArrayList<TaskBO> list) {
        setLoading(false);
        if (companyAdapter == null) {
            companyAdapter = new ProjectTaskAdapter(this,list);
            companyAdapter.setItemClickListener(this);
            companyAdapter.setChildClickListener(this);
            recyclerView.setAdapter(companyAdapter);
            if (list == null || list.isEmpty()) {
                showEmptyState(true,false,getString(R.string.no_data_a));
            }
        } else if (!presenter.canGoBack()) {
            companyAdapter.replaceTasks(list);
            recyclerView.refreshComplete();
            if (list == null || list.isEmpty()) {
                showEmptyState(true, false, getString(R.string.no_data_a));
            }
        } else {
            recyclerView.loadMoreComplete();
            if(list==null || list.isEmpty()){
                recyclerView.setNoMore(true);
            }else {
                companyAdapter.appendTasks(list, recyclerView.getHeadersCount() + 1);
            }
        }
    }

    /**
     * Full retry screen only when nothing is listed yet; otherwise the items stay, a toast is
     * shown and the page increment is undone, never going below 1.
     */
    @Override
    public void showLoadError(int code, String info) {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        setLoading(false);
        if(companyAdapter==null|| companyAdapter.getItemCount()==0){
            showEmptyState(true,true,getString(R.string.error_network));
        }else{
            currentFolder.setStart(Math.max(1, currentFolder.getStart()-1));
            ToastHelper.showToastInfo(getString(R.string.error_network));
        }
    }

    @Override
    public void showTaskSummaries(List<TaskSummaryBean> list) {
        setLoading(false);
        if (recyclerView.getAdapter()==null||!(recyclerView.getAdapter() instanceof TaskSummaryAdapter)) {
            TaskSummaryAdapter summaryAdapter = new TaskSummaryAdapter(list);
            summaryAdapter.setListener(this);
            summaryAdapter.setHideIndicator(true);
            recyclerView.setAdapter(summaryAdapter);
            if (list == null || list.isEmpty()) {
                showEmptyState(true,false,getString(R.string.no_data_a));
            }
        } else {
            final TaskSummaryAdapter adapter = (TaskSummaryAdapter) recyclerView.getAdapter();
            if (!presenter.canGoBack()) {
                adapter.replaceTasks(list, recyclerView.getHeadersCount() + 1);
                recyclerView.refreshComplete();
                if (list == null || list.isEmpty()) {
                    showEmptyState(true, false, getString(R.string.no_data_a));
                }
            } else {
                recyclerView.loadMoreComplete();
                if(list==null || list.isEmpty()){
                    recyclerView.setNoMore(true);
                }else {
                    adapter.appendTasks(list, recyclerView.getHeadersCount() + 1);
                }
            }
        }
    }

    /**
     * Same handling as showLoadError, but it checks whichever adapter is attached, so it also
     * covers the summary list.
     */
    @Override
    public void showCreateError(int code, String info) {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        setLoading(false);
        if(recyclerView.getAdapter() ==null|| recyclerView.getAdapter().getItemCount()==0){
            showEmptyState(true,true,getString(R.string.error_network));
        }else{
            currentFolder.setStart(Math.max(1, currentFolder.getStart()-1));
            ToastHelper.showToastInfo(getString(R.string.error_network));
        }
    }

    /**
     * Handles the first page of a folder. setNoMore(false) lets paging start again after the
     * previous level reached its end.
     */
    @Override
    public void showFilteredArcs(List<ArcSummaryBean> list) {
        recyclerView.setNoMore(false);
        setLoading(false);
        // resetToRoot nulls fileAdapter, so the first folder after the root builds a fresh adapter
        // and listeners.
        if (fileAdapter == null) {
            fileAdapter=new SelectableSummaryAdapter(R.layout.file_item,list,this);
            fileAdapter.setItemClickListener(this);
            fileAdapter.setSelectionListener(this);
            recyclerView.setAdapter(fileAdapter);
            applyListPadding();
            if (list == null || list.isEmpty()) {
                showEmptyState(true,false,getString(R.string.no_data_a));
            }
        } else {
            // A refresh or a newly entered folder replaces all items and drops any selection.
            fileAdapter.setDataAndClearSelection(list);
            recyclerView.refreshComplete();
            if (list == null || list.isEmpty()) {
                showEmptyState(true, false, getString(R.string.no_data_a));
            }
        }
    }

    /**
     * Appends load-more pages to fileAdapter, so it relies on showFilteredArcs having already
     * created that adapter; an empty page stops further loading.
     */
    @Override
    public void showArcs(List<ArcSummaryBean> list) {
        recyclerView.loadMoreComplete();
        if(list==null||list.isEmpty()){
            recyclerView.setNoMore(true);
        }else {
            fileAdapter.appendData(list);
        }
    }

    /**
     * Replaces the list with the retry screen; a null message falls back to the generic network
     * error.
     */
    @Override
    public void showDeleteError(int code, String info) {
        recyclerView.refreshComplete();
        setLoading(false);
        if (info == null) {
            info = getString(R.string.error_network);
        }
        showEmptyState(true, true, info);
    }

    @Override
    public void showUpdateError(int code, String info) {
        recyclerView.loadMoreComplete();
        // Undoes the load-more increment without the lower bound used elsewhere; for example, page
        // 4 goes back to 3.
        currentFolder.setStart(currentFolder.start - 1);
        if (info == null) {
            info = getString(R.string.error_network);
        }
        showEmptyState(true, true, info);
    }

    /**
     * Used in both modes. The files go back under "selected_project_files" with RESULT_OK, and the
     * activity closes.
     */
    @Override
    public void showSendSuccess(ArrayList<ArcSummaryBean> selectedBeans) {
        Intent resultIntent = new Intent();
        resultIntent.putParcelableArrayListExtra("selected_project_files", selectedBeans);
        this.setResult(Activity.RESULT_OK, resultIntent);
        this.finish();
    }

    @Override
    public void showArcsCleared() {
        String operation=this.getString(R.string.operate_success);
        String tips=this.getString(R.string.send);
        // Fills the operate_success template with the localized word for send.
        ToastHelper.showToastMessage(String.format(Locale.getDefault(),operation,tips));
    }

    /**
     * Goes up one level. If no level remains, it rebuilds the root; otherwise it restores the
     * parent's snapshot or reloads it.
     */
    private void popFolder(){
        showEmptyState(false,false,null);
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        // currentFolder still points at the removed page, and that page holds the parent's
        // snapshot used below.
        folderStack.removeLast();
        if (folderStack.isEmpty()) {
            this.resetToRoot();
        } else {
            if (currentFolder.getData() != null) {
                List<ArcSummaryBean> list=currentFolder.getData();
                fileAdapter.setDataAndClearSelection(list);
                // Scrolls back to where the parent level was when it was left.
                recyclerView.scrollToPosition(currentFolder.getCurrentPosition());
                currentFolder = folderStack.getLast();
                // A restored snapshot of exactly 30 items triggers the presenter's goToRoot.
                if(list.size()==30){
                    presenter.goToRoot();
                }
            } else {
                // No snapshot was kept, so the parent level is fetched again from its first page.
                setLoading(true);
                currentFolder = folderStack.getLast();
                presenter.onFolderClosed(false, currentFolder);
            }
            // The rollback button shows only when the user is more than one folder deep.
            backButton.setVisibility(folderStack.size() == 1 ? View.GONE : View.VISIBLE);
            titleView.setText(currentFolder.folderName);
        }
    }

    /**
     * Drops both adapters so the next show* callbacks build new ones, clears the stack, and
     * reloads the root from page 1.
     */
    private void resetToRoot(){
        atRoot = true;
        titleView.setText(projectType==5 ? R.string.organization_file_send_title : R.string.project_file_send_title);
        applyListPadding();
        showEmptyState(false, false, null);
        setLoading(true);
        companyAdapter = null;
        fileAdapter = null;
        folderStack.clear();
        currentFolder = new ArcFolderPage();
        currentFolder.setStart(1);
        presenter.onFolderOpened(false, currentFolder);
        backButton.setVisibility(View.GONE);
    }

    /**
     * An active selection is cleared first and consumes the press. Otherwise the presenter is
     * told, then the activity either closes at the root or pops one level.
     */
    @Override
    public void onBackPressed() {
        if(hasSelection){
            fileAdapter.clearSelection();
            setChoseBarVisible(false); return;
        }
        presenter.goBack();
        if(atRoot){
            super.onBackPressed();
        }else{
            popFolder();
        }
    }
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void bindView(ArcContract.ArcNavigator navigator) {
        this.presenter = navigator;
    }


    private void setChoseBarVisible(boolean isVisible){
        choseBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        wrapperLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // Pull-to-refresh is off while selecting, because a refresh would reach
        // setDataAndClearSelection and wipe the selection.
        recyclerView.setPullRefreshEnabled(!isVisible);
    }

    /**
     * Swaps between the spinner and the list only when the requested state differs from the
     * spinner's current visibility.
     */
    private void setLoading(boolean loading) {
        if (loadingView.getVisibility() == View.VISIBLE) {
            if (!loading) {
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else if (loading) {
            recyclerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        titleView = findView(R.id.projects_file_send_title);
        titleView.setText(getString(projectType==5 ? R.string.organization_file_send_title : R.string.project_file_send_title));
        recyclerView = findView(R.id.project_file_send_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        applyListPadding();
        loadingView =findView(R.id.projects_file_send_progress);
        cancelView = findView(R.id.projects_file_send_cancel);
        backButton = findView(R.id.btn_rollback);

        Toolbar toolbar = findView(R.id.projects_file_send_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation icon behaves like the system back key, including
                // clearing a selection first.
                onBackPressed();
            }
        });

        choseBar = findView(R.id.projects_file_send_toolbar_chose);
        choseCancelView = findView(R.id.projects_file_send_toolbar_chose_cancel);
        choseTitleView = findView(R.id.projects_file_send_toolbar_chose_title);
        choseAllView = findView(R.id.projects_file_send_toolbar_chose_all);
        wrapperLayout = findView(R.id.projects_file_send_wrapper);
        sendButton=findView(R.id.projects_file_send);
        // In return mode the button only confirms the choice, so its label changes.
        if(!isSendMode){
            sendButton.setText(R.string.confirm);
        }
    }

    private void applyListPadding() {
        Resources res = getResources();
        int vPadding = res.getDimensionPixelSize(R.dimen.normal_margin_small);
        // Top padding only; with clipToPadding off, items can scroll through the padded area.
        recyclerView.setPadding(0, vPadding, 0, 0);
        recyclerView.setClipToPadding(false);
    }

    /**
     * 显示没有数据、加载错误事件
     * @param isShow 显示or隐藏
     * @param isError 错误or无数据
     * @param message 错误or无数据提示message
     */
    public void showEmptyState(boolean isShow, boolean isError, String message) {
        if (isShow) {
            // The stub is inflated once; later calls toggle it, and a ViewStub forwards that
            // change to the view it inflated.
            if (emptyStub == null) {
                emptyStub = (ViewStub) findView(R.id.projects_file_send_nothing_tips);
                emptyStub.inflate();
            } else {
                emptyStub.setVisibility(View.VISIBLE);
            }
            TextView content = (TextView) findView(R.id.nothing_content);
            ImageView emptyTipsIcon = (ImageView) findView(R.id.nothing_icon);
            TextView emptyTipsAction = (TextView) findView(R.id.nothing_action);
            emptyTipsAction.setText(R.string.try_again);
            // Retry restarts the current level from page 1 and swaps the empty view for the
            // spinner until the presenter answers.
            emptyTipsAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reloadFromFirstPage();
                    emptyStub.setVisibility(View.GONE);
                    setLoading(true);
                }
            });
            // Errors show the load-failed icon and no data shows the folder icon; a null or empty
            // message shows as blank text in both cases.
            if (isError) {
                message = TextUtils.isEmpty(message) ? "" : message;
                content.setText(message);
                emptyTipsIcon.setImageResource(R.drawable.load_failed_n);
            } else {
                message = TextUtils.isEmpty(message) ? "" : message;
                content.setText(message);
                emptyTipsIcon.setImageResource(R.drawable.no_folder);
            }
        } else if (emptyStub != null) {
            emptyStub.setVisibility(View.GONE);
        }
        // The list and the empty view are never shown together.
        recyclerView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }


}
