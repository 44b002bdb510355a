/*
 * Searches files by keyword and shows the hits in a paged, pull-to-refresh list whose items can be
 * selected for bulk operations. A submitted search goes to the presenter, which answers through
 * showSearchCount with the first page and total count; that call builds or refreshes the adapter
 * and records the keyword behind the list. Loading more asks for the next page of that recorded
 * keyword, and the page arrives in showSearchPreview to be appended. The adapter reports selection
 * counts, which swap the search bar for a selection header and operation bar. Each operation
 * callback leaves selection mode, and folder clicks open a browse screen.
 */
package com.lp.dds.listplus.ui.openfile.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.model.LabelItem;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.ui.document.transfer2.ArcFolderPage;
import com.lp.dds.listplus.ui.openfile.adapter.FileListAdapter;
import com.lp.dds.listplus.ui.openfile.presenter.ArcListPresenter2;
import com.lp.dds.listplus.ui.project.adapter.SelectableSummaryAdapter;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.FileOperateLayout;
import com.lp.dds.listplus.view.SearchView;

import java.util.List;
import java.util.Locale;

/**
 * 文件级搜索界面
 */
public class SearchFileActivity extends BaseMvpActivity implements View.OnClickListener, FileListAdapter.SelectionListener, FileListAdapter.ItemClickListener, FileSearchView, FileOperateLayout.FileOperateListener {

    @BindView(R.id.iv_back)
    ImageView mBack;
    @BindView(R.id.tv_search_result)
    TextView mSearchResult;
    @BindView(R.id.rv_recycler)
    XRecyclerView mRecycler;
    @BindView(R.id.search_view)
    SearchView mSearchView;

    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_already_chose)
    TextView mTvAlreadyChose;
    @BindView(R.id.tv_check_all)
    TextView mTvCheckAll;
    @BindView(R.id.ll_search)
    LinearLayout mSearchContainer;
    @BindView(R.id.rl_file_chose)
    RelativeLayout mFileChoseLayout;
    @BindView(R.id.file_operate_layout)
    FileOperateLayout mFileOperateLayout;
    /**
     * Created lazily on the first result, so it is null until showSearchCount has run once;
     * browseType decides its concrete class.
     */
    private FileListAdapter mAdapter;
    private int browseType;
    /**
     * Receives the id of a clicked folder and is handed to the operation bar together with the
     * adapter.
     */
    private ArcFolderPage mFileRecordManager = new ArcFolderPage();//文件操作管理器
    /**
     * Keyword behind the results currently shown.
     */
    private String shownKeyword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_file;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createSearchPresenter();
    }

    public static void startSearch(int fileBrowseType, Context context) {
        Intent intent = new Intent(context, SearchFileActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("browse_type", fileBrowseType);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        browseType = bundle.getInt("browse_type");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        bindListeners();
    }

    private void bindListeners() {
        mBack.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvCheckAll.setOnClickListener(this);
        mSearchView.setSearchListener(new SearchView.SearchListener() {
            @Override
            public void onSearch(String key) {
                ((ArcListPresenter2) presenter).refreshList(key);
            }
        });

        mSearchView.setTextChangeListener(new SearchView.TextChangeListener() {
            @Override
            public void onTextChanged(String key) {
                // Only an emptied box resets the screen; typing other text changes nothing until a
                // search is submitted.
                if (TextUtils.isEmpty(key)) {
                    clearSearchResult();
                    // Resets the list's loading state along with its content, so paging can start
                    // afresh after the next search.
                    mRecycler.reset();
                }
            }
        });


        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //滑动列表隐藏输入法
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Dragging the list hides the keyboard and cursor so the results are not
                    // covered while scrolling.
                    hideSearchInput();
                }
            }
        });

        // A refresh uses the text in the search box now; the next page uses the keyword behind the
        // shown results.
        mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                ((ArcListPresenter2) presenter).reloadList(mSearchView.getSearchText());
            }

            @Override
            public void onLoadMore() {
                ((ArcListPresenter2) presenter).loadMoreList(shownKeyword);
            }
        });
    }

    /**
     * 单击事件
     */
    @Override
    public void onClick(View v) {
        // Back closes the screen and hides the keyboard, Cancel leaves selection mode, and Check
        // All selects every item in the adapter.
        switch (v.getId()) {
            case R.id.iv_back: //返回按钮
                finish();
                //收起输入法
                setKeyboardVisible(false);
                break;
            case R.id.tv_cancel: // 取消操作
                exitSelectionMode();
                break;
            case R.id.tv_check_all: // 全选
                mAdapter.selectAll();
                break;
        }
    }

    @Override
    public void showSearchCount(String keyword, List<ArcSummaryBean> data, int count) {
        // Recorded before the adapter is filled so that a later load-more asks for pages of this
        // keyword, even if the search box text has been edited since.
        shownKeyword = keyword;
        setupAdapter(keyword, data);
        // A white background marks that results are shown; clearSearchResult switches back to the
        // pale background.
        mRecycler.setBackgroundResource(R.color.white);
        showResultCount(count);
    }

    private void setupAdapter(String keyword, List<ArcSummaryBean> data) {
        // Only the first result builds the adapter and wires it to the list, the selection
        // callbacks and the operation bar; later results just swap the keyword and data into the
        // same adapter.
        if (mAdapter == null) {
            mRecycler.setLayoutManager(new LinearLayoutManager(this));
            mRecycler.setItemAnimator(new DefaultItemAnimator());
            //按浏览类型选择适配器(FileListAdapter 或 SelectableSummaryAdapter)
            if (browseType == 1) {
                mAdapter = new FileListAdapter(R.layout.file_item, data, this);
            } else {
                mAdapter = new SelectableSummaryAdapter(R.layout.file_item, data, this);
            }
            //设置关键字
            mAdapter.setKeyword(keyword);
            //注册item 点击事件
            mAdapter.setItemClickListener(this);
            //注册选择模式的事件
            mAdapter.setSelectionListener(this);
            //关联适配器
            mRecycler.setAdapter(mAdapter);
            //底部菜单的适配
            mFileOperateLayout.setOperateData(this, mAdapter, mFileRecordManager);
            //底部菜单点击事件的回调,脱离选择模式
            mFileOperateLayout.setFileOperateListener(this);
        } else {
            // 更新适配器
            mAdapter.setKeyword(keyword);
            mAdapter.replaceData(data);
        }
        // Runs in both branches so the pull-to-refresh indicator stops whether the adapter was
        // just built or reused.
        mRecycler.refreshComplete();
    }

    private void showResultCount(int count) {
        // The count is turned into text and inserted into the search_result format, so a count of
        // 12 fills the placeholder with "12".
        String format = String.format(Locale.getDefault(), getString(R.string.search_result), count + "");
        mSearchResult.setVisibility(View.VISIBLE);
        mSearchResult.setText(format);
    }

    @Override
    public void showSearchPreview(String keyword, List<ArcSummaryBean> data) {
        // Ends the load-more indicator before appending, so each page that arrives lets the next
        // scroll request another.
        mRecycler.loadMoreComplete();
        mAdapter.appendData(data);
    }

    @Override
    public void onDataLoaded() {
        // Once the presenter reports all data loaded, the list stops offering further pages until
        // it is reset.
        mRecycler.setNoMore(true);
    }

    @Override
    public void onLoadFailed() {
        // Only the indicator stops on failure; nothing is appended, and the list can retry on the
        // next scroll.
        mRecycler.loadMoreComplete();
    }

    public void clearSearchResult() {
        dismissStatus();
        // Guards against the adapter not existing yet, because an empty search box can precede any
        // result; the list is emptied in place and redrawn.
        if (mAdapter != null && mAdapter.getData() != null) {
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
        }
        mRecycler.setBackgroundResource(R.color.color_bg_pale);
        mSearchResult.setVisibility(View.GONE);
    }

    @Override
    public void onFolderClick(ArcSummaryBean item) {
        // The folder id is stored in the operation manager before the browse screen opens.
        mFileRecordManager.setId(String.valueOf(item.id));
        hideSearchInput();
        openFileBrowse(item);
    }

    private void openFileBrowse(ArcSummaryBean item) {
        Bundle extra = new Bundle();
        // Ids and title are passed as strings; browse_type carries on the browse mode this screen
        // was started with.
        extra.putString("file_id", String.valueOf(item.id));
        extra.putString("task_id", String.valueOf(item.taskId));
        extra.putString("folder_name", String.valueOf(item.title));
        extra.putInt("browse_type", browseType);
        extra.putBoolean("is_show_add_menu", true);
        extra.putBoolean("is_show_search_layout", false);
        openActivity(FileBrowseActivity.class, extra);
    }

    @Override
    public boolean onSelectedCountChanged(int selected) {
        // Any selection change hides the keyboard, then updates the header and bars for the new
        // count.
        hideSearchInput();
        updateSelectionCount(selected);
        return true;
    }

    private void hideSearchInput() {
        //收起输入法并隐藏光标
        setKeyboardVisible(false);
        mSearchView.getEditText().setCursorVisible(false);
    }

    private void setSelectionLayoutVisible(boolean visible) {
        mFileChoseLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        mFileOperateLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 标题栏恢复初始化状态
     * 适配器执行脱离选择模式
     */
    private void exitSelectionMode() {
        // 状态切换（Selection-Layout）
        setSelectionLayoutVisible(false);

        // 取消adapter中状态
        mAdapter.clearSelection();

        //搜索
        mSearchContainer.setVisibility(View.VISIBLE);
    }

    /**
     * With a count of 3 the header reads the already_chose_file_count text filled with "3", the
     * selection header and operation bar show, and the search bar hides; a count of 0 reverses
     * this and leaves the header text unchanged.
     */
    public void updateSelectionCount(int count) {
        // 更新选择数量
        if (count >= 1) {
            String countText = String.format(getString(R.string.already_chose_file_count), String.valueOf(count));
            mTvAlreadyChose.setText(countText);
        }

        // 切换状态（Selection-Layout)
        mFileChoseLayout.setVisibility(count >= 1 ? View.VISIBLE : View.GONE);
        mFileOperateLayout.setVisibility(count >= 1 ? View.VISIBLE : View.GONE);

        //搜索框
        mSearchContainer.setVisibility(count >= 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDownload() {
        // Every operation callback except the failures and renaming returns the screen to the
        // search state.
        exitSelectionMode();
    }

    @Override
    public void onSend() {
        exitSelectionMode();
    }

    @Override
    public void onShare() {
        exitSelectionMode();
    }

    @Override
    public void onDeleteFailed() {
        // The failure is shown through the shared network-error display, labelled with the delete
        // action's name.
        showNetworkError(context.getString(R.string.delete));
    }

    @Override
    public void onDeleteSucceeded() {
        // After a delete the list is refreshed, which goes through onRefresh and reloads using the
        // current search box text.
        exitSelectionMode();
        // 删除后刷新
        mRecycler.refresh();
        ToastHelper.showToastInfo(String.format(Locale.getDefault(), getString(R.string.operate_success), getString(R.string.delete)));
    }

    @Override
    public void onOperated() {
        exitSelectionMode();
    }

    @Override
    public void onRenamed(int position, String title) {
        // A rename only shows a toast; selection mode is left as it is.
        ToastHelper.showToastMessage(String.format(Locale.getDefault(), getString(R.string.operate_success), getString(R.string.rename_file)));
    }

    @Override
    public void onError(String message) {
        showToast(message);
    }

    @Override
    public void onRenameFailed() {
        showNetworkError(getString(R.string.rename_file));
    }

    protected ArcListPresenter2 createSearchPresenter() {
        // The presenter gets this screen as its view, the current browseType and a null third
        // argument.
        return new ArcListPresenter2(this, browseType, null);
    }

    // 状态视图所覆盖的内容视图
    @Override
    protected View getLoadingTargetView() {
        // Loading and empty-state displays from the base class are laid over the result list.
        return mRecycler;
    }

    @Override
    protected PopupItem createActionParams() {
        // The empty-result display shows a no-result icon and message with no action text.
        return new PopupItem(R.drawable.search_without_result_n, getString(R.string.search_no_result), "", null);
    }

    @Override
    protected LabelItem createTitleParams() {
        // The loading display shows the searching text with no icon.
        return new LabelItem(0, getString(R.string.searching));
    }
}
