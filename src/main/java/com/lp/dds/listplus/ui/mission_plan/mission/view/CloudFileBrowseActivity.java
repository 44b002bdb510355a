/*
 * Lets the user walk cloud folders and pick files, then returns the picks under "operate_files"
 * with RESULT_OK. ArcListPresenter loads a folder a page at a time. It reports back through
 * showArcs for a first or refreshed page, appendArcs for further pages and onDataLoaded once
 * nothing is left. The presenter keeps the folder stack, read through getCurrentFolder and
 * popFolder, while this activity keeps a matching depth counter. onFolderClick raises the counter
 * and the toolbar back action lowers it. The adapter reports selection changes to
 * onSelectedCountChanged, which decides whether the add button and pull-to-refresh are available.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.ui.document.transfer2.ArcFolderPage;
import com.lp.dds.listplus.ui.mine.adapter.FileOnlyAdapter;
import com.lp.dds.listplus.ui.mission_plan.mission.presenter.ArcListPresenter;
import com.lp.dds.listplus.ui.openfile.adapter.FileListAdapter;

import java.util.List;

/**
 * Description: 云盘文档选择
 */
public class CloudFileBrowseActivity extends BaseMvpActivity<ArcListView, ArcListPresenter>
        implements ArcListView, FileListAdapter.SelectionListener, FileListAdapter.ItemClickListener {

    /**
     * Stays null until the first showArcs, so appendArcs and the add button both need one full
     * load to have happened first.
     */
    private FileOnlyAdapter adapter;
    @BindView(R.id.btn_rollback)
    ImageButton mBtnRollback;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_edit)
    TextView mTvEdit;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rv_recycler)
    XRecyclerView mRecycler;
    private ArcFolderPage currentFolder;
    /**
     * Read from "max_select_file_count" with a default of 0 when the extra is absent, and passed
     * unchanged to the adapter's setMaxSelectable.
     */
    private int maxSelectCount;

    protected ArcListPresenter createPresenter() {
        return new ArcListPresenter(this);
    }

    /**
     * Root is 1. Opening a folder adds 1, and toolbar back subtracts 1 or closes the screen when
     * already at 1. The rollback button shows only while depth is above 1.
     */
    private int depth = 1;


    protected BasePresenter checkStatusView() {
        return createPresenter();
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        maxSelectCount = bundle.getInt("max_select_file_count", 0);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarWithBack(mToolbar, getString(R.string.chose_cloud_file), new Runnable() {
            @Override
            public void run() {
                if (depth > 1) {
                    depth--;
                    // The presenter's popped folder becomes the current one, and its name replaces
                    // the title.
                    currentFolder = presenter.popFolder();
                    mTvTitle.setText(currentFolder.folderName);
                    mBtnRollback.setVisibility(depth > 1 ? View.VISIBLE : View.GONE);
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
            // Unlike toolbar back, this button closes the whole screen with no result instead of
            // going up one folder.
            case R.id.btn_rollback:
                finish();
                break;
            case R.id.tv_edit:
                Intent intent = new Intent();
                // tv_edit is only visible while at least one file is selected, so this returns a
                // non-empty selection.
                intent.putParcelableArrayListExtra("operate_files", adapter.getSelectedBeans());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    public void initRecycler() {
        mTvEdit.setText(R.string.add);
        mTvEdit.setVisibility(View.GONE);
        // Root page: id "1", empty taskId, start offset 0, titled with the screen title.
        currentFolder = new ArcFolderPage("1", "", 0, getString(R.string.chose_cloud_file));
        presenter.reloadArcs(currentFolder.id, currentFolder.taskId, 0, currentFolder.folderName);

        mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                reloadFiles();
            }

            @Override
            public void onLoadMore() {
                // The presenter's current folder carries the offset for the next page, so it is
                // re-read on each load-more.
                currentFolder = presenter.getCurrentFolder();
                presenter.loadMoreArcs(currentFolder.id, currentFolder.taskId, currentFolder.start);
            }
        });
    }

    private void reloadFiles() {
        currentFolder = presenter.getCurrentFolder();
        // Resetting start to 0 makes a refresh fetch the current folder from its first page.
        currentFolder.start = 0;
        presenter.loadArcs(currentFolder.id, currentFolder.taskId, currentFolder.start, currentFolder.folderName);
    }


    @Override
    public void showArcs(List<ArcSummaryBean> files) {
        // The first result creates and configures the adapter, and later results replace its data.
        // appendArcs relies on this having run at least once.

        if (adapter == null) {
            mRecycler.setLayoutManager(new LinearLayoutManager(this));
            mRecycler.setItemAnimator(new DefaultItemAnimator());
            adapter = new FileOnlyAdapter(R.layout.file_item, files, this);
            adapter.setItemClickListener(this);
            adapter.setSelectionListener(this);
            adapter.setMaxSelectable(maxSelectCount);
            mRecycler.setAdapter(adapter);
        } else {
            adapter.setDataAndClearSelection(files);
        }
        mRecycler.refreshComplete();
    }

    @Override
    public void appendArcs(List<ArcSummaryBean> files) {
        // Ends the load-more spinner before the new rows are appended to the existing adapter.
        mRecycler.loadMoreComplete();
        adapter.appendData(files);
    }

    @Override
    public void onDataLoaded() {
        // Turns off further load-more calls for the folder on screen.
        mRecycler.setNoMore(true);
    }


    @Override
    public void onFolderClick(ArcSummaryBean folder) {
        mTvTitle.setText(folder.title);
        depth++;
        // Folder and task ids become strings for the new page, which starts at offset 0.
        currentFolder = new ArcFolderPage(String.valueOf(folder.id), String.valueOf(folder.taskId), 0, folder.title);
        presenter.reloadArcs(currentFolder.id, currentFolder.taskId, currentFolder.start, currentFolder.folderName);
        mBtnRollback.setVisibility(depth > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onSelectedCountChanged(int totalSelected) {
        // Pull-to-refresh is allowed only while nothing is selected, and the add button only
        // appears when something is. For example, 0 selected turns refresh on and hides the
        // button, and 2 selected turns refresh off and shows it.
        mRecycler.setPullRefreshEnabled(totalSelected < 1);
        mTvEdit.setVisibility(totalSelected < 1 ? View.GONE : View.VISIBLE);
        return true;
    }

    @Override
    protected View getLoadingTargetView() {
        return mRecycler;
    }

    @Override
    protected PopupItem createActionParams() {
        // Empty-folder state. Its retry action reloads the current folder from offset 0.
        return new PopupItem(R.drawable.no_folder, getString(R.string.this_root_have_no_files),
                getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadFiles();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_file_browse;
    }
}
