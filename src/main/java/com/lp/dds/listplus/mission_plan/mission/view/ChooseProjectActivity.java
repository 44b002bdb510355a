/*
 * Screen that lets the user pick a project from four tabbed project lists, launched for a result
 * under request code 141. onCreate sets the layout and binds the toolbar, tab strip and pager. It
 * then fills the pager with one ProjectListFragment per tab and links the tab strip to it.
 */
package com.lp.dds.listplus.mission_plan.mission.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.view.ProjectTabAdapter;
import com.lp.dds.listplus.view.tab.FlexibleTabLayout;
import uikit.toolbar.ToolbarHelper;

/**
 * 选择 我的 公司的项目
 */
public class ChooseProjectActivity extends BaseActivity3 {
    private FlexibleTabLayout tabLayout;
    private ViewPager viewPager;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ChooseProjectActivity.class);
        activity.startActivityForResult(intent, 141);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_project);

        initViews();

        setupTabs();
    }

    /* 设置tabs */
    private void setupTabs() {
        ProjectTabAdapter adapter = new ProjectTabAdapter(this);
        // Each tab is the same fragment type; the tabs differ only in the two integer arguments
        // passed through here and in their titles.
        adapter.addTab(ProjectListFragment.newInstance(0, 1), getString(R.string.project_recent_title));  // 最近参加
        adapter.addTab(ProjectListFragment.newInstance(0, 40010001), getString(R.string.organization_project));// 组织中的项目
        adapter.addTab(ProjectListFragment.newInstance(0, 10000003), getString(R.string.project_belong_person)); // 我的项目
        adapter.addTab(ProjectListFragment.newInstance(5, 0), getString(R.string.organization_title)); // 组织

        // With four tabs the limit is three, so every page stays alive while the user switches
        // tabs and none is rebuilt.
        viewPager.setOffscreenPageLimit(adapter.getTabCount() - 1);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setAdapter(adapter);
    }

    private void initViews() {
        // Views are looked up after setContentView in onCreate, so setupTabs can rely on both
        // fields being set.
        setupToolbar(R.id.toolbar, R.id.title, new ToolbarHelper());
        tabLayout = (FlexibleTabLayout) findViewById(R.id.choose_project_tab);
        viewPager = (ViewPager) findViewById(R.id.choose_project_viewPager);
    }
}
