/*
 * Shows a read-only list of archive entries loaded by ArchiveListPresenter and lets the user pick
 * a target folder for the files it was given. The presenter answers through callbacks: showList
 * for a first page or a reload, showRefreshList for each further page, and onDataLoaded or
 * onLoadFailed to end paging. Tapping a folder opens CopyToFolderBrowseActivity with request code
 * 106, and an OK result from it is forwarded to the host activity, which then finishes. The copy
 * button returns parent_id "1" at once in browse type 3 and otherwise calls the presenter's
 * refresh; same-name clashes come back through showMoreList. FileOperateEvent posts that touch the
 * root id trigger a reload.
 */
package com.lp.dds.listplus.ui.openfile.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.event.FileOperateEvent;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.ui.openfile.adapter.FileListAdapter;
import com.lp.dds.listplus.ui.openfile.adapter.ReadOnlyFileListAdapter;
import com.lp.dds.listplus.ui.openfile.presenter.ArchiveListPresenter;
import com.lp.dds.listplus.util.ProcessUtil;
import com.lp.dds.listplus.util.TextUtil;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.dialog.EditDialog;
import com.lp.dds.listplus.view.dialog.ReminderDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CopyToCloudFragment extends BaseMvpFragment implements View.OnClickListener, FileListAdapter
        .ItemClickListener, SearchListView {
    private FileListAdapter mAdapter;
    private ArrayList<ArcSummaryBean> mOperateFiles;
    private int mBrowseType;
    /**
     * Compared against both ids of each FileOperateEvent; a match means this level changed and
     * must be reloaded.
     */
    private String mRootId = "-100";

    @BindView(R.id.rv_recycler)
    XRecyclerView mRecycler;

    @BindView(R.id.btn_newFile)
    Button mBtnNewFile;

    @BindView(R.id.btn_copyFile)
    Button mBtnCopyFile;

    @Override
    protected View getLoadingTargetView() {
        return mRecycler;
    }

    /**
     * Reads mBrowseType and mOperateFiles, so it yields a presenter with real values only once
     * handleArguments has run.
     */
    protected ArchiveListPresenter createPresenter() {
        return new ArchiveListPresenter(getContext(), mBrowseType, mOperateFiles);
    }

    protected BasePresenter checkStatusView() {
        return createPresenter();
    }

    public CopyToCloudFragment() {}

    /**
     * Packs the type and files under the same keys handleArguments reads, so the values survive
     * the system recreating the fragment.
     */
    public static CopyToCloudFragment newInstance(int type, ArrayList<ArcSummaryBean> files) {
        CopyToCloudFragment fragment = new CopyToCloudFragment();
        Bundle args = new Bundle();
        args.putInt("browse_type", type);
        args.putParcelableArrayList("operate_files", files);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_copy_to;
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        mBrowseType = bundle.getInt("browse_type");
        mOperateFiles = bundle.getParcelableArrayList("operate_files");
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        updateButtonText();
        setListeners();
    }

    /**
     * Type 3 shows confirm; otherwise copy_count is formatted with the file count, so two files
     * give "2". It also starts the first list load, so the presenter must already exist.
     */
    private void updateButtonText() {
        mBtnCopyFile.setText(mBrowseType == 3 ? getString(R.string.confirm) :
                String.format(Locale.getDefault(), getString(R.string.copy_count), String.valueOf(mOperateFiles.size())));
        ((ArchiveListPresenter) presenter).reloadList(17);
    }

    public void setListeners() {
        mBtnCopyFile.setOnClickListener(this);
        mBtnNewFile.setOnClickListener(this);

        // Pull-to-refresh reloads from the first page and reaching the end asks for the next one,
        // both with the same 17 used for the first load.
        mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                ((ArchiveListPresenter) presenter).reloadList(17);
            }

            @Override
            public void onLoadMore() {
                ((ArchiveListPresenter) presenter).loadMore(17);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_newFile:
                showCreateFileDialog();
                break;

            case R.id.btn_copyFile:
                // Drops a second rapid tap so the result or refresh is not triggered twice.
                if (ProcessUtil.isFastDoubleClick()) { return; }
                // In browse type 3 the choice returns immediately with parent_id "1" and no
                // file_name, without opening any folder.
                if (mBrowseType == 3) {
                    final Intent intent = new Intent();
                    intent.putExtra("parent_id", "1");
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    ((ArchiveListPresenter) presenter).refresh();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void showList(List<ArcSummaryBean> files) {
        // The first delivery sets up layout manager, animator and adapter; later ones replace the
        // whole list, as after a pull-to-refresh.
        if (mAdapter == null) {
            mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecycler.setItemAnimator(new DefaultItemAnimator());

            mAdapter = new ReadOnlyFileListAdapter(R.layout.file_item, files, getContext());
            mAdapter.setItemClickListener(this);
            mRecycler.setAdapter(mAdapter);
        } else {
            mAdapter.replaceData(files);
        }

        // Ends the pull-to-refresh indicator in both branches.
        mRecycler.refreshComplete();
    }

    @Override
    public void showRefreshList(List<ArcSummaryBean> files) {
        // Appends a further page; it needs showList to have created mAdapter first.
        mRecycler.loadMoreComplete();
        mAdapter.addData(files);
    }

    @Override
    public void onDataLoaded() {
        // Turns off further load-more once no pages are left.
        mRecycler.setNoMore(true);
    }

    @Override
    public void onLoadFailed() {
        // Only stops the load-more indicator, so scrolling to the end again retries.
        mRecycler.loadMoreComplete();
    }

    public void showCreateFileDialog() {
        EditDialog dialog = new EditDialog(getContext(), getString(R.string.create_new_file), getString(R.string.please_input_file_name),
                new EditDialog.EditConfirmListener() {
                    @Override
                    public void onConfirm(String content) {
                        // A non-empty name without special characters goes to the presenter; a
                        // name with special characters, or an empty one, only shows a toast.
                        if (!TextUtils.isEmpty(content) && !TextUtil.containsSpecialChars(content)) {
                            ((ArchiveListPresenter) presenter).openFolder(content);
                        } else if (!TextUtils.isEmpty(content) && TextUtil.containsSpecialChars(content)) {
                            ToastHelper.showToastInfo(getString(R.string.can_not_have_special_char));
                        } else {
                            ToastHelper.showToastInfo(getActivity().getString(R.string.folder_name_can_not_empty));
                        }
                    }
                },
                new EditDialog.CancelListener() {
                    @Override
                    public void onCancel() { }
                });

        // Caps the typed name at 100 characters.
        dialog.setMaxLength(100);
        dialog.show();
    }

    @Override
    public void hideEmptyView() {
        // Reloads the list so the new entry appears, then shows the success toast naming the
        // create action.
        mRecycler.refresh();
        ToastHelper.showToastMessage(String.format(Locale.getDefault(), getString(R.string.operate_success),
                getString(R.string.create_new_file)));
    }

    @Override
    public void showMoreList(final List<ArcSummaryBean> beans) {
        ReminderDialog dialog = new ReminderDialog(getContext());
        dialog.setTitle(getString(R.string.is_repeat_the_same_name_file));

        // beans must hold at least one entry; with two or more only the first title is shown,
        // followed by a parenthesised marker for the rest.
        if (beans.size() > 1) { dialog.setContent(beans.get(0).title + "（" + "等" + "）"); } else {
            dialog.setContent(beans.get(0).title);
        }

        // Confirm hands the same list back to the presenter; cancel closes the host activity and
        // abandons the operation.
        dialog.setConfirmButton(getString(R.string.repeat), new ReminderDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                ((ArchiveListPresenter) presenter).duplicateFiles(beans);
            }
        });

        dialog.setCancelButton(getString(R.string.cancel), new ReminderDialog.CancelListener() {
            @Override
            public void onCancel() {
                getActivity().finish();
            }
        });
        dialog.show();
    }

    /**
     * Both error callbacks show the message and then close the host activity.
     */
    @Override
    public void showSearchError(String error) {
        showSuccess(error);
        getActivity().finish();
    }

    @Override
    public void showWarning(String warning) {
        showNetworkError(warning);
        getActivity().finish();
    }

    @Override
    public void onFolderClick(ArcSummaryBean bean) {
        openFolder(bean);
    }

    private void openFolder(ArcSummaryBean bean) {
        Bundle extras = new Bundle();
        // Ids go out as strings; the copy_to_type of 17 matches the value this fragment uses for
        // its own loads.
        extras.putString("file_id", String.valueOf(bean.id));
        extras.putString("task_id", String.valueOf(bean.taskId));
        extras.putString("folder_name", String.valueOf(bean.title));
        extras.putParcelableArrayList("operate_files", mOperateFiles);
        extras.putInt("copy_to_type", 17);
        extras.putInt("browse_type", mBrowseType);
        // Request code 106 is the one onActivityResult checks for.
        openActivityForResult(CopyToFolderBrowseActivity.class, 106, extras);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other results are ignored. With OK and data, parent_id and file_name pass through to the
        // host; with no data the host still finishes, but without a result intent from here.
        if (Activity.RESULT_OK == resultCode && 106 == requestCode) {
            if (data != null) {
                final Intent intent = new Intent();
                intent.putExtra("parent_id", data.getStringExtra("parent_id"));
                intent.putExtra("file_name", data.getStringExtra("file_name"));
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
            getActivity().finish();
        }
    }

    /**
     * Runs on the main thread so it can touch the recycler; secondId is read as source and firstId
     * as destination, and either matching the root starts a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileOperateMessageEvent(FileOperateEvent event) {
        String srcId = event.getSecondId();
        String destId = event.getFirstId();
        if (mRootId.equals(srcId) || mRootId.equals(destId)) {
            mRecycler.refresh();
        }
    }

    @Override
    protected PopupItem createActionParams() {
        // Empty-state content whose retry button repeats the same reload as the first load.
        return new PopupItem(R.drawable.no_folder, getString(R.string.this_root_have_no_files),
                getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ArchiveListPresenter) presenter).reloadList(17);
            }
        });
    }
}
