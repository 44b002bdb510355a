/*
 * Shows a pull-to-refresh, paged list of ArcSummaryBean items and leaves all loading and file
 * operations to a DocumentContract.Presenter, which reports back through showSummaries,
 * onFolderPageLoaded, onCacheLoaded, onCacheMissing and showMessage. isDefaultList picks the load
 * mode: true requests a sorted list with loadFiles and sortType, false requests folder pages built
 * from the pager's taskId, id and start. Selecting items in the FileListAdapter swaps the toolbar
 * for a choose bar, and the host's operate mode then drives delete, send, share, download, move,
 * copy and rename. A popup under the toolbar offers upload and folder creation. Reloads also come
 * from TransferManager progress and EventBus file events. onCreate builds FileListPresenter before
 * any view exists, and listPresenter is set only through bindView.
 */
package com.lp.dds.listplus.ui.document.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenterFragment;
import com.lp.dds.listplus.event.FileOperateEvent;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.ui.contact.view.ContactsGroupChoseActivity;
import com.lp.dds.listplus.ui.document.filelist.DocumentContract;
import com.lp.dds.listplus.ui.document.filelist.FileListPresenter;
import com.lp.dds.listplus.ui.document.filelist.FileListView;
import com.lp.dds.listplus.ui.document.transfer.TransferManager;
import com.lp.dds.listplus.ui.document.transfer2.ArcFolderPage;
import com.lp.dds.listplus.ui.openfile.adapter.FileListAdapter;
import com.lp.dds.listplus.ui.openfile.view.CopyToActivity;
import com.lp.dds.listplus.ui.openfile.view.FileBrowseActivity;
import com.lp.dds.listplus.ui.openfile.view.MovingAndSavingActivity;
import com.lp.dds.listplus.ui.openfile.view.SearchFileActivity;
import com.lp.dds.listplus.util.DensityUtils;
import com.lp.dds.listplus.util.NetworkUtils2;
import com.lp.dds.listplus.util.ProcessUtil;
import com.lp.dds.listplus.util.TextUtil;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.file.LocalFile;
import com.lp.dds.listplus.view.ActionSheetBottomDialog;
import com.lp.dds.listplus.view.SearchView;
import com.lp.dds.listplus.view.dialog.EditDialog;
import com.lp.dds.listplus.view.dialog.ShareLinkDialog;
import com.lp.dds.listplus.view.dialog.TextReminderDialog;
import com.lp.dds.listplus.view.dialog.UploadFileDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uikit.common.media.picker.MediaPicker;
import uikit.common.media.picker.activity.PickImageActivity;
import uikit.common.media.picker.model.PhotoInfo;
import uikit.common.media.picker.model.PhotoInfoParser;
import uikit.common.util.file.FileUtil;
import uikit.common.util.log.LogUtil;
import uikit.file.browser.FileItem;
import uikit.file.browser.LocalFileBrowserActivity;

/**
 * 文档界面
 */
public class DocumentFragment extends BasePresenterFragment implements DocumentContract.View, FileListView, FileListAdapter.SelectionListener, FileListAdapter.ItemClickListener {
    /**
     * Its visibility is switched against the progress layout and the empty or error placeholder,
     * so at most one of them is meant to be visible.
     */
    private XRecyclerView projectList;// 文档列表
    /**
     * Opens or closes the top popup through toggleTopNav, behind a double-click guard.
     */
    private ImageButton navAddButton;
    private TextView cancelButton;
    // 在传输列表中
    private ImageButton transButton;
    private Toolbar toolbar;
    // top nav popupWindow
    private PopupWindow topNavPopup;
    // 分页
    private ArcFolderPage pager = new ArcFolderPage();
    /**
     * Stays null until the first non-empty showSummaries or an onCacheLoaded call. onCacheLoaded
     * replaces it with a new adapter. Several callers check for null because of this.
     */
    private FileListAdapter adapter;
    // 加载无缓存布局
    private ViewStub emptyViewStub;
    // 排序方式
    private int sortType = 400;
    /**
     * True sends page loads to listPresenter.loadFiles with sortType. False sends them to
     * loadFolderPage with the pager's position.
     */
    private boolean isDefaultList = true;
    /**
     * Ensures onNetworkConnected triggers at most one list refresh for each fragment instance.
     */
    private boolean hasLoaded;
    private SearchView searchView;
    private ImageView sortButton;
    private LinearLayout searchHeader;
    private RelativeLayout progressLayout;// progressBar
    /**
     * Assigned only in bindView. Every load, delete, rename and create call goes through it.
     */
    private DocumentContract.Presenter listPresenter;
    // 选择item时的布局
    private RelativeLayout chooseLayout;
    private TextView alreadyChoseText;
    private TextView checkAllText;
    /**
     * Kept so onRenamed can dismiss the dialog once the presenter confirms the rename.
     */
    private EditDialog renameDialog;
    /**
     * Starts true. While it is true, onFolderPageRequested shows the spinner, onFolderPageLoaded
     * stores first-page results in pager, and showMessage in folder mode clears pager data before
     * showing the error. reloadFirstPage and onLoadMore set it to false.
     */
    private boolean isRefreshing = true;
    // popupWindow menu是否显示
    private boolean popupShowing = false;

    /**
     * Registered with TransferManager in onActivityCreated and removed in onDestroyView. Only
     * progress reports for id 1 cause a reload. The reload hides the empty view before requesting
     * the first page again, so the list becomes visible for the new results.
     */
    private TransferManager.ProgressListener refreshListener = new TransferManager.ProgressListener() {

        @Override
        public void onProgress(long ids) {
            if (ids == Long.parseLong("1")) {
                showEmptyView(false);
                reloadFirstPage();
            }
        }
    };

    /**
     * Uses an empty arguments bundle; the fragment reads nothing from it.
     */
    public static DocumentFragment newInstance() {
        Bundle args = new Bundle();
        DocumentFragment fragment = new DocumentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No reference is kept here. The presenter becomes usable only once it is handed back
        // through bindView.
        new FileListPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView. The subscriber touches projectList, which
        // exists only between these two calls.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_document_projects, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before onActivityCreated, because bindListeners attaches listeners to the views
        // found in initViews.
        initViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The search header is built last. It is attached to the list only when an adapter is
        // created in showSummaries or onCacheLoaded.
        observeTransfers(true);
        bindListeners();
        initSearchHeader();
        LogUtil.info("cloud", "load completed");
    }


    private void initViews() {
        projectList = (XRecyclerView) findView(R.id.document_project_list);
        projectList.setLayoutManager(new LinearLayoutManager(getActivity()));
        projectList.setItemAnimator(new DefaultItemAnimator());
        progressLayout = (RelativeLayout) findView(R.id.document_project_progress);
        navAddButton = (ImageButton) findView(R.id.btn_nav_add);
        toolbar = (Toolbar) findView(R.id.toolbar);
        transButton = (ImageButton) findView(R.id.btn_trans);
        chooseLayout = (RelativeLayout) findView(R.id.rl_file_chose);
        cancelButton = (TextView) findView(R.id.tv_cancel);
        alreadyChoseText = (TextView) findView(R.id.tv_already_chose);
        checkAllText = (TextView) findView(R.id.tv_check_all);

    }

    private void initSearchHeader() {
        // The header is inflated without a parent, so it has no layout params of its own.
        // Full-width params with a 10dp bottom margin, converted to pixels, are set explicitly.
        searchHeader = (LinearLayout) View.inflate(getActivity(), R.layout.layout_search_with_sort, null);
        sortButton = (ImageView) searchHeader.findViewById(R.id.btn_sort);
        searchView = (SearchView) searchHeader.findViewById(R.id.search_view);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DensityUtils.dip2px(getActivity(), 10);
        searchHeader.setLayoutParams(params);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both header actions first leave choose mode, so the choose bar and host operate
                // mode do not stay active behind the sort dialog or search screen.
                resetChooseState();
                showSortDialog();
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetChooseState();
                SearchFileActivity.startSearch(1, getContext());
            }
        });
    }


    private void observeTransfers(boolean register) {
        // true adds refreshListener to TransferManager and false removes it. The same listener
        // instance is used both times.
        TransferManager.getInstance().updateListener(refreshListener, register);
    }

    private void bindListeners() {
        // A pull gesture reloads the first page. Scrolling to the end asks for the next batch in
        // whichever mode isDefaultList selects.
        projectList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                reloadFirstPage();
            }

            @Override
            public void onLoadMore() {
                // In folder mode the pager start advances by one before the request, for example 0
                // to 1. showMessage rolls it back if that load fails while items are shown.
                isRefreshing = false;
                if (isDefaultList) {
                    listPresenter.loadFiles(true, sortType);
                } else {
                    // 加载下一页
                    pager.setStart(pager.getStart() + 1);
                    loadFilePage(true);
                }
            }
        });
        transButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), TransferListActivity.class));
            }
        });
        navAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeat taps, so two toggles are not queued inside the same 225 ms
                // animation window.
                if (ProcessUtil.isFastDoubleClick()) {
                    return;
                }
                toggleTopNav();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same as onBackPressed's choose-mode branch: clear the selection,
                // restore the toolbar and tell the host to leave operate mode.
                adapter.clearSelection();
                chooseLayout.setVisibility(View.GONE);
                toolbar.setVisibility(View.VISIBLE);
                listener.switchOperateMode(false);
            }
        });
        checkAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only changes adapter selection. The choose bar's count text is updated through
                // the adapter's selection callback, not here.
                adapter.selectAll();
            }
        });
    }

    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        // Only state 1 is handled, and it closes the top popup. Every other state changes nothing
        // beyond the superclass.
        switch (state) {
            case 1:
                dismissTopNav();
                break;
        }
    }

    /**
     * @function 重新加载第一页数据
     */
    private void reloadFirstPage() {
        // In default mode loadFiles(false, sortType) re-requests the first sorted page. In folder
        // mode the pager start is reset to 0 before loadFilePage(false), so a reload after several
        // load-more calls starts at the top again.
        isRefreshing = false;
        if (isDefaultList) {
            listPresenter.loadFiles(false, sortType);
        } else {
            pager.setStart(0);
            loadFilePage(false);
        }
    }

    @Override
    public void onNetworkConnected() {
        super.onNetworkConnected();
        // The flag is set even when projectList is still null, so a connection event that arrives
        // before initViews never triggers the refresh later.
        if (!hasLoaded) {
            hasLoaded = true;
            if (projectList != null) {
                projectList.refresh();
            }
        }
    }

    private void loadFilePage(boolean isLoadMore) {
        // The pager supplies every folder coordinate. isLoadMore only tells the presenter whether
        // results should replace or extend the list.
        listPresenter.loadFolderPage(isLoadMore, pager.getTaskId(), pager.getId(), pager.getStart());
    }

    @Override
    public void onNetworkLost() {
        super.onNetworkLost();
        // Closes the popup when connectivity drops; the list itself is left as it is.
        dismissTopNav();
    }

    private void showSortDialog() {
        // Each entry stores its sort code (400 file name, 401 modify time, 402 file size) and
        // reloads the first default-mode page. The chosen code stays in sortType for later loads
        // and refreshes.
        ActionSheetBottomDialog mDialog = new ActionSheetBottomDialog(getContext()).build();
        mDialog.addItem(getString(R.string.sort_by_file_name), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int which) {
                sortType = 400;
                listPresenter.loadFiles(false, sortType);
            }
        });
        mDialog.addItem(getString(R.string.sort_by_modify_time), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int which) {
                sortType = 401;
                listPresenter.loadFiles(false, sortType);
            }
        });
        mDialog.addItem(getString(R.string.sort_by_file_size), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int which) {
                sortType = 402;
                listPresenter.loadFiles(false, sortType);
            }
        });
        mDialog.show();
    }

    private void dismissTopNav() {
        // Does nothing unless the popup exists and is showing. It plays the exit animation and
        // posts the dismiss after 225 ms. The dismiss fires the OnDismissListener, which resets
        // popupShowing.
        if (topNavPopup != null && popupShowing) {
            topNavPopup.getContentView().startAnimation(AnimationUtils.loadAnimation(
                    getContext(), R.anim.menu_exit));
            topNavPopup.getContentView().postDelayed(new Runnable() {
                public void run() {
                    listener.toggleOperateBar(false);
                    topNavPopup.dismiss();
                }
            }, 225L);
        }
    }

    /**
     * The popup is built on first use and reused afterwards. popupShowing, not the window's own
     * state, decides between showing and hiding.
     */
    private void toggleTopNav() {
        if (topNavPopup == null) {
            // Set before the window is shown, so a second tap within the animation is treated as a
            // hide.
            popupShowing = true;
            View view = View.inflate(getActivity(), R.layout.pop_document_top_nav, null);
            bindTopNavItems(view);
            topNavPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            topNavPopup.setBackgroundDrawable(new BitmapDrawable());
            topNavPopup.setOutsideTouchable(false);
            // Runs on every dismissal, whatever closed the window. It keeps popupShowing and the
            // host's operate bar in step.
            topNavPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    listener.toggleOperateBar(false);
                    popupShowing = false;
                }
            });
            topNavPopup.getContentView().startAnimation(AnimationUtils.loadAnimation(
                    getContext(), R.anim.menu_enter));
            // The host's operate bar is switched on after the same 225 ms delay used when hiding.
            topNavPopup.getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.toggleOperateBar(true);
                }
            }, 225L);
            // Anchored directly below the toolbar with no offset.
            topNavPopup.showAsDropDown(toolbar, 0, 0);
        } else {
            if (!popupShowing) {
                popupShowing = true;
                topNavPopup.getContentView().startAnimation(AnimationUtils.loadAnimation(
                        getContext(), R.anim.menu_enter));
                topNavPopup.showAsDropDown(toolbar, 0, 0);
                topNavPopup.getContentView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.toggleOperateBar(true);
                    }
                }, 225L);
            } else {
                // The hide path mirrors dismissTopNav: exit animation first, then dismiss after
                // 225 ms.
                topNavPopup.getContentView().startAnimation(AnimationUtils.loadAnimation(
                        getContext(), R.anim.menu_exit));
                topNavPopup.getContentView().postDelayed(new Runnable() {
                    public void run() {
                        listener.toggleOperateBar(false);
                        topNavPopup.dismiss();
                    }
                }, 225L);
            }
        }
    }


    private void bindTopNavItems(View view) {
        if (view != null) {
            View capacityItem = view.findViewById(R.id.ll_disk_capacity);
            View uploadItem = view.findViewById(R.id.ll_upload_file);
            View newFileItem = view.findViewById(R.id.ll_new_file);
            // The capacity entry only closes the popup.
            capacityItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissTopNav();
                }
            });
            uploadItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissTopNav();
                    // The dismiss is posted 225 ms later, while the dialog opens at once, so the
                    // popup's exit animation runs behind the dialog.
                    showUploadDialog();
                }
            });
            newFileItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissTopNav();
                    showCreateFolderDialog();
                }
            });
        }
    }

    private void showUploadDialog() {
        UploadFileDialog dialog = new UploadFileDialog(getContext());
        dialog.setListener(new UploadFileDialog.UploadListener() {
            @Override
            public void onImageSelected() {
                // Request code 107 is matched in onActivityResult, which turns the picked photos
                // into upload tasks.
                PickImageActivity.start(DocumentFragment.this, 107,
                        1, new MediaPicker.PickerConfig().options, true, 9, true, false, 0, 0);
            }

            @Override
            public void onTakePhoto() {
                // Request code 108 is matched in onActivityResult, which reads the file_path extra
                // of the captured photo.
                PickImageActivity.start(DocumentFragment.this, 108,
                        2, new MediaPicker.PickerConfig().options, false, 1, true, false, 0, 0);
            }

            @Override
            public void onOtherFileSelected() {
                // Starts the local browser with the same "1" id that the picked photos are
                // uploaded to. Its result is not handled in this fragment.
                LocalFileBrowserActivity.start(getActivity(), "1", null, true);
            }
        });
        dialog.show();
    }

    /**
     * @function 返回键处理
     */
    public boolean onBackPressed() {
        // Returns false after the press was used to leave choose mode, and true when no choose bar
        // was showing.
        if (chooseLayout.getVisibility() == View.VISIBLE) {
            adapter.clearSelection();
            chooseLayout.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            listener.switchOperateMode(false);
            return false;
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes both registrations made in onCreateView and onActivityCreated, so neither
        // EventBus nor TransferManager calls into a fragment without views.
        EventBus.getDefault().unregister(this);
        observeTransfers(false);
    }

    /**
     * When the result is empty and loadingMore is false, the empty view replaces the list and any
     * existing adapter is emptied. The adapter is created on the first non-empty result, together
     * with the search header. After that, results replace the data when loadingMore is false and are
     * appended when it is true; an empty batch then marks the end of the list.
     */
    @Override
    public void showSummaries(List<ArcSummaryBean> beans) {
        // Read before any state changes. The pager receives every batch, including load-more
        // batches.
        boolean loadingMore = listPresenter.isLoadingMoreFiles();
        pager.setData(beans);
        showNetworkError(false);
        // Both indicators are completed, because the same callback answers pull refreshes and
        // load-more requests.
        projectList.refreshComplete();
        projectList.loadMoreComplete();
        if (beans.size() == 0 && !loadingMore) {
            showEmptyView(true);
            if (adapter != null)
                adapter.setDataAndClearSelection(beans);
            return;
        }
        if (adapter == null) {
            adapter = new FileListAdapter(R.layout.file_item, beans, getActivity());
            adapter.setItemClickListener(this);
            adapter.setSelectionListener(this);
            projectList.setAdapter(adapter);
            // The header is added only here on first creation. Later results reuse the adapter and
            // never add it again.
            projectList.addHeaderView(searchHeader);
        } else {
            if (!loadingMore)
                adapter.setDataAndClearSelection(beans);
            else {
                if (beans.size() == 0) {
                    projectList.setNoMore(true);
                } else
                    adapter.appendData(beans);
            }
        }
    }

    /**
     * An empty first page shows the empty view, and an empty later page marks the end of the list.
     * Non-empty results are applied only when loading is true; otherwise the method returns
     * before the list or pager state changes.
     */
    @Override
    public void onFolderPageLoaded(List<ArcSummaryBean> sorted) {
        // Both flags come from the presenter at delivery time, not from what this fragment
        // requested.
        boolean loadMore = listPresenter.isLoadingMoreFolder();
        boolean loading = listPresenter.isLoading();
        if (!loadMore) {
            if (sorted.isEmpty()) {
                showEmptyView(true);
            } else {
                if (!loading)
                    return;
                adapter.setDataAndClearSelection(sorted);
                // A replaced first page scrolls back to the top, so the user does not stay at a
                // position from the old data.
                projectList.scrollToPosition(0);
            }
        } else {
            if (sorted.isEmpty()) {
                projectList.setNoMore(true);
            } else {
                if (!loading)
                    return;
                adapter.appendData(sorted);
            }
        }
        projectList.refreshComplete();
        projectList.loadMoreComplete();
        // Only first-page results delivered while isRefreshing is true are stored in pager.
        // Load-more batches leave the pager data unchanged.
        if (!loadMore && isRefreshing) {
            pager.setData(sorted);
        }
    }

    @Override
    public void onRenameFailed(String message) {
        showToast(message);
    }

    @Override
    public void showFailure(int operationRes) {
        showFailToast(operationRes);
    }

    @Override
    public void showMessage(String message) {
        // Handles a failed load in three cases. In folder mode while refreshing, the pager data is
        // cleared and the error view shown. With no adapter or an empty one, the error view
        // replaces the list. Otherwise the shown items stay and only a toast appears.
        projectList.refreshComplete();
        projectList.loadMoreComplete();
        if (!isDefaultList && isRefreshing) {
            pager.setData(new ArrayList<ArcSummaryBean>());
            showNetworkError(true);
        } else if (getActivity() != null && (adapter == null || adapter.getItemCount() == 0)) {
            showNetworkError(true);
        } else {
            // Rolls the pager start back by one. In folder paging this undoes onLoadMore's
            // increment, for example 1 back to 0, so the next load-more asks for the same page
            // again.
            pager.setStart(pager.getStart() - 1);
            // Falls back to the generic network error text when the presenter gives no message.
            ToastHelper.showToastInfo(message == null ? getString(R.string.error_network) : message);
        }
    }

    @Override
    public void onCacheLoaded(List<ArcSummaryBean> beans) {
        // Cached items are shown at once in a fresh adapter. The refresh below then starts a pull
        // refresh, so a network load follows the cache.
        setLoadingVisible(false);
        if (projectList != null) {
            pager.setData(beans);
            adapter = new FileListAdapter(R.layout.file_item, beans, getActivity());
            adapter.setItemClickListener(this);
            adapter.setSelectionListener(this);
            projectList.setAdapter(adapter);
            projectList.refresh();
            projectList.addHeaderView(searchHeader);
        }
    }


    @Override
    public void onCacheMissing() {
        // With no cache the spinner covers the list until the first default-mode page arrives or
        // hideProgress is called.
        setLoadingVisible(true);
        listPresenter.loadFiles(false, sortType);
    }

    @Override
    public void onFolderPageRequested() {
        // The spinner appears only for folder requests made while isRefreshing is true. Background
        // page loads keep the list visible.
        if (isRefreshing) {
            setLoadingVisible(true);
        }
    }

    @Override
    public void hideProgress() {
        setLoadingVisible(false);
    }


    private void showEmptyView(boolean show) {
        // Returns when the fragment has no view, because the stub and the list can only be reached
        // through it.
        if (getView() == null) {
            return;
        }
        if (show) {
            // A ViewStub inflates once. Afterwards the stored stub reference is used, and its
            // setVisibility call is applied to the inflated layout.
            if (emptyViewStub == null) {
                emptyViewStub = (ViewStub) getView().findViewById(R.id.document_project_empty);
                emptyViewStub.inflate();
            } else {
                emptyViewStub.setVisibility(View.VISIBLE);
            }
            // The inner views are looked up and rebound on every show, because showNetworkError
            // reuses the same layout with other content.
            ImageView image = (ImageView) findView(R.id.iv_image);
            TextView text = (TextView) findView(R.id.message_info);
            Button button = (Button) findView(R.id.message_reload);
            Button netError = (Button) findView(R.id.message_net_error);
            image.setImageResource(R.drawable.clouddisk_nodata_n);
            text.setText(R.string.no_data_a);
            button.setText(R.string.I_upload_file);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUploadDialog();
                }
            });
            // This button acts as a reload here: it shows the spinner, requests the first page and
            // hides the placeholder.
            netError.setVisibility(View.VISIBLE);
            netError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLoadingVisible(true);
                    reloadFirstPage();
                    showEmptyView(false);
                }
            });
        } else {
            if (emptyViewStub != null) {
                emptyViewStub.setVisibility(View.GONE);
            }
        }
        // The list is shown whenever the placeholder is hidden, and hidden whenever it is shown.
        projectList.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Network-error variant of the same layout. Like showEmptyView, it rebinds the image, text and
     * buttons on every show, overriding whatever showEmptyView put there.
     */
    private void showNetworkError(boolean show) {
        if (show) {
            if (emptyViewStub == null) {
                emptyViewStub = (ViewStub) findView(R.id.document_project_empty);
                emptyViewStub.inflate();
            } else {
                emptyViewStub.setVisibility(View.VISIBLE);
            }
            ImageView image = (ImageView) findView(R.id.iv_image);
            TextView text = (TextView) findView(R.id.message_info);
            Button button = (Button) findView(R.id.message_reload);
            Button netError = (Button) findView(R.id.message_net_error);
            // Hides the reload button that showEmptyView makes visible, leaving only the try-again
            // button.
            netError.setVisibility(View.GONE);
            image.setImageResource(R.drawable.load_failed_n);
            text.setText(R.string.error_network);
            button.setText(R.string.try_again);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry restarts the presenter as a whole instead of calling reloadFirstPage.
                    listPresenter.start();
                }
            });
        } else {
            if (emptyViewStub != null) {
                emptyViewStub.setVisibility(View.GONE);
            }
        }
        projectList.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Only switches between spinner and list. The empty or error placeholder is left as it is.
     */
    private void setLoadingVisible(boolean visible) {
        progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        projectList.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFolderClick(ArcSummaryBean folder) {
        // Clears any selection first. While listPresenter.isLoading() is true, the tap opens nothing;
        // otherwise ids and title are passed as strings.
        resetChooseState();
        if (listPresenter.isLoading())
            return;
        // browse_type 1 is the same value passed to the move and copy screens.
        Intent intent = new Intent(getContext(), FileBrowseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("file_id", String.valueOf(folder.id));
        bundle.putString("task_id", String.valueOf(folder.taskId));
        bundle.putString("folder_name", String.valueOf(folder.title));
        bundle.putInt("browse_type", 1);
        intent.putExtras(bundle);
        startActivity(intent);

    }


    @Override
    public void bindView(DocumentContract.Presenter presenter) {
        // listPresenter is assigned only here; every other use depends on this having run.
        listPresenter = presenter;
    }

    /**
     * The host's switchOperateMode decides first; if it refuses, nothing changes and false is
     * returned. For a count of 3, the choose text shows 3, the choose bar replaces the toolbar,
     * and pull refresh is disabled until the count drops to 0.
     */
    @Override
    public boolean onSelectedCountChanged(int count) {
        if (!listener.switchOperateMode(count >= 1)) {
            return false;
        }
        if (count >= 1) {
            alreadyChoseText.setText(String.format(getString(R.string.already_chose_file_count), String.valueOf(count)));
        }
        chooseLayout.setVisibility(count >= 1 ? View.VISIBLE : View.GONE);
        toolbar.setVisibility(count >= 1 ? View.GONE : View.VISIBLE);
        projectList.setPullRefreshEnabled(count < 1);
        return true;
    }


    /**
     * Only swaps the choose bar and toolbar. The selection and the host's operate mode are left
     * untouched.
     */
    public void setChooseMode(boolean show) {
        chooseLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        toolbar.setVisibility(show ? View.GONE : View.VISIBLE);
    }


    /**
     * Used before navigation and after batch actions. It hides the choose bar, tells the host to
     * leave operate mode and clears any adapter selection.
     */
    private void resetChooseState() {
        setChooseMode(false);
        listener.switchOperateMode(false);
        if (adapter != null)
            adapter.clearSelection();
    }

    /**
     * @function 确认删除所选文件
     */
    @Override
    public void confirmDeleteSelected() {
        // Does nothing without an adapter or a selection. After confirmation the selected beans go
        // to listPresenter.deleteFiles. Cancelling leaves the selection as it is.
        if (adapter == null) {
            return;
        }
        // The dialog's confirm callback reads the selection only when pressed, so it uses whatever
        // is selected at that moment.
        if (adapter.getSelectedCount() >= 1) {
            new TextReminderDialog(getContext(), getString(R.string.confirm_file_delete),
                    new TextReminderDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            listPresenter.deleteFiles(adapter.getSelectedBeans());
                        }
                    }, new TextReminderDialog.CancelListener() {
                @Override
                public void onCancel() {
                }
            }).show();
        }
    }

    @Override
    public void onFilesDeleted() {
        // Leaves choose mode, refreshes the list through the pull-refresh path, then reports
        // success.
        resetChooseState();
        projectList.refresh();
        ToastHelper.showToastMessage(String.format(Locale.getDefault(), getString(R.string.operate_success), getString(R.string.delete)));
    }

    @Override
    public void sendSelected() {
        // The send screen is started first because it reads the adapter's selected beans.
        // Resetting first would clear them.
        startSendToContacts();
        resetChooseState();
    }

    @Override
    public void shareSelected() {
        showShareDialog();
    }

    private void showShareDialog() {
        // The selected beans are handed over when the dialog is built. Choose mode is left only
        // after the share completes.
        ShareLinkDialog linkDialog = new ShareLinkDialog(getActivity(), adapter.getSelectedBeans());
        linkDialog.setListener(new ShareLinkDialog.ShareListener() {
            @Override
            public void onShareDone() {
                resetChooseState();
            }
        });
        linkDialog.show();
    }

    @Override
    public void downloadSelected() {
        if (adapter != null) {
            // Downloads start before resetChooseState so the selection is still available. Without
            // an adapter it only resets.
            TransferManager.getInstance().startArcDownload(getContext(), adapter.getSelectedBeans());
        }
        resetChooseState();
    }

    @Override
    public void showMoreOperations() {
        showOperationMenu();
    }

    /**
     * @function 创建文件夹弹框
     */
    public void showCreateFolderDialog() {
        // A non-empty name without special characters creates a folder under "1". A non-empty name
        // with special characters shows the special-character toast. An empty name shows the
        // empty-name toast.
        new EditDialog(getContext(), getString(R.string.create_new_file), getString(R.string.please_input_file_name), new EditDialog.EditConfirmListener() {
            @Override
            public void onConfirm(String name) {
                if (!TextUtils.isEmpty(name) && !TextUtil.containsSpecialChars(name)) {
                    listPresenter.createFolder("1", name);
                } else {
                    if (!TextUtils.isEmpty(name) && TextUtil.containsSpecialChars(name)) {
                        ToastHelper.showToastInfo(getString(R.string.can_not_have_special_char));
                    } else {
                        ToastHelper.showToastRes(R.string.folder_name_can_not_empty);
                    }
                }
            }
        }, new EditDialog.CancelListener() {
            @Override
            public void onCancel() {

            }
        }).show();
    }

    @Override
    public void onFolderCreated() {
        // Reloads through pull refresh so the new folder appears; the list is not edited locally.
        projectList.refresh();
        ToastHelper.showToastMessage(String.format(Locale.getDefault(), getString(R.string.operate_success), getString(R.string.create_new_file)));
    }


    /**
     * @function 显示文件操作选择列表
     */
    public void showOperationMenu() {
        // Move and copy are always offered. Rename is added only when exactly one item is
        // selected. Each action first checks the network. Without a connection it shows a toast
        // and keeps the selection.
        ActionSheetBottomDialog mDialog = new ActionSheetBottomDialog(getContext()).build();
        mDialog.addItem(getString(R.string.move_to), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int which) {
                if (NetworkUtils2.isNetworkConnected(getContext())) {
                    // The move screen receives the selected beans before resetChooseState clears
                    // them.
                    startMoveOrSave(3, "1");
                    resetChooseState();
                } else {
                    ToastHelper.showToastInfoRes(R.string.error_network);
                }
            }
        });
        mDialog.addItem(getString(R.string.copy_to), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int which) {
                if (NetworkUtils2.isNetworkConnected(getContext())) {
                    startCopyTo();
                    resetChooseState();
                } else {
                    ToastHelper.showToastInfoRes(R.string.error_network);
                }
            }
        });
        if (adapter.getSelectedCount() == 1)
            mDialog.addItem(getString(R.string.rename), ActionSheetBottomDialog.SheetItemColor.Black, new ActionSheetBottomDialog.ItemClickListener() {
                @Override
                public void onClick(int which) {
                    if (NetworkUtils2.isNetworkConnected(getContext())) {
                        // Position and bean are read before resetChooseState, which clears the
                        // selection these calls depend on.
                        int position = adapter.getSingleSelectedPosition();
                        ArcSummaryBean bean = adapter.getSelectedBeans().get(0);
                        showRenameDialog(bean, position);
                        resetChooseState();
                    } else {
                        ToastHelper.showToastInfoRes(R.string.error_network);
                    }
                }
            });
        mDialog.show();
    }

    /**
     * @function renameDialog
     */
    public void showRenameDialog(final ArcSummaryBean bean, final int position) {
        // Folders (atype 0) are renamed by their full title. For files only the name part is
        // editable: for a title like report.pdf the field starts with report. The extension is
        // passed separately to renameFile so it is kept through the rename.
        final String oldName = bean.atype == 0 ? bean.title : FileUtil.getNameWithoutExtension(bean.title);
        final String extension = bean.atype == 0 ? "" : FileUtil.getExtension(bean.title);
        renameDialog = new EditDialog(getContext(), getString(R.string.rename), oldName, true, new EditDialog.EditConfirmListener() {
            @Override
            public void onConfirm(String newName) {
                if (TextUtils.isEmpty(newName)) {
                    ToastHelper.showToastInfo(getString(R.string.folder_name_can_not_empty));
                } else if (TextUtil.containsSpecialChars(newName)) {
                    ToastHelper.showToastInfo(getString(R.string.can_not_have_special_char));
                } else {
                    listPresenter.renameFile(newName, extension, String.valueOf(bean.id), position);
                }

            }
        }, new EditDialog.CancelListener() {
            @Override
            public void onCancel() {
            }
        });
        renameDialog.show();
    }


    /**
     * @function 重命名处理
     */
    @Override
    public void onRenamed(int position, String fileName) {
        // Applies a confirmed rename: success toast, close the dialog if it is still open, then
        // update the bean's title in place and redraw its row through replaceItem.
        ToastHelper.showToastMessage(String.format(Locale.getDefault(), getString(R.string.operate_success), getString(R.string.rename_file)));
        if (renameDialog != null && renameDialog.isShowing()) {
            renameDialog.dismiss();
        }
        ArcSummaryBean bean = adapter.getData().get(position);
        bean.title = fileName;
        adapter.replaceItem(bean, position, position + 2);
    }

    /**
     * @param fileId  接收到的fileId
     * @param actType 操作类型
     * @function 移动或保存操作
     */
    private void startMoveOrSave(int actType, String fileId) {
        // The selected beans travel as operate_files together with the source id and the operation
        // type. Move requests pass 3 as the type and "1" as the id.
        Intent intent = new Intent(getContext(), MovingAndSavingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("file_id", fileId);
        bundle.putInt("operate_type", actType);
        bundle.putInt("browse_type", 1);
        bundle.putParcelableArrayList("operate_files", adapter.getSelectedBeans());
        intent.putExtras(bundle);
        if (actType == 3) {
            startActivity(intent);
        } else {
            startActivity(intent);
        }
    }

    /**
     * @function 复制至
     */
    private void startCopyTo() {
        // Copy takes the same selected-beans extra as move, with browse_type 1 but no source id.
        Intent intent = new Intent(getContext(), CopyToActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("operate_files", adapter.getSelectedBeans());
        bundle.putInt("browse_type", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * @function 发送至~
     */
    private void startSendToContacts() {
        // Passes the selected beans and the contact list without the current user to the chooser
        // screen.
        ContactsGroupChoseActivity.startSendArcs(getActivity(), 4, 2, 143, getString(R.string.send_file), adapter.getSelectedBeans(), null, (ArrayList) ContactManager.getInstance().getContactsWithoutSelf());
    }


    /**
     * Delivered on the main thread, so the list can be touched directly. A target or source folder
     * id of "1" triggers the reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileOperateMessageEvent(FileOperateEvent event) {
        String targetId = event.getFirstId();
        String sourceId = event.getSecondId();
        // Only operations that touch folder "1", as source or target, reload this list.
        if (targetId.equals("1") || sourceId.equals("1")) {
            projectList.refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. Case 107 converts the picked photos into upload
        // tasks for "1". Case 108 wraps the captured photo's path in a single FileItem with its
        // name, absolute path and length, then uploads it to "1".
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 107: {
                    List<PhotoInfo> imageList = PhotoInfoParser.parse(data);
                    TransferManager.getInstance().startUpload(getActivity(), TransferManager.photosToTasks(imageList, "1", null));
                    break;
                }
                case 108: {
                    String pathname = data.getStringExtra("file_path");
                    LocalFile localFile = new LocalFile(new File(pathname));
                    FileItem fileItem = new FileItem(localFile.getName(), localFile.getFile().getAbsolutePath(), localFile.getLength());
                    ArrayList<FileItem> files = new ArrayList<>(1);
                    files.add(fileItem);
                    TransferManager.getInstance().startUpload(getActivity(), TransferManager.filesToTasks(files, "1", null));
                    break;
                }
            }
        }
    }

}
