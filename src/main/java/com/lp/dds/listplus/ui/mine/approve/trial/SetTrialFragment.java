/*
 * Builds a two-page tab screen. initView reads an optional start index from the arguments. It then
 * fills a ViewPager with a SetDateTrialFragment page and a SetTrialRecordFragment page, and links
 * the pager to the FlexibleTabLayout. newInstance always attaches an argument bundle, so
 * getArguments in initView is not null for instances made there.
 */
package com.lp.dds.listplus.ui.mine.approve.trial;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.ui.project.accounting.view.adapter.ViewPagerAdapter;
import com.lp.dds.listplus.view.tab.FlexibleTabLayout;

public class SetTrialFragment extends BaseMvpFragment {
    public static SetTrialFragment newInstance(){//创建自己的fragment
        Bundle args=new Bundle();
        SetTrialFragment fragment=new SetTrialFragment();
        fragment.setArguments(args);
        return  fragment;
    }

    @BindView(R.id.project_content_container)
    ViewPager mViewPager;
    @BindView(R.id.project_content_tab)
    FlexibleTabLayout mTab;

    private ViewPagerAdapter pagerAdapter;//适配器
    @Override
    protected void handleArguments(Bundle arguments) {

    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        // The bundle built by newInstance has no project_open_pos key, so this yields the default
        // 0.
        int curPos = getArguments().getInt("project_open_pos", 0);
        mViewPager.setCurrentItem(curPos, false);
        setupViewPager();//fragment进行切换
    }

    private void setupViewPager() {//工时审批、报销审批
        // Using the child fragment manager ties the page fragments to this fragment's lifecycle.
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        pagerAdapter.addTab(SetDateTrialFragment.newInstance(), "工时审批");
        pagerAdapter.addTab(SetTrialRecordFragment.newInstance(), "报销审批");

        // With two tabs the limit is 1, so both pages stay created while the user switches between
        // them.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        mViewPager.setAdapter(pagerAdapter);

        mTab.setTabMode(1);
        mTab.setupWithViewPager(mViewPager);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_content;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

}
