/*
 * Shows three MissionTaskListFragment pages under a fixed-mode tab strip over a ViewPager. Each
 * page is created with 0 as its first argument and a different second argument: 1 for the recent
 * page, 40010001 for the organization page and 10000003 for the belong-person page. Callers open
 * the screen through start.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.view.TabPagerAdapter;
import com.lp.dds.listplus.view.tab.FlexibleTabLayout;
import uikit.style.ViewConfig;

/**
 * 选择项目或人员的列表界面; 调用
 * {@link ChooseProjectActivity#start(Activity)}, 回调在onActivityResult里面
 */

public class ChooseProjectActivity extends BaseActivity {

    private ViewPager viewPager;
    private FlexibleTabLayout tabLayout;

    /**
     * Uses request code 141, so the caller's onActivityResult must check for 141 to pick up this
     * screen's result.
     */
    public static void start(Activity context) {
        Intent starter = new Intent(context, ChooseProjectActivity.class);
        context.startActivityForResult(starter, 141);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_project);
        // Must run before initPages. It assigns tabLayout and viewPager, which
        // initPages uses, so swapping the two calls throws NullPointerException.
        findViews();
        initPages();
    }

    private void initPages() {
        TabPagerAdapter adapter = new TabPagerAdapter(this);
        MissionTaskListFragment listFragment = MissionTaskListFragment.newInstance(0, 1);
        adapter.addPage(listFragment, getString(R.string.project_recent_title));
        MissionTaskListFragment orgFragment = MissionTaskListFragment.newInstance(0, 40010001);
        adapter.addPage(orgFragment, getString(R.string.organization_project));
        MissionTaskListFragment coopFragment = MissionTaskListFragment.newInstance(0, 10000003);
        adapter.addPage(coopFragment, getString(R.string.project_belong_person));

        // With three pages the limit is 3 - 1 = 2, so every fragment stays alive and none is
        // rebuilt when the user switches tabs.
        viewPager.setOffscreenPageLimit(adapter.getCount() - 1);
        tabLayout.setTabMode(FlexibleTabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(adapter);
    }

    private void findViews() {
        setupToolbar(R.id.toolbar, R.id.title, new ViewConfig());
        tabLayout = (FlexibleTabLayout) findViewById(R.id.choose_project_tab);
        viewPager = (ViewPager) findViewById(R.id.choose_project_viewPager);
    }

}
