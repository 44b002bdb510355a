/*
 * Shows the approvals the user started, as a pager with two tabs: hour approvals from
 * InitiateContentFragment and expense approvals from MyTrialRecordFragment. initView sets the
 * title, hides the select control, makes the toolbar's navigation button finish the activity, and
 * then builds the tabs. It reads the @BindView fields, so they must already be bound when initView
 * is called. The activity supplies no presenter and no loading target view.
 */
package com.lp.dds.listplus.ui.mine.approve.initiate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.ui.mine.approve.initiate.initiatemodule.InitiateContentFragment;
import com.lp.dds.listplus.ui.mine.approve.initiate.mytrialrecordmodule.MyTrialRecordFragment;
import com.lp.dds.listplus.view.TabPagerAdapter;
import com.lp.dds.listplus.view.tab.FlexibleTabLayout;

public class InitiateActivity extends BaseMvpActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.mine_home_tab)
    FlexibleTabLayout mTab;
    @BindView(R.id.mine_home_pager)
    ViewPager mViewPager;
    @BindView(R.id.approve_approve_select)
    TextView mSelect;


    @Override
    protected void initView(Bundle saveInstanceState) {
        mTitle.setText("我发起的");
        mSelect.setVisibility(View.GONE);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initTabs();
    }

    /**
     * 初始化TabLayout和ViewPager
     */
    private void initTabs() {
        final TabPagerAdapter adapter = new TabPagerAdapter(this);
        // Pages are added in tab order, so the hour tab is position 0 and the expense tab is
        // position 1, which are the positions that reach notifyPageRefresh.
        adapter.addPage(InitiateContentFragment.newInstance(), "工时审批");
        adapter.addPage(MyTrialRecordFragment.newInstance(), "报销审批");

        // With two pages the limit is 1, so the page that is not shown stays alive and is not
        // rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(adapter.getCount() - 1);
        mViewPager.setAdapter(adapter);

        // fixed tab mode
        mTab.setTabMode(1);
        // Linked only after setAdapter, so the pager already has its adapter and pages when the
        // tabs attach to it.
        mTab.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Every selection, including a return to a page already visited, asks the adapter
                // to refresh that page.
                adapter.notifyPageRefresh(position);//使子view刷新
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Starts the activity with no extras, so handleIntentExtras has nothing to read.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, InitiateActivity.class));
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_approve;
    }


}
