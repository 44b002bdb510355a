/*
 * Shows a paged list of organizations to choose from, and its behaviour depends on the request
 * code it was started with. onCreate builds a SwitchOrganizationPresenter, which stores itself
 * here through bindView. onCreate then reads the extras, sets up the views and asks for the first
 * page. Results come back through the contract callbacks, which create or refill the
 * TaskSummaryAdapter. In mode 119 a tap, or the personal-project header, returns the choice at
 * once as intent extras. In mode 117 the choice is sent to the server, and the page closes only
 * after success. In mode 1190 no row is marked as selected.
 */
package com.lp.dds.listplus.ui.company.chose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.model.TaskTeamModel;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.util.AnimUtil;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.EmptyStateView;
import com.lp.dds.listplus.view.LoadingDialog;
import uikit.style.ViewConfig;

import java.util.List;

/**
 * Description: 切换机构页面，支持个人项目的切换
 */

public class SwitchOrganizationActivity extends BaseActivity implements View.OnClickListener, TaskSummaryAdapter.OnTaskSelectedListener
        , SwitchOrganizationContract.View {

    /**
     * Filled by bindView from the presenter's constructor, so it is null until the presenter has
     * been built in onCreate.
     */
    private SwitchOrganizationContract.Presenter presenter;

    private XRecyclerView recyclerView;
    private EmptyStateView emptyView;
    private AVLoadingIndicatorView progressIndicator;
    private ImageView personIndicator;
    private LoadingDialog loadingDialog;

    private TextView titleView2;
    private TaskSummaryAdapter adapter;

    /**
     * Organization in use when the page opened, or 0 when the extra is missing. It seeds the
     * adapter selection and is restored after a failed switch.
     */
    private long companyId;
    /**
     * -1 when the extra is missing, which matches none of the modes, so taps on rows then do
     * nothing.
     */
    private int requestCode;

    //startFromFragment 需要回调的fragment请求resultCode
    public static void startFromFragment(Fragment fragment, int requestCode, long companyId) {
        Intent intent = new Intent(fragment.getActivity(), SwitchOrganizationActivity.class);
        // Both extras are read back in readIntentExtras. The request code also selects the
        // page mode (119, 117 or 1190).
        intent.putExtra("company_id", companyId);
        intent.putExtra("request_code", requestCode);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startFromActivity(Activity activity, int requestCode, long companyId) {
        Intent intent = new Intent(activity, SwitchOrganizationActivity.class);
        intent.putExtra("company_id", companyId);
        intent.putExtra("request_code", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Like startFromActivity but also sends a title, which initViews shows last and so overrides
     * the mode 1190 title.
     */
    public static void startFromActivityWithTitle(Activity activity, int requestCode, long companyId, String title) {
        Intent intent = new Intent(activity, SwitchOrganizationActivity.class);
        intent.putExtra("company_id", companyId);
        intent.putExtra("request_code", requestCode);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_switch_organization);

        // The instance is not kept here: its constructor calls bindView, which stores it in
        // presenter. This must therefore run before any presenter call below.
        new SwitchOrganizationPresenter(this, new TaskTeamModel(this));

        // Must come before initViews, which reads requestCode and companyId to decide on the
        // header.
        readIntentExtras();

        initViews();
        setupLoadingListener();

        presenter.loadTasks(false);
    }

    //记录进入切换机构页面的拟机构id
    private void readIntentExtras() {
        companyId = getIntent().getLongExtra("company_id", 0);
        requestCode = getIntent().getIntExtra("request_code", -1);
    }

    private void setupLoadingListener() {
        // onRefresh reloads the first page and onLoadMore asks for the next page.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.loadTasks(false);
            }

            @Override
            public void onLoadMore() {
                presenter.loadTasks(true);
            }
        });
    }

    //处理加载失败点击重试
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nothing_action) {
            progressIndicator.setVisibility(View.VISIBLE);
            presenter.loadTasks(false);
        }
    }

    //条目选中事件处理
    @Override
    public void onTaskSelected(TaskSummaryBean task, int lastPosition, int currentPosition) {
        if (requestCode == 119) {//切换机构
            AnimUtil.fadeOut(personIndicator, 200);
            refreshItem(task.id, currentPosition, lastPosition);

            // No server call in this mode. isShowReminder is true when some row was already
            // selected, that is, when lastPosition is not -1.
            finishWithResult(task.title, task.id, false, lastPosition != -1);
        }
        if (requestCode == 117) {
            // A tap on the already-selected row is ignored. lastPosition is shifted by the header
            // offset before the comparison, the same way refreshItem shifts it.
            if (lastPosition + getHeaderOffset() == currentPosition) return;
            // The dialog stays up until onSelectSucceeded or onSelectFailed cancels it. The new
            // highlight is shown right away and rolled back on failure.
            loadingDialog.show();
            presenter.selectTask(task, lastPosition, currentPosition);

            refreshItem(task.id, currentPosition, lastPosition);
        }
    }

    //机构列表页面单击切换机构或单击加入公司请选择机构
    @Override
    public void onSelectSucceeded(TaskSummaryBean task) {
        loadingDialog.cancel();
        ToastHelper.showToastMessage(getString(R.string.choose_organization_succeed));

        // The result carries no data here, because the presenter has already stored the new
        // organization before calling back.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onSelectFailed(String errorMessage, int lastPosition, int currentPosition) {
        loadingDialog.cancel();
        ToastHelper.showToastMessage(errorMessage == null ? getString(R.string.choose_organization_failed)
                : errorMessage);

        // Moves the highlight back to the organization the page was opened with.
        refreshItem(companyId, currentPosition, lastPosition);
    }

    //刷新列表(更换选中状态)
    private void refreshItem(long matterId, int currentPosition, int lastPosition) {
        // Only the previous position gets getHeaderOffset added; the current position is passed to
        // the adapter unchanged.
        adapter.setSelectedId(matterId);

        if (lastPosition >= 0) {
            adapter.notifyItemChanged(lastPosition + getHeaderOffset());
        }

        adapter.notifyItemChanged(currentPosition);
    }

    //加载失败处理，列表为空时显示缺省页同时点击刷新
    @Override
    public void onLoadError(String errorMessage) {
        progressIndicator.setVisibility(View.GONE);
        recyclerView.refreshComplete();
        // With no rows on screen the error fills the empty page with a reload button. Otherwise
        // the rows stay and only a toast is shown.
        if (adapter == null || adapter.getItemCount() == 0) {
            showEmptyState(true, errorMessage == null ? getString(R.string.error_network) : errorMessage);
        } else {
            ToastHelper.showToastInfo(errorMessage == null ? getString(R.string.error_network) : errorMessage);
        }
    }

    //列表加载成功
    @Override
    public void onListLoaded(List<TaskSummaryBean> list, boolean hasMore) {
        progressIndicator.setVisibility(View.GONE);
        recyclerView.refreshComplete();
        //如果没有加载到数据添加缺省页
        if (list == null || list.isEmpty()) {
            // The empty state without an error message also sets RESULT_OK in showEmptyState.
            showEmptyState(true, null);
        } else {
            showEmptyState(false, null);
            if (adapter == null) {
                adapter = new TaskSummaryAdapter(list);
                adapter.setListener(this); //adapter 只关心列表条目选中事件
                if(requestCode == 1190){//不显示列表条目的选中态
                    adapter.setSelectedId(-1);
                }else {
                    // The adapter marks a row only for ids above 0, so a companyId of 0 leaves
                    // every row unmarked.
                    adapter.setSelectedId(companyId);
                }
                recyclerView.setAdapter(adapter);
            } else {
                adapter.replaceTasks(list, getHeaderOffset());
            }
        }
        // hasMore is true when the presenter's page held at least 20 rows.
        recyclerView.setNoMore(!hasMore);
    }

    //加载更多失败处理：提示刷新错误
    @Override
    public void onLoadMoreError(String err) {
        recyclerView.loadMoreComplete();
        ToastHelper.showToastInfo(err == null ? getString(R.string.error_network) : err);
    }

    @Override
    public void onMoreLoaded(List<TaskSummaryBean> list, boolean more) {
        recyclerView.loadMoreComplete();

        if (list != null && !list.isEmpty()) {
            adapter.appendTasks(list, getHeaderOffset());
            recyclerView.setNoMore(!more);
        } else {
            // An empty extra page ends paging whatever the flag says.
            recyclerView.setNoMore(true);
        }
    }

    //添加个人项目选项
    private void addHeaderView() {
        View header = View.inflate(this, R.layout.view_head_person_project, null);
        personIndicator = (ImageView) header.findViewById(R.id.project_contact_item_indicator);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimUtil.fadeIn(personIndicator, 200);
                //删除条目被选中状态
                long last = adapter.getSelectedId();
                adapter.clearSelectionAt(getHeaderOffset());
                finishWithResult(null, 0, true, last != -1);
            }
        });

        recyclerView.addHeaderView(header);
    }


    /**
     * The caller reads the extras is_person_project, company_id, p2p_pname and is_show_reminder.
     * pname is null for the personal project.
     */
    private void finishWithResult(String pname, long comId, boolean isPersonalProject, boolean isShowReminder) {
        Intent intent = new Intent();
        intent.putExtra("is_person_project", isPersonalProject);
        intent.putExtra("company_id", comId);
        intent.putExtra("p2p_pname", pname);
        intent.putExtra("is_show_reminder", isShowReminder);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public int getLoadedCount() {
        // The presenter uses this as the offset of the next page, and it is 0 before the first
        // page arrives.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private int getHeaderOffset() {
        if (recyclerView == null) return 0;
        // Header count plus one; for example, with the personal-project header added, a count of 1
        // gives an offset of 2. The method returns 0 while recyclerView is not yet set.
        return recyclerView.getHeadersCount() + 1;
    }

    //对缺省页的显示和隐藏处理
    private void showEmptyState(boolean show, String errorMessage) {
        if (show) {
            if (emptyView == null) {
                // Created on first use and reused after that.
                emptyView = new EmptyStateView(getWindow().getDecorView(), R.id.switch_organization_nothing);
            }
            if (errorMessage == null) {
                emptyView.showEmpty(R.string.you_not_enter_any_company, R.drawable.ic_empty_organization,
                        0, null);
                // Sets RESULT_OK with no data, so leaving an empty list still reports success to
                // the caller.
                setResult(RESULT_OK);
            } else {
                // This activity is passed as the reload listener, and onClick reacts only to
                // R.id.nothing_action.
                emptyView.showEmptyState(errorMessage, R.drawable.load_failed_n, R.string.reload, this);
            }
            emptyView.show();
        } else if (emptyView != null) {
            emptyView.hide();
        }
    }


    //初始化控件
    private void initViews() {
        setupToolbarSimple(R.id.switch_organization_toolbar, new ViewConfig());
        recyclerView = (XRecyclerView) findView(R.id.switch_organization_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        progressIndicator = (AVLoadingIndicatorView) findView(R.id.switch_organization_progress);
        titleView2 = (TextView) findView(R.id.switch_organization_title);
        loadingDialog = new LoadingDialog(this);

        // The personal-project header exists only in mode 119. Its indicator starts visible when
        // no organization id above 0 was passed.
        if (requestCode == 119) {
            addHeaderView();
            if (companyId <= 0) {
                personIndicator.setVisibility(View.VISIBLE);
            }
        }
        if(requestCode == 1190){
            titleView2.setText("加入的公司");
        }

        // Checked last, so a title passed by the caller overrides the mode 1190 text.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
            titleView2.setText(getIntent().getStringExtra("title"));
        }
    }

    @Override
    public void bindView(SwitchOrganizationContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

}
