/*
 * Shows one folder level of a task's remote documents and lets the user walk down into subfolders
 * and back, sort the listing, create a file, upload photos or local files, and act on selected
 * items. DocumentNavigationPresenter loads each page and calls back into showRecent, showMore,
 * onDataLoaded and onLoadFailed. Folder depth is tracked in three pieces of state that every
 * navigation step must change together: currentFolder, hierarchyCount and folderPath. sortType is
 * sent with every load, so a chosen order persists across navigation. The activity reloads or
 * closes itself when transfer progress, file-operate events or project refresh callbacks touch
 * what it shows.
 */
package com.lp.dds.listplus.ui.openfile.view;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.ui.document.transfer2.ArcFolderPage;
import com.lp.dds.listplus.ui.document.transfer.TransferManager;
import com.lp.dds.listplus.ui.openfile.adapter.FileListAdapter;
import com.lp.dds.listplus.ui.openfile.presenter.DocumentNavigationPresenter;
import com.lp.dds.listplus.ui.project.adapter.SelectableSummaryAdapter;
import com.lp.dds.listplus.ui.project.common.ProjectRefreshManager;
import com.lp.dds.listplus.util.DensityUtils;
import com.lp.dds.listplus.util.TextUtil;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.file.LocalFile;
import com.lp.dds.listplus.event.FileOperateEvent;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.view.ActionSheetBottomDialog;
import com.lp.dds.listplus.view.FileOperateLayout;
import com.lp.dds.listplus.view.SearchView;
import com.lp.dds.listplus.view.dialog.EditDialog;
import com.lp.dds.listplus.view.dialog.UploadFileDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uikit.common.media.picker.MediaPicker;
import uikit.common.media.picker.activity.PickImageActivity;
import uikit.common.media.picker.model.PhotoInfo;
import uikit.common.media.picker.model.PhotoInfoParser;
import uikit.file.browser.FileItem;
import uikit.file.browser.LocalFileBrowserActivity;
import uikit.session2.OrganizationManager;

/**
 * Acts as the presenter's view (RecentFileView) and as the listener for adapter selection and
 * clicks, project refreshes and the bottom file-operation bar, so all of those callbacks arrive on
 * this one instance.
 */
public class FileBrowseActivity extends BaseMvpActivity implements View.OnClickListener,
        FileListAdapter.SelectionListener, FileListAdapter.ItemClickListener, RecentFileView, ProjectRefreshManager.RefreshListener,
        FileOperateLayout.FileOperateListener {


    @BindView(R.id.document_project_list)
    XRecyclerView mRecycler;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.btn_nav_add)
    ImageButton mBtnNavAdd;
    @BindView(R.id.tv_already_chose)
    TextView mTvAlreadyChose;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_check_all)
    TextView mTvCheckAll;
    @BindView(R.id.rl_file_chose)
    RelativeLayout mFileChoseLayout;
    @BindView(R.id.btn_rollback)
    ImageButton mBtnRollBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_folder_level)
    TextView mFolderLevel;
    @BindView(R.id.gray_layout)
    View mGrayLayout;
    @BindView(R.id.file_operate_layout)
    FileOperateLayout mFileOperateLayout;

    private LinearLayout searchLayout;

    private ImageView sortButton;

    private SearchView searchView;

    /**
     * Created lazily on the first showRecent call, so it is null until the first listing arrives.
     */
    private FileListAdapter adapter;

    /**
     * The folder currently shown; its start field is the paging offset passed back to the
     * presenter on each load.
     */
    private ArcFolderPage currentFolder;

    private String taskId;

    private boolean showAddMenu;
    private boolean showSearchLayout;
    private PopupWindow topNavPopup;
    private boolean topNavShown;
    private int browseType;   //文件数据类型
    private String folderName;
    /**
     * Depth of the folder stack, starting at 1 for the folder passed in the intent; a value above
     * 1 makes back navigation pop a level instead of closing.
     */
    private int hierarchyCount = 1;
    private boolean isProjectAdmin;
    // 排序方式: 400 文件名, 401 修改时间, 402 文件大小, 403 创建者
    private int sortType = 400;
    private int from;
    /**
     * Names of the folders from the root down to the current one, kept in step with
     * hierarchyCount: opening a folder appends one name, and going back removes the last.
     */
    private LinkedList<String> folderPath = new LinkedList<>();

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, which reads browseType; if this runs before
        // handleIntentExtras, browseType still holds the field default 0 rather than the intent
        // value.
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_browse;
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // Missing boolean extras default to true for the add menu and the search bar, but to false
        // for admin rights; a missing browse_type becomes -1.
        String containerId = extras.getString("file_id");
        taskId = extras.getString("task_id");
        folderName = extras.getString("folder_name");
        hierarchyCount = 1;
        showAddMenu = extras.getBoolean("is_show_add_menu", true);
        showSearchLayout = extras.getBoolean("is_show_search_layout", true);
        browseType = extras.getInt("browse_type", -1);
        isProjectAdmin = extras.getBoolean("is_project_admin");
        // The starting folder page uses offset 0, so the first load fetches from the top of the
        // listing.
        currentFolder = new ArcFolderPage(containerId, taskId, 0, folderName);
        from = extras.getInt("from");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addSearchHeader();
        setupListeners();
        // Registers with the transfer and project-refresh managers; onDestroy makes the matching
        // removal call.
        setObserving(true);

        showInitialState();
        setupToolbarWithBack(mToolbar, folderName, new Runnable() {
            @Override
            public void run() {
                // Shares the back-navigation rule with onBackPressed: at depth 1 the activity
                // closes; deeper, it pops one level and syncs the title, the rollback button and
                // the path label.
                if (hierarchyCount > 1) {
                    //返回上一级目录
                    hierarchyCount--;
                    // The presenter returns the parent folder it has on record, so currentFolder
                    // must be replaced with that result rather than rebuilt here.
                    currentFolder = ((DocumentNavigationPresenter) presenter).popFolder(sortType);

                    //更新顶部文字
                    mTvTitle.setText(currentFolder.folderName);
                    mBtnRollBack.setVisibility((hierarchyCount > 1) ? View.VISIBLE : View.GONE);
                    // Removes the name of the folder being left, which keeps the path label equal
                    // in length to the new depth.
                    folderPath.removeLast();
                    updatePathLabel();
                } else {
                    //关闭
                    finish();
                }
            }
        });
    }

    private void setupListeners() {
        // A pull-to-refresh restarts the current folder from offset 0. Load-more re-reads the
        // folder from the presenter first, so the paging offset it holds is the one used.
        mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                reloadFolder();
            }

            @Override
            public void onLoadMore() {
                currentFolder = ((DocumentNavigationPresenter) presenter).getCurrentFolder();
                ((DocumentNavigationPresenter) presenter).loadMoreFiles(currentFolder,sortType);
            }
        });


        mBtnNavAdd.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvCheckAll.setOnClickListener(this);
        mBtnRollBack.setOnClickListener(this);
        mGrayLayout.setOnClickListener(this);
        mFileOperateLayout.setFileOperateListener(this);
    }

    /**
     * Adds or removes this activity on both managers in one call, so registration and cleanup stay
     * paired.
     */
    private void setObserving(boolean adding) {
        TransferManager.getInstance().updateListener(documentChangeListener, adding);
        if (adding) {
            ProjectRefreshManager.getInstance().addListener(this);
        } else {
            ProjectRefreshManager.getInstance().removeListener(this);
        }
    }

    /**
     * 初始状态
     */
    private void showInitialState() {
        mTvTitle.setText(folderName); //设置标题
        // Seeds the path with the root folder name, matching the initial hierarchyCount of 1.
        folderPath.addFirst(folderName);
        mBtnNavAdd.setVisibility(showAddMenu ? View.VISIBLE : View.GONE);    //新建按钮可见
        //加载文件夹数据
        ((DocumentNavigationPresenter) presenter).loadFolder(currentFolder, sortType);

        //from 为 3 时才显示组织路径
        mFolderLevel.setVisibility(from == 3 ? View.VISIBLE : View.GONE);
        // Builds the label even when it is hidden, so it is already correct if it becomes visible.
        updatePathLabel();
    }

    /**
     * Joins the organization title and each folder name with '>'. For example, a title "Org" with
     * path [Docs, Reports] gives "Org>Docs>Reports".
     */
    private void updatePathLabel() {
        String title = OrganizationManager.getInstance().getOrganization().title;
        StringBuilder builder = new StringBuilder();
        builder.append(title);
        for (String s : folderPath) {
            builder.append(">").append(s);
        }
        mFolderLevel.setText(builder.toString());
    }

    /**
     * 添加搜索添加栏
     */
    private void addSearchHeader() {
        // When the search bar is disabled, sortButton and searchView stay null and no header is
        // added above the list.
        if (showSearchLayout) {
            searchLayout = (LinearLayout) View.inflate(this, R.layout.layout_search_with_sort, null);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = DensityUtils.dpToPx(context, 10.0F);
            searchLayout.setLayoutParams(layoutParams);

            sortButton = (ImageView) searchLayout.findViewById(R.id.btn_sort);
            searchView = (SearchView) searchLayout.findViewById(R.id.search_view);
            sortButton.setOnClickListener(this);
            searchView.setOnClickListener(this);
            // The search-and-sort bar goes in as a list header, so it scrolls together with the
            // files.
            mRecycler.addHeaderView(searchLayout);
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return mRecycler;
    }

    @Override
    public void showRecent(List<ArcSummaryBean> recentFiles) {
        // Ends any pull-to-refresh animation before the new data is shown, whether this is the
        // first load or a reload.
        mRecycler.refreshComplete();
        // The first result configures the RecyclerView and picks the adapter; browseType 1 gets
        // the plain FileListAdapter, and any other value gets the selectable summary adapter.
        if (adapter == null) {
            mRecycler.setLayoutManager(new LinearLayoutManager(this));
            mRecycler.setItemAnimator(new DefaultItemAnimator());

            if (browseType == 1) {
                adapter = new FileListAdapter(R.layout.file_item, recentFiles, this);
            }else {
                adapter = new SelectableSummaryAdapter(R.layout.file_item,recentFiles,this);
            }

            adapter.setItemClickListener(this);
            adapter.setSelectionListener(this);
            mRecycler.setAdapter(adapter);
        } else {
            // Later loads, such as a refresh, a new sort order or entering another folder, replace
            // the rows and drop any selection that pointed at the old rows.
            adapter.setDataAndClearSelection(recentFiles);
        }
        // Re-binds the operation bar on every load, so its actions target the adapter's current
        // data and the folder now shown.
        mFileOperateLayout.setOperateData(this, adapter, currentFolder);
        mFileOperateLayout.setTaskIdAndTeamId(taskId);
        mFileOperateLayout.setAdmin(isProjectAdmin);
    }

    /**
     * Reloads only when the reported number, as a string, equals the current folder id. For
     * example, folder id "42" reloads on onProgress(42) and ignores any other value.
     */
    private TransferManager.ProgressListener documentChangeListener = new TransferManager.ProgressListener() {
        @Override
        public void onProgress(long progress) {
            // currentFolder is reassigned during navigation, so the comparison always uses the
            // folder shown at the moment the callback fires.
            if (currentFolder.id.equals(String.valueOf(progress))) {
                reloadFolder();
            }
        }
    };

    /**
     * Takes the folder from the presenter and resets its offset to 0, so a reload fetches the
     * first page again instead of continuing from the loaded position.
     */
    private void reloadFolder() {
        currentFolder = ((DocumentNavigationPresenter) presenter).getCurrentFolder();
        currentFolder.start = 0;
        ((DocumentNavigationPresenter) presenter).reloadFolder(currentFolder, sortType);
    }

    @Override
    public void onClick(View view) {
        // Handles both the views bound in this activity and the popup rows bound in
        // bindTopNavClicks; an id not listed here is ignored.
        switch (view.getId()) {
            case R.id.btn_nav_add: //新建文档或者文件夹
                showTopNav();
                break;
            case R.id.btn_rollback: //退出页面
                finish();
                break;
            case R.id.tv_cancel: //取消文件选择
                hideSelectionMode();
                break;
            case R.id.tv_check_all: //全选
                adapter.selectAll();
                break;
            case R.id.search_view: //开始搜索
                // Selection mode is left after the search screen is opened, so no stale selection
                // is still on screen when the user returns.
                SearchFileActivity.startSearch(browseType, this);
                hideSelectionMode();
                break;
            case R.id.ll_disk_capacity: //网盘首页
                hideTopNav();
                break;
            case R.id.btn_sort: //排序
                hideSelectionMode();
                showSortDialog();
                break;
            case R.id.gray_layout: //点击灰色view隐藏新建栏
                hideTopNav();
                break;
            case R.id.ll_upload_file: //上传文件
                hideTopNav();
                showUploadDialog();
                break;
            case R.id.ll_new_file: //新建文件
                hideTopNav();
                showCreateFileDialog();
                break;
        }
    }

    /**
     * A project-wide refresh or change closes this screen instead of trying to reconcile the open
     * folder with the new project state.
     */
    @Override
    public void onProjectsRefresh() {
        finish();
    }

    /**
     * A reset leaves the screen open and unchanged.
     */
    @Override
    public void onProjectsReset() {

    }

    @Override
    public void onProjectsChanged() {
        finish();
    }

    /**
     * 显示新建操作栏
     */
    public void showTopNav() {
        // The first call inflates and configures the popup and shows it. After that, the same
        // instance acts as a toggle driven by topNavShown.
        if (topNavPopup == null) {
            topNavShown = true;
            View contentView = View.inflate(this, R.layout.pop_document_top_nav, null);
            bindTopNavClicks(contentView);
            topNavPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set on the PopupWindow; the dismiss listener below then
            // clears the gray overlay and the shown flag whenever the popup closes.
            topNavPopup.setBackgroundDrawable(new BitmapDrawable());
            topNavPopup.setOutsideTouchable(false);
            topNavPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setGrayLayoutVisible(false);
                    topNavShown = false;
                }
            });

            // The gray overlay appears 400 ms after the enter animation starts, not together with
            // the popup.
            topNavPopup.getContentView().startAnimation(AnimationUtils.loadAnimation(this, R.anim.menu_enter));
            topNavPopup.getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setGrayLayoutVisible(true);
                }
            }, 400);
            topNavPopup.showAsDropDown(mToolbar, 0, 0);
        } else {
            // topNavShown, not the popup's own state, decides whether this call hides or re-shows
            // the existing popup.
            if (topNavShown) {
                hideTopNav();
            } else {
                topNavShown = true;
                topNavPopup.getContentView().startAnimation(AnimationUtils.loadAnimation(this, R.anim.menu_enter));   //加载动画
                topNavPopup.showAsDropDown(mToolbar, 0, 0);

                topNavPopup.getContentView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setGrayLayoutVisible(true);
                    }
                }, 400);
            }
        }

    }

    /**
     * Routes the popup rows to onClick; the three ids are looked up in the popup layout, not in
     * the activity.
     */
    private void bindTopNavClicks(View contentView) {
        if (contentView != null) {
            View diskCapacity = contentView.findViewById(R.id.ll_disk_capacity);
            View uploadFile = contentView.findViewById(R.id.ll_upload_file);
            View createFile = contentView.findViewById(R.id.ll_new_file);

            diskCapacity.setOnClickListener(this);
            uploadFile.setOnClickListener(this);
            createFile.setOnClickListener(this);
        }
    }

    public void hideTopNav() {
        // Plays the exit animation and dismisses 400 ms later. Until the dismiss listener runs,
        // topNavShown stays true, so a repeat call in that window starts the exit again.
        if (topNavPopup != null && topNavShown) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.menu_exit);
            topNavPopup.getContentView().startAnimation(anim);
            // The dismiss is posted on the popup's content view after a delay, so the exit
            // animation can play before the window goes away.
            topNavPopup.getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setGrayLayoutVisible(false);
                    topNavPopup.dismiss();
                }
            }, 400);
        }
    }

    public void showCreateFileDialog() {
        // Names are limited to 100 characters by setMaxLength below; cancelling does nothing.
        EditDialog editDialog = new EditDialog(this, getString(R.string.create_new_file), getString(R.string.please_input_file_name), new EditDialog.EditConfirmListener() {
            @Override
            public void onConfirm(String name) {
                // Three outcomes: a non-empty name without special characters goes to the
                // presenter for creation; a non-empty name with special characters shows the
                // special-character toast; an empty name shows the empty-name toast.
                if (!TextUtils.isEmpty(name) && !TextUtil.containsSpecialChars(name)) {
                    ((DocumentNavigationPresenter) presenter).createFileInDocument(currentFolder, name);
                } else if (!TextUtils.isEmpty(name) && TextUtil.containsSpecialChars(name)) {
                    ToastHelper.showToastInfo(getString(R.string.can_not_have_special_char));
                } else {
                    ToastHelper.showToastInfo(getString(R.string.folder_name_can_not_empty));
                }
            }
        }, new EditDialog.CancelListener() {
            @Override
            public void onCancel() {
            }
        });
        editDialog.setMaxLength(100);
        editDialog.show();
    }

    @Override
    public void onEmpty() {
        // Triggers the list's refresh path, which calls reloadFolder, then shows a success toast
        // built from the create-file label.
        mRecycler.refresh();
        ToastHelper.showToastMessage(String.format(Locale.getDefault(), getString(R.string.operate_success), getString(R.string.create_new_file)));
    }

    public void showSortDialog() {
        ActionSheetBottomDialog dialog = new ActionSheetBottomDialog(this).build();
        dialog.addItem(getString(R.string.sort_by_file_name),
                ActionSheetBottomDialog.SheetItemColor.Black,
                new ActionSheetBottomDialog.ItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Each sort entry stores its code and reloads from offset 0, because rows
                        // already paged in under the old order would not fit the new one.
                        sortType = 400;
                        currentFolder.start = 0;
                        ((DocumentNavigationPresenter) presenter).loadFolder(currentFolder, sortType);
                    }
                });
        dialog.addItem(getString(R.string.sort_by_modify_time),
                ActionSheetBottomDialog.SheetItemColor.Black,
                new ActionSheetBottomDialog.ItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        sortType = 401;
                        currentFolder.start = 0;
                        ((DocumentNavigationPresenter) presenter).loadFolder(currentFolder, sortType);
                    }
                });

        // The sort-by-creator entry is offered only when browseType is 2.
        if(browseType == 2){
            dialog.addItem(getString(R.string.sort_by_file_creator),
                    ActionSheetBottomDialog.SheetItemColor.Black,
                    new ActionSheetBottomDialog.ItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            sortType = 403;
                            currentFolder.start = 0;
                            ((DocumentNavigationPresenter) presenter).loadFolder(currentFolder, sortType);
                        }
                    });
        }

        dialog.addItem(getString(R.string.sort_by_file_size),
                ActionSheetBottomDialog.SheetItemColor.Black,
                new ActionSheetBottomDialog.ItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        sortType = 402;
                        currentFolder.start = 0;
                        ((DocumentNavigationPresenter) presenter).loadFolder(currentFolder, sortType);
                    }
                });
        dialog.show();
    }

    @Override
    public void onDownload() { //文件下载
        // Download, send and share only leave selection mode here; the bar itself carries out the
        // action.
        hideSelectionMode();
    }

    @Override
    public void onSend() { //发送文件
        hideSelectionMode();
    }

    @Override
    public void onShare() { //分享文件
        hideSelectionMode();
    }

    @Override
    public void onDeleteFailed() {
        showNetworkError(getString(R.string.delete));
    }

    @Override
    public void onDeleteSucceeded() {
        // Leaves selection mode before refreshing, so the selection is not kept against the
        // reloaded rows.
        hideSelectionMode();
        mRecycler.refresh();
        ToastHelper.showToastMessage(String.format(Locale.getDefault(), getString(R.string.operate_success), getString(R.string.delete)));
    }

    @Override
    public void onOperated() {
        hideSelectionMode();
    }

    @Override
    public void onRenamed(int position, String title) {
        ToastHelper.showToastInfo(String.format(Locale.getDefault(), getString(R.string.operate_success), getString(R.string.rename_file)));
        // Updates the title of the renamed row in place instead of reloading the folder.
        ArcSummaryBean fileBean = adapter.getData().get(position);
        fileBean.title = title;
        // The row is replaced at its data position; the third argument is that position plus 2.
        adapter.replaceItem(fileBean, position, position + 2);
    }

    @Override
    public void onError(String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public void onRenameFailed() {
        showNetworkError(getString(R.string.rename_file));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled pick or capture uploads
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 107: //选择图片
                    List<PhotoInfo> photos = PhotoInfoParser.parsePhotos(data);
                    // The chosen photos are uploaded into the folder shown when the result
                    // arrives, under this screen's task id.
                    TransferManager.getInstance().startUpload(FileBrowseActivity.this, TransferManager.photosToTasks(photos, currentFolder.id, taskId));
                    break;
                case 108: //拍照
                    // The captured photo's path comes back in the "file_path" extra and is wrapped
                    // as a one-item file list, so it goes through the same file upload path as
                    // other files.
                    String photoPath = data.getStringExtra("file_path");
                    LocalFile photoFile = new LocalFile(new File(photoPath));
                    FileItem fileItem = new FileItem(photoFile.getName(), photoFile.getFile().getAbsolutePath(), photoFile.getLength());
                    ArrayList<FileItem> fileItems = new ArrayList<>(1);
                    fileItems.add(fileItem);
                    TransferManager.getInstance().startUpload(FileBrowseActivity.this, TransferManager.filesToTasks(fileItems, currentFolder.id, taskId));
                    break;
            }
        }
    }

    public void showUploadDialog() {
        UploadFileDialog dialog = new UploadFileDialog(this);
        dialog.setListener(new UploadFileDialog.UploadListener() {
            @Override
            public void onImageSelected() {
                // Uses request code 107 here and 108 for the camera below; onActivityResult tells
                // the two results apart by these codes.
                PickImageActivity.start(FileBrowseActivity.this, 107, 1, new MediaPicker.Options().outputPath, true, 9,
                        true, false, 0, 0);
            }

            @Override
            public void onTakePhoto() {
                PickImageActivity.start(FileBrowseActivity.this, 108, 2, new MediaPicker.Options().outputPath, false,
                        1, true, false, 0, 0);
            }

            @Override
            public void onOtherFileSelected() {
                // Other local files go through the local file browser, which receives the target
                // folder id and task id directly.
                LocalFileBrowserActivity.start(FileBrowseActivity.this, currentFolder.id, taskId, true);
            }
        });

        dialog.show();
    }

    /**
     * 更新选择的item总数
     */
    public void updateSelection(int count) {
        // The counter text changes only for counts of 1 or more, so at zero the last text stays
        // but is hidden. For example, count 3 shows the bar and counter, hides the toolbar and
        // turns off pull-to-refresh, and count 0 does the reverse.
        if (count >= 1) {
            String message = String.format(getString(R.string.already_chose_file_count), String.valueOf(count));
            mTvAlreadyChose.setText(message);
        }
        mFileChoseLayout.setVisibility(count >= 1 ? View.VISIBLE : View.GONE);
        mFileOperateLayout.setVisibility(count >= 1 ? View.VISIBLE : View.GONE);
        mToolbar.setVisibility(count >= 1 ? View.GONE : View.VISIBLE);
        // Pull-to-refresh is turned off while items are selected.
        mRecycler.setPullRefreshEnabled(count >= 1 ? false : true);
    }

    @Override
    public void showMore(List<ArcSummaryBean> moreFiles) {
        // Ends the load-more indicator and appends the page under the rows already shown.
        mRecycler.loadMoreComplete();
        adapter.appendData(moreFiles);
    }

    @Override
    public void onFolderClick(ArcSummaryBean folder) {
        mTvTitle.setText(folder.title);
        // A new page object starting at offset 0 is built from the clicked folder's id and task
        // id, so it shares no paging state with the parent folder.
        currentFolder = new ArcFolderPage(String.valueOf(folder.id), String.valueOf(folder.taskId), 0, folder.title);   //重新创建新的对象
        ((DocumentNavigationPresenter) presenter).loadFolder(currentFolder, sortType);
        // Depth, rollback button and path are advanced together so later back steps can pop them
        // in step.
        hierarchyCount++;
        mBtnRollBack.setVisibility(hierarchyCount <= 1 ? View.GONE : View.VISIBLE);
        folderPath.addLast(folder.title);
        updatePathLabel();
    }


    @Override
    public void onDataLoaded() {
        // Marks the list as having no more pages, so further load-more calls stop.
        mRecycler.setNoMore(true);
    }

    @Override
    public void onLoadFailed() {
        // Only ends the load-more spinner; the rows already shown remain.
        mRecycler.loadMoreComplete();
    }

    @Override
    public boolean onSelectedCountChanged(int count) {
        updateSelection(count);
        // Returns true after updating the selection UI.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode, then closes the popup, then goes up one folder; it
        // closes the screen only at the root with nothing else open.
        if (isSelectionMode()) {
            hideSelectionMode();
        } else if (topNavShown) {
            hideTopNav();
        } else if (hierarchyCount > 1) {
            hierarchyCount--;
            // Applies the same pop-and-sync steps as the toolbar back action, so both paths leave
            // the same state.
            currentFolder = ((DocumentNavigationPresenter) presenter).popFolder(sortType);
            mTvTitle.setText(currentFolder.folderName);
            mBtnRollBack.setVisibility((hierarchyCount > 1) ? View.VISIBLE : View.GONE);
            folderPath.removeLast();
            updatePathLabel();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registrations made in initView, so this activity no longer receives
        // callbacks from the two managers.
        setObserving(false);
    }

    private void hideSelectionMode() {
        setSelectionVisible(false);
        // Hides the selection bars, clears the adapter's selection and shows the toolbar again.
        adapter.clearSelection();
        mToolbar.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileOperateMessageEvent(FileOperateEvent event) {
        String folderId = event.getSecondId();
        String targetFolderId = event.getFirstId();
        // Refreshes when the current folder is either id carried by the event, so both ends of an
        // operation between folders are covered.
        if (currentFolder.id.equals(folderId) || currentFolder.id.equals(targetFolderId)) {
            mRecycler.refresh();
        }
    }

    private void setSelectionVisible(boolean visible) {
        mFileChoseLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        mFileOperateLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private boolean isSelectionMode() {
        // Counts as selection mode only when both the operation bar and the chooser bar are
        // visible.
        return mFileOperateLayout.getVisibility() == View.VISIBLE && mFileChoseLayout.getVisibility() == View.VISIBLE;
    }

    public void setGrayLayoutVisible(boolean visible){
        mGrayLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected DocumentNavigationPresenter newPresenter() {
        // Passes this activity as the presenter's view along with browseType.
        return new DocumentNavigationPresenter(this, browseType);
    }

    @Override
    protected PopupItem createActionParams() {
        // Supplies the empty-folder placeholder, whose action opens the same upload dialog as the
        // popup's upload row.
        return new PopupItem(R.drawable.no_folder, getString(R.string.no_data_a), getString(R.string.i_want_upload), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUploadDialog();
            }
        });
    }
}
