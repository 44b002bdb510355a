/*
 * Lets the user search projects by keyword and open a project's task chat from the results.
 * Searching and paging run through TaskTeamPresenter, which is given a search type from the launch
 * extras. Results come back through showProjectTasks, which builds or refills a
 * ProjectTaskAdapter. Clearing the search box empties the list, and load-more pages reuse the
 * keyword of the results on screen. Pull-to-refresh is turned off.
 */
package com.lp.dds.listplus.ui.project.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.model.LabelItem;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.ui.project.adapter.ProjectTaskAdapter;
import com.lp.dds.listplus.ui.project.list.view.adapter.ProjectListAdapter;
import com.lp.dds.listplus.ui.project.tasktree.TaskTeamPresenter;
import com.lp.dds.listplus.view.SearchView;
import com.lp.dds.listplus.yunxin.session.SessionHelper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 搜索项目
 */

public class SearchProjectActivity extends BaseMvpActivity implements ProjectListAdapter.ChildClickListener, ProjectListAdapter.ItemClickListener, ProjectTasksView {
    @BindView(R.id.iv_back)
    ImageButton mIvBack;
    @BindView(R.id.search_view)
    SearchView mSearchView;
    @BindView(R.id.rv_recycler)
    XRecyclerView mRecycler;
    @BindView(R.id.tv_search_result)
    TextView mSearchResult;
    private ProjectTaskAdapter searchAdapter;
    /**
     * Read from the SEARCH_TYPE extra. It stays 0 when the activity is started without that extra.
     */
    private int searchType;
    /**
     * Keyword behind the results currently shown.
     */
    private String shownKeyword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_project;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createSearchPresenter();
    }

    /**
     * 启动
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SearchProjectActivity.class);
        context.startActivity(intent);
    }

    /**
     * Puts searchType under SEARCH_TYPE, the key that handleIntentExtras reads.
     */
    public static void start(Context context,int searchType) {
        Intent intent = new Intent(context, SearchProjectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("SEARCH_TYPE",searchType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntentExtras(Bundle arg) {
        if (null != arg)
            searchType = arg.getInt("SEARCH_TYPE");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TaskTeamPresenter) presenter).setTeamType(searchType);
        // The presenter gets the search type before any listener can start a search. Blank
        // submissions are ignored, so loadFirstPage never receives an empty keyword.
        mSearchView.setSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                if (!TextUtils.isEmpty(keyword)) {
                    ((TaskTeamPresenter) presenter).loadFirstPage(keyword);
                }
            }
        });
        mSearchView.setTextChangeListener(new SearchView.TextChangeListener() {
            @Override
            public void onTextChanged(String keyword) {
                // Only an emptied box triggers this: the results are cleared and the list state is
                // reset, so a no-more state left by the old search does not carry over to the next
                // one.
                if (TextUtils.isEmpty(keyword)) {
                    clearSearchResult();
                    mRecycler.reset();
                }
            }
        });
        mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            // The next page uses the keyword behind the shown results, not the current box text.
            @Override
            public void onLoadMore() {
                ((TaskTeamPresenter) presenter).loadNextPage(shownKeyword);
            }
        });
        // onRefresh above is empty; turning the pull off keeps the header from appearing when
        // there is nothing to load.
        mRecycler.setPullRefreshEnabled(false);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
        setKeyboardVisible(false);
    }

    /**
     * Item rows and child rows behave the same way: both open the task chat for the clicked
     * TaskBO's summaryBean.
     */
    @Override
    public void onItemClick(TaskBO taskBO) {
        // 打开聊天
        SessionHelper.openTaskSession(this, taskBO.summaryBean);
    }

    @Override
    public void onChildClick(TaskBO taskBO) {
        // 打开聊天
        SessionHelper.openTaskSession(this, taskBO.summaryBean);
    }

    @Override
    public void showProjectArcSummaries(String keyword, CopyOnWriteArrayList<ArcSummaryBean> projects) {

    }

    @Override
    public void showProjectTasks(String keyword, CopyOnWriteArrayList<TaskBO> projects) {
        shownKeyword = keyword;
        // The first results create the adapter, layout manager and animator. Later results pass
        // the new keyword and list to the adapter in one call.
        if (null == searchAdapter) {
            mRecycler.setLayoutManager(new LinearLayoutManager(this));
            mRecycler.setItemAnimator(new DefaultItemAnimator());
            searchAdapter = new ProjectTaskAdapter(this, projects);
            searchAdapter.setKeyword(keyword);
            searchAdapter.setItemClickListener(this);
            searchAdapter.setChildClickListener(this);
            mRecycler.setAdapter(searchAdapter);
        } else {
            searchAdapter.setKeywordAndData(keyword, projects);
        }

    }

    @Override
    public void onDataLoaded() {
        // Marks the last page, so the footer stops requesting more.
        mRecycler.setNoMore(true);
    }

    /**
     * Dismisses any status view, then empties the adapter's own task list in place and notifies it
     * instead of swapping in a new list. After that it restores the pale background and hides the
     * result label.
     */
    public void clearSearchResult() {
        dismissStatus();
        if (null != searchAdapter && null != searchAdapter.getTasks()) {
            searchAdapter.getTasks().clear();
            searchAdapter.notifyDataSetChanged();
        }
        mRecycler.setBackgroundResource(R.color.color_bg_pale);
        mSearchResult.setVisibility(View.GONE);
    }

    /**
     * A protected factory, so a subclass can supply another TaskTeamPresenter. initView and the
     * listeners cast the presenter to this type.
     */
    protected TaskTeamPresenter createSearchPresenter() {
        return new TaskTeamPresenter(this);
    }

    @Override
    protected View getLoadingTargetView() {
        return mRecycler;
    }

    @Override
    protected LabelItem createTitleParams() {
        return new LabelItem(0,getString(R.string.searching));
    }

    @Override
    protected PopupItem createActionParams() {
        // The no-result popup has empty action text and no click listener, so it offers no retry.
        return new PopupItem(R.drawable.search_without_result_n,getString(R.string.search_no_result),"",null);
    }
}
