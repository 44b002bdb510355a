/*
 * Lets the user pick a category for a task and type. Tapping a row posts a SearchCondition built
 * from that item on EventBus and closes the screen. The two buttons open CreateCategoryActivity or
 * CategoryDeleteActivity with the same taskId and type. The activity subscribes to FoldState
 * events, and both of those screens post FoldState(true) after a successful create or delete. When
 * this activity receives one, hideLoading asks the presenter to load the list again, so returning
 * here shows the updated categories.
 */
package com.lp.dds.listplus.ui.project.accounting.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.ui.project.accounting.model.ConsumptionItem;
import com.lp.dds.listplus.ui.project.accounting.model.FoldState;
import com.lp.dds.listplus.ui.project.accounting.model.SearchCondition;
import com.lp.dds.listplus.ui.project.accounting.presenter.ConsumptionTypePresenter;
import com.lp.dds.listplus.ui.project.accounting.view.ConsumptionTypeView;
import com.lp.dds.listplus.ui.project.accounting.view.adapter.CategoryListAdapter;
import com.lp.dds.listplus.view.EmptyStateView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分类列表
 */
public class CategoryListActivity extends BaseMvpActivity implements ConsumptionTypeView {

    @BindView(R.id.rv_recycler) RecyclerView mRecyclerView;
    @BindView(R.id.btn_create_category) Button mBtnCreate;
    /**
     * Both buttons are wired by the binding class to the single onClick method, which tells them
     * apart by view id.
     */
    @BindView(R.id.btn_delte_category) Button mBtnDelete;
    @BindView(R.id.toolbar) Toolbar mToolbar;

    private CategoryListAdapter adapter;
    private EmptyStateView emptyView;

    private String taskId;
    private String type;
    /**
     * Id of the category already chosen by the caller, read from the "id" extra and handed to the
     * adapter.
     */
    private String categoryId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_accounting_categorylist;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarTitle(mToolbar, "选择分类");

        // Flag 2, where the delete screen passes 1; setSelectedId is applied before any data
        // arrives.
        adapter = new CategoryListAdapter(null, 2);
        adapter.setSelectedId(categoryId);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            ConsumptionItem item = (ConsumptionItem) quickAdapter.getItem(position);
            if (null != item) {
                // The event is posted before finish, so the choice reaches subscribers as this
                // screen closes; a null item neither posts nor closes.
                EventBus.getDefault().post(new SearchCondition(item.getName(), item.getAlias(), item.getId(), item.getStrType(), false));
                finish();
            }

        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);

        ((ConsumptionTypePresenter) presenter).loadConsumptionTypes(taskId, type);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected ConsumptionTypePresenter newPresenter() {
        return new ConsumptionTypePresenter(this);
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        taskId = extras.getString("task_id");
        type = extras.getString("type");
        categoryId = extras.getString("id");
    }

    @Override
    protected boolean useEventBus() {
        // Opts into EventBus, which onEvent needs in order to receive FoldState posts.
        return true;
    }

    /**
     * Delivered on the main thread, so the reload and adapter update run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FoldState bean) {
        // A FoldState with getExpanded false is ignored.
        if (bean.getExpanded()) hideLoading();
    }

    @Override
    public void showConsumptionTypes(List<ConsumptionItem> list) {
        // Unlike the delete screen, an empty list is also applied, which clears the adapter while
        // the recycler stays visible.
        toggleEmptyState(false, null);
        adapter.setNewData(list);
    }

    @OnClick({R.id.btn_create_category, R.id.btn_delte_category})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_create_category:
                CreateCategoryActivity.start(this, taskId, type);
                break;
            case R.id.btn_delte_category:
                // Both child screens get the same taskId and type, so their changes apply to the
                // category set shown here.
                CategoryDeleteActivity.start(this, taskId, type);
                break;
            default:
                break;
        }
    }

    @Override
    public void hideLoading() {
        //refresh data
        ((ConsumptionTypePresenter) presenter).loadConsumptionTypes(taskId, type);
    }

    @Override
    public void showError(String message) {
        // Errors hide the list behind the empty state.
        toggleEmptyState(true, message);
    }

    private void toggleEmptyState(boolean needShow, String message) {
        if (needShow) {
            if (emptyView == null) {
                // Created lazily on the first error and reused after that.
                emptyView = new EmptyStateView(getWindow().getDecorView(), R.id.recent_projects_nothing_tips);
            }

            emptyView.showEmpty(R.string.empty_category_list, R.drawable.ic_empty_notify_friend, R.string.projects_add_task, null);
            mRecyclerView.setVisibility(View.GONE);

            emptyView.show();
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.hide();
            }
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return mRecyclerView;
    }


    /**
     * categoryId is stored under "id", the key handleIntentExtras reads.
     */
    public static void start(Context context, String taskId, String type, String categoryId) {
        Intent intent = new Intent(context, CategoryListActivity.class);
        intent.putExtra("task_id", taskId);
        intent.putExtra("id", categoryId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
