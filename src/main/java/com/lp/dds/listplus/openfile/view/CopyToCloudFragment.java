/*
 * Lists cloud folders, using copy type 17, as destinations for copying or uploading the files
 * passed in, and lets the user create a folder, open one, or act at this level. The presenter
 * loads pages and answers through showFiles, showMoreFiles, showNoMore and onLoadMoreFailed, which
 * drive the recycler's refresh and load-more state. Opening a folder starts a folder browser with
 * request code 106, and its result is copied onto the host activity's result before the host
 * finishes. EventBus events naming the root id "-100" refresh the list. With browseType 3 the
 * button returns parent id "1" instead of copying.
 */
package com.lp.dds.listplus.openfile.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseFragment;
import com.lp.dds.listplus.base.empty.EmptyViewConfig;
import com.lp.dds.listplus.event.FileOperateEvent2;
import com.lp.dds.listplus.openfile.adapter.FileAdapter;
import com.lp.dds.listplus.openfile.adapter.FileItemAdapter;
import com.lp.dds.listplus.openfile.presenter.CloudFilePresenter;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.util.FileNameUtils;
import com.lp.dds.listplus.util.NetworkUtils;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.view.ForwardDialog;
import com.lp.dds.listplus.view.InputDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CopyToCloudFragment extends BaseFragment<CloudFilePresenter> implements View.OnClickListener, FileAdapter.FileItemClickListener, CopyToFileView {

    @Bind(R.id.btn_newFile)
    Button mBtnNewFile;
    @Bind(R.id.btn_copyFile)
    Button mBtnCopyFile;
    @Bind(R.id.rv_recycler)
    XRecyclerView mRecycler;

    private int browseType;
    private ArrayList<ArcSummaryBean> operateFiles;
    private FileAdapter fileAdapter;
    // 该数值主要为FileOperateEvent2接收是否为本根节点做判断使用
    private String rootFolderId  = "-100";

    /**
     * Stores the arguments under the same keys that parseArguments reads back.
     */
    public static CopyToCloudFragment newInstance(int browseType, ArrayList<ArcSummaryBean> operateFiles) {

        Bundle args = new Bundle();
        CopyToCloudFragment fragment = new CopyToCloudFragment();
        args.putInt("browse_type", browseType);
        args.putParcelableArrayList("operate_files", operateFiles);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        browseType = arguments.getInt("browse_type");
        operateFiles = arguments.getParcelableArrayList("operate_files");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_copy_to;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        updateCopyButton();
        bindListeners();
    }

    private void updateCopyButton() {
        // browseType 3 shows confirm; otherwise the copy_count format is filled with the file
        // count, so two files give it "2". This method also starts the first page load, so
        // initViews triggers loading through it.
        mBtnCopyFile.setText(browseType == 3 ? getString(R.string.confirm) : String.format(Locale.getDefault(), getString(R.string.copy_count), String.valueOf(operateFiles.size())));
        presenter.loadFiles(17);
    }

    @Override
    protected boolean useEventBus() {
        // Enabling EventBus lets onFileOperateMessageEvent receive FileOperateEvent2 posts.
        return true;
    }

    @Override
    protected EmptyViewConfig getEmptyViewConfig() {
        // The empty state's retry button reloads the first page with the same type 17.
        return new EmptyViewConfig(R.drawable.nofolder_n, getString(R.string.this_root_have_no_files), getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadFiles(17);
            }
        });
    }

    @Override
    protected View getContentView() {
        return mRecycler;
    }

    public void bindListeners() {
        mBtnCopyFile.setOnClickListener(this);
        mBtnNewFile.setOnClickListener(this);
        // Pull-to-refresh reloads from the first page, and scrolling to the end asks the presenter
        // for the next page.
        mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.loadFiles(17);
            }

            @Override
            public void onLoadMore() {
                presenter.loadMoreFiles(17);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_newFile:
                showCreateFolderDialog();
                break;
            case R.id.btn_copyFile:
                if (!NetworkUtils.isNetworkAvailable()) {
                    // For uploads, "1" is returned as parent_id and the host finishes; for any
                    // other type, the presenter performs the copy.
                    if (browseType == 3) {
                        Intent intent = new Intent();
                        intent.putExtra("parent_id", "1");
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    } else presenter.copyFiles();
                }
                break;
        }
    }

    @Override
    protected CloudFilePresenter createPresenter() {
        return new CloudFilePresenter(getContext(), browseType, operateFiles);
    }

    @Override
    public void showFiles(List<ArcSummaryBean> files) {
        // The first call sets up the layout manager, animator and adapter; later calls only
        // replace the adapter's data. In both cases the refresh spinner is stopped.
        if (fileAdapter == null) {
            mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecycler.setItemAnimator(new DefaultItemAnimator());
            fileAdapter = new FileItemAdapter(R.layout.file_item, files, getContext());
            fileAdapter.setItemClickListener(this);
            mRecycler.setAdapter(fileAdapter);
        } else {
            fileAdapter.setData(files);
        }
        mRecycler.refreshComplete();
    }

    @Override
    public void showMoreFiles(List<ArcSummaryBean> files) {
        // Requires an earlier showFiles call, because fileAdapter is created only there.
        mRecycler.loadMoreComplete();
        fileAdapter.addData(files);
    }

    @Override
    public void showNoMore() {
        // Marks the list as exhausted so no further load-more callbacks fire.
        mRecycler.setNoMore(true);
    }

    @Override
    public void onLoadMoreFailed() {
        mRecycler.loadMoreComplete();
    }

    public void showCreateFolderDialog() {
        InputDialog inputDialog = new InputDialog(getContext(), getString(R.string.create_new_file), getString(R.string.please_input_file_name), new InputDialog.InputConfirmListener() {
            @Override
            public void onConfirm(String input) {
                // A name that is non-empty and free of special characters creates the folder; a
                // non-empty name with special characters shows that error; an empty name shows the
                // empty-name error.
                if(!TextUtils.isEmpty(input) && !FileNameUtils.containsSpecialChar(input)) presenter.createFolder(input);
                else if(!TextUtils.isEmpty(input) && FileNameUtils.containsSpecialChar(input))
                    ToastUtils.showError(getString(R.string.can_not_have_special_char));
                else ToastUtils.showError(getActivity().getString(R.string.folder_name_can_not_empty));
            }
        }, new InputDialog.InputCancelListener() {
            @Override
            public void onCancel() {
            }
        });
        // Input is capped at 100 characters.
        inputDialog.setMaxLength(100);
        inputDialog.show();
    }

    @Override
    public void onFolderCreated() {
        // refresh fires the onRefresh listener, which reloads the list so the new folder appears.
        mRecycler.refresh();
        ToastUtils.showToast(String.format(Locale.getDefault(), getString(R.string.operate_success), getString(R.string.create_new_file)));
    }

    @Override
    public void showSameNameDialog(final List<ArcSummaryBean> files) {
        ForwardDialog forwardDialog = new ForwardDialog(getContext());
        forwardDialog.setTitleText(getString(R.string.is_repeat_the_same_name_file));
        // When several names clash, only the first title is shown, followed by "（等）"; three
        // clashes show "title（等）".
        if(files.size() > 1) forwardDialog.setMessage(files.get(0).title + "（等）");
        else forwardDialog.setMessage(files.get(0).title);
        forwardDialog.setConfirmButton(getString(R.string.repeat), new ForwardDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Confirm retries the copy with renaming, while cancel closes the host activity
                // without copying.
                presenter.copyFilesWithRename(files);
            }
        });
        forwardDialog.setCancelButton(getString(R.string.cancel), new ForwardDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                getActivity().finish();
            }
        });
        forwardDialog.show();
    }

    @Override
    public void finishWithMessage(String msg) {
        showTip(msg);
        getActivity().finish();
    }

    @Override
    public void finishWithError(String msg) {
        showErrorTip(msg);
        getActivity().finish();
    }

    @Override
    public void onItemClick(ArcSummaryBean folder) {
        openFolderBrowser(folder);
    }

    /**
     * Passes the folder's id, task id and title as strings, along with the same files, copy type
     * 17 and browse type, and waits for a result under request 106.
     */
    private void openFolderBrowser(ArcSummaryBean folder) {
        Bundle bundle = new Bundle();
        bundle.putString("file_id", String.valueOf(folder.id));
        bundle.putString("task_id", String.valueOf(folder.taskId));
        bundle.putString("folder_name", String.valueOf(folder.title));
        bundle.putParcelableArrayList("operate_files", operateFiles);
        bundle.putInt("copy_to_type", 17);
        bundle.putInt("browse_type", browseType);
        openActivityForResult(CopyToFolderBrowseActivity.class, 106, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Copies parent_id and file_name from the browser's result onto the host's result; when
        // data is null the host still finishes, but no result is set here.
        if (resultCode == Activity.RESULT_OK && requestCode == 106) {
            if (data != null) {
                Intent intent = new Intent();
                intent.putExtra("parent_id", data.getStringExtra("parent_id"));
                intent.putExtra("file_name", data.getStringExtra("file_name"));
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileOperateMessageEvent (FileOperateEvent2 event) {
        String firstId = event.getFirstId();
        String secondId = event.getSecondId();
        // Refreshes only when either id equals the root id "-100", so events for other folders are
        // ignored.
        if (rootFolderId.equals(firstId) || rootFolderId.equals(secondId)) mRecycler.refresh();
    }


}
