/*
 * Shows one customer's deal details in three tabs: customer information, deal information and
 * change history. start packs the customer id, state and operate type into the intent, and
 * handleIntentExtras reads them back under the same keys. initView then builds the pages from
 * those values. The activity itself makes no data requests and has no presenter.
 */
package com.lp.dds.listplus.ui.crm.customer.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.ui.crm.customer.view.fragment.ChangeHistoryFragment;
import com.lp.dds.listplus.ui.crm.customer.view.fragment.CustomerDetailFragment;
import com.lp.dds.listplus.ui.crm.customer.view.fragment.DealInfoFragment;
import com.lp.dds.listplus.view.TabPagerAdapter;
import com.lp.dds.listplus.view.tab.FlexibleTabLayout;

/**
 * 成交明细
 */

public class DealDetailActivity extends BaseMvpActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.mine_home_tab)
    FlexibleTabLayout mTabLayout;
    private long customerId;

    private TabPagerAdapter pagerAdapter;
    private int customerState;
    private int operateType;

    /**
     * handleIntentExtras reads these three keys back, so renaming one here needs the same change
     * there.
     */
    public static void start(Context context, long customerId, int customerState, int operateType) {
        Intent i = new Intent(context, DealDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("customerId", customerId);
        bundle.putInt("customerState", customerState);
        bundle.putInt("operate_type", operateType);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    @Override
    protected void handleIntentExtras(Bundle intentExtras) {
        // Bundle returns 0 for a missing key, so a launch without these extras gives customerId 0.
        customerId = intentExtras.getLong("customerId");
        customerState = intentExtras.getInt("customerState");
        operateType = intentExtras.getInt("operate_type");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deal_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarTitle(mToolbar, getString(R.string.deal_detail));
        setupTabViews();
    }

    /**
     * Reads the fields set from the extras, so it relies on those being filled first. All three
     * pages get customerId; only the customer information page also receives the state and operate
     * type.
     */
    private void setupTabViews() {
        pagerAdapter = new TabPagerAdapter(this);
        pagerAdapter.addPage(CustomerDetailFragment.newInstance(customerId, customerState, operateType), "客户信息");
        pagerAdapter.addPage(DealInfoFragment.newInstance(customerId), "成交信息");
        pagerAdapter.addPage(ChangeHistoryFragment.newInstance(customerId), "变更记录");
        // An off-screen limit equal to the page count, three here, keeps all three fragments alive
        // when switching tabs.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected View getLoadingTargetView() {
        // Returns null for both the loading view and, below, the presenter, so the base class gets
        // neither for this screen.
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
