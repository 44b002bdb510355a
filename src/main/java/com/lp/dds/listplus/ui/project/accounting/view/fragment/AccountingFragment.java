/*
 * Shows a task's accounting records as a list grouped by day, with income, contract amount and
 * expenditure totals above it. The task id comes from the arguments. initView builds the sectioned
 * adapter, wires the two buttons and asks AccountingPresenter for the records, the task details
 * and the summary. Those results reach the screen through the AccountView callbacks
 * showAccountRecords, showTask, showAccountSummary and showMessage. A FoldState event whose
 * getExpanded() is true reloads all three with the loading indicator visible. The task handed to
 * showTask is kept and passed on to the add-record screen.
 */
package com.lp.dds.listplus.ui.project.accounting.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.ui.project.accounting.model.AccountRecordBean;
import com.lp.dds.listplus.ui.project.accounting.model.SectionBean;
import com.lp.dds.listplus.ui.project.accounting.model.AccountSummary2;
import com.lp.dds.listplus.ui.project.accounting.model.FoldState;
import com.lp.dds.listplus.ui.project.accounting.presenter.AccountingPresenter;
import com.lp.dds.listplus.ui.project.accounting.view.AccountView;
import com.lp.dds.listplus.ui.project.accounting.view.activity.AddNewAccountingActivity;
import com.lp.dds.listplus.ui.project.accounting.view.activity.ApplyReimbursementActivity;
import com.lp.dds.listplus.ui.project.accounting.view.activity.RecordDetailsActivity;
import com.lp.dds.listplus.ui.project.accounting.view.adapter.ApplyReimbursementAdapter;
import com.lp.dds.listplus.view.EmptyStateView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 记账
 */
public class AccountingFragment extends BaseMvpFragment implements View.OnClickListener, AccountView {

    @BindView(R.id.btn_create_record)
    Button mButtonAddRecord;
    @BindView(R.id.rv_recycler)
    RecyclerView mRecycler;
    @BindView(R.id.btn_applay_reimbursement)
    Button mButtonApply;
    @BindView(R.id.tv_contract_amount)
    TextView mTextViewContractAmount;
    @BindView(R.id.tv_accounting_expenditure_total)
    TextView mTextViewTotal;
    @BindView(R.id.tv_accounting_income_total)
    TextView mTextViewIncomTotal;
    @BindView(R.id.mission_plan_progress)
    AVLoadingIndicatorView mAvLoadingIndicatorView;
    /**
     * Read from the "task_id" argument in handleArguments. It is null when newInstance got a null
     * id, and it is then passed as null to every presenter call and intent.
     */
    private String taskId;

    private ApplyReimbursementAdapter adapter;
    private EmptyStateView emptyView;
    /**
     * Null until showTask has run, so the add-record intent carries null if the button is tapped
     * before the task details arrive.
     */
    private TaskBO taskBo;
    /**
     * Flat list of day headers and records that backs the adapter; it is rebuilt from scratch on
     * each showAccountRecords call.
     */
    private List<SectionBean> sections = new ArrayList<>();


    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void showAccountRecords(List<AccountRecordBean.ListBean> beans) {
        // Cleared first so that a refresh replaces the previous groups instead of appending to
        // them.
        if (!sections.isEmpty()) sections.clear();
        // Hidden on both the empty and the non-empty path, which undoes the indicator shown by
        // refreshData.
        mAvLoadingIndicatorView.setVisibility(View.GONE);
        // A null or empty result shows the empty view and returns before setNewData, so the
        // adapter is not given new data.
        if (null == beans || beans.isEmpty()) {
            showEmptyState(true, null);
            return;
        }

        // 按照时间分组
        for (int i = 0; i < beans.size(); i++) {

            // A header goes before the first record and before every record whose first ten date
            // characters differ from the previous record's. For example, records whose first ten
            // characters read A, A, B give header, record, record, header, record. Records of one
            // day are grouped only when adjacent in the input, and each date needs at least ten
            // characters or substring throws.
            if (i == 0) {
                sections.add(new SectionBean(true, beans.get(0).getAccountDate()));
            } else {
                if (!beans.get(i - 1).getAccountDate().substring(0, 10).equals(beans.get(i).getAccountDate().substring(0, 10))) {
                    sections.add(new SectionBean(true, beans.get(i).getAccountDate()));
                }
            }
            // Every record follows its header, so sections.size() equals the record count plus the
            // number of day changes plus one.
            SectionBean sectionBean = new SectionBean(beans.get(i));
            sections.add(sectionBean);
        }

        adapter.setNewData(sections);
    }

    @Override
    public void showMessage(String message) {
        mAvLoadingIndicatorView.setVisibility(View.GONE);
        // adapter is null only before initView has run, so an early error shows the empty view.
        // Afterwards the error becomes a toast, with the network error string when the message is
        // null.
        if (adapter == null) {
            showEmptyState(true, message);
        } else {
            ToastHelper.showToastInfo(message == null ? getString(R.string.error_network) : message);
        }
    }

    /**
     * Stores the id under "task_id", the key handleArguments reads; a null id is left out of the
     * bundle.
     */
    public static AccountingFragment newInstance(String taskId) {
        final Bundle args = new Bundle();
        if (taskId != null) {
            args.putString("task_id", taskId);
        }
        final AccountingFragment fragment = new AccountingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Protected, so a subclass can return another AccountingPresenter; loadData and refreshData
     * cast presenter to that type.
     */
    protected AccountingPresenter buildPresenter() {
        return new AccountingPresenter(getActivity());
    }

    @Override
    protected void initView(Bundle state) {
        // Created with the record layout, the section-title layout and no initial data;
        // showAccountRecords fills it later.
        adapter = new ApplyReimbursementAdapter(R.layout.item_recyclerview_accounting,
                R.layout.item_section_title, null);
        adapter.setItemClickListener(new ApplyReimbursementAdapter.ItemClickListener() {
            @Override
            public void onItemClick(AccountRecordBean.ListBean data) {
                // Opens the tapped record's details by its id.
                RecordDetailsActivity.start(getActivity(), data.getId(), 3);
            }
        });

        mRecycler.setAdapter(adapter);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        bindClickListeners();
        // Runs last, after the adapter and the buttons are ready, so any result that arrives can
        // be shown.
        loadData();
    }

    private void bindClickListeners() {
        mButtonAddRecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddNewAccountingActivity.class);
                intent.putExtra("task_id", taskId);
                intent.putExtra("taskBo", taskBo);
                startActivity(intent);
            }
        });
        mButtonApply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ApplyReimbursementActivity.start(getActivity(),taskId);
            }
        });
    }

    /**
     * Requests the records, the task details and the summary for the same task id; each result
     * comes back through its own view callback.
     */
    private void loadData() {
        ((AccountingPresenter) presenter).loadAccountRecords(taskId);
        ((AccountingPresenter) presenter).loadTaskDetail(taskId);
        ((AccountingPresenter) presenter).loadRecordOutline(taskId);
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        taskId = bundle.getString("task_id");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_accounting;
    }

    @Override
    protected View getLoadingTargetView() {
        return mRecycler;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Does nothing when getView() returns null. The empty view is built once and reused on later calls.
     */
    private void showEmptyState(boolean shouldShow, String message) {

        if (getView() == null)
            return;
        if (shouldShow) {
            if (emptyView == null) {
                emptyView = new EmptyStateView(getView(), R.id.recent_projects_nothing_tips);
            }
            emptyView.showEmpty(R.string.empty_accounting, R.drawable.ic_accounting_blank,
                    R.string.projects_add_task, null);

            // The list and the empty view are toggled together so that only one of them is
            // visible.
            mRecycler.setVisibility(View.GONE);
            emptyView.show();
        } else {
            mRecycler.setVisibility(View.VISIBLE);

            if (emptyView != null) {
                emptyView.hide();
            }
        }
    }

    /**
     * Shows the indicator and the list before reloading; showAccountRecords or showMessage hides
     * the indicator again.
     */
    private void refreshData() {
        mAvLoadingIndicatorView.setVisibility(View.VISIBLE);
        showEmptyState(false, null);
        ((AccountingPresenter) presenter).loadAccountRecords(taskId);
        ((AccountingPresenter) presenter).loadTaskDetail(taskId);
        ((AccountingPresenter) presenter).loadRecordOutline(taskId);
    }


    @Override
    public void showTask(TaskBO bo) {
        // Kept only for the add-record intent; nothing on screen changes.
        taskBo = bo;
    }

    @Override
    public void showAccountSummary(AccountSummary2 accountSummary) {
        // "#0.00" keeps at least one integer digit and exactly two decimals, e.g. 1234.5 becomes
        // "1234.50" and 0 becomes "0.00".
        DecimalFormat df = new DecimalFormat("#0.00");
        mTextViewIncomTotal.setText(df.format(accountSummary.getIncomeCount()));
        mTextViewContractAmount.setText(df.format(accountSummary.getMoneyCount()));
        mTextViewTotal.setText(df.format(accountSummary.getExpenditureCount()));
    }

    /**
     * Delivered on the main thread because refreshData touches views. Events whose getExpanded()
     * is false are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(FoldState foldState) {
        if (foldState.getExpanded()) {
            refreshData();
        }
    }
}
