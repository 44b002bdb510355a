/*
 * Lets the user search projects by keyword and shows the matching tasks in a paged list. Search
 * text goes to SearchProjectPresenter, which reports back through showResults and showNoMore.
 * Clearing the text resets the list and the result label. Tapping a task opens it through
 * TaskNavigator. The search type must be handed to the presenter in initViews before any search
 * runs.
 */
package com.lp.dds.listplus.project.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.state.EmptyViewConfig;
import com.lp.dds.listplus.base.state.LoadingState;
import com.lp.dds.listplus.navigation.task.TaskNavigator;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.project.adapter.ProjectTaskAdapter;
import com.lp.dds.listplus.project.presenter.SearchProjectPresenter;
import com.lp.dds.listplus.project.list.view.adapter.ProjectListCallbacks;
import com.lp.dds.listplus.view.SearchView;

import java.util.List;

/**
 * 项目搜索结果展示
 */
public class SearchProjectActivity extends BaseActivity2 implements ProjectListCallbacks.OnTaskClickListener, ProjectListCallbacks.OnTaskLongClickListener, SearchProjectView {

    @Bind(R.id.iv_back)
    ImageButton mIvBack;
    @Bind(R.id.search_view)
    SearchView mSearchView;
    @Bind(R.id.rv_recycler)
    XRecyclerView mRecycler;
    @Bind(R.id.tv_search_result)
    TextView mSearchResult;
    /**
     * Stays 0 when the activity was opened with start, because no extras are passed and
     * readArguments then gets no value.
     */
    private int searchType;
    private ProjectTaskAdapter adapter;

    @Override
    protected BasePresenter providePresenter() {
        return createPresenter();
    }

    /**
     * 启动活动
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchProjectActivity.class));
    }

    /**
     * The extra key must match the one read in readArguments.
     */
    public static void startWithType(Context context, int searchType) {
        Intent intent = new Intent(context, SearchProjectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("SEARCH_TYPE", searchType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void readArguments(Bundle arguments) {
        if (arguments != null) {
            searchType = arguments.getInt("SEARCH_TYPE");
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ((SearchProjectPresenter) presenter).setSearchType(searchType);
        mSearchView.setSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(final String keyword) {
                // Empty keywords are ignored, so submitting a blank field leaves the current
                // results on screen.
                if (!TextUtils.isEmpty(keyword)) {
                    ((SearchProjectPresenter) presenter).search(keyword);
                }
            }
        });
        mSearchView.setTextChangeListener(new SearchView.OnTextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                // Clearing the field empties the results and resets the list's paging state, so a
                // new search starts from its first page.
                if (TextUtils.isEmpty(text)) {
                    resetSearch();
                    mRecycler.reset();
                }
            }
        });
        mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                ((SearchProjectPresenter) presenter).loadMore(mSearchView.getSearchText());
            }
        });
        // Only load-more is used. The empty onRefresh above is never reached because
        // pull-to-refresh is off.
        mRecycler.setPullRefreshEnabled(false);
    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
        setSwipeEnabled(false);
    }

    @Override
    public void onTaskClick(TaskBO task) {
        TaskNavigator.navigate(this, task.summaryBean);
    }

    @Override
    public void onTaskOpen(TaskBO task) {
        TaskNavigator.navigate(this, task.summaryBean);
    }

    @Override
    public void showResults(String keyword, List<TaskBO> tasks) {
        // The adapter is built on the first results. Later searches pass the new keyword and tasks
        // to the same adapter.
        if (adapter == null) {
            mRecycler.setLayoutManager(new LinearLayoutManager(this));
            mRecycler.setItemAnimator(new DefaultItemAnimator());
            adapter = new ProjectTaskAdapter(this, tasks);
            adapter.setKeyword(keyword);
            adapter.setOnTaskLongClickListener(this);
            adapter.setOnTaskClickListener(this);
            mRecycler.setAdapter(adapter);
        } else {
            adapter.updateResults(keyword, tasks);
        }

    }

    @Override
    public void onMoreResults(String keyword, List<ArcSummaryBean> files) {
    }

    @Override
    public void showNoMore() {
        mRecycler.setNoMore(true);
    }

    /**
     * Clears the adapter's list in place and notifies it, so the adapter object and its listeners
     * stay in use for the next search.
     */
    public void resetSearch() {
        showContent();
        if (adapter != null && adapter.getData() != null) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
        mRecycler.setBackgroundResource(R.color.color_bg_pale);
        mSearchResult.setVisibility(View.GONE);
    }

    protected SearchProjectPresenter createPresenter() {
        return new SearchProjectPresenter(this);
    }

    @Override
    protected View getContentView() {
        return mRecycler;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_project;
    }

    @Override
    protected LoadingState createLoadingState() {
        return new LoadingState(0, getString(R.string.searching));
    }

    @Override
    protected EmptyViewConfig createEmptyState() {
        // The empty state has no retry text and no click action, so it only tells the user that
        // nothing was found.
        return new EmptyViewConfig(R.drawable.search_without_result_n, getString(R.string.search_no_result), "", null);
    }
}
