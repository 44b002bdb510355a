/*
 * Lets the user browse cloud folders, select files in the open folder and send them through the
 * presenter. The presenter loads folder pages and keeps the folder stack. The activity reads the
 * current folder back from the presenter on refresh, load-more and back, and keeps its own copy in
 * mCurrentFolder. Pages reach the list through appendArcSummaries and showMoreArcSummaries. The
 * adapter reports selection changes to onSelectedCountChanged, which swaps the toolbar for the
 * send bar.
 */
package com.lp.dds.listplus.ui.message.view;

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

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.ui.document.transfer2.ArcFolderPage;
import com.lp.dds.listplus.ui.message.presenter.ArcListPresenter;
import com.lp.dds.listplus.ui.openfile.adapter.FileListAdapter;
import com.lp.dds.listplus.ui.project.adapter.SelectableSummaryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks cloud files one folder at a time. folderDepth counts levels, with the root at 1. The
 * chosen files go back to the caller under "cloud_file_selected" once the presenter has sent them.
 */
public class CloudFileSendActivity extends BaseMvpActivity<ArcSummaryView, ArcListPresenter> implements View.OnClickListener,
        ArcSummaryView, FileListAdapter.SelectionListener, FileListAdapter.ItemClickListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_edit)
    TextView mTvEdit;
    @BindView(R.id.rv_recycler)
    XRecyclerView mRecycler;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_already_chose)
    TextView mTvAlreadyChose;
    @BindView(R.id.btn_send)
    Button mBtnSend;
    @BindView(R.id.tv_check_all)
    TextView mTvCheckAll;
    @BindView(R.id.rl_file_chose)
    RelativeLayout mFileChoseContainer;
    @BindView(R.id.ll_send_container)
    FrameLayout mSendContainer;
    @BindView(R.id.btn_rollback)
    ImageButton mBtnRollback;
    /**
     * The folder whose id, taskId and offset the next load uses. It is replaced by the presenter's
     * folder on back, refresh and load-more, and by a new page when a folder is opened.
     */
    private ArcFolderPage mCurrentFolder;

    /**
     * Null until the first page arrives, so every use outside appendArcSummaries assumes a page
     * has already loaded.
     */
    private SelectableSummaryAdapter mFileAdapter;
    private int folderDepth = 1;

    @Override
    protected ArcListPresenter createPresenter() {
        return new ArcListPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_file_send;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initRootFolder();
        bindListeners();

        setupToolbarWithBack(mToolbar, getString(R.string.chose_cloud_file), new Runnable() {
            @Override
            public void run() {
                // Toolbar back steps up one level below the root and closes the screen at the
                // root; unlike onBackPressed it leaves the selection as it is.
                if (folderDepth > 1) {
                    folderDepth--;
                    // The presenter keeps the folder stack. The parent folder becomes current and
                    // is reloaded, and the title follows it.
                    mCurrentFolder = presenter.goBack();
                    mTvTitle.setText(mCurrentFolder.folderName);
                    // Example: going from depth 2 back to 1 hides the rollback button again.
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

        mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                reloadRootFiles();
            }

            @Override
            public void onLoadMore() {
                // 加载更多数据
                mCurrentFolder = presenter.getCurrentFolder();
                // The folder and its start offset are read from the presenter just before the
                // request, replacing the local copy.
                presenter.loadMoreArcs(mCurrentFolder.id, mCurrentFolder.taskId, mCurrentFolder.start);
            }

        });
    }

    private void reloadRootFiles() {
        mCurrentFolder = presenter.getCurrentFolder();
        // Resetting start to 0 makes a pull-to-refresh reload whichever folder is current from its
        // first item, not only the root.
        mCurrentFolder.start = 0;
        presenter.loadArcList(mCurrentFolder.id, mCurrentFolder.taskId, mCurrentFolder.start, mCurrentFolder.folderName);
    }

    public void initRootFolder() {
        mTvEdit.setText(R.string.cancel);
        // The root page uses id "1", an empty taskId and offset 0, and is named with the screen
        // title.
        mCurrentFolder = new ArcFolderPage("1", "", 0, getString(R.string.chose_cloud_file));
        presenter.loadArcList(mCurrentFolder.id, mCurrentFolder.taskId, 0, mCurrentFolder.folderName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit:
            // The rollback button closes the screen like tv_edit; stepping up one folder is done
            // only by toolbar back and onBackPressed.
            case R.id.btn_rollback:
                //直接返回上一界面
                finish();
                break;
            case R.id.tv_cancel:
                //取消多选，显示toolbar
                exitSelectMode();
                setSendBarVisible(false);
                break;
            case R.id.tv_check_all:
                // 全选或者全取消
                if (mFileAdapter.getSelectedCount() < mFileAdapter.getData().size()) {
                    mFileAdapter.selectAll();
                } else {
                    mFileAdapter.clearSelection();
                }
                break;
            case R.id.btn_send:
                //发送选中的文件
                presenter.sendArcs(mFileAdapter.getSelectedBeans(), mFileAdapter.getSelectedBeans());
                break;
        }
    }

    /**
     * The first page of a folder. The layout manager, animator and adapter are set up only on the
     * first list. Later loads replace the data, so listeners are attached once.
     */
    @Override
    public void appendArcSummaries(List<ArcSummaryBean> data) {
        // Stops the pull-to-refresh indicator whether the page came from a refresh, a folder
        // change or the first load.
        mRecycler.refreshComplete();
        if (mFileAdapter == null) {
            mRecycler.setLayoutManager(new LinearLayoutManager(this));
            mRecycler.setItemAnimator(new DefaultItemAnimator());
            mFileAdapter = new SelectableSummaryAdapter(R.layout.file_item, data, this);
            mFileAdapter.setItemClickListener(this);
            mFileAdapter.setSelectionListener(this);
            mRecycler.setAdapter(mFileAdapter);
        } else {
            // A new page replaces the list and drops any selection made on the previous folder or
            // page.
            mFileAdapter.setDataAndClearSelection(data);
        }

    }

    @Override
    public void showMoreArcSummaries(List<ArcSummaryBean> data) {
        // Requires appendArcSummaries to have run first, because mFileAdapter is created there.
        mRecycler.loadMoreComplete(); // 隐藏加载更多图标
        mFileAdapter.appendData(data);
    }

    @Override
    public void onDataLoaded() {
        // Once the presenter reports the folder fully loaded, load-more is switched off for the
        // list.
        mRecycler.setNoMore(true);
    }

    @Override
    public void onLoadFailed() {
        // A failed page only hides the load-more footer; the items already shown stay.
        mRecycler.loadMoreComplete();
    }

    @Override
    public void onFolderClick(ArcSummaryBean folder) {
        mTvTitle.setText(folder.title);
        // Example: opening a folder at the root takes depth from 1 to 2, so the rollback button
        // always becomes visible below.
        folderDepth++;
        // Ids are turned into strings for ArcFolderPage, and a newly opened folder starts at
        // offset 0.
        mCurrentFolder = new ArcFolderPage(String.valueOf(folder.id), String.valueOf(folder.taskId), 0, folder.title);
        presenter.loadArcList(mCurrentFolder.id, mCurrentFolder.taskId, mCurrentFolder.start, mCurrentFolder.folderName);
        mBtnRollback.setVisibility(folderDepth > 1 ? View.VISIBLE : View.GONE); //决定是否显示回退按钮
    }

    @Override
    public boolean onSelectedCountChanged(int count) {
        // Example: count 2 fills the label from already_chose_file_count with "2"; count 0 leaves
        // the label untouched because the bar is hidden.
        if (count >= 1) {
            String text = String.format(getString(R.string.already_chose_file_count), String.valueOf(count));
            mTvAlreadyChose.setText(text);

        }
        mFileChoseContainer.setVisibility(count >= 1 ? View.VISIBLE : View.GONE);
        mSendContainer.setVisibility(count >= 1 ? View.VISIBLE : View.GONE);
        // While anything is selected the toolbar is hidden and pull-to-refresh is off, so a
        // refresh cannot replace the list under the selection.
        mToolbar.setVisibility(count < 1 ? View.VISIBLE : View.GONE);
        mRecycler.setPullRefreshEnabled(count < 1);
        return true;
    }

    //退出多选状态
    private void exitSelectMode() {
        mToolbar.setVisibility(View.VISIBLE);
        mFileAdapter.clearSelection();
    }

    private void setSendBarVisible(boolean fileChosed) {
        mFileChoseContainer.setVisibility(fileChosed ? View.VISIBLE : View.GONE);
        mSendContainer.setVisibility(!fileChosed ? View.GONE : View.VISIBLE);
    }

    /**
     * Called once the presenter has sent the files. The selection goes back with RESULT_OK under
     * the extra key "cloud_file_selected".
     */
    @Override
    public void showArcSummaries(ArrayList<ArcSummaryBean> fileList) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("cloud_file_selected", fileList);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Called when sending fails; the selection stays so the user can try again.
     */
    @Override
    public void showEmptyState() {
        showToast(getString(R.string.send_failed));
    }

    @Override
    public void onBackPressed() {
        if (folderDepth > 1) {
            folderDepth--;
            // Selection is cleared before leaving the folder, so files picked in a child folder
            // are not sent from its parent.
            mFileAdapter.clearSelection();
            mCurrentFolder = presenter.goBack();
            mTvTitle.setText(mCurrentFolder.folderName);
            mBtnRollback.setVisibility(folderDepth > 1 ? View.VISIBLE : View.GONE);
        } else
            super.onBackPressed();
    }

    @Override
    protected View getLoadingTargetView() {
        return mRecycler;
    }

    @Override
    protected PopupItem createActionParams() {
        // The retry action reloads the presenter's current folder from offset 0, which is the root
        // only at depth 1.
        return new PopupItem(R.drawable.no_folder, getString(R.string.this_root_have_no_files), getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadRootFiles();
            }
        });
    }
}
