/*
 * Lists a task's accounting records grouped under date headers, lets the user multi-select them,
 * and submits the chosen record ids through TrialRecordPresenter. Up to two approvers fetched at
 * the same time are shown at the bottom. Results arrive through the AccountListView callbacks:
 * showAccountList rebuilds the sections and allTotal, showApprovedList fills the approver slots,
 * and showLoadResult or onRefreshComplete report the submit outcome. editMode, selectedTotal and
 * the bottom bar's visibility are changed together by the edit-mode methods. A FoldState(true)
 * event, which this screen also posts itself, triggers a full reload.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.lp.dds.listplus.ui.mine.approve.approved.approvedmodule.ApprovedMembers;
import com.lp.dds.listplus.ui.project.accounting.model.AccountRecordBean;
import com.lp.dds.listplus.ui.project.accounting.model.FoldState;
import com.lp.dds.listplus.ui.project.accounting.model.SectionBean;
import com.lp.dds.listplus.ui.project.accounting.presenter.TrialRecordPresenter;
import com.lp.dds.listplus.ui.project.accounting.view.AccountListView;
import com.lp.dds.listplus.ui.project.accounting.view.adapter.ApplyReimbursementAdapter;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.EmptyStateView;
import com.lp.dds.listplus.view.dialog.ConfirmDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 申请报销
 * 报销人和审核人 都是从接口获取数据，不需要传值
 */
public class ApplyReimbursementActivity extends BaseMvpActivity implements ApplyReimbursementAdapter.SelectionCallback, ApplyReimbursementAdapter.ItemClickListener, AccountListView {


    @BindView(R.id.mission_plan_progress)
    AVLoadingIndicatorView mAvLoadingIndicatorView;
    @BindView(R.id.rv_recycler)
    RecyclerView mRecycler;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_edit)
    TextView mTvEdit;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    // 合计总和
    @BindView(R.id.tv_money_total)
    TextView mTvMoney;
    // 底部线性布局
    @BindView(R.id.ll_bottom)
    LinearLayout mLinearBottom;
    @BindView(R.id.btn_submit)
    Button mButtonSubmit;
    @BindView(R.id.iv_user_avator_one)
    RoundedImageView mRuImageView;
    @BindView(R.id.iv_user_avator_two)
    RoundedImageView mRoundedImageViewTwo;
    @BindView(R.id.tv_user_name_one)
    TextView mTextViewUserOne;
    @BindView(R.id.tv_user_name_two)
    TextView mTextViewUserTwo;
    private ApplyReimbursementAdapter adapter;
    private List<SectionBean> sections = new ArrayList<>();
    private EmptyStateView nothingTipsView;
    private boolean editMode = false;
    String taskId;
    /**
     * Sum shown in mTvMoney while selecting. It is rebuilt from zero on every selection change and
     * set to 0 when edit mode is left by cancel or after a result.
     */
    private double selectedTotal;
    /**
     * Filled only on submit, one id per selected record, in the adapter's selection order.
     */
    private Long[] selectedIds;
    /**
     * Sum of every loaded record. It is reset on each showAccountList, and enterEditMode shows it
     * as the starting total.
     */
    private double allTotal;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * 启动方法
     */
    public static void start(Context context, String taskId) {
        // The extra key must match the one handleIntentExtras reads, or taskId stays null.
        Intent intent = new Intent(context, ApplyReimbursementActivity.class);
        intent.putExtra("task_id", taskId);
        context.startActivity(intent);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setupToolbarAction(mToolbar, "申请报销", getString(R.string.multiple_chose), new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
        loadData();
        // The bottom bar holding the total and the submit button stays hidden until edit mode is
        // entered.
        mLinearBottom.setVisibility(View.GONE);
        // The adapter starts with no data; showAccountList supplies it later through setNewData.
        adapter = new ApplyReimbursementAdapter(R.layout.item_recyclerview_accounting, R.layout.item_section_title, null);
        adapter.setItemClickListener(this);
        adapter.setSelectionListener(this);
        mRecycler.setAdapter(adapter);
        mRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

    }

    protected TrialRecordPresenter newPresenter() {
        return new TrialRecordPresenter(this);
    }

    /**
     * Requests records and approvers together. Each answer comes back separately through
     * showAccountList or showMessage, and through showApprovedList.
     */
    private void loadData() {

        ((TrialRecordPresenter) presenter).loadTrialRecords(taskId, "T00003");
        ((TrialRecordPresenter) presenter).loadTrialMembers("1", taskId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_applyreimbursement;
    }

    @Override
    protected View getLoadingTargetView() {
        return mRecycler;
    }


    @Override
    protected void handleIntentExtras(Bundle bundle) {
        taskId = bundle.getString("task_id");
    }

    @OnClick({R.id.tv_edit, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                toggleEditMode();
                break;
            case R.id.btn_submit:
                if (!adapter.getSelectedRecords().isEmpty()) {

                    // Copies each selected record's id into a new array. For example, three
                    // checked records give a three-element selectedIds.
                    selectedIds = new Long[adapter.getSelectedRecords().size()];

                    for (int i = 0; i < adapter.getSelectedRecords().size(); i++) {
                        selectedIds[i] = Long.valueOf(adapter.getSelectedRecords().get(i).getId());
                    }

                    ((TrialRecordPresenter) presenter).submitTrialRecord(taskId, selectedIds);
                    // Only the mode is reset here. selectedTotal and the bottom bar are reset by
                    // showLoadResult when the result arrives.
                    exitEditMode();
                } else {
                    ToastHelper.showToast(this, "请选择至少一项才能提交哦");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点击编辑和取消的监听事件
     */
    private void toggleEditMode() {
        // An empty list never enters edit mode, so the bottom bar cannot appear over an empty
        // screen.
        if (!editMode) {
            // 如果当前为空 不进入编辑状态
            if (adapter.getData().isEmpty()) {
                return;
            }
            enterEditMode();
            mLinearBottom.setVisibility(View.VISIBLE);

        } else {
            exitEditMode();
            // Cancelling also zeroes the total and hides the bar, which exitEditMode alone does
            // not do.
            selectedTotal = 0;
            mLinearBottom.setVisibility(View.GONE);
        }
    }

    /**
     * 退出编辑
     */
    private void exitEditMode() {
        editMode = false;
        mTvEdit.setText(R.string.multiple_chose);
        // Mode 1 is used outside edit mode and mode 2 inside it. notifyDataSetChanged rebinds
        // every row in the new mode.
        adapter.setMode(1);
        adapter.notifyDataSetChanged();
    }

    /**
     * 进入编辑模式
     */
    private void enterEditMode() {

        // Edit mode opens with allTotal rounded up to cents and shown with two decimals. For
        // example, 12.341 becomes 12.35.
        selectedTotal = allTotal;
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        mTvMoney.setText(decimalFormat.format(roundToCents(selectedTotal)));
        editMode = true;
        mTvEdit.setText(R.string.cancel);
        adapter.setMode(2);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAccountList(List<AccountRecordBean.ListBean> accountRecordBeans) {
        // Clearing sections and allTotal first makes each call replace the list rather than append
        // to it.
        sections.clear();
        allTotal = 0;
        mAvLoadingIndicatorView.setVisibility(View.GONE);
        // For null or empty input, only the empty state is shown; the adapter's previous data is
        // not replaced.
        if (accountRecordBeans == null || accountRecordBeans.isEmpty()) {
            showEmptyView(true, null);
        } else {

            for (int i = 0; i < accountRecordBeans.size(); i++) {
                allTotal = addMoney(allTotal, accountRecordBeans.get(i).getAccountMoney());// 计算所有记录的总金额
                // A header is added before the first record and whenever the first 10 characters
                // of accountDate differ from the previous record's. Records must therefore arrive
                // grouped by day to get one header per day, and accountDate must have at least 10
                // characters or substring throws.
                if (i == 0) {
                    sections.add(new SectionBean(true, accountRecordBeans.get(0).getAccountDate()));

                } else if (!accountRecordBeans.get(i - 1).getAccountDate().substring(0, 10).equals(accountRecordBeans.get(i).getAccountDate().substring(0, 10))) {
                    sections.add(new SectionBean(true, accountRecordBeans.get(i).getAccountDate()));
                }

                sections.add(new SectionBean(accountRecordBeans.get(i)));
            }
            adapter.setNewData(sections);
        }
    }

    @Override
    public void showMessage(String message) {
        mAvLoadingIndicatorView.setVisibility(View.GONE);
        showEmptyView(true, message);
    }


    private void reload() {
        // The spinner is shown and the empty state hidden before both requests are sent again.
        mAvLoadingIndicatorView.setVisibility(View.VISIBLE);
        showEmptyView(false, null);
        ((TrialRecordPresenter) presenter).loadTrialRecords(taskId, "T00003");
        ((TrialRecordPresenter) presenter).loadTrialMembers("1", taskId);
    }

    private void showEmptyView(boolean empty, String messageDialog) {
        if (empty) {
            // tv_edit is hidden while the list is empty, so edit mode cannot be toggled. The empty
            // view is created once, on first use, and then reused.
            mTvEdit.setVisibility(View.GONE);
            if (nothingTipsView == null) {
                nothingTipsView = new EmptyStateView(getWindow().getDecorView(), R.id.recent_projects_nothing_tips);
            }
            nothingTipsView.showEmpty(R.string.empty_tiralrecord_list, R.drawable.icon_slices, R.string.projects_add_task, null);
            mRecycler.setVisibility(View.GONE);
            nothingTipsView.show();
        } else {
            mRecycler.setVisibility(View.VISIBLE);
            if (nothingTipsView != null) {
                nothingTipsView.hide();
            }

        }
    }

    @Override
    public void showApprovedList(List<ApprovedMembers.TrialMember> trialMemberList) {
        // Null or empty input leaves the approver views unchanged. With two or more members, the
        // first two fill the slots and the rest are ignored. With exactly one member, the second
        // slot is hidden.
        if (trialMemberList != null && !trialMemberList.isEmpty()) {

            if (trialMemberList.size() > 1) {
                mTextViewUserTwo.setVisibility(View.VISIBLE);
                mRoundedImageViewTwo.setVisibility(View.VISIBLE);


                // The avatar is requested by the member's personId at a fixed 120 by 120 size.
                String url = String.format(Locale.getDefault(),
                        "http://services.avatarhost.example/tc/spaceService/showPersonIcon/%s/120/120",
                        trialMemberList.get(1).getPersonId());

                ImageLoader2.loadImage(mRoundedImageViewTwo, url, mRoundedImageViewTwo.getContext(), true, true);
                mTextViewUserTwo.setText(trialMemberList.get(1).getPersonName());
            } else {
                mTextViewUserTwo.setVisibility(View.GONE);
                mRoundedImageViewTwo.setVisibility(View.GONE);
            }
            String url = String.format(Locale.getDefault(),
                    "http://services.avatarhost.example/tc/spaceService/showPersonIcon/%s/120/120",
                    trialMemberList.get(0).getPersonId());

            ImageLoader2.loadImage(mRuImageView, url, mRuImageView.getContext(), true, true);
            mTextViewUserOne.setText(trialMemberList.get(0).getPersonName());

        }
    }

    @Override
    public void onRefreshComplete() {
        // This event also reaches onRefreshEvent here, so the list reloads behind the dialog. The
        // dialog cannot be cancelled, so confirming, which finishes the activity, is the only way
        // out.
        EventBus.getDefault().post(new FoldState(true));
        final com.lp.dds.listplus.view.ConfirmDialog promptDialog = new com.lp.dds.listplus.view.ConfirmDialog(this);
        promptDialog.setMessage("你报销申请已提交成功! \n 可在【公司-我发起的】查看报销记录");
        promptDialog.setConfirmAction("确认", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
        promptDialog.setCancelable(false);
        promptDialog.show();
    }

    @Override
    public void showLoadResult(String message, boolean isError) {
        // This activity receives its own event in onRefreshEvent and reloads records and
        // approvers.
        EventBus.getDefault().post(new FoldState(true)); // 更新
        // An error shows a dialog that must be dismissed; success shows only a toast.
        if (isError) {
            final ConfirmDialog messageDialog = new ConfirmDialog(this);
            messageDialog.setTitleText("提示");
            messageDialog.setText(message);
            messageDialog.setConfirmAction("知道了", new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    messageDialog.dismiss();
                }
            });
            messageDialog.show();
        } else {
            ToastHelper.showToast(this, message);
        }

        // Edit state, total and bottom bar are reset whatever the outcome.
        exitEditMode();
        selectedTotal = 0;
        mLinearBottom.setVisibility(View.GONE);
        // 重新加载数据
        ((TrialRecordPresenter) presenter).loadTrialRecords(taskId, "T00003");


    }

    @Override
    public void onItemClick(AccountRecordBean.ListBean accountRecordBean) {
        RecordDetailsActivity.start(this, accountRecordBean.getId(), 3);

    }



    /**
     * @param accountRecordBeans 选中的集合数据
     */
    @Override
    public void onSelectionChanged(List<AccountRecordBean.ListBean> accountRecordBeans) {
        // The total is rebuilt from the full selection each time, and null entries are skipped.
        // For example, selecting amounts 1.1 and 2.2 shows 3.3.
        selectedTotal = 0;

        // 选中的总数不为空
        if (accountRecordBeans != null && accountRecordBeans.size() > 0) {

            for (AccountRecordBean.ListBean bean : accountRecordBeans) {
                if (bean != null) {
                    selectedTotal = addMoney(selectedTotal, bean.getAccountMoney());
                }
            }
        } else {
            selectedTotal = 0;
        }

        // Totals above 99,999,999 are rounded up to cents and printed with exactly two decimals.
        // Smaller totals are printed by String.valueOf, so 12.5 shows as 12.5, not 12.50.
        if (selectedTotal > 9.9999999E+7) {
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
            mTvMoney.setText(decimalFormat.format(roundToCents(selectedTotal)));
        } else {
            mTvMoney.setText(String.valueOf(selectedTotal));
        }

    }

    /**
     * 将一个浮点数保留两位小数（远离零的方向进位）
     **/
    public static double roundToCents(double num) {
        // Going through Double.toString means BigDecimal sees the short decimal form, not the
        // exact binary value. For example, 1.001 becomes 1.01 and -1.001 becomes -1.01.
        return new BigDecimal(Double.toString(num)).setScale(2, BigDecimal.ROUND_UP).doubleValue();
    }

    @Override
    protected boolean useEventBus() {
        // Returning true opts this screen into EventBus, which onRefreshEvent needs in order to
        // receive FoldState.
        return true;
    }

    /**
     * 刷新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onRefreshEvent(FoldState foldState) {
        // Only FoldState(true) reloads; false is ignored.
        if (foldState.getExpanded()) {
            reload();
        }
    }


    /*  加法运算 */

    public static double addMoney(double value1, double value2) {
        // Both values pass through their decimal strings, so 0.1 + 0.2 returns 0.3 rather than
        // 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        return b1.add(b2).doubleValue();
    }
}
