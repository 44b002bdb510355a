/*
 * Runs the file search screen: text typed into the search view goes to SearchFilePresenter, which
 * calls back showSearchResult, appendSearchResults, onNoMoreData or onLoadComplete to fill and
 * page the list. The list adapter is built on the first result and only refilled afterwards, and
 * browseType decides both the adapter class and the presenter's search type. Selecting items swaps
 * the search bar for the selection and file operation bars, and exitSelectMode swaps them back.
 * Tapping a folder records its id in folderInfo and opens FileBrowseActivity on it.
 */
package com.lp.dds.listplus.openfile.view;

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

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.state.EmptyViewConfig;
import com.lp.dds.listplus.base.state.LoadingState;
import com.lp.dds.listplus.document.mode.FolderInfo;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.openfile.adapter.FileAdapter;
import com.lp.dds.listplus.openfile.presenter.SearchFilePresenter;
import com.lp.dds.listplus.project.adapter.ProjectFileAdapter;
import com.lp.dds.listplus.util.ToastUtil;
import com.lp.dds.listplus.view.FileOperateLayout;
import com.lp.dds.listplus.view.SearchView;

import java.util.List;
import java.util.Locale;

/**
 * 文件搜索
 */
public class SearchFileActivity extends BaseActivity implements View.OnClickListener,
        FileAdapter.OnFileClickListener, FileAdapter.FileItemClickListener, FileSearchView, FileOperateLayout.FileOperateListener {

    /**
     * Filled by the view binder from the layout, and null again after unbind.
     */
    @Bind(R.id.iv_back)
    ImageView mBack;
    @Bind(R.id.tv_search_result)
    TextView mSearchResult;
    @Bind(R.id.rv_recycler)
    XRecyclerView mRecycler;
    @Bind(R.id.search_view)
    SearchView mSearchView;
    @Bind(R.id.tv_cancel)
    TextView mTvCancel;
    @Bind(R.id.tv_already_chose)
    TextView mTvAlreadyChose;
    @Bind(R.id.tv_check_all)
    TextView mTvCheckAll;
    @Bind(R.id.ll_search)
    LinearLayout mSearchContainer;
    @Bind(R.id.rl_file_chose)
    RelativeLayout mFileChoseLayout;
    @Bind(R.id.file_operate_layout)
    FileOperateLayout mFileOperateLayout;
    /**
     * 文件浏览类型：项目文件搜索 或者 工作文件搜索
     */
    private int browseType;
    /**
     * Created once in the constructor and handed to mFileOperateLayout in setupAdapter, and
     * openFolder overwrites its id each time a folder is opened.
     */
    private FolderInfo folderInfo;
    /**
     * Stays null until the first showSearchResult, and after that the same instance is only
     * refilled.
     */
    private FileAdapter fileAdapter;

    public SearchFileActivity(){
        folderInfo = new FolderInfo();
    }

    /**
     * 启动文件搜索器
     *
     * @param browseType 浏览类型
     */
    public static void start(int browseType, Context context) {
        // The browse_type extra set here is read back in parseArguments.
        Intent intent = new Intent(context, SearchFileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("browse_type", browseType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // Bundle.getInt returns 0 when the key is absent, and setupAdapter then picks
        // ProjectFileAdapter, the same as for any value other than 1.
        browseType = bundle.getInt("browse_type");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_file;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        bindListeners();
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        mBack.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvCheckAll.setOnClickListener(this);
        // A submitted query goes to the presenter, and the results arrive later through
        // showSearchResult.
        mSearchView.setSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(String searchText) {
                ((SearchFilePresenter) presenter).search(searchText);
            }
        });
        mSearchView.setTextChangeListener(new SearchView.OnTextChangeListener() {
            @Override
            public void onTextChanged(String searchText) {
                // Clearing the box empties the old results and returns the list to its initial
                // look instead of searching for an empty string.
                if (TextUtils.isEmpty(searchText)) {
                    resetSearch();
                    mRecycler.reset();
                }
            }
        });
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Starting to drag the list hides the search input so the results are not covered
                // while scrolling.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    closeSearchInput();
                }
            }
        });
        // Refresh and load more both read the text currently in the box, not the text of the last
        // search that was submitted.
        mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                ((SearchFilePresenter) presenter).refresh(mSearchView.getSearchText());
            }

            @Override
            public void onLoadMore() {
                ((SearchFilePresenter) presenter).loadMore(mSearchView.getSearchText());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                exitSelectMode();
                break;
            case R.id.tv_check_all:
                // Selects every loaded item through the adapter.
                fileAdapter.selectAll();
                break;
            case R.id.iv_back:
                finish();
                setMaskVisible(false);
                break;
        }
    }

    @Override
    public void showSearchResult(String searchText, List<ArcSummaryBean> datas, int totalCount) {
        // setupAdapter also ends any running pull-to-refresh via refreshComplete.
        setupAdapter(searchText, datas);
        mRecycler.setBackgroundResource(R.color.white);
        showResultCount(totalCount);
    }

    /**
     * 初始化适配器
     */
    private void setupAdapter(String searchText, List<ArcSummaryBean> datas) {
        // The first result sets up the layout manager, animator, listeners and operation menu,
        // while later results only swap in the new data and highlight text.
        if (fileAdapter == null) {
            mRecycler.setLayoutManager(new LinearLayoutManager(this));
            mRecycler.setItemAnimator(new DefaultItemAnimator());
            // browseType 1 gives a plain FileAdapter, and every other value gives
            // ProjectFileAdapter, which can be stored in the FileAdapter field.
            if(browseType== 1){
                fileAdapter = new FileAdapter(R.layout.file_item,datas,this);
            }else{
                fileAdapter = new ProjectFileAdapter(R.layout.file_item,datas,this);
            }
            fileAdapter.setSearchText(searchText);
            // The casts only choose the listener interface, since the activity implements both.
            fileAdapter.setFileItemClickListener((FileAdapter.FileItemClickListener) this);
            fileAdapter.setOnFileClickListener((FileAdapter.OnFileClickListener) this);
            mRecycler.setAdapter(fileAdapter);
            //初始化文件操作菜单
            mFileOperateLayout.setup(this, fileAdapter, folderInfo);
            mFileOperateLayout.setFileOperateListener(this);
        } else {
            fileAdapter.setSearchText(searchText);
            fileAdapter.setNewData(datas);
        }
        // Runs in both branches so the refresh indicator stops whether the adapter was built or
        // refilled.
        mRecycler.refreshComplete();
    }

    /**
     * 显示查询到结果的数量
     */
    private void showResultCount(int totalCount) {
        // totalCount is the count reported by the presenter, not the size of datas. For example,
        // 37 is passed as the string "37" into the search_result format.
        String result = String.format(Locale.getDefault(), getString(R.string.search_result), "" + totalCount);
        mSearchResult.setVisibility(View.VISIBLE);
        mSearchResult.setText(result);
    }

    @Override
    public void appendSearchResults(String searchText, List<ArcSummaryBean> datas) {
        // The load-more footer is ended before the page is appended after the existing items.
        mRecycler.loadMoreComplete();
        fileAdapter.addData(datas);
    }

    @Override
    public void onNoMoreData() {
        // Marks the list as fully loaded so the footer shows that nothing more is available.
        mRecycler.setNoMore(true);
    }

    @Override
    public void onLoadComplete() {
        mRecycler.loadMoreComplete();
    }

    /**
     * 重置搜索页面
     */
    public void resetSearch() {
        showContent();
        // The null checks cover a reset before any result has arrived, and the adapter's own list
        // is cleared in place and then redrawn.
        if (fileAdapter != null && fileAdapter.getData() != null) {
            fileAdapter.getData().clear();
            fileAdapter.notifyDataSetChanged();
        }
        // Restores the pale background and hides the count, undoing what showSearchResult set.
        mRecycler.setBackgroundResource(R.color.color_bg_pale);
        mSearchResult.setVisibility(View.GONE);
    }

    /**
     * 点击打开文件夹
     */
    @Override
    public void openFolder(ArcSummaryBean arcInfoSummary) {
        // The id is stored before opening so the operation menu's folderInfo refers to this
        // folder.
        folderInfo.setId(String.valueOf(arcInfoSummary.id));
        closeSearchInput();
        openBrowseActivity(arcInfoSummary);
    }

    /**
     * 启动文件浏览
     * @param arcInfoSummary 文件、文件夹相关信息
     */
    private void openBrowseActivity(ArcSummaryBean arcInfoSummary) {
        Bundle bundle = new Bundle();
        bundle.putString("file_id", String.valueOf(arcInfoSummary.id));
        bundle.putString("task_id", String.valueOf(arcInfoSummary.taskId));
        bundle.putString("folder_name", String.valueOf(arcInfoSummary.title));
        bundle.putInt("browse_type", browseType);
        // The browse screen opens with its add menu shown and its own search layout hidden.
        bundle.putBoolean("is_show_add_menu", true);
        bundle.putBoolean("is_show_search_layout", false);
        openActivity(FileBrowseActivity.class, bundle);
    }

    /**
     * 多选模式下选中数量改变
     */
    @Override
    public boolean onSelectionChanged(int position) {
        closeSearchInput();
        // The argument is passed on as the number of selected items.
        updateSelectionBar(position);
        return true;
    }

    /**
     * 隐藏键盘，光标
     */
    private void closeSearchInput() {
        setMaskVisible(false);
        mSearchView.getEditText().setCursorVisible(false);
    }

    /**
     * 隐藏、显示文件操作栏
     */
    private void setChoseVisible(boolean visible) {
        mFileChoseLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        mFileOperateLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 跳转到单选模式
     */
    private void exitSelectMode() {
        // Undoes updateSelectionBar's count-of-one-or-more state: it hides both bars, drops the
        // selection and shows the search bar again.
        setChoseVisible(false);
        fileAdapter.clearSelection();
        mSearchContainer.setVisibility(View.VISIBLE);
    }

    public void updateSelectionBar(int selectCount) {
        // With 3 selected, the label gets "3", both bars show and search hides. With 0, the bars
        // hide, search shows and the label is left unchanged.
        if (selectCount >= 1) {
            String alreadyChose = String.format(getString(R.string.already_chose_file_count), String.valueOf(selectCount));
            mTvAlreadyChose.setText(alreadyChose);
        }
        mFileChoseLayout.setVisibility(selectCount >= 1 ? View.VISIBLE : View.GONE);
        mFileOperateLayout.setVisibility(selectCount >= 1 ? View.VISIBLE : View.GONE);
        mSearchContainer.setVisibility(selectCount >= 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCancelMove() {
        // Cancelling a move, copy, upload or rename all return to normal mode the same way.
        exitSelectMode();
    }

    @Override
    public void onCancelCopy() {
        exitSelectMode();
    }

    @Override
    public void onCancelUpload() {
        exitSelectMode();
    }

    @Override
    public void onDeleteRequested() {
        showProgress(mContext.getString(R.string.delete));
    }

    @Override
    public void onDeleteSuccess() {
        exitSelectMode();
        // refresh fires onRefresh, which reruns the presenter with the current text so deleted
        // files drop out of the list.
        mRecycler.refresh();
        ToastUtil.showToast(String.format(Locale.getDefault(), getString(R.string.operate_success),
                getString(R.string.delete)));
    }

    @Override
    public void onCancelRename() {
        exitSelectMode();
    }

    @Override
    public void onRenameSuccess(int index, String fileName) {
        // Unlike delete, a successful rename shows a toast but stays in selection mode.
        ToastUtil.showSuccessToast(String.format(Locale.getDefault(), getString(R.string.operate_success),
                getString(R.string.rename_file)));
    }

    @Override
    public void onShowMessage(String msg) {
        showMessage(msg);
    }

    @Override
    public void onRenameRequested() {
        showProgress(getString(R.string.rename_file));
    }

    @Override
    protected BasePresenter getPresenter(){
        return createPresenter();
    }

    protected SearchFilePresenter createPresenter() {
        // Uses whatever value browseType holds when this is called.
        return new SearchFilePresenter(this, browseType, null);
    }

    @Override
    protected View getContentView() {
        // The result list is the content area that the empty and loading states below stand for.
        return mRecycler;
    }

    @Override
    protected EmptyViewConfig createEmptyView() {
        // The empty state shows an image and the no-result text with an empty second text and no
        // action.
        return new EmptyViewConfig(R.drawable.search_without_result_n,
                getString(R.string.search_no_result), "", null);
    }

    @Override
    protected LoadingState createLoadingView() {
        return new LoadingState(0, getString(R.string.searching));
    }
}
