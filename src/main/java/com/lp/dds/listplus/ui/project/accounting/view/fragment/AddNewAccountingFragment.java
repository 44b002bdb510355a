/*
 * Hosts the new or edit record screen as three swipeable pages with tabs, for expenditure, income
 * and contract amount, each created with the same task id and task. handleArguments reads both
 * values from the arguments before initView runs. initView registers the page listener, builds the
 * tabs and jumps to the page stored under "project_open_pos", or to page 0. The selected page
 * index is published in the static currentPosition.
 */
package com.lp.dds.listplus.ui.project.accounting.view.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.ui.project.accounting.view.adapter.ViewPagerAdapter;
import com.lp.dds.listplus.view.tab.FlexibleTabLayout;

/**
 * Description: 新建记账／修改记账
 */

public class AddNewAccountingFragment extends BaseMvpFragment {

    @BindView(R.id.project_content_container)
    ViewPager mViewPager;
    @BindView(R.id.project_content_tab)
    FlexibleTabLayout mTab;
    private ViewPagerAdapter pagerAdapter;

    // 当前选中页的位置
    public static int currentPosition;
    private String taskId;
    private TaskBO taskBo;

    /**
     * Writes only "task_id" and "taskBo". "project_open_pos" is not set here, so initView opens
     * page 0 unless a caller adds that key.
     */
    public static AddNewAccountingFragment newInstance(String taskId, TaskBO taskBo) {
        final Bundle args = new Bundle();
        if (taskId != null) {
            args.putString("task_id", taskId);
        }

        if (taskBo != null)
            args.putParcelable("taskBo", taskBo);
        final AddNewAccountingFragment fragment = new AddNewAccountingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        // This fragment uses no presenter.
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

    @Override
    protected void initView(Bundle state) {
        // Registered before setCurrentItem so that a jump to a non-zero page also updates
        // currentPosition.
        bindPageChangeListener();
        setupTabs();
        int position = getArguments().getInt("project_open_pos", 0);
        mViewPager.setCurrentItem(position, false);
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        taskId = bundle.getString("task_id");
        taskBo = bundle.getParcelable("taskBo");
    }

    private void bindPageChangeListener() {

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int view, float position, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                LogUtils.e(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupTabs() {
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        pagerAdapter.addTab(RecordExpenditureFragment.newInstance(taskId, taskBo), "记录支出");
        pagerAdapter.addTab(RecordIncomeFragment.newInstance(taskId, taskBo), "记录收入");
        pagerAdapter.addTab(RecordTotalFragment.newInstance(taskId, taskBo), "合同金额");
        // Set to one less than the page count, 2 for three pages, so all pages stay alive while
        // the user switches tabs.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        mViewPager.setAdapter(pagerAdapter);
        mTab.setTabMode(1);
        mTab.setupWithViewPager(mViewPager);

    }
}
