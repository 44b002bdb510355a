/*
 * Lets the user browse cloud folders, select files and send them, with CloudFilePresenter loading
 * data and calling back through the CloudFileView methods. initActivity loads the root folder,
 * enterFolder opens a child folder and increments folderDepth, and back or toolbar navigation
 * decrements the depth and takes the folder returned by the presenter's popFolder. showFileList
 * and appendFileList fill the adapter page by page, and updateSelectedCount swaps the toolbar for
 * the send bar while files are selected. folderDepth must stay in step with the folders the
 * presenter pops.
 */
package com.lp.dds.listplus.message.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.empty.EmptyViewConfig;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.document.mode.FolderInfo;
import com.lp.dds.listplus.message.presenter.CloudFilePresenter;
import com.lp.dds.listplus.openfile.adapter.FileAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CloudFileSendActivity extends BaseActivity2 implements View.OnClickListener,
        CloudFileView, FileAdapter.OnFileClickListener, FileAdapter.FileItemClickListener {

    /**
     * These fields are assigned by CloudFileSendActivity$$ViewBinder and are non-null only between
     * bind and unbind.
     */
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_edit)
    TextView mTvEdit;
    @Bind(R.id.rv_recycler)
    XRecyclerView mRecycler;
    @Bind(R.id.tv_cancel)
    TextView mTvCancel;
    @Bind(R.id.tv_already_chose)
    TextView mTvAlreadyChose;
    @Bind(R.id.btn_send)
    Button mBtnSend;
    @Bind(R.id.tv_check_all)
    TextView mTvCheckAll;
    @Bind(R.id.rl_file_chose)
    RelativeLayout mFileChoseContainer;
    @Bind(R.id.ll_send_container)
    FrameLayout mSendContainer;
    @Bind(R.id.btn_rollback)
    ImageButton mBtnRollback;
    /**
     * The folder whose files are listed; it is replaced on entering, popping and refreshing a
     * folder.
     */
    private FolderInfo mCurrentFolder;

    private FileAdapter mFileAdapter;
    /**
     * Depth 1 is the root; enterFolder adds 1, and back or toolbar navigation subtracts 1. The
     * rollback button is visible only above 1.
     */
    private int folderDepth = 1;

    @Override
    protected BasePresenter createPresenter() {
        // Every cast of mPresenter to CloudFilePresenter in this class relies on this method
        // returning that type.
        return newPresenter();
    }

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_file_send;
    }

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        // initRootFolder uses mPresenter and mTvEdit, so the presenter and the bound views must be
        // ready by the time initActivity runs.
        initRootFolder();
        bindListeners();

        // Toolbar navigation goes up one level, for example from depth 2 back to 1 with the
        // rollback button hidden; at depth 1 it closes the activity.
        initToolbar(mToolbar, getString(R.string.chose_cloud_file), new Runnable() {
            @Override
            public void run() {
                if (folderDepth > 1) {
                    folderDepth--;
                    mCurrentFolder = ((CloudFilePresenter) mPresenter).popFolder();
                    mTvTitle.setText(mCurrentFolder.title);
                    mBtnRollback.setVisibility(folderDepth > 1 ? View.VISIBLE : View.GONE);
                } else {
                    finish();
                }
            }
        });
    }

    private void bindListeners() {
        mTvCancel.setOnClickListener(this);
        mTvEdit.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mTvCheckAll.setOnClickListener(this);
        mBtnRollback.setOnClickListener(this);

        // Pull-to-refresh reloads the current folder from offset 0, while load-more continues from
        // the folder's stored offset.
        mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                reloadRootFiles();
            }

            @Override
            public void onLoadMore() {
                // 加载更多数据
                mCurrentFolder = ((CloudFilePresenter) mPresenter).getCurrentFolder();
                ((CloudFilePresenter) mPresenter).loadMoreFiles(mCurrentFolder.folderId, mCurrentFolder.taskId, mCurrentFolder.offset);
            }

        });
    }

    private void reloadRootFiles() {
        // Reloads the presenter's current folder, which is not necessarily the root; resetting
        // offset to 0 makes the list restart from the first page.
        mCurrentFolder = ((CloudFilePresenter) mPresenter).getCurrentFolder();
        mCurrentFolder.offset = 0;
        ((CloudFilePresenter) mPresenter).loadFiles(mCurrentFolder.folderId, mCurrentFolder.taskId, mCurrentFolder.offset, mCurrentFolder.title);
    }

    public void initRootFolder() {
        mTvEdit.setText(R.string.cancel);
        // The root is folder id "1" with an empty task id and offset 0.
        mCurrentFolder = new FolderInfo("1", "", 0, getString(R.string.chose_cloud_file));
        ((CloudFilePresenter) mPresenter).loadFiles(mCurrentFolder.folderId, mCurrentFolder.taskId, 0, mCurrentFolder.title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // tv_edit shares this branch, so both it and btn_rollback close the activity.
            case R.id.tv_edit:
            case R.id.btn_rollback:
                //直接返回上一界面
                finish();
                break;
            case R.id.tv_cancel:
                //取消多选，显示toolbar
                exitSelectMode();
                // Hides both parts of the send bar after the selection is cleared.
                setSendBarVisible(false);
                break;
            case R.id.tv_check_all:
                // 全选或者全取消
                mFileAdapter.toggleSelectAll();
                break;
            case R.id.btn_send:
                //发送选中的文件
                ((CloudFilePresenter) mPresenter).sendFiles(mFileAdapter.getSelectedFiles(), mFileAdapter.getSelectedFiles());
                break;
        }
    }

    @Override
    public void showFileList(List<ArcSummaryBean> data) {
        // The first result creates the layout manager and adapter; later results replace the
        // adapter's data instead of rebuilding it.
        mRecycler.refreshComplete();
        if (mFileAdapter == null) {
            mRecycler.setLayoutManager(new LinearLayoutManager(this));
            mRecycler.setItemAnimator(new DefaultItemAnimator());
            mFileAdapter = new FileAdapter(R.layout.file_item, data, this);
            mFileAdapter.setFileItemClickListener((FileAdapter.FileItemClickListener) this);
            mFileAdapter.setOnFileClickListener((FileAdapter.OnFileClickListener) this);
            mRecycler.setAdapter(mFileAdapter);
        } else {
            mFileAdapter.replaceData(data);
        }

    }

    @Override
    public void appendFileList(List<ArcSummaryBean> data) {
        // Stops the load-more indicator before the next page is appended.
        mRecycler.loadMoreComplete(); // 隐藏加载更多图标
        mFileAdapter.appendData(data);
    }

    @Override
    public void showNoMoreData() {
        // Marks the list as exhausted so no further load-more requests are made.
        mRecycler.setNoMore(true);
    }

    @Override
    public void stopRefreshing() {
        mRecycler.loadMoreComplete();
    }

    @Override
    public void enterFolder(ArcSummaryBean folder) {
        // Entering a folder from the root moves the depth from 1 to 2 and shows the rollback
        // button; listing starts at offset 0.
        mTvTitle.setText(folder.title);
        folderDepth++;
        mCurrentFolder = new FolderInfo(String.valueOf(folder.id), String.valueOf(folder.taskId), 0, folder.title);
        ((CloudFilePresenter) mPresenter).loadFiles(mCurrentFolder.folderId, mCurrentFolder.taskId, mCurrentFolder.offset, mCurrentFolder.title);
        mBtnRollback.setVisibility(folderDepth > 1 ? View.VISIBLE : View.GONE); //决定是否显示回退按钮
    }

    @Override
    public boolean updateSelectedCount(int count) {
        // The label is updated only for positive counts; at 0 the container holding it is hidden
        // anyway. With a count of 3, the send bar is shown, the toolbar is hidden and
        // pull-to-refresh is disabled.
        if (count >= 1) {
            String text = String.format(getString(R.string.already_chose_file_count), String.valueOf(count));
            mTvAlreadyChose.setText(text);

        }
        mFileChoseContainer.setVisibility(count >= 1 ? View.VISIBLE : View.GONE);
        mSendContainer.setVisibility(count >= 1 ? View.VISIBLE : View.GONE);
        mToolbar.setVisibility(count < 1 ? View.VISIBLE : View.GONE);
        mRecycler.setPullRefreshEnabled(count < 1);
        return true;
    }

    //退出多选状态
    private void exitSelectMode() {
        mToolbar.setVisibility(View.VISIBLE);
        mFileAdapter.clearSelection();
    }

    /**
     * true shows both send-bar containers and false hides both.
     */
    private void setSendBarVisible(boolean fileChosed) {
        mFileChoseContainer.setVisibility(fileChosed ? View.VISIBLE : View.GONE);
        mSendContainer.setVisibility(!fileChosed ? View.GONE : View.VISIBLE);
    }

    @Override
    public void returnSelectedFiles(ArrayList<ArcSummaryBean> fileList) {
        // Returns the chosen files to the calling activity under the "cloud_file_selected" extra
        // with RESULT_OK, then closes.
        Intent data = new Intent();
        data.putParcelableArrayListExtra("cloud_file_selected", fileList);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void showSendSuccess() {
        // Fills the operate_success format string with the "send" label, using the default locale.
        ToastUtils.showToast(String.format(Locale.getDefault(), getString(R.string.operate_success), getString(R.string.send)));
    }

    @Override
    public void onBackPressed() {
        // Works like toolbar navigation but also clears the selection; at depth 1 the default back
        // handling closes the activity.
        if (folderDepth > 1) {
            folderDepth--;
            mFileAdapter.clearSelection();
            mCurrentFolder = ((CloudFilePresenter) mPresenter).popFolder();
            mTvTitle.setText(mCurrentFolder.title);
            mBtnRollback.setVisibility(folderDepth > 1 ? View.VISIBLE : View.GONE);
        } else
            super.onBackPressed();
    }


    protected CloudFilePresenter newPresenter() {
        return new CloudFilePresenter(this);
    }

    @Override
    protected View getListView() {
        // Hands the recycler view to the base class as this screen's list view.
        return mRecycler;
    }

    @Override
    protected EmptyViewConfig createEmptyConfig() {
        // The retry action on the empty view reloads the current folder from offset 0.
        return new EmptyViewConfig(R.drawable.nofolder_n, getString(R.string.this_root_have_no_files), getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadRootFiles();
            }
        });
    }
}
