/*
 * Lets the user record a closed deal for one customer. The screen loads the customer's detail to
 * show its owner, takes receipt and contract amounts, a count, a level and a note, and submits
 * them as a SaleCustomerOrderBean through SaleCustomerDetailPresenter. The customer id arrives in
 * the launch bundle, and the level comes only from a choice in the sheet that showTag builds.
 * Saving runs the checks, then a confirm dialog, and only its confirm button submits.
 * onOrderSubmitted posts an IntHolder, sets RESULT_OK for the starting fragment and closes.
 */
package com.lp.dds.listplus.ui.crm.customer.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.event.IntHolder;
import com.lp.dds.listplus.network.entity.result.SaleCustomerBean;
import com.lp.dds.listplus.network.entity.result.SaleCustomerOrderBean;
import com.lp.dds.listplus.network.entity.result.TagInfo;
import com.lp.dds.listplus.ui.crm.customer.presenter.SaleCustomerDetailPresenter;
import com.lp.dds.listplus.ui.crm.customer.view.SaleCustomerTagView;
import com.lp.dds.listplus.ui.project.accounting.view.filter.DecimalInputFilter;
import com.lp.dds.listplus.util.ProcessUtil;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.ActionSheetBottomDialog;
import com.lp.dds.listplus.view.PreferenceView;
import com.lp.dds.listplus.view.dialog.ReminderDialog;

import org.greenrobot.eventbus.EventBus;

public class DoneDealCustomerActivity extends BaseMvpActivity implements SaleCustomerTagView {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_belong_user)
    TextView mBelongUser;
    @BindView(R.id.et_receive_money)
    EditText mEtReceiveMoney;
    @BindView(R.id.et_deal_money)
    EditText mEtDealMoney;
    @BindView(R.id.et_deal_count)
    EditText mEtDealCount;
    @BindView(R.id.pv_customer_level)
    PreferenceView mPvCustomerLevel;
    @BindView(R.id.et_note)
    EditText mEtNote;
    @BindView(R.id.sv_container)
    ScrollView mSvContainer;

    private long customerId;
    /**
     * Stays null until an entry is chosen in the showTag sheet, and checkCustomerLevel blocks
     * saving while it is empty.
     */
    private String customerLevel;

    public static void start(Fragment fragment, long customerId) {
        Intent intent = new Intent(fragment.getContext(), DoneDealCustomerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("customerId", customerId);
        intent.putExtras(bundle);
        // The fragment itself, not its activity, receives the result for request code 100;
        // onOrderSubmitted sets RESULT_OK before finishing.
        fragment.startActivityForResult(intent, 100);

    }

    @Override
    protected BasePresenter createPresenter() {
        // Built through newPresenter, so the later casts of presenter to
        // SaleCustomerDetailPresenter hold.
        return newPresenter();
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        // getLong yields 0 when the key is absent.
        customerId = bundle.getLong("customerId");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setupToolbar(mToolbar, "客户成交", "保存");

        // Both money fields accept at most two decimal places while typing, and checkAmount's
        // length limits are applied on top of that when saving.
        mEtReceiveMoney.setFilters(new InputFilter[]{new DecimalInputFilter().setDecimalPlaces(2)});
        mEtDealMoney.setFilters(new InputFilter[]{new DecimalInputFilter().setDecimalPlaces(2)});

        ((SaleCustomerDetailPresenter) presenter).loadSaleCustomerDetail(customerId);
    }

    @Override
    public void showSaleCustomerDetail(SaleCustomerBean saleCustomerBean) {

        // For department "A" and member "B" the owner line reads "A-B".
        String belongUser = saleCustomerBean.getDepartmentName() + "-" + saleCustomerBean.getMemberName();
        mBelongUser.setText(belongUser);


    }


    @Override
    protected View getLoadingTargetView() {
        return mSvContainer;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_donedeal_customer;
    }

    @OnClick({R.id.tv_edit, R.id.pv_customer_level})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                checkAndSubmit();
                break;
            case R.id.pv_customer_level:
                // The tag request is skipped when isFastDoubleClick reports a rapid repeat tap.
                if (!ProcessUtil.isFastDoubleClick()) {
                    ((SaleCustomerDetailPresenter) presenter).loadTags();
                }

                break;
        }
    }

    private void checkAndSubmit() {
        // The checks run in this order and && stops at the first failure, so at most one toast
        // appears per tap.
        if (checkAmount(mEtReceiveMoney, true) && checkAmount(mEtDealMoney, false) && checkCustomerLevel()) {
            showConfirmDialog();
        }
    }

    /**
     * The limit is 13 characters, with at most 10 before the point, when a point is present and
     * 10 otherwise. For example,
     * "1234567890" and "1234567890.12" pass, while "12345678901" fails. isShowNumber only picks
     * the label used in the toast.
     */
    private boolean checkAmount(EditText et, boolean isShowNumber) {
        String typeName = isShowNumber ? "收款" : "合同";
        if (TextUtils.isEmpty(et.getText().toString())) {

            ToastHelper.showToast(MyApplication.getInstance().getApplicationContext(), typeName + "金额不能为空");
            return false;
        } else if (et.getText().toString().contains(".")) {
            if (et.getText().toString().length() > 13 || et.getText().toString().indexOf('.') > 10) {
                ToastHelper.showToast(MyApplication.getInstance().getApplicationContext(), typeName + "金额过大");
                return false;
            }
        } else {
            if (et.getText().toString().length() > 10) {
                ToastHelper.showToast(MyApplication.getInstance().getApplicationContext(), typeName + "金额过大");
                return false;
            }
        }

        return true;
    }

    private boolean checkCustomerLevel() {

        if (TextUtils.isEmpty(customerLevel)) {
            ToastHelper.showToastInfoRes(R.string.customer_level_can_not_null);
            return false;
        }

        return true;
    }

    private void showConfirmDialog() {
        // The amounts and count are captured when the dialog opens, while the note, level and
        // taskId are read only when the user confirms.
        final String receiveMoney = mEtReceiveMoney.getText().toString();
        final String dealMoney = mEtDealMoney.getText().toString();

        String amount = mEtDealCount.getText().toString();
        // Long.parseLong normalises the count, so "007" is sent as "7" and empty input as "0". A
        // value that cannot be parsed as a long is rejected with a toast.
        final String num;
        try {
            num = TextUtils.isEmpty(amount) ? "0" : String.valueOf(Long.parseLong(amount));
        } catch (NumberFormatException e) {
            ToastHelper.showToast(MyApplication.getInstance().getApplicationContext(), "成交数量格式不正确");
            return;
        }

        String info = "收款金额:" + receiveMoney + "\n合同金额:" + dealMoney + "\n成交数量:" + num;

        new ReminderDialog(this, "确认提交当前的成交请求", info, new ReminderDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                SaleCustomerOrderBean orderBean = new SaleCustomerOrderBean();
                orderBean.customerId = String.valueOf(customerId);
                orderBean.amount = receiveMoney;
                orderBean.contractAmount = dealMoney;
                orderBean.num = num;
                orderBean.level = customerLevel;
                orderBean.remark = mEtNote.getText().toString();
                orderBean.taskId = String.valueOf(AppState.getTimestamp());
                ((SaleCustomerDetailPresenter) presenter).submitOrder(orderBean);
            }
        }, new ReminderDialog.CancelListener() {
            // Cancelling does nothing and leaves the form as it was, so the user can edit and save
            // again.
            @Override
            public void onCancel() {
            }
        }).show();
    }

    @Override
    public void onOrderSubmitted() {
        ToastHelper.showToastInfo("成交成功");
        // Posted on the default EventBus before the result is set and the screen closes.
        EventBus.getDefault().post(new IntHolder(1));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showTag(TagInfo tagInfo) {
        ActionSheetBottomDialog actionSheet = new ActionSheetBottomDialog(context).build();
        // Each entry shows its name; tapping it stores the entry's code as the level and shows the
        // name in the level row.
        for (final TagInfo.DictionaryList dictionaryList : tagInfo.dictionaryList) {

            actionSheet.addItem(dictionaryList.name,
                    new ActionSheetBottomDialog.ItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            customerLevel = dictionaryList.code;
                            mPvCustomerLevel.setDescHintAndClearText(dictionaryList.name);
                        }
                    });
        }
        actionSheet.show();
    }


    /**
     * Protected factory called from createPresenter, so a subclass can supply another presenter.
     */
    protected SaleCustomerDetailPresenter newPresenter() {
        return new SaleCustomerDetailPresenter(this);
    }
}
