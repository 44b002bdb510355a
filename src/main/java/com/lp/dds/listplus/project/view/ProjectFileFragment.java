/*
 * Shows the files of one project folder in a paged list, lets the user select files for batch
 * operations, and keeps the list in step with outside changes. The presenter loads pages and calls
 * back showFiles, onMoreFilesLoaded or showNoMore. mCurrentFolder tracks which folder and page is
 * showing. When the checked count changes, the fragment enters or leaves edit mode, which shows
 * the operate bar, disables pull-to-refresh and hides the new-file button. Role changes, document
 * changes and bus events all lead back to a reload or refresh of the current folder.
 */
package com.lp.dds.listplus.project.view;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.BaseFragment;
import com.lp.dds.listplus.base.state.EmptyViewConfig;
import com.lp.dds.listplus.event.FileOperateEvent;
import com.lp.dds.listplus.event.FileOperateEvent2;
import com.lp.dds.listplus.document.manager.DocumentManager;
import com.lp.dds.listplus.document.mode.FolderInfo;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.openfile.adapter.FileAdapter;
import com.lp.dds.listplus.openfile.view.FileBrowseActivity;
import com.lp.dds.listplus.project.ProjectMenuAddActivity;
import com.lp.dds.listplus.project.adapter.ProjectFileAdapter;
import com.lp.dds.listplus.project.presenter.ProjectFilePresenter;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.view.FileOperateLayout;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProjectFileFragment extends BaseFragment implements FileAdapter.OnFileClickListener, FileAdapter.FileItemClickListener, ProjectFileView, FileOperateLayout.FileOperateListener {
    /**
     * Bound by ProjectFileFragment$$ViewBinder. These fields are null whenever the views are not
     * bound.
     */
    @Bind(R.id.rv_recycler)
    XRecyclerView mRecycler;
    @Bind(R.id.file_operate_layout)
    FileOperateLayout mFileOperateLayout;
    /**
     * 新建文件按钮
     */
    @Bind(R.id.iv_btn_new_file)
    ImageButton mBtnNewFile;
    /**
     * The folder being listed, with the page reached so far. It stays null until the first load,
     * which creates the root folder.
     */
    private FolderInfo mCurrentFolder;
    /**
     * True while at least one item is checked. The scroll listener reads it so that scrolling does
     * not bring back the new-file button during a selection.
     */
    private boolean mInEditMode;
    private String mTeamId;
    private String mTaskId;
    private boolean mIsAdmin;
    /**
     * Set by onRoleChanged so that initData knows a role arrived before the view was ready and a
     * load is still owed.
     */
    private boolean mRoleChanged;
    private FileAdapter fileAdapter;
    @Bind(R.id.rl_container)
    RelativeLayout mContainer;

    /**
     * Stores both ids under the same keys that readArguments reads back, so the two methods must
     * change together.
     */
    public static ProjectFileFragment newInstance(String projectId, String taskId) {
        ProjectFileFragment fgt = new ProjectFileFragment();
        Bundle args = new Bundle();
        args.putString("teamId", projectId);
        args.putString("task_id", taskId);
        fgt.setArguments(args);
        return fgt;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_project_file;
    }

    @Override
    protected BasePresenter providePresenter() {
        return createPresenter();
    }

    protected ProjectFilePresenter createPresenter() {
        return new ProjectFilePresenter(getActivity());
    }

    @Override
    protected boolean isCacheEnabled() {
        return true;
    }

    @Override
    protected void readArguments(Bundle bundle) {
        mTeamId = bundle.getString("teamId");
        mTaskId = bundle.getString("task_id");
    }

    @Override
    protected View getContentView() {
        return mContainer;
    }

    @Override
    protected EmptyViewConfig createEmptyState() {
        // The retry action on the empty view reloads the current folder from page 0.
        return new EmptyViewConfig(R.drawable.clouddisk_nodata_n, getString(R.string.no_data_a), getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshFromStart();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        bindListeners();
        // Registered here and unregistered in onDestroyView with false, so each view lifetime adds
        // exactly one listener.
        DocumentManager.getInstance().registerListener(documentChangeListener, true);
        // Files load only after a role is known. If onRoleChanged ran while the presenter was
        // still null, this performs the deferred load.
        if (mRoleChanged) {
            loadFiles();
        }
    }

    /**
     * Any document change refreshes the whole list, whatever the file id. The null check covers
     * calls that arrive after the views are unbound.
     */
    private DocumentManager.DocumentChangeListener documentChangeListener = new DocumentManager.DocumentChangeListener() {
        @Override
        public void onDocumentChanged(long taskFileId) {
            if (mRecycler != null) {
                mRecycler.refresh();
            }
        }
    };

    /**
     * The admin flag is pushed to the operate bar before loading, so that it reflects the newest
     * role.
     */
    private void loadFiles() {
        mFileOperateLayout.setAdmin(mIsAdmin);
        if (mCurrentFolder != null) {
            // After the first load, only the current folder is reloaded, from page 0.
            refreshFromStart();
        } else {
            mFileOperateLayout.setTaskIdAndTeamId(mTaskId);
            // The first load starts at the root folder, whose id is "0", and requests page 0 of
            // it.
            mCurrentFolder = new FolderInfo(String.valueOf(0), null, 0, null);
            ((ProjectFilePresenter) presenter).loadFiles(mTeamId, mCurrentFolder.folderId, 0);
        }
    }

    private void bindListeners() {
        mBtnNewFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //任务文件添加新建文件夹按钮
                ProjectMenuAddActivity.start("0",mTaskId,getContext());
            }
        });
        // 上下滚动重置操作按钮的显示/隐藏
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // The list below takes care of hiding while the user drags. These states bring the
            // button back when scrolling stops or flings.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Idle and settling states show the button unless in edit mode.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (!mInEditMode) {
                            mBtnNewFile.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int state = recyclerView.getScrollState();
                // Only finger drags count. For example, dragging with dy = -12 shows the button
                // again, and dy = 12 hides it while keeping its space in the layout.
                if (dy < 0 && state == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // up
                    if(!mInEditMode){
                        mBtnNewFile.setVisibility(View.VISIBLE);
                    }
                } else if (dy > 0 && state == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // down
                    mBtnNewFile.setVisibility(View.INVISIBLE);
                }
            }
        });
        mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshFromStart();
            }

            // The folder and the next page number are taken from the presenter, so paging
            // continues the folder the presenter last loaded.
            @Override
            public void onLoadMore() {
                mCurrentFolder = ((ProjectFilePresenter) presenter).getCurrentFolder();
                ((ProjectFilePresenter) presenter).loadMoreFiles(mTeamId, mCurrentFolder.folderId, mCurrentFolder.page);
            }
        });
        mFileOperateLayout.setFileOperateListener(this);
    }

    /**
     * Role 2 makes the user an admin and role 3 a regular member. Any other value changes nothing.
     * Both known roles trigger a reload so the operate bar picks up the new admin flag.
     */
    @Override
    public void onRoleChanged(int newRole) {
        switch (newRole) {
            case 2:
                //若成员变化为管理员
                mIsAdmin = true;
                mRoleChanged = true;
                if (presenter != null) {
                    loadFiles();
                }
                break;
            case 3:
                // 若成员成为普通用户
                mIsAdmin = false;
                mRoleChanged = true;
                if (presenter != null) {
                    loadFiles();
                }
                break;
            default:
                // do nothing

        }
    }

    @Override
    public void onOperationDone() {
        hideOperateLayout();
    }

    @Override
    public void onMoveDone() {
        hideOperateLayout();
    }

    @Override
    public void onCopyDone() {
        hideOperateLayout();
    }

    @Override
    public void onDeleteStart() {
        showLoading(getContext().getString(R.string.delete));
    }

    /**
     * Unlike the other completion callbacks, a delete also refreshes the list and confirms the
     * operation with a toast.
     */
    @Override
    public void onDeleteFinished() {
        hideOperateLayout();
        mRecycler.refresh();
        ToastUtils.showToast(String.format(Locale.getDefault(), getString(R.string.operate_success), getString(R.string.delete)));
    }

    @Override
    public void onCreateDone() {
        hideOperateLayout();
    }

    /**
     * 文件名称修改成功
     */
    @Override
    public void onFileRenamed(int position, String newName) {
        ToastUtils.showShortToast(String.format(Locale.getDefault(), getString(R.string.operate_success), getString(R.string.rename_file)));
        // The renamed item is edited in place at the given position, which must still be valid in
        // the adapter's data.
        ArcSummaryBean bean = fileAdapter.getData().get(position);
        bean.title = newName;
        // 刷新列表
        fileAdapter.updateItem(bean, position, position + 1);
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    public void onRenameStart() {
        showLoading(getContext().getString(R.string.rename_file));
    }

    /**
     * Closing the operate bar also clears the selection, so the checked items and the bar never
     * disagree.
     */
    private void hideOperateLayout() {
        mFileOperateLayout.setVisibility(View.GONE);
        fileAdapter.clearSelection();
    }

    /**
     * The folder comes from the presenter, and its page is reset to 0 so that later load-more
     * requests start over from the first page.
     */
    private void refreshFromStart() {
        mCurrentFolder = ((ProjectFilePresenter) presenter).getCurrentFolder();
        mCurrentFolder.page = 0;
        ((ProjectFilePresenter) presenter).loadFiles(mTeamId, mCurrentFolder.folderId, 0);
    }

    @Override
    public void onFileClick(ArcSummaryBean item) {
        //open file
        Bundle b = new Bundle();
        b.putString("file_id", String.valueOf(item.id));
        b.putString("task_id", String.valueOf(item.taskId));
        b.putString("folder_name", String.valueOf(item.title));
        b.putBoolean("is_project_admin", mIsAdmin);
        b.putString("teamId", mTeamId);
        // Also passes the admin flag and the team id, so the browser screen can apply the same
        // permissions.
        b.putInt("browse_type", 2);
        openActivity(FileBrowseActivity.class, b);
    }

    @Override
    public void showFiles(List<ArcSummaryBean> files) {
        mRecycler.refreshComplete();
        // The adapter, layout manager and operate-bar binding are created only on the first
        // result. Later results replace the adapter's data.
        if (fileAdapter == null) {
            mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecycler.setItemAnimator(new DefaultItemAnimator());
            fileAdapter = new ProjectFileAdapter(R.layout.file_item, files, getContext());
            fileAdapter.setFileItemClickListener(this);
            fileAdapter.setOnFileClickListener(this);
            mRecycler.setAdapter(fileAdapter);
            mFileOperateLayout.bindAdapter(getActivity(), fileAdapter, mCurrentFolder);
        } else {
            fileAdapter.replaceData(files);
        }
        // 重置更新当前目录folderId
        if (files.size() > 0) {
            ArcSummaryBean item = files.get(0);
            mCurrentFolder.setFolderId(String.valueOf(item.parentId));
        }

    }

    /**
     * 当项目中的文件如果处于编辑Edit状态，禁止下拉刷新
     */
    @Override
    public boolean onCheckedCountChanged(int checkedCount) {
        // One or more checked items means edit mode. For example, a count of 2 shows the operate
        // bar, blocks pull-down refresh and removes the new-file button. A count of 0 reverses all
        // three.
        mInEditMode = checkedCount >= 1;
        mFileOperateLayout.setVisibility(checkedCount >= 1 ? View.VISIBLE : View.GONE);
        //禁止下拉
        mRecycler.setPullRefreshEnabled(!(checkedCount >= 1));
        //Edit状态隐藏新建
        mBtnNewFile.setVisibility(checkedCount >= 1 ? View.GONE : View.VISIBLE);
        FileOperateEvent fileOperateEvent = new FileOperateEvent();
        fileOperateEvent.setCheckedCount(checkedCount);
        // Posts the count on the default EventBus for other subscribers and always reports the
        // change as handled.
        EventBus.getDefault().post(fileOperateEvent);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileOperateMessageEvent(FileOperateEvent fileOperateEvent) {
        boolean exitEdit = fileOperateEvent.isExitEdit();
        boolean hideOperate = fileOperateEvent.isHideOperate();
        // The two flags act independently, so one event can leave selection mode, close the
        // operate bar, or do both.
        if (exitEdit) {
            fileAdapter.exitSelectionMode();
        }
        if (hideOperate) {
            hideOperateLayout();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileOperateMessageEvent(FileOperateEvent2 fileOperateEvent) {
        String newId = fileOperateEvent.getFolderId();
        String newPid = fileOperateEvent.getParentId();
        String oldId = mCurrentFolder.folderId;
        String oldPid = mCurrentFolder.parentId;
        // Refreshes when the changed folder or its parent touches the current folder or the
        // current folder's parent. For example, if the current folder is "5" with parent "0", an
        // event for folder "7" with parent "5" matches oldId and newPid and refreshes the list.
        if (oldId.equals(newId) || oldId.equals(newPid) || oldPid.equals(newPid) || oldPid.equals(newId)) {
            mRecycler.refresh();
        }
    }



    @Override
    public void onMoreFilesLoaded(List<ArcSummaryBean> files) {
        mRecycler.loadMoreComplete();
        // New pages are appended after the existing items, while showFiles replaces them.
        fileAdapter.appendData(files);
    }

    @Override
    public void showNoMore() {
        mRecycler.setNoMore(true);
    }

    @Override
    public void onLoadMoreComplete() {
        mRecycler.loadMoreComplete();
    }


    @Override
    public void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        // Leaving the page closes any open selection. The null checks cover a call that arrives
        // before the first results or after the views are gone.
        if (!visible && fileAdapter != null && mFileOperateLayout != null) {
            hideOperateLayout();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DocumentManager.getInstance().registerListener(documentChangeListener, false);
    }
}
