/*
 * Shows a task's consumption categories for one type and deletes the one the user taps after a
 * confirmation dialog. The extras task_id and type are stored by handleIntentExtras, and initView
 * uses them to ask ConsumptionTypePresenter for the list, which comes back through
 * showConsumptionTypes. The confirm button calls deleteConsumptionType with the tapped item's id.
 * The tapped position is kept in selectedPosition, and hideLoading removes that row from the
 * adapter, shows the empty state once no rows remain, and posts FoldState(true) on EventBus.
 */
package com.lp.dds.listplus.ui.project.accounting.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.ui.project.accounting.model.ConsumptionItem;
import com.lp.dds.listplus.ui.project.accounting.model.FoldState;
import com.lp.dds.listplus.ui.project.accounting.presenter.ConsumptionTypePresenter;
import com.lp.dds.listplus.ui.project.accounting.view.ConsumptionTypeView;
import com.lp.dds.listplus.ui.project.accounting.view.adapter.CategoryListAdapter;
import com.lp.dds.listplus.view.EmptyStateView;
import com.lp.dds.listplus.view.dialog.TextReminderDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 分类列表
 */
public class CategoryDeleteActivity extends BaseMvpActivity implements ConsumptionTypeView {

    /**
     * Filled in by CategoryDeleteActivity_ViewBinding; each id must exist in the layout or the
     * binding throws.
     */
    @BindView(R.id.rv_recycler) RecyclerView mRecyclerView;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.cl_bottom) ConstraintLayout constraintLayout;

    /**
     * Created in initView with no data; rows arrive only through setNewData and leave only through
     * remove.
     */
    private CategoryListAdapter adapter;
    private EmptyStateView emptyView;

    private String taskId;
    private String type;
    /**
     * Index of the last tapped row, read later by hideLoading; it stays 0 until a row is tapped.
     */
    private int selectedPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_accounting_categorylist;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarTitle(mToolbar, "删除分类");

        // The layout is shared with CategoryListActivity, so its bottom bar, which holds the
        // create and delete buttons there, is hidden on this screen.
        constraintLayout.setVisibility(View.GONE);

        // Starts empty with flag 1, where CategoryListActivity passes 2.
        adapter = new CategoryListAdapter(null, 1);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            // Saved before the dialog opens because the id alone cannot locate the row to remove
            // afterwards.
            selectedPosition = position;
            ConsumptionItem item = (ConsumptionItem) quickAdapter.getItem(position);
            // A null item opens no dialog, so nothing is deleted for that tap.
            if (null != item)
            showDeleteConfirm(item.getId());
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);

        ((ConsumptionTypePresenter) presenter).loadConsumptionTypes(taskId, type);
    }

    private void showDeleteConfirm(String id) {
        TextReminderDialog dialog = new TextReminderDialog(this);
        dialog.setText(getString(R.string.is_delete_current_category));
        // The id is captured in the lambda, so the delete uses the id of the row tapped when the
        // dialog opened; cancel only closes the dialog.
        dialog.setConfirmAction("继续操作", () -> ((ConsumptionTypePresenter) presenter).deleteConsumptionType(id));
        dialog.setCancelAction("取消", () -> {});
        dialog.show();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, which subclasses can override; the casts elsewhere in this
        // class require a ConsumptionTypePresenter.
        return newPresenter();
    }

    protected ConsumptionTypePresenter newPresenter() {
        return new ConsumptionTypePresenter(this);
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // Keys match those written by start; the values are passed to the presenter unchanged.
        taskId = extras.getString("task_id");
        type = extras.getString("type");
    }

    @Override
    public void showConsumptionTypes(List<ConsumptionItem> list) {
        // An empty result changes nothing, so neither the list nor the empty state is updated.
        if (!list.isEmpty()) {
            toggleEmptyState(false, null);
            adapter.setNewData(list);
        }
    }

    @Override
    public void hideLoading() {
        // remove selected item
        adapter.remove(selectedPosition);

        // Removing the last row swaps the list for the empty state.
        if (adapter.getData().isEmpty()) toggleEmptyState(true, null);
        // CategoryListActivity subscribes to FoldState and reloads its list when getExpanded is
        // true.
        EventBus.getDefault().post(new FoldState(true));
    }

    @Override
    public void showError(String message) {
        // Any error replaces the list with the same empty-state view used for an empty list.
        toggleEmptyState(true, message);
    }

    private void toggleEmptyState(boolean needShow, String message) {
        if (needShow) {
            // Built on first use, searching the window's decor view for the placeholder id.
            if (emptyView == null) {
                emptyView = new EmptyStateView(getWindow().getDecorView(), R.id.recent_projects_nothing_tips);
            }

            emptyView.showEmpty(R.string.empty_category_list, R.drawable.ic_empty_notify_friend, R.string.projects_add_task, null);
            mRecyclerView.setVisibility(View.GONE);

            emptyView.show();
        } else {
            // Restores the list; emptyView is hidden only if an earlier empty state created it.
            mRecyclerView.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.hide();
            }
        }
    }

    @Override
    protected View getLoadingTargetView() {
        // Points the base class's loading display at the list area.
        return mRecyclerView;
    }

    /**
     * Opens the screen with the extras that handleIntentExtras reads back.
     */
    public static void start(Context context, String taskId, String type) {
        Intent intent = new Intent(context, CategoryDeleteActivity.class);
        intent.putExtra("task_id", taskId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
