/*
 * Shows a project's documents as a paged list, lets the user select files, and reacts to the
 * outcome of the operations a FileOperateLayout runs on them. Loading waits for two flags:
 * isPrepared, which initView sets, and the inherited visible flag. onStateChanged sets the admin
 * flag and marks a pending load. Paging goes through TaskTreePresenter, and before each refresh or
 * next page the fragment re-reads currentFolder from the presenter's current document, so the
 * folder id and start offset are kept by the presenter. The selection count goes out as PageState
 * events, and select-all and cancel commands come back the same way.
 */
package com.lp.dds.listplus.ui.project.view;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.event.FileOperateEvent;
import com.lp.dds.listplus.event.PageState;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.ui.document.transfer.TransferManager;
import com.lp.dds.listplus.ui.document.transfer2.ArcFolderPage;
import com.lp.dds.listplus.ui.openfile.adapter.FileListAdapter;
import com.lp.dds.listplus.ui.openfile.view.FileBrowseActivity;
import com.lp.dds.listplus.ui.project.ProjectMenuAddActivity;
import com.lp.dds.listplus.ui.project.adapter.SelectableSummaryAdapter;
import com.lp.dds.listplus.ui.project.tasktree.TaskTreePresenter;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.FileOperateLayout;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 项目的文档列表
 */
public class ProjectFileFragment extends BaseMvpFragment implements FileListAdapter.SelectionListener,
        FileListAdapter.ItemClickListener, ArcSummaryView, FileOperateLayout.FileOperateListener {
    @BindView(R.id.rv_recycler)
    XRecyclerView mRecycler;
    private FileListAdapter fileAdapter;
    @BindView(R.id.file_operate_layout)
    FileOperateLayout mFileOperateLayout;
    /**
     * True while at least one item is selected. It stops scrolling from bringing back the new-file
     * button.
     */
    private boolean inSelectionMode;
    private boolean isPrepared;// 标识fragment视图已经初始化完毕
    private boolean isAdmin;
    @BindView(R.id.iv_btn_new_file)
    ImageButton mBtnNewFile;
    @BindView(R.id.rl_container)
    RelativeLayout mContainer;
    @BindView(R.id.tv_folder_level)
    TextView mFolderLevel;
    private String taskId;
    private String teamId;
    private int fromType;
    private ArcFolderPage currentFolder;
    /**
     * Only ever set to true, so every later initView, for example after the view is rebuilt, calls
     * onLoad again.
     */
    private boolean hasPendingLoad;

    /**
     * Registered in initView and unregistered in onDestroyView. The null checks cover progress that arrives
     * after unbind has cleared mRecycler, and progress on a page that the pager made but never showed
     * (no folder loaded yet).
     */
    private TransferManager.ProgressListener documentListener = new TransferManager.ProgressListener() {
        @Override
        public void onProgress(long progress) {
            if (null != mRecycler && null != currentFolder) {
                mRecycler.refresh();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_project_file;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createProjectPresenter();
    }

    protected TaskTreePresenter createProjectPresenter() {
        return new TaskTreePresenter(getActivity());
    }

    /**
     * These argument keys must match the ones read in handleArguments. fromType is later passed on
     * unchanged to FileBrowseActivity when a folder is opened.
     */
    public static ProjectFileFragment newInstance(String teamId, String taskId, int fromType) {
        ProjectFileFragment fragment = new ProjectFileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("teamId", teamId);
        bundle.putString("task_id", taskId);
        bundle.putInt("from", fromType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onLoad() {
        // isPrepared keeps the load from running before initView has bound the listeners that
        // receive the paging callbacks.
        if (!isPrepared || !visible)
            return;
        loadInitialFolder();
    }

    @Override
    protected void handleArguments(Bundle arg) {
        teamId = arg.getString("teamId");
        taskId = arg.getString("task_id");
        fromType = arg.getInt("from");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        isPrepared = true;
        bindListeners();
        TransferManager.getInstance().updateListener(documentListener, true);
        // onStateChanged can arrive before the view exists; the pending flag lets the first load
        // happen here instead.
        if (hasPendingLoad) {
            onLoad();
        }
        mFolderLevel.setVisibility(View.GONE);
    }

    /**
     * On the first call this creates a root folder page with id "0" and no parent and asks for its
     * children from offset 0. Later calls refresh whatever folder the presenter holds. The admin
     * flag is pushed to the operate layout on every call, so a role change from onStateChanged
     * takes effect on the next load.
     */
    private void loadInitialFolder() {
        if (mFileOperateLayout != null)
            mFileOperateLayout.setAdmin(isAdmin);
        if (null != currentFolder) {
            refreshFileList();
        } else {
            if (mFileOperateLayout != null) {
                mFileOperateLayout.setTaskIdAndTeamId(taskId);
            }
            currentFolder = new ArcFolderPage(String.valueOf(0), null, 0, null);
            // 分页加载子文件夹
            ((TaskTreePresenter) presenter).loadChildren(teamId, currentFolder.id, 0);
        }
    }

    private void bindListeners() {

        mBtnNewFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectMenuAddActivity.start("0", taskId, getContext());
            }
        });

        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The new-file button comes back once a scroll settles or stops, unless in
                // selection mode.
                if (!inSelectionMode && (newState == RecyclerView.SCROLL_STATE_SETTLING || newState == RecyclerView.SCROLL_STATE_IDLE)) {
                    mBtnNewFile.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int state = recyclerView.getScrollState();
                // Only finger drags change the button. Dragging with negative dy shows it unless
                // selection mode is on; dragging with positive dy hides it but keeps its layout
                // space.
                if (dy < 0 && state == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (inSelectionMode) {
                        return;
                    }
                    mBtnNewFile.setVisibility(View.VISIBLE);
                } else if (dy > 0 && state == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mBtnNewFile.setVisibility(View.INVISIBLE);
                }
            }
        });
        mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshFileList();
            }

            @Override
            public void onLoadMore() {
                // The offset comes from the presenter's document, so the fragment never counts
                // pages itself.
                currentFolder = ((TaskTreePresenter) presenter).getCurrentDocument();
                ((TaskTreePresenter) presenter).loadMore(teamId, currentFolder.id, currentFolder.start);
            }
        });

        mFileOperateLayout.setFileOperateListener(this);
    }

    /**
     * State 2 grants admin rights and state 3 removes them. Both mark a pending load and, once a
     * presenter exists, call onVisible. Other values are ignored.
     */
    @Override
    public void onStateChanged(int state) {
        switch (state) {
            case 2:
                isAdmin = true;
                hasPendingLoad = true;
                if (presenter != null)
                    onVisible();
                break;
            case 3:
                isAdmin = false;
                hasPendingLoad = true;
                if (presenter != null)
                    onVisible();
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // Leaving the page hides the operate bar and drops any selection. The null checks cover
        // calls that come before the first list has arrived.
        if (!isVisible && fileAdapter != null && mFileOperateLayout != null) {
            resetOperateState();
        }
    }

    @Override
    public void onDownload() {
        resetOperateState();
    }

    @Override
    public void onShare() {
        resetOperateState();
    }

    @Override
    public void onSend() {
        resetOperateState();
    }

    @Override
    public void onDeleteFailed() {
        showNetworkError(getContext().getString(R.string.delete));
    }

    @Override
    public void onDeleteSucceeded() {
        resetOperateState();
        // XRecyclerView's refresh runs the loading listener's onRefresh, which is refreshFileList,
        // so the list reloads from offset 0 without the deleted files.
        mRecycler.refresh();
        ToastHelper.showToastMessage(String.format(Locale.getDefault(), getString(R.string.operate_success), getString(R.string.delete)));
    }

    @Override
    public void onOperated() {
        resetOperateState();
    }

    @Override
    public void onRenamed(int position, String title) {
        ToastHelper.showToastInfo(String.format(Locale.getDefault(), getString(R.string.operate_success), getString(R.string.rename_file)));
        // The adapter's own bean is edited and put back at the same position, so only that row
        // changes and no reload is needed.
        ArcSummaryBean summaryBean = fileAdapter.getData().get(position);
        summaryBean.title = title;
        fileAdapter.replaceItem(summaryBean, position, position + 1);
    }

    @Override
    public void onError(String msg) {
        showToast(msg);
    }

    @Override
    public void onRenameFailed() {
        showNetworkError(getContext().getString(R.string.rename_file));
    }

    /**
     * Requires that both the adapter and the operate layout exist. Only setUserVisibleHint checks
     * for this before calling.
     */
    private void resetOperateState() {
        mFileOperateLayout.setVisibility(View.GONE);
        fileAdapter.clearSelection();
    }

    /**
     * Sets the presenter document's start back to 0 before loading, so paging starts over from the
     * first page.
     */
    private void refreshFileList() {
        currentFolder = ((TaskTreePresenter) presenter).getCurrentDocument();
        currentFolder.start = 0;
        ((TaskTreePresenter) presenter).loadChildren(teamId, currentFolder.id, 0);
    }

    /**
     * Opens FileBrowseActivity with browse_type 2. It carries the folder's id, task id and title,
     * the team id, fromType and the admin flag.
     */
    @Override
    public void onFolderClick(ArcSummaryBean archive) {
        Bundle bundle = new Bundle();
        bundle.putString("file_id", String.valueOf(archive.id));
        bundle.putString("task_id", String.valueOf(archive.taskId));
        bundle.putString("folder_name", String.valueOf(archive.title));
        bundle.putBoolean("is_project_admin", isAdmin);
        bundle.putString("teamId", teamId);
        bundle.putInt("browse_type", 2);
        bundle.putInt("from", fromType);
        openActivity(FileBrowseActivity.class, bundle);
    }

    @Override
    public void showArcSummaries(List<ArcSummaryBean> documents) {
        mRecycler.refreshComplete();
        if (null == fileAdapter) {
            mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecycler.setItemAnimator(new DefaultItemAnimator());
            fileAdapter = new SelectableSummaryAdapter(R.layout.file_item, documents, getContext());
            fileAdapter.setItemClickListener(this);
            fileAdapter.setSelectionListener(this);
            mRecycler.setAdapter(fileAdapter);
            // 共享数据
            mFileOperateLayout.setOperateData(getActivity(), fileAdapter, currentFolder);
        } else {
            fileAdapter.setDataAndClearSelection(documents);
        }
        if (documents.size() > 0) {
            ArcSummaryBean archive = documents.get(0);
            currentFolder.setParentId(String.valueOf(archive.parentId));
        }

    }

    @Override
    public boolean onSelectedCountChanged(int itemCount) {
        // One or more selected items turn on selection mode: the operate bar shows, the new-file
        // button goes, and pull-to-refresh is turned off, since a refresh would clear the
        // selection. A count of zero reverses all three. The count is also posted as the position
        // of a PageState.
        inSelectionMode = itemCount >= 1;
        mFileOperateLayout.setVisibility(itemCount >= 1 ? View.VISIBLE : View.GONE);
        mRecycler.setPullRefreshEnabled(itemCount < 1);
        mBtnNewFile.setVisibility(itemCount >= 1 ? View.GONE : View.VISIBLE);
        PageState pageState = new PageState();
        pageState.setPosition(itemCount);
        EventBus.getDefault().post(pageState);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileOperateMessageEvent(PageState event) {
        // isEnabled is treated as select-all and isSelected as cancel. If both are set on one
        // event, the reset runs second and wins.
        boolean selectAll = event.isEnabled();
        boolean cancelAll = event.isSelected();
        if (selectAll) {
            fileAdapter.selectAll();
        }
        if (cancelAll) {
            resetOperateState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileOperateMessageEvent(FileOperateEvent event) {
        String id = event.getFirstId();
        String parentId = event.getSecondId();
        if (currentFolder == null) {
            return;
        }
        // Refreshes when either event id equals this folder's id or its parent id. For example,
        // with this folder at id "0", an event whose second id is "0" passes the second test and
        // reloads the list.
        if (currentFolder.id.equals(id) || currentFolder.id.equals(parentId)
                || currentFolder.parentId.equals(parentId) || currentFolder.parentId.equals(id)) {
            mRecycler.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskBoLoadSuccessEvent(ArcSummaryListHolder event) {
        // Stores the first summary of the loaded list on the application instance.
        MyApplication.getInstance().setSummary(event.getArcSummaries().get(0));
    }

    /**
     * Next-page results are appended and the selection is kept, unlike in showArcSummaries.
     */
    @Override
    public void appendArcSummaries(List<ArcSummaryBean> documents) {
        mRecycler.loadMoreComplete();
        fileAdapter.appendData(documents);
    }

    @Override
    public void onDataLoaded() {
        // The presenter reports the last page, and the footer stops asking for more.
        mRecycler.setNoMore(true);
    }

    @Override
    public void onLoadFailed() {
        // Only ends the load-more spinner, so the user can pull up again.
        mRecycler.loadMoreComplete();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TransferManager.getInstance().updateListener(documentListener, false);
    }

    @Override
    protected View getLoadingTargetView() {
        return mContainer;
    }

    @Override
    protected PopupItem createActionParams() {
        return new PopupItem(R.drawable.clouddisk_nodata_n,
                getString(R.string.no_data_a),
                getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshFileList();
            }
        });
    }
}
