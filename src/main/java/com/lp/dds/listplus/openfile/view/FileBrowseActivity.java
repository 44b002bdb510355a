/*
 * Shows one folder's files in a list with pull-to-refresh and load-more, and lets the user open
 * subfolders, sort, search, create folders, upload and act on a multi-selection. Loading and
 * navigation go through the presenter: the activity asks it to load, refresh, page or step back,
 * and the presenter answers through showFileList, appendFiles, openFolder and the other view
 * methods. currentFolder and hierarchyLevel move together: opening a folder raises the level,
 * stepping back lowers it and takes the parent from the presenter, and the title and rollback
 * button follow. Selection mode is marked only by bar visibility, and the back key leaves it
 * before leaving any folder.
 */
package com.lp.dds.listplus.openfile.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.empty.EmptyViewConfig;
import com.lp.dds.listplus.document.manager.DocumentManager;
import com.lp.dds.listplus.document.mode.FolderInfo;
import com.lp.dds.listplus.event.FileOperateEvent2;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.openfile.adapter.FileAdapter;
import com.lp.dds.listplus.openfile.presenter.FileBrowsePresenter;
import com.lp.dds.listplus.project.adapter.ProjectFileAdapter;
import com.lp.dds.listplus.project.common.ProjectChangeNotifier;
import com.lp.dds.listplus.util.DisplayUtils;
import com.lp.dds.listplus.util.FileNameUtils;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.util.file.LocalFile;
import com.lp.dds.listplus.view.ActionSheetDialog;
import com.lp.dds.listplus.view.FileOperateLayout;
import com.lp.dds.listplus.view.FileSourceDialog;
import com.lp.dds.listplus.view.InputDialog;
import com.lp.dds.listplus.view.SearchView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uikit.common.media.picker.PickImageOptions;
import uikit.common.media.picker.activity.PickImageActivity;
import uikit.common.media.picker.data.MediaPicker;
import uikit.common.media.picker.data.PickedMedia;
import uikit.file.browser.FileItem;
import uikit.file.browser.LocalFileBrowserActivity;

public class FileBrowseActivity extends BaseActivity2 implements View.OnClickListener, FileAdapter.OnFileClickListener, FileAdapter.FileItemClickListener, FileBrowseView, ProjectChangeNotifier.ProjectChangeListener, FileOperateLayout.FileOperateListener {
	@Bind(R.id.btn_rollback)
	ImageButton mBtnRollBack;
	@Bind(R.id.tv_title)
	TextView mTvTitle;
	@Bind(R.id.btn_nav_add)
	ImageButton mBtnNavAdd;
	@Bind(R.id.toolbar)
	Toolbar mToolbar;
	@Bind(R.id.document_project_list)
	XRecyclerView mRecycler;
	@Bind(R.id.file_operate_layout)
	FileOperateLayout mFileOperateLayout;
	@Bind(R.id.rl_file_chose)
	RelativeLayout mFileChoseLayout;
	@Bind(R.id.tv_cancel)
	TextView mTvCancel;
	@Bind(R.id.tv_already_chose)
	TextView mTvAlreadyChose;
	@Bind(R.id.tv_check_all)
	TextView mTvCheckAll;
	@Bind(R.id.gray_layout)
	View mGrayLayout;
	/**
	 * Depth of the folder on screen, where 1 is the folder the activity was started with. Back
	 * navigation finishes the activity only at 1.
	 */
	private int hierarchyLevel = 1;
	private FileAdapter fileAdapter;
	private FolderInfo currentFolder;
	private String folderName;
	private String taskId;
	private boolean showAddMenu;
	private boolean showSearchLayout;
	private LinearLayout searchLayout;
	private ImageView sortButton;
	private SearchView searchView;
	private int browseType;
	/**
	 * Sort order passed to every load. The sort dialog's name item sets 400 and its modify-time
	 * item sets 401, and the choice then applies to later refreshes, pages and navigation.
	 */
	private int sortType = 400;
	/**
	 * Set to true when the top menu is shown and cleared only by the popup's dismiss listener, so
	 * it stays true while the exit animation plays.
	 */
	private boolean popupShowing;
	private PopupWindow popupWindow;

	/**
	 * Refreshes only when the changed parent id, turned into a string, equals the id of the folder
	 * on screen; changes to any other folder are ignored.
	 */
	private DocumentManager.DocumentChangeListener documentListener = new DocumentManager.DocumentChangeListener() {
		@Override
		public void onDocumentChanged(long parentFolderId) {
			if (currentFolder.folderId.equals(String.valueOf(parentFolderId))) {
				// 刷新当前界面
				refreshList();
			}
		}
	};
	/**
	 * Read from the launch arguments, and false when absent. It is handed to the operate layout on
	 * every list load.
	 */
	private boolean projectAdmin;

	/**
	 * The presenter is built from browseType, which holds the int default 0 until parseArguments
	 * assigns it.
	 */
	@Override
	protected BasePresenter getPresenter() {
		return createPresenter();
	}

	@Override
	protected void parseArguments(Bundle arguments) {
		// 从参数中获取数据
		String fileId = arguments.getString("file_id");
		taskId = arguments.getString("task_id");
		folderName = arguments.getString("folder_name");
		// Missing arguments fall back to level 1, the add menu and search header both shown, and
		// browse type -1. showFileList treats -1 like every value other than 1.
		hierarchyLevel = arguments.getInt("hierarchy_count", 1);
		showAddMenu = arguments.getBoolean("is_show_add_menu", true);
		showSearchLayout = arguments.getBoolean("is_show_search_layout", true);
		browseType = arguments.getInt("browse_type", -1);
		projectAdmin = arguments.getBoolean("is_project_admin");
		// Page index 0 makes the first load fetch the first page.
		currentFolder = new FolderInfo(fileId, taskId, 0, folderName);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The search header is added before the first load, so it sits above the rows from the
		// start.
		initSearchHeader();
		initListeners();
		registerListeners(true);
		loadFileList();
		// Toolbar navigation steps up one folder like the back key does, but without the selection
		// and menu checks; at level 1 it finishes. Example: at level 2 the level drops to 1, the
		// presenter returns the parent folder, its name becomes the title and the rollback button
		// is hidden.
		initToolbar(mToolbar, folderName, new Runnable() {
			@Override
			public void run() {
				if (hierarchyLevel > 1) {
					hierarchyLevel--;
					currentFolder = ((FileBrowsePresenter) presenter).backToParent(sortType);
					mTvTitle.setText(currentFolder.folderName);
					mBtnRollBack.setVisibility(hierarchyLevel > 1 ? View.VISIBLE : View.GONE);
				} else {
					finish();
				}
			}
		});
	}

	private void initListeners() {
		// Both callbacks first take the folder the presenter is tracking. Pull-to-refresh then
		// reloads from page 0, and load-more asks for the next page in the current sort order.
		mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				refreshList(); // 下拉刷新
			}

			@Override
			public void onLoadMore() {
				currentFolder = ((FileBrowsePresenter) presenter).getCurrentFolder();
				((FileBrowsePresenter) presenter).loadMore(currentFolder, sortType);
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
	 * Called with true from initView and with false from onDestroy, so the document listener and
	 * the project listener are added and removed as a pair.
	 */
	private void registerListeners(boolean register) {
		DocumentManager.getInstance().registerListener(documentListener, register);
		if (register) {
			ProjectChangeNotifier.getInstance().register(this);
		} else {
			ProjectChangeNotifier.getInstance().unregister(this);
		}
	}

	/**
	 * The title and add button come from the launch arguments; the rows arrive later through
	 * showFileList.
	 */
	private void loadFileList() {
		mTvTitle.setText(folderName);
		mBtnNavAdd.setVisibility(showAddMenu ? View.VISIBLE : View.GONE);
		((FileBrowsePresenter) presenter).loadFiles(currentFolder, sortType);
	}

	private void initSearchHeader() {
		if (showSearchLayout) {
			searchLayout = (LinearLayout) View.inflate(this, R.layout.layout_search_with_sort, null);
			// Leaves a 10 dp gap below the header, converted to pixels for this screen.
			final int bottomMargin = DisplayUtils.dp2px(context, 10.0F);
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.bottomMargin = bottomMargin;
			searchLayout.setLayoutParams(params);
			sortButton = (ImageView) searchLayout.findViewById(R.id.btn_sort);
			searchView = (SearchView) searchLayout.findViewById(R.id.search_view);
			sortButton.setOnClickListener(this);
			searchView.setOnClickListener(this);
			mRecycler.addHeaderView(searchLayout);
		}
	}

	@Override
	protected View getContentView() {
		return mRecycler;
	}

	@Override
	public void showFileList(List<ArcSummaryBean> beans) {
		// Stops any running pull-refresh indicator before the new data is shown.
		mRecycler.refreshComplete();
		// The first result creates the adapter and layout manager, and later results only replace
		// the data, so the adapter type chosen here lasts for the whole activity. Browse type 1
		// gets a FileAdapter; any other value, including the default -1, gets a
		// ProjectFileAdapter.
		if (fileAdapter == null) {
			mRecycler.setLayoutManager(new LinearLayoutManager(this));
			mRecycler.setItemAnimator(new DefaultItemAnimator());
			if (browseType == 1) {
				fileAdapter = new FileAdapter(R.layout.file_item, beans, this);
			} else {
				fileAdapter = new ProjectFileAdapter(R.layout.file_item, beans, this);
			}
			fileAdapter.setFileItemClickListener((FileAdapter.FileItemClickListener) this);
			fileAdapter.setOnFileClickListener((FileAdapter.OnFileClickListener) this);
			mRecycler.setAdapter(fileAdapter);
		} else {
			fileAdapter.setNewData(beans);
		}
		// Rebound after every load, so the operate bar acts on the adapter and the folder shown
		// now.
		mFileOperateLayout.bind(this, fileAdapter, currentFolder);
		mFileOperateLayout.setTaskIdAndTeamId(taskId);
		mFileOperateLayout.setAdmin(projectAdmin);
	}

	private void refreshList() {
		// Resetting pageIndex to 0 makes the refresh start again from the first page.
		currentFolder = ((FileBrowsePresenter) presenter).getCurrentFolder();
		currentFolder.pageIndex = 0;
		((FileBrowsePresenter) presenter).refresh(currentFolder, sortType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The rollback button finishes the whole activity here, while the toolbar navigation
			// and the back key step up one folder.
			case R.id.btn_rollback: // 返回
				finish();
				break;
			case R.id.tv_cancel:
				exitSelectionMode();
				break;
			case R.id.tv_check_all:
				fileAdapter.selectAll();
				break;
			// Search opens in its own activity with the same browse type, and any selection is
			// cleared first.
			case R.id.search_view:
				SearchFileActivity.start(browseType, (Context) this);
				exitSelectionMode();
				break;
			case R.id.gray_layout: // 灰色蒙版
				hideTopMenu();
				break;
			case R.id.btn_nav_add: // 文件浏览界面加号按钮
				showTopMenu();
				break;
			case R.id.btn_sort: // 点击文件排序按钮
				exitSelectionMode();
				showSortDialog();
				break;
			// The disk capacity item only closes the menu.
			case R.id.ll_disk_capacity: // 点击网盘容量按钮
				hideTopMenu();
				break;
			case R.id.ll_upload_file: // 上传附件按钮
				hideTopMenu();
				showFileSourceDialog();
				break;
			case R.id.ll_new_file: //新建文件
				hideTopMenu();
				showCreateFileDialog();
				break;
		}
	}

	@Override
	public void onExitRequested() {
		finish();
	}

	@Override
	public void onCloseRequested() {
		finish();
	}

	@Override
	public void onIdle() {

	}

	/**
	 * 显示顶部菜单，例如网盘容量，新建等
	 */
	public void showTopMenu() {
		// The popup is built on the first tap. Later taps toggle it: they hide the menu while it
		// shows and show it again otherwise.
		if (null == popupWindow) {
			popupShowing = true;
			View topNavView = View.inflate(this, R.layout.pop_document_top_nav, null);
			bindPopupClicks(topNavView);
			popupWindow = new PopupWindow(topNavView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(false);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					setGrayVisible(false);
					popupShowing = false;
				}
			});
			popupWindow.getContentView().startAnimation(AnimationUtils.loadAnimation(this, R.anim.menu_enter));
			// The gray mask appears 400 ms after the popup, in step with the enter animation. The
			// dismiss listener hides the mask again.
			popupWindow.getContentView().postDelayed(new Runnable() {
				@Override
				public void run() {
					setGrayVisible(true);
				}
			}, 400);
			popupWindow.showAsDropDown(mToolbar, 0, 0);
		} else {
			if (popupShowing) {
				hideTopMenu();
			} else {
				popupShowing = true;
				popupWindow.getContentView().startAnimation(AnimationUtils.loadAnimation(this, R.anim.menu_enter));
				popupWindow.showAsDropDown(mToolbar, 0, 0);
				popupWindow.getContentView().postDelayed(new Runnable() {
					@Override
					public void run() {
						setGrayVisible(true);
					}
				}, 400);
			}
		}
	}

	private void bindPopupClicks(View topNavView) {
		if (topNavView != null) {
			View viewDiskCapacity = topNavView.findViewById(R.id.ll_disk_capacity);
			View uploadFile = topNavView.findViewById(R.id.ll_upload_file);
			View newFile = topNavView.findViewById(R.id.ll_new_file);
			viewDiskCapacity.setOnClickListener(this);
			uploadFile.setOnClickListener(this);
			newFile.setOnClickListener(this);
		}
	}

	/**
	 * 隐藏顶部菜单
	 */
	public void hideTopMenu() {
		// Returns at once when the menu was never built or is already hidden.
		if (popupWindow == null || !popupShowing) {
			return;
		}
		popupWindow.getContentView().startAnimation(AnimationUtils.loadAnimation(this, R.anim.menu_exit));
		// Dismissal waits 400 ms for the exit animation to play. popupShowing is cleared by the
		// dismiss listener, not here.
		popupWindow.getContentView().postDelayed(new Runnable() {
			@Override
			public void run() {
				setGrayVisible(false);
				popupWindow.dismiss();
			}
		}, 400);
	}

	/**
	 * 显示新建文件的对话框
	 */
	public void showCreateFileDialog() {
		InputDialog createFolderDialog = new InputDialog(this, getString(R.string.create_new_file), getString(R.string.please_input_file_name), new InputDialog.InputConfirmListener() {
			@Override
			public void onInputConfirmed(String title) {
				// Three cases: a non-empty name without special characters creates the folder
				// inside the current folder, a non-empty name with one shows the special-character
				// toast, and an empty name shows the empty-name toast.
				if (!TextUtils.isEmpty(title) && !FileNameUtils.containsSpecialChar(title)) {
					((FileBrowsePresenter) presenter).createFolder(currentFolder, title);
				} else if (!TextUtils.isEmpty(title) && FileNameUtils.containsSpecialChar(title)) {
					ToastUtils.show(getString(R.string.can_not_have_special_char));
				} else {
					ToastUtils.show(getString(R.string.folder_name_can_not_empty));
				}
			}
		}, new InputDialog.InputCancelListener() {
			@Override
			public void onInputCanceled() {

			}
		});
		// The input is capped at 100 characters.
		createFolderDialog.setMaxLength(100);
		createFolderDialog.show();
	}

	@Override
	public void onCreateFileSuccess() {
		// Refreshing the list brings in the new folder. The toast fills the create label into the
		// success format string.
		mRecycler.refresh();
		ToastUtils.showSuccess(String.format(Locale.getDefault(), getString(R.string.operate_success), getString(R.string.create_new_file)));
	}

	/**
	 * 显示排序菜单
	 */
	public void showSortDialog() {
		// Both items reset the shown folder to page 0 and reload it in the new order. The chosen
		// sort is kept in sortType for later refreshes, pages and navigation.
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder();
		actionSheetDialog.addSheetItem(getString(R.string.sort_by_file_name), ActionSheetDialog.SheetItemColor.Black,
				new ActionSheetDialog.ActionSheetListener() {
					@Override
					public void onClick(int which) {
						sortType = 400;
						currentFolder.pageIndex = 0;
						((FileBrowsePresenter) presenter).loadFiles(currentFolder, sortType);
					}
				});
		actionSheetDialog.addSheetItem(getString(R.string.sort_by_modify_time), ActionSheetDialog.SheetItemColor.Black,
				new ActionSheetDialog.ActionSheetListener() {
					@Override
					public void onClick(int which) {
						sortType = 401;
						currentFolder.pageIndex = 0;
						((FileBrowsePresenter) presenter).loadFiles(currentFolder, sortType);
					}
				});
		actionSheetDialog.show();
	}

	@Override
	public void onCancelMove() {
		exitSelectionMode();
	}

	@Override
	public void onCancelCopy() {
		exitSelectionMode();
	}

	@Override
	public void onCancelUpload() {
		exitSelectionMode();
	}

	@Override
	public void onDeleteRequested() {
		// A loading indicator shows while the delete runs; onDeleteSuccess then leaves selection
		// mode and refreshes the list.
		showLoading(getString(R.string.delete));
	}

	@Override
	public void onDeleteSuccess() {
		exitSelectionMode();
		mRecycler.refresh();
		ToastUtils.showSuccess(String.format(Locale.getDefault(), getString(R.string.operate_success), getString(R.string.delete)));
	}

	@Override
	public void onCancelRename() {
		exitSelectionMode();
	}

	@Override
	public void onRenameSuccess(int which, String title) {
		ToastUtils.show(String.format(Locale.getDefault(), getString(R.string.operate_success), getString(R.string.rename_file)));
		// Only the renamed row changes in place: its title is replaced, and the adapter is given
		// both the data index which and which + 2.
		ArcSummaryBean bean = (ArcSummaryBean) fileAdapter.getData().get(which);
		bean.title = title;
		fileAdapter.updateItem(bean, which, which + 2);
	}

	@Override
	public void onShowMessage(String message) {
		showMessage(message);
	}

	@Override
	public void onRenameRequested() {
		showLoading(getString(R.string.rename_file));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, whatever the request code.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			// 107 is the request code of the multiple-image pick. The picked media are uploaded
			// into the current folder under the task id.
			case 107:
				List<PickedMedia> medias = MediaPicker.parseResult(data);
				DocumentManager.getInstance().uploadFiles(this, DocumentManager.fromPickedMedia(medias, currentFolder.folderId, taskId));
				break;
			case 108:
				// 108 returns a single path in the file_path extra. It is wrapped as one FileItem
				// with name, absolute path and size, then uploaded the same way.
				String filePath = data.getStringExtra("file_path");
				LocalFile localFile = new LocalFile(new File(filePath));
				FileItem fileItem = new FileItem(localFile.getName(), localFile.getFile().getAbsolutePath(), localFile.getSize());
				ArrayList<FileItem> list = new ArrayList<>(1);
				list.add(fileItem);
				DocumentManager.getInstance().uploadFiles(this, DocumentManager.fromFileItems(list, currentFolder.folderId, taskId));
				break;
		}
	}

	/**
	 * 显示选择文件来源的Dialog
	 */
	public void showFileSourceDialog() {
		FileSourceDialog fileSourceDialog = new FileSourceDialog(this);
		fileSourceDialog.setListener(new FileSourceDialog.FileSourceListener() {
			@Override
			public void onPickMultipleImages() {
				// The request codes used here are the two cases onActivityResult handles. The
				// local file browser instead receives the folder id and task id directly.
				PickImageActivity.start(FileBrowseActivity.this, 107,
						1, new PickImageOptions.PickerOptionsBuilder().options, true, 9,
						true, false, 0, 0);
			}

			@Override
			public void onPickSingleImage() {
				PickImageActivity.start(FileBrowseActivity.this, 108,
						2, new PickImageOptions.PickerOptionsBuilder().options, false, 1,
						true, false, 0, 0);
			}

			@Override
			public void onBrowseLocalFiles() {
				LocalFileBrowserActivity.start(FileBrowseActivity.this, currentFolder.folderId, taskId, true);
			}
		});
		fileSourceDialog.show();
	}

	/**
	 * 选择的条目改变时，更新操作栏
	 *
	 * @param count
	 */
	public void updateSelectionBar(int count) {
		// Example: a count of 3 writes the already-chose text, shows both bars, hides the toolbar
		// and disables pull-refresh. A count of 0 reverses the visibility and leaves the old text
		// in place.
		if (count >= 1) {
			String alreadyChoseStr = String.format(getString(R.string.already_chose_file_count), String.valueOf(count));
			mTvAlreadyChose.setText(alreadyChoseStr);
		}
		mFileChoseLayout.setVisibility(count >= 1 ? View.VISIBLE : View.GONE);
		mFileOperateLayout.setVisibility(count >= 1 ? View.VISIBLE : View.GONE);
		mToolbar.setVisibility(count < 1 ? View.VISIBLE : View.GONE);
		mRecycler.setPullRefreshEnabled(count < 1);
	}

	@Override
	public void appendFiles(List<ArcSummaryBean> more) {
		// Stops the load-more indicator and appends the next page after the rows already shown.
		mRecycler.loadMoreComplete();
		fileAdapter.addData(more);
	}

	@Override
	public void openFolder(ArcSummaryBean folder) {
		mTvTitle.setText(folder.title);
		// The subfolder starts at page 0 and the level rises by one, so the rollback button shows
		// from level 2 on.
		currentFolder = new FolderInfo(String.valueOf(folder.id), String.valueOf(folder.taskId), 0, folder.title);
		((FileBrowsePresenter) presenter).loadFiles(currentFolder, sortType);
		hierarchyLevel++;
		mBtnRollBack.setVisibility(hierarchyLevel > 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onNoMoreData() {
		// Marks that no further pages exist, so load-more stops asking.
		mRecycler.setNoMore(true);
	}

	@Override
	public void onLoadComplete() {
		mRecycler.loadMoreComplete();
	}

	@Override
	public boolean onSelectionChanged(int selectionCount) {
		updateSelectionBar(selectionCount);
		// Always returns true after updating the bars for the new count.
		return true;
	}

	@Override
	public void onBackPressed() {
		// The back key unwinds in order: selection mode first, then the open top menu, then one
		// folder level. Only at level 1, with neither open, does it finish.
		if (isSelectionMode()) {
			// 若在多选模式中，首先退出选择，而不直接推出
			exitSelectionMode();
		} else if (popupShowing) {
			hideTopMenu();
		} else if (hierarchyLevel > 1) {
			hierarchyLevel--;
			currentFolder = ((FileBrowsePresenter) presenter).backToParent(sortType);
			mTvTitle.setText(currentFolder.folderName);
			mBtnRollBack.setVisibility(hierarchyLevel > 1 ? View.VISIBLE : View.GONE);
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		registerListeners(false);
	}

	/**
	 * 退出选择模式，并进行相关UI的改变
	 */
	private void exitSelectionMode() {
		// Hides both bars, clears the adapter's selection only if the adapter has been created,
		// and shows the toolbar again.
		setOperateBarVisible(false);
		if (fileAdapter != null) {
			fileAdapter.clearSelection();
		}
		mToolbar.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs on the main thread. The list refreshes when the current folder is either the source
	 * parent or the target parent of the operation, so it updates whether files left it or entered
	 * it.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFileOperateMessageEvent(FileOperateEvent2 fileOperateEvent) {
		String targetParentId = fileOperateEvent.getTargetParentId();
		String src = fileOperateEvent.getSourceParentId();
		if (currentFolder.folderId.equals(targetParentId) || currentFolder.folderId.equals(src)) {
			mRecycler.refresh();
		}
	}

	/**
	 * 设置操作栏的显示和隐藏
	 *
	 * @param visible 是否显示
	 */
	private void setOperateBarVisible(boolean visible) {
		mFileChoseLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		mFileOperateLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Selection mode has no flag of its own: it holds only while both the operate bar and the
	 * chose bar are visible.
	 */
	private boolean isSelectionMode() {
		return mFileOperateLayout.getVisibility() == View.VISIBLE && mFileChoseLayout.getVisibility() == View.VISIBLE;
	}

	public void setGrayVisible(boolean isVisible) {
		mGrayLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	protected boolean isHomeEnabled() {
		return true;
	}

	/**
	 * The presenter receives this view and the current browse type.
	 */
	protected FileBrowsePresenter createPresenter() {
		return new FileBrowsePresenter(this, browseType);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_file_browse;
	}

	@Override
	protected EmptyViewConfig createEmptyView() {
		// The empty state's retry button reruns refreshList, which restarts from page 0.
		return new EmptyViewConfig(R.drawable.nofolder_n, getString(R.string.this_root_have_no_files), getString(R.string.try_again),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						refreshList();
					}
				});
	}
}
