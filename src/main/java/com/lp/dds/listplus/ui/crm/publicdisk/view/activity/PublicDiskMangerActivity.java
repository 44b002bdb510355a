/*
 * Hosts the public-disk management screen. It loads tag details for one fixed module code, then
 * builds two tabbed list fragments once the member authority value arrives. showTagDetail is where
 * the tabs come into existence, so the search button does nothing until then. The approval-list
 * fragment reports counts back through CountListener, which updates the badge on the first tab.
 */
package com.lp.dds.listplus.ui.crm.publicdisk.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.entity.result.TagInfo;
import com.lp.dds.listplus.ui.crm.customer.view.TagView;
import com.lp.dds.listplus.ui.crm.publicdisk.presenter.PublicDiskTagPresenter;
import com.lp.dds.listplus.ui.crm.publicdisk.view.fragment.ApprovedListFragment;
import com.lp.dds.listplus.ui.crm.publicdisk.view.fragment.PublicDiskListFragment;
import com.lp.dds.listplus.ui.crm.search.SearchClientInfoActivity;
import com.lp.dds.listplus.view.TabPagerAdapter;
import com.lp.dds.listplus.view.tab.FlexibleTabLayout;
import com.lp.dds.listplus.view.text.TabBadgeView;

public class PublicDiskMangerActivity extends BaseMvpActivity implements TagView,
        ApprovedListFragment.CountListener {

    @BindView(R.id.mine_home_tab)
    FlexibleTabLayout mTabLayout;
    @BindView(R.id.mine_home_pager)
    ViewPager mViewPager;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.fl_container)
    FrameLayout mContainer;

    private TabPagerAdapter pagerAdapter;
    private int memberAuth;

    protected BasePresenter checkStatusView() {
        return createPresenter();
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, PublicDiskMangerActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Tabs are not built here; they appear only after the tag load reaches showTagDetail,
        // which supplies memberAuth.
        setupToolbarTitle(mToolbar, getString(R.string.public_disk_manage));
        ((PublicDiskTagPresenter) presenter).loadTags(String.valueOf(AppState.getTimestamp()), "T00007");
    }


    @Override
    public void showTagDetail(TagInfo tagInfo) {
        // memberAuth must be set before setupTabs, because both fragments are created with it.
        memberAuth = tagInfo.memberAuth;
        setupTabs();
    }

    private void setupTabs() {
        pagerAdapter = new TabPagerAdapter(this);
        pagerAdapter.addPage(ApprovedListFragment.newInstance(memberAuth, this), "待审批列表");
        pagerAdapter.addPage(PublicDiskListFragment.newInstance(memberAuth), "公盘列表");
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Each tab gets a TabBadgeView built with its index, so onCountChanged can later set a
        // number on tab 0.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            mTabLayout.getTabAt(i).setCustomView(new TabBadgeView(this, i, mTabLayout));
        }

    }


    @OnClick(R.id.iv_search)
    public void onViewClicked() {
        // Until the tag load succeeds there is no adapter, so the click is ignored.
        if (pagerAdapter == null) {
            return;
        }
        int index = mViewPager.getCurrentItem();
        String pageTitle = (String) pagerAdapter.getPageTitle(index);
        // Maps the current page title to a search tab code: the first page title gives 3, the
        // second gives -1, and any other title gives 0, which is passed with memberAuth to the
        // search screen.
        int tab = pageTitle.equals("待审批列表") ? 3 : (pageTitle.equals("公盘列表") ? -1 : 0);
        SearchClientInfoActivity.start(this, tab, memberAuth);
    }

    /**
     * The count is written to the badge on tab 0, the approval list tab.
     */
    @Override
    public void onCountChanged(int count) {
        ((TabBadgeView) mTabLayout.getTabAt(0).getCustomView()).setNumber(count);
    }

    protected PublicDiskTagPresenter createPresenter() {
        return new PublicDiskTagPresenter(this);
    }

    @Override
    protected View getLoadingTargetView() {
        return mContainer;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer;
    }
}
