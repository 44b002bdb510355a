/*
 * Shows customer lists in tabs chosen by the member's permission level, which is returned along
 * with a tag. initView asks PublicDiskTagPresenter for the tag. The reply in showTagDetail stores
 * memberAuth, builds the tab adapter and attaches it to the pager and tab layout. The search
 * button maps the current tab's title to a page type and opens the search screen with it and
 * memberAuth, so the tab titles are keys shared by setupTabs and onViewClicked.
 */
package com.lp.dds.listplus.ui.crm.customer.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.entity.result.TagInfo;
import com.lp.dds.listplus.ui.crm.customer.view.TagView;
import com.lp.dds.listplus.ui.crm.customer.view.fragment.DiskListFragment;
import com.lp.dds.listplus.ui.crm.customer.view.fragment.DoneDealCustomerFragment;
import com.lp.dds.listplus.ui.crm.customer.view.fragment.NoDealCustomerFragment;
import com.lp.dds.listplus.ui.crm.publicdisk.presenter.PublicDiskTagPresenter;
import com.lp.dds.listplus.ui.crm.search.SearchClientInfoActivity;
import com.lp.dds.listplus.view.TabPagerAdapter;
import com.lp.dds.listplus.view.tab.FlexibleTabLayout;

/**
 * 客户管理
 */

public class CustomerManagerActivity extends BaseMvpActivity implements TagView {
    @BindView(R.id.fl_container)
    FrameLayout mContainer;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.mine_home_tab)
    FlexibleTabLayout mTabLayout;
    @BindView(R.id.mine_home_pager)
    ViewPager mViewPager;
    private TabPagerAdapter tabAdapter;
    /**
     * Stays 0 until showTagDetail runs. Values 1 to 3 select tabs; any other value leaves the
     * adapter empty.
     */
    private int memberAuth;

    public static void start(Context context) {
        Intent i = new Intent(context, CustomerManagerActivity.class);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The tag code and the current timestamp go to the presenter, whose answer arrives in
        // showTagDetail.
        setupToolbarTitle(mToolbar, getString(R.string.customer_manage));
        ((PublicDiskTagPresenter) presenter).loadTags(String.valueOf(AppState.getTimestamp()), "T00006");
    }

    @Override
    public void showTagDetail(TagInfo tag) {
        memberAuth = tag.memberAuth;
        setupTabs();
        bindPager();
    }

    /**
     * For example, memberAuth 1 gives three tabs (客盘列表, 未成交客户, 已成交客户), 2 or 3 gives the last two,
     * and 4 gives none. A new adapter is built on each call, so a repeated showTagDetail replaces
     * the tabs instead of adding to them.
     */
    private void setupTabs() {
        tabAdapter = new TabPagerAdapter(this);
        switch (memberAuth) {
            case 1:
                tabAdapter.addPage(DiskListFragment.newInstance(), "客盘列表");
                // fall through: auth 1 also gets the customer tabs
            case 2:
            case 3:
                tabAdapter.addPage(NoDealCustomerFragment.newInstance(memberAuth), "未成交客户");
                tabAdapter.addPage(DoneDealCustomerFragment.newInstance(memberAuth), "已成交客户");
                break;
            default:
                break;
        }
    }

    private void bindPager() {
        // Keeping as many off-screen pages as there are tabs keeps every tab's fragment alive
        // while switching.
        mViewPager.setOffscreenPageLimit(tabAdapter.getCount());
        mViewPager.setAdapter(tabAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @OnClick(R.id.iv_search)
    public void onViewClicked() {
        // Ignores taps that come before the tag reply, or when the permission level produced no
        // tabs.
        if (tabAdapter == null || tabAdapter.getCount() == 0) {
            return;
        }
        int pos = mViewPager.getCurrentItem();
        String title = (String) tabAdapter.getPageTitle(pos);
        int pageType;
        // These titles must match the strings passed to addPage. With memberAuth 2 the first tab
        // is 未成交客户, so position 0 gives page type 1. With memberAuth 1, position 0 is 客盘列表 and
        // gives 0.
        if (title.equals("客盘列表")) {
            pageType = 0;
        } else if (title.equals("未成交客户")) {
            pageType = 1;
        } else if (title.equals("已成交客户")) {
            pageType = 2;
        } else {
            pageType = 0;
        }
        SearchClientInfoActivity.start(this, pageType, memberAuth);
    }

    /**
     * Creates a new presenter on every call. createPresenter returns it.
     */
    protected PublicDiskTagPresenter newPresenter() {
        return new PublicDiskTagPresenter(this);
    }

    @Override
    protected View getLoadingTargetView() {
        return mContainer;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }
}
