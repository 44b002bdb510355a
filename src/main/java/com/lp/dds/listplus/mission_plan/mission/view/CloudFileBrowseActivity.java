/*
 * Screen for browsing cloud folders and picking files, returning the chosen files to the caller
 * under "operate_files". The presenter loads a folder's contents and calls back showFiles,
 * appendFiles, onNoMoreData and onFolderOpened. The activity keeps the current folder and a depth
 * counter, so the toolbar's back action climbs one level at a time and closes the screen only at
 * the root. Selecting files turns off pull-to-refresh and reveals the add button, which returns
 * the adapter's selection.
 */
package com.lp.dds.listplus.mission_plan.mission.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.empty.EmptyViewConfig;
import com.lp.dds.listplus.document.mode.FolderInfo;
import com.lp.dds.listplus.mine.adapter.FileListAdapter;
import com.lp.dds.listplus.mission_plan.mission.presenter.CloudFilePresenter;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.openfile.adapter.FileAdapter;

import java.util.List;

public class CloudFileBrowseActivity
        extends BaseActivity2
        implements CloudFileView
        , FileAdapter.OnFileClickListener
        , FileAdapter.FileItemClickListener {

    @Bind(R.id.btn_rollback)
    ImageButton mBtnRollback;

    @Bind(R.id.tv_title)
    TextView mTvTitle;

    @Bind(R.id.tv_edit)
    TextView mTvEdit;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.rv_recycler)
    XRecyclerView mRecycler;
    private FolderInfo currentFolder;

    private int maxSelectCount;
    /**
     * Nesting level of the open folder, starting at 1 for the root; raised in onFolderOpened and
     * lowered by the toolbar back action.
     */
    private int folderDepth = 1;
    private FileListAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        return createFilePresenter();
    }

    @Override
    protected void readArguments(Bundle arguments) {
        // When the extra is absent the limit is 0, and it is handed to the adapter unchanged.
        maxSelectCount = arguments.getInt("max_select_file_count", 0);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        //title 设置
        initToolbar(mToolbar, getString(R.string.chose_cloud_file), new Runnable() {
            @Override
            public void run() {
                // Above the root this moves to the parent folder the presenter returns and hides
                // the rollback button once back at depth 1; at the root it closes the screen.
                if(folderDepth > 1) {
                    folderDepth--;
                    currentFolder = ((CloudFilePresenter) presenter).backToParent();
                    mTvTitle.setText(currentFolder.title);
                    mBtnRollback.setVisibility(folderDepth > 1 ? View.VISIBLE : View.GONE);

                } else {
                    finish();
                }
            }
        });

        initRecycler();
    }

    @OnClick({R.id.btn_rollback, R.id.tv_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_rollback:
                // The rollback button closes the whole screen without a result rather than going
                // up one folder.
                finish();
                break;
            case R.id.tv_edit:
                //完成操作,结束回调数据
                Intent intent = new Intent();
                // Returns the adapter's current selection; this button is only visible while at
                // least one file is selected.
                intent.putParcelableArrayListExtra("operate_files", adapter.getSelectedFiles());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    public void initRecycler() {
        mTvEdit.setText(R.string.add);
        // Stays hidden until updatePullRefresh reports a selection.
        mTvEdit.setVisibility(View.GONE);

        // The root is folder id "1" with an empty task id and page 0, titled with the screen
        // title.
        currentFolder = new FolderInfo("1", "", 0, getString(R.string.chose_cloud_file));
        ((CloudFilePresenter) presenter).openFolder(currentFolder.id, currentFolder.taskId, 0, currentFolder.title);

        mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadFiles();
            }

            @Override
            public void onLoadMore() {
                // Reads the folder back from the presenter so paging follows whichever folder it
                // has open, using that folder's page counter.
                currentFolder = ((CloudFilePresenter) presenter).getCurrentFolder();
                ((CloudFilePresenter) presenter).loadMore(currentFolder.id, currentFolder.taskId, currentFolder.page);
            }
        });
    }

    private void loadFiles() {
        // Resets the presenter's current folder to page 0 before a refresh, so the list restarts
        // from its first page.
        currentFolder = ((CloudFilePresenter) presenter).getCurrentFolder();
        currentFolder.page = 0;
        ((CloudFilePresenter) presenter).refreshFolder(currentFolder.id, currentFolder.taskId, currentFolder.page, currentFolder.title);
    }

    protected CloudFilePresenter createFilePresenter() {
        return new CloudFilePresenter(this);
    }

    @Override
    public void showFiles(List<ArcSummaryBean> files) {
        // The adapter and layout manager are created on the first result only; later results
        // replace the data in place.
        if (adapter == null) {
            mRecycler.setLayoutManager(new LinearLayoutManager(this));
            mRecycler.setItemAnimator(new DefaultItemAnimator());
            adapter = new FileListAdapter(R.layout.file_item, files, this);
            adapter.setFileItemClickListener((FileAdapter.FileItemClickListener) this);
            adapter.setOnFileClickListener((FileAdapter.OnFileClickListener) this);
            adapter.setMaxSelectCount(maxSelectCount);
            mRecycler.setAdapter(adapter);
        } else {
            adapter.replaceData(files);
        }
        mRecycler.refreshComplete();
    }

    @Override
    public void appendFiles(List<ArcSummaryBean> files) {
        // Relies on showFiles having already created the adapter.
        mRecycler.loadMoreComplete();
        adapter.appendData(files);
    }

    @Override
    public void onNoMoreData() {
        // Stops further load-more requests for the current list.
        mRecycler.setNoMore(true);
    }

    @Override
    public void onFolderOpened(ArcSummaryBean file) {
        mTvTitle.setText(file.title);
        // Each opened subfolder adds one level; for example, opening a folder from the root gives
        // depth 2 and shows the rollback button, and the new folder starts at page 0.
        folderDepth++;
        currentFolder = new FolderInfo(String.valueOf(file.id), String.valueOf(file.taskId), 0, file.title);
        ((CloudFilePresenter) presenter).openFolder(currentFolder.id, currentFolder.taskId, currentFolder.page, currentFolder.title);
        mBtnRollback.setVisibility(folderDepth > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean updatePullRefresh(int selectedCount) {
        // While any file is selected pull-to-refresh is off and the add button shows; at a count
        // of 0 both go back.
        mRecycler.setPullRefreshEnabled(selectedCount < 1);
        mTvEdit.setVisibility(selectedCount < 1 ? View.GONE : View.VISIBLE);
        return true;
    }

    @Override
    protected View getContentView() {
        return mRecycler;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_file_browse;
    }

    @Override
    protected EmptyViewConfig createEmptyConfig() {
        // Retry on the empty view reloads the presenter's current folder from page 0.
        return new EmptyViewConfig(
                R.drawable.nofolder_n,
                getString(R.string.this_root_have_no_files),
                getString(R.string.try_again),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadFiles();
                    }
                });
    }
}
