/*
 * Lists projects as the first step of choosing a destination for copied or moved files. It loads
 * them through CloudFilePresenter with type 19 when projectType is 5 and 18 otherwise. Tapping a
 * project opens CopyToFolderBrowseActivity with request code 106 to browse inside it. The
 * activity's result is forwarded to the host activity together with the chosen project's name. A
 * main-thread event bus subscriber refreshes the list when a file operation names rootFolderId.
 */
package com.lp.dds.listplus.openfile.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseFragment;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.config.EmptyViewConfig;
import com.lp.dds.listplus.event.FileOperateEvent2;
import com.lp.dds.listplus.util.ClickUtils;
import com.lp.dds.listplus.util.StringUtils;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.openfile.adapter.FileAdapter;
import com.lp.dds.listplus.openfile.presenter.CloudFilePresenter;
import com.lp.dds.listplus.project.adapter.ProjectFileAdapter;
import com.lp.dds.listplus.project.adapter.ProjectFolderAdapter;
import com.lp.dds.listplus.view.ForwardDialog;
import com.lp.dds.listplus.view.InputDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CopyToProjectFragment extends BaseFragment implements View.OnClickListener, FileAdapter.FileItemClickListener, CopyToFileView {


    @Bind(R.id.rv_recycler)
    XRecyclerView mRecycler;
    @Bind(R.id.ll_file_operate)
    LinearLayout mFileOperateContainer;
    @Bind(R.id.btn_newFile)
    Button mBtnNewFile;
    @Bind(R.id.btn_copyFile)
    Button mBtnCopyFile;


    private int browseType;
    /**
     * 5 selects type 19, the ProjectFileAdapter and no load-more; any other value selects type 18
     * and ProjectFolderAdapter.
     */
    private int projectType;
    /**
     * Title of the last tapped project; it goes into the forwarded result as p2p_pname.
     */
    private String selectedProjectName;
    private ArrayList<ArcSummaryBean> operateFiles;

    //file adapter
    private FileAdapter adapter;

    // folder id whose file operate events refresh this list
    private String rootFolderId = "-100";


    @Override
    protected BasePresenter getPresenter() {
        return createPresenter();
    }


    /**
     * Stores the arguments under the same keys initData reads.
     */
    public static CopyToProjectFragment newInstance(int type, ArrayList<ArcSummaryBean> operateFiles, int projectType) {
        CopyToProjectFragment f = new CopyToProjectFragment();
        Bundle args = new Bundle();
        args.putInt("browse_type", type);
        args.putParcelableArrayList("operate_files", operateFiles);
        args.putInt("project_type", projectType);
        f.setArguments(args);
        return f;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_copy_to;
    }

    @Override
    protected EmptyViewConfig getEmptyConfig() {
        // Retry repeats the initial load with the same projectType-based type.
        return new EmptyViewConfig(R.drawable.nofolder_n, getString(R.string.this_root_have_no_files), getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CloudFilePresenter) presenter).loadProjects(projectType == 5 ? 19 : 18);
            }
        });
    }

    protected CloudFilePresenter createPresenter() {
        // Uses browseType and operateFiles, so initData must have set them first.
        return new CloudFilePresenter(getContext(), browseType, operateFiles);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        browseType = savedInstanceState.getInt("browse_type");
        operateFiles = savedInstanceState.getParcelableArrayList("operate_files");
        projectType = savedInstanceState.getInt("project_type");
    }

    @Override
    protected void afterViews(Bundle savedInstanceState) {

        initViews();
        setListeners();
    }

    private void initViews() {
        // The new-folder and copy buttons are hidden while projects are listed.
        mFileOperateContainer.setVisibility(View.GONE);
        mBtnCopyFile.setText(browseType == 3 ? getString(R.string.confirm) : String.format(Locale.getDefault(), getString(R.string.copy_count), String.valueOf(operateFiles.size())));
        // Load-more is turned off for projectType 5, so the load-more callback, which always
        // passes 18, only runs for the other project type.
        if (projectType == 5) {
            ((CloudFilePresenter) presenter).loadProjects(19);
            mRecycler.setLoadingMoreEnabled(false);
        } else {
            ((CloudFilePresenter) presenter).loadProjects(18);
        }
    }

    public void setListeners() {

        mBtnCopyFile.setOnClickListener(this);
        mBtnNewFile.setOnClickListener(this);


        mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                ((CloudFilePresenter) presenter).loadProjects(projectType == 5 ? 19 : 18);
            }

            @Override
            public void onLoadMore() {
                ((CloudFilePresenter) presenter).loadMoreProjects(18);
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
                // Ignores rapid repeat taps so the operation is not sent twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                ((CloudFilePresenter) presenter).operateFiles();

                break;
            default:
                break;
        }

    }

    @Override
    public void showFiles(List<ArcSummaryBean> files) {

        mRecycler.refreshComplete();
        // The adapter type is fixed on the first call from projectType; later calls only replace
        // its data.
        if (adapter == null) {
            mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            if (projectType == 5) {
                adapter = new ProjectFileAdapter(R.layout.file_item, files, getContext());
            } else {
                adapter = new ProjectFolderAdapter(R.layout.file_item, files, getContext());
            }
            adapter.setFileItemClickListener(this);
            mRecycler.setAdapter(adapter);
        } else {
            adapter.replaceData(files);
        }
    }

    @Override
    public void appendFiles(List<ArcSummaryBean> folderInfos) {
        mRecycler.loadMoreComplete();
        adapter.appendData(folderInfos);
    }

    @Override
    public void showNoMore() {
        mRecycler.setNoMore(true);
    }

    @Override
    public void hideLoading() {
        mRecycler.loadMoreComplete();
    }

    public void showCreateFileDialog() {
        InputDialog dialog = new InputDialog(getContext(), getString(R.string.create_new_file), getString(R.string.please_input_file_name), new InputDialog.InputConfirmListener() {
            @Override
            public void onConfirm(String text) {
                // A valid name goes to the presenter; names with special characters and empty
                // names each get their own error toast.
                if (!TextUtils.isEmpty(text) && !StringUtils.containsSpecialChar(text)) {
                    ((CloudFilePresenter) presenter).createFolder(text);
                } else if (!TextUtils.isEmpty(text) && StringUtils.containsSpecialChar(text)) {
                    ToastUtils.showError(getString(R.string.can_not_have_special_char));

                } else {
                    ToastUtils.showError(getActivity().getString(R.string.folder_name_can_not_empty));
                }
            }
        }, new InputDialog.InputCancelListener() {
            @Override
            public void onCancel() {
            }
        });

        // Input is capped at 100 characters.
        dialog.setMaxLength(100);
        dialog.show();
    }

    @Override
    public void showCreateSuccess() {
        // Starts the recycler's refresh, whose listener reloads the project list.
        mRecycler.refresh();
        ToastUtils.showSuccess(String.format(Locale.getDefault(), getString(R.string.operate_success), getString(R.string.create_new_file)));
    }

    @Override
    public void showRepeatDialog(final List<ArcSummaryBean> arcSummaryBeen) {


        ForwardDialog forwardDialog = new ForwardDialog(getContext());
        forwardDialog.setTitleText(getString(R.string.is_repeat_the_same_name_file));

        if (arcSummaryBeen.size() > 1) {
            forwardDialog.setContentText(arcSummaryBeen.get(0).title + "（等）");
        } else {
            forwardDialog.setContentText(arcSummaryBeen.get(0).title);
        }

        forwardDialog.setConfirmButton(getString(R.string.repeat), new ForwardDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                ((CloudFilePresenter) presenter).overwriteFiles(arcSummaryBeen);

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
    public void onCopySuccess(String sourceTag) {
        handleCopySuccess(sourceTag);
        getActivity().finish();
    }

    @Override
    public void onMoveSuccess(String sourceTag) {
        handleMoveSuccess(sourceTag);
        getActivity().finish();
    }

    @Override
    protected View getScrollableView() {
        return mRecycler;
    }

    @Override
    public void onFileItemClick(ArcSummaryBean file) {
        openFolder(file);
        selectedProjectName = file.title;

    }

    private void openFolder(ArcSummaryBean file) {

        Bundle bundle = new Bundle();
        bundle.putString("file_id", String.valueOf(file.id));
        bundle.putString("task_id", String.valueOf(file.taskId));
        bundle.putString("folder_name", String.valueOf(file.title));
        bundle.putParcelableArrayList("operate_files", operateFiles);
        // 18 keeps the browse screen from marking its start folder with type "1", which happens
        // only for 17.
        bundle.putInt("copy_to_type", 18);
        bundle.putInt("browse_type", browseType);
        // Request code 106 is matched in onActivityResult.
        openActivityForResult(CopyToFolderBrowseActivity.class, 106, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK result for request 106 is handled. Pick mode returns data, which is forwarded
        // with the project name. A completed copy or move returns none, and the host is simply
        // finished.
        if (resultCode == Activity.RESULT_OK && requestCode == 106) {
            if (data != null) {
                Intent resultIntent = new Intent();

                resultIntent.putExtra("parent_id", data.getStringExtra("parent_id"));
                resultIntent.putExtra("file_name", data.getStringExtra("file_name"));
                resultIntent.putExtra("p2p_pname", selectedProjectName);
                getActivity().setResult(Activity.RESULT_OK, resultIntent);
            }
            getActivity().finish();
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileOperateMessageEvent(FileOperateEvent2 event) {

        String submitStatusPid = event.getSubmitStatusPid();
        String pid = event.getPid();
        // Refreshes when either the submit-status pid or the pid of the event equals rootFolderId,
        // "-100".
        if (rootFolderId.equals(submitStatusPid) || rootFolderId.equals(pid)) {
            mRecycler.refresh();
        }
    }
}
