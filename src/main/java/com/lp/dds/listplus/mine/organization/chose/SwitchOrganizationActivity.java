/*
 * Lists organizations in a paged, pull-to-refresh list, then either returns the tapped one to the
 * caller or switches the current organization through the presenter. The request code from the
 * intent picks the mode. Code 119 adds a header row for the personal choice and finishes with the
 * chosen id and title. Any other code asks the presenter to switch and waits for onSwitchSucceeded
 * or onSwitchFailed. The presenter reports pages through showOrganizations, appendOrganizations
 * and onLoadFailed; the adapter is created on the first non-empty page, and later rows are offset
 * by getHeaderCount().
 */
package com.lp.dds.listplus.mine.organization.chose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.mine.data.MineDataSource;
import com.lp.dds.listplus.util.AnimHelper;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.view.EmptyView;
import com.lp.dds.listplus.view.LoadingDialog;

import java.util.List;

import uikit.common.ToolbarHelper;

/**
 * 切换组织
 */
public class SwitchOrganizationActivity extends BaseActivity3 implements
        View.OnClickListener, OrganizationChoseAdapter.OrganizationChoseListener,
        SwitchOrganizationContract.SwitchOrganizationView {

    private LoadingDialog loadingDialog;
    private ImageView headerIndicator;
    /**
     * Organization id from the intent, 0 when absent; it is the adapter's first selection and the
     * selection put back after a failed switch.
     */
    private long organizationId;
    /**
     * Request code from the intent, -1 when absent; 119 selects pick mode, and any other value
     * selects switch mode.
     */
    private int requestCode;

    private SwitchOrganizationContract.SwitchOrganizationPresenter presenter;
    private EmptyView emptyState;
    private AVLoadingIndicatorView loadingIndicator;
    private XRecyclerView listView;
    private OrganizationChoseAdapter adapter;

    /**
     * Passes the same request code both as an extra, which this screen reads to choose its mode,
     * and to startActivityForResult.
     */
    public static void start(Fragment fragment, int requestCode, long organizationId) {
        Intent intent = new Intent(fragment.getActivity(), SwitchOrganizationActivity.class);
        intent.putExtra("organization_id", organizationId);
        intent.putExtra("request_code", requestCode);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Activity variant of the fragment starter, with the same extras and request code.
     */
    public static void start(Activity activity, int requestCode, long organizationId) {
        Intent intent = new Intent(activity, SwitchOrganizationActivity.class);
        intent.putExtra("organization_id", organizationId);
        intent.putExtra("request_code", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_organization);
        // The presenter field is assigned only in setPresenter, so the loadOrganizations call
        // below relies on that having run by this point.
        new SwitchOrganizationPresenterImpl(this, new MineDataSource(this));

        // Extras must be read before initViews, which checks requestCode and organizationId to
        // decide whether to add the header row.
        readIntentExtras();
        initViews();
        setListeners();
        // get data
        presenter.loadOrganizations(false);
    }

    private void readIntentExtras() {
        organizationId = getIntent().getLongExtra("organization_id", 0);
        requestCode = getIntent().getIntExtra("request_code", -1);
    }

    private void setListeners() {
        // Pull-to-refresh reloads from the first page (false), and scrolling to the end asks for
        // the next page (true).
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.loadOrganizations(false);
            }

            @Override
            public void onLoadMore() {
                presenter.loadOrganizations(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reached from the empty view's reload button, which showEmptyState points at this
            // listener.
            case R.id.nothing_action:
                // reload data
                loadingIndicator.setVisibility(View.VISIBLE);
                presenter.loadOrganizations(false);
                break;
        }
    }

    /**
     * itemViewType is handled as an adapter position: selectOrganization refreshes it as the old
     * selection, and in switch mode it is compared with the tapped row's adapter position.
     */
    @Override
    public void onOrganizationSelected(TaskSummaryBean organization, int position, int itemViewType) {
        // request code 119: opened to pick an organization
        if (requestCode == 119) {
            // choose current organization
            AnimHelper.fadeOut(headerIndicator, 200);
            // Pick mode marks the row, fades out the personal header's check and finishes with
            // this organization's title and id after the 200 ms delay.
            selectOrganization(organization.id, itemViewType, position);
            finishWithResult(organization.title, organization.id);
        } else {
            // Switch mode ignores a tap on the row already selected. With getHeaderCount() 2 and
            // position 3 the adapter position is 5, so an itemViewType of 5 does nothing.
            if (getHeaderCount() + position != itemViewType) {
                // switch current organization
                loadingDialog.show();
                presenter.switchOrganization(organization, position, itemViewType);
                // The row is marked at once, before the presenter answers, and onSwitchFailed puts
                // the old selection back.
                selectOrganization(organization.id, itemViewType, position);
            }
        }
    }

    @Override
    public void onSwitchSucceeded(TaskSummaryBean organization) {
        loadingDialog.cancel();
        ToastUtils.showMessage(getString(R.string.choose_organization_succeed));
        // RESULT_OK with no data tells the caller the switch went through.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onSwitchFailed(String msg, int position, int itemViewType) {
        loadingDialog.cancel();
        // A null message falls back to the generic failure text; then the intent's organizationId
        // is marked again and both rows are refreshed.
        ToastUtils.showMessage(msg == null ? getString(R.string.choose_organization_failed) : msg);
        // roll back the previous selection
        selectOrganization(organizationId, itemViewType, position);
    }

    /**
     * 选中组织
     */
    private void selectOrganization(long organizationId, int old, int current) {
        // The parameter shadows the field. The new row is refreshed shifted by getHeaderCount()
        // and skipped when current is negative; the old row is refreshed as an adapter position
        // with no shift.
        adapter.setSelectedId(organizationId);
        if (current >= 0) {
            adapter.notifyItemChanged(getHeaderCount() + current);
        }
        adapter.notifyItemChanged(old);
    }

    @Override
    public void onLoadFailed(String msg) {
        // With no rows yet the error fills the empty view; otherwise the loaded rows stay and only
        // a toast appears.
        if (adapter == null || adapter.getItemCount() == 0) {
            showEmptyState(true, msg);
        } else {
            ToastUtils.showToast(msg == null ? getString(R.string.error_network) : msg);
        }
    }

    @Override
    public void showOrganizations(List<TaskSummaryBean> organizations, boolean noMore) {
        loadingIndicator.setVisibility(View.GONE);
        listView.refreshComplete();
        // An empty or null page shows the empty view with no error message, which also sets
        // RESULT_OK.
        if (organizations == null || organizations.isEmpty()) {
            showEmptyState(true, null);
        } else {
            showEmptyState(false, null);
            // The first non-empty page creates the adapter with the intent's organization
            // preselected; later refreshes replace its data, offset by the header count.
            if (adapter == null) {
                adapter = new OrganizationChoseAdapter(organizations);
                adapter.setListener(this);
                adapter.setSelectedId(organizationId);
                listView.setAdapter(adapter);
            } else {
                adapter.setData(organizations, getHeaderCount());
            }
        }
        // The flag is negated, so true keeps loading more enabled and false marks the list
        // complete.
        listView.setNoMore(!noMore);
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showToast(msg == null ? getString(R.string.error_network) : msg);
    }

    @Override
    public void appendOrganizations(List<TaskSummaryBean> organizations, boolean noMore) {
        listView.loadMoreComplete();
        // An empty page ends paging whatever the flag says; otherwise rows are appended after the
        // headers and the flag is negated as in showOrganizations.
        if (organizations == null || organizations.isEmpty()) {
            listView.setNoMore(true);
        } else {
            adapter.addData(organizations, getHeaderCount());
            listView.setNoMore(!noMore);
        }
    }

    private void addHeaderView() {
        // Header row for the personal choice, added only in pick mode; headerIndicator is its
        // check mark.
        View view = View.inflate(this, R.layout.view_head_person_project, null);
        headerIndicator = (ImageView) view.findViewById(R.id.project_contact_item_indicator);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header checks it, clears any selected organization in the list and
                // finishes with no name and id 0.
                AnimHelper.fadeIn(headerIndicator, 200);
                // select personal project
                if (adapter != null) {
                    adapter.clearSelection(getHeaderCount());
                }
                // finish
                finishWithResult(null, 0);
            }
        });
        listView.addHeaderView(view);
    }

    private void finishWithResult(String name, long oid) {
        // A null name means the personal choice, so RESULT_OK is set with no intent and the caller
        // receives neither organization_id nor p2p_pname.
        if (name == null) {
            setResult(RESULT_OK);
        } else {
            Intent intent = new Intent();
            intent.putExtra("organization_id", oid);
            intent.putExtra("p2p_pname", name);
            setResult(RESULT_OK, intent);
        }
        // Finishing waits 200 ms, the same length as the fade animations started just before this
        // call.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    @Override
    public int getItemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private int getHeaderCount() {
        // Returns the list's header count plus one, or 0 before the list exists; with one added
        // header it returns 2.
        return listView == null ? 0 : listView.getHeadersCount() + 1;
    }

    private void showEmptyState(boolean show, String msg) {
        if (show) {
            if (emptyState == null) {
                // Created on first use, looking up the empty-state container in the window's view
                // tree.
                emptyState = new EmptyView(getWindow().getDecorView(), R.id.switch_organization_nothing);
            }
            // A null message means an empty list rather than a failure, and RESULT_OK is set even
            // if the user then backs out; in both variants the reload button calls onClick.
            if (msg == null) {
                emptyState.setContent(R.string.empty_organization_list,
                        R.drawable.ic_empty_organization, R.string.reload, this);
                setResult(RESULT_OK);
            } else {
                emptyState.setContent(msg, R.drawable.load_failed_n, R.string.reload, this);
            }
            emptyState.show();
        } else {
            if (emptyState != null) {
                emptyState.hide();
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // toolbar
        setupToolbar(R.id.switch_organization_toolbar, new ToolbarHelper());
        // list view
        listView = (XRecyclerView) findView(R.id.switch_organization_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // loading indicator
        loadingIndicator = (AVLoadingIndicatorView) findView(R.id.switch_organization_progress);
        // loading dialog
        loadingDialog = new LoadingDialog(this);

        // choose organization
        if (requestCode == 119) {
            // The header is added only in pick mode, and it starts checked when the intent's
            // organization id is 0 or less.
            addHeaderView();
            if (organizationId <= 0) {
                headerIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setPresenter(SwitchOrganizationContract.SwitchOrganizationPresenter presenter) {
        this.presenter = presenter;
    }
}
