/*
 * Shows one customer's deal summary. newInstance stores the customer id in the arguments and
 * handleArguments reads it back. initView then asks the SaleCustomerPresenter to load that
 * customer, and the presenter answers through showSaleCustomer, which copies the bean's values
 * into the bound views. The cast in initView holds because createPresenter delegates to
 * newPresenter, whose declared return type is SaleCustomerPresenter.
 */
package com.lp.dds.listplus.ui.crm.customer.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.network.entity.result.SaleCustomerBean;
import com.lp.dds.listplus.ui.crm.customer.presenter.SaleCustomerPresenter;
import com.lp.dds.listplus.ui.crm.customer.view.SaleCustomerView;
import com.lp.dds.listplus.view.PreferenceView;

public class DealInfoFragment extends BaseMvpFragment implements SaleCustomerView {

    @BindView(R.id.tv_belong_user)
    TextView mTvBelongUser;
    @BindView(R.id.tv_receive_money)
    TextView mTvReceiveMoney;
    @BindView(R.id.tv_deal_money)
    TextView mTvDealMoney;
    @BindView(R.id.tv_deal_count)
    TextView mTvDealCount;
    @BindView(R.id.tv_note)
    TextView mTvNote;
    @BindView(R.id.sv_container)
    ScrollView mSvContainer;
    @BindView(R.id.pv_customer_level)
    PreferenceView mPvCustomerLevel;
    /**
     * Filled in by handleArguments; Bundle.getLong returns 0 when the key is missing.
     */
    private long customerId;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static DealInfoFragment newInstance(long customerId) {
        Bundle args = new Bundle();
        // The "customerId" key must match the one read in handleArguments, or the fragment loads
        // customer 0.
        args.putLong("customerId", customerId);
        DealInfoFragment fragment = new DealInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        customerId = arguments.getLong("customerId");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((SaleCustomerPresenter) presenter).loadSaleCustomer(customerId);
    }

    @Override
    public void showSaleCustomer(SaleCustomerBean saleCustomerBean) {
        // Each getter's value goes straight into its view, with no formatting or null check here.
        mTvBelongUser.setText(saleCustomerBean.getMemberName());
        mTvReceiveMoney.setText(saleCustomerBean.getOrderAmount());
        mTvDealMoney.setText(saleCustomerBean.getContractAmount());
        mTvDealCount.setText(saleCustomerBean.getNum());
        mTvNote.setText(saleCustomerBean.getOrderRemark());
        // The level is shown as the PreferenceView's description rather than as plain TextView
        // text.
        mPvCustomerLevel.setDescription(saleCustomerBean.getLevel());
    }

    @Override
    protected View getLoadingTargetView() {
        // Tells the base class to use the scroll container as its loading target.
        return mSvContainer;
    }

    /**
     * Protected, so a subclass can supply a different SaleCustomerPresenter; createPresenter
     * always goes through this method.
     */
    protected SaleCustomerPresenter newPresenter() {
        return new SaleCustomerPresenter(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_deal_info;
    }

}
