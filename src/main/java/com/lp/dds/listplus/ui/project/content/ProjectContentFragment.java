/*
 * Hosts a ViewPager of project pages with a tab strip. When fromType is 3 there is a single
 * ProjectFileFragment page and the tabs are hidden. Otherwise the pages are MissionPlanFragment,
 * ProjectFileFragment and ProjectMemberFragment, shown under the tabs. Arguments are read in
 * onCreate, views are bound in onViewCreated, and the adapter is built in onActivityCreated, so
 * the pager and tab fields exist before setupTabs runs. States 2 and 3 from setRefreshing go out
 * to every page, and state 2 can add an AccountingFragment page once setPermission has stored
 * matching values.
 */
package com.lp.dds.listplus.ui.project.content;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseUiFragment;
import com.lp.dds.listplus.ui.mission_plan.MissionPlanFragment;
import com.lp.dds.listplus.ui.project.accounting.view.fragment.AccountingFragment;
import com.lp.dds.listplus.ui.project.view.ProjectFileFragment;
import com.lp.dds.listplus.view.tab.FlexibleTabLayout;

import java.util.ArrayList;
import java.util.List;

public class ProjectContentFragment extends BaseUiFragment {

    private ViewPager viewPager;
    private FlexibleTabLayout tabLayout;
    /**
     * These lists belong to this fragment and are the same objects the inner adapter appends to,
     * so titles.get(i) is always the tab label for fragments.get(i).
     */
    private List<String> titles = new ArrayList<>();
    private List<BaseUiFragment> fragments = new ArrayList<>();
    private String teamId;
    private String taskId;
    /**
     * Defaults to 0 and is passed unchanged to MissionPlanFragment.newInstance.
     */
    private int projectType = 0;
    private ProjectContentPagerAdapter pagerAdapter;
    private int fromType;

    /**
     * Set only through setPermission. Together with permissionId it decides in onStateChanged
     * whether the extra page is added.
     */
    private int permissionCode;

    private long permissionId;


    /**
     * task_id is stored only when non-null. project_open_pos is read in onActivityCreated() and defaults to 0.
     */
    public static ProjectContentFragment newInstance(String teamId, String taskId, int projectType, int fromType, int openPage) {
        ProjectContentFragment fragment = new ProjectContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("teamId", teamId);
        if (taskId != null) {
            bundle.putString("task_id", taskId);
        }
        bundle.putInt("project_type", projectType);
        bundle.putInt("from", fromType);
        bundle.putInt("project_open_pos", openPage);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);

        // Without arguments the ids stay null and projectType and fromType keep 0, so setupTabs
        // builds the three-page layout.
        if (getArguments() != null) {
            teamId = getArguments().getString("teamId");
            taskId = getArguments().getString("task_id");
            projectType = getArguments().getInt("project_type");
            fromType = getArguments().getInt("from");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupPageListener();
        setupTabs();
        // The page is selected only after setupTabs has set the adapter. ViewPager clamps an index
        // past the last page, so in the single-page layout any openPage shows the file page.
        int page = getArguments().getInt("project_open_pos", 0);
        viewPager.setCurrentItem(page,false);
    }

    private void setupPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Only the third page, ProjectMemberFragment in the three-page layout, receives
                // state 1. It goes through postIfAlive with a delay argument of 275, and the
                // fragment is looked up from the adapter when the runnable runs, not when the page
                // is selected.
                if (position == 2) {
                    postIfAlive(new Runnable() {
                        @Override
                        public void run() {
                            pagerAdapter.getFragment(position).onStateChanged(1);
                        }
                    }, 275);
                }
            }
        });
    }

    private void setupTabs() {
        // The adapter gets the fragment's own lists, so each addPage call changes titles and
        // fragments directly.
        pagerAdapter = new ProjectContentPagerAdapter(getChildFragmentManager(), titles, fragments);

        if (fromType == 3) {
            pagerAdapter.addPage(ProjectFileFragment.newInstance(teamId, taskId, fromType), "文件");
            tabLayout.setVisibility(View.GONE);
        } else {
            pagerAdapter.addPage(MissionPlanFragment.newInstance(teamId, taskId, projectType), "任务组");
            pagerAdapter.addPage(ProjectFileFragment.newInstance(teamId, taskId, fromType), "文件");
            pagerAdapter.addPage(ProjectMemberFragment.newInstance(taskId), "成员");
            tabLayout.setTabMode(1);
            tabLayout.setupWithViewPager(viewPager);
        }
        // The limit comes from the pages added just above, so every one of them stays alive while
        // the user swipes between them.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Sends state 2 when editing is true and 3 otherwise, first to every page and then to this
     * fragment's own onStateChanged. Entering edit mode can therefore also append the accounting
     * page.
     */
    public void setRefreshing(boolean editing) {
        if (pagerAdapter != null) {
            pagerAdapter.setRefreshing(editing);
        }
        onStateChanged(editing ? 2 : 3);
    }

    private void bindViews() {
        viewPager = (ViewPager) findView(R.id.project_content_container);
        tabLayout = (FlexibleTabLayout) findView(R.id.project_content_tab);
    }

    /**
     * Calls made before setupTabs has created the adapter are dropped.
     */
    public void setFragmentVisible(boolean isFragmentVisible) {
        if (pagerAdapter != null) {
            pagerAdapter.onVisibilityChanged(isFragmentVisible);
        }
    }

    /**
     * Keeps titles and fragments index-aligned. getCount is the size of the fragments list, and
     * getItem returns the stored instance rather than creating a new one.
     */
    private class ProjectContentPagerAdapter extends FragmentPagerAdapter {
        private List<BaseUiFragment> fragments = null;
        private List<String> titles;
        private FragmentManager fragmentManager;

        public ProjectContentPagerAdapter(FragmentManager fm, List<String> titles, List<BaseUiFragment> fragments) {
            super(fm);
            this.fragmentManager = fm;
            this.titles = titles;
            this.fragments = fragments;
        }

        public void onVisibilityChanged(boolean isVisible) {

        }

        public void setRefreshing(boolean refreshing) {
            for (BaseUiFragment fragment : fragments) {
                fragment.onStateChanged(refreshing ? 2 : 3);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return this.getFragment(position);
        }

        public BaseUiFragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Appends the title and the fragment as a pair so their indexes match, then notifies the
         * pager so getCount is read again.
         */
        public void addPage(BaseUiFragment fragment, String title) {
            titles.add(title);
            fragments.add(fragment);
            notifyDataSetChanged();
        }


    }

    /**
     * Stores the values that onStateChanged checks. It must be called before a state-2 change for
     * the accounting page to be added.
     */
    public void setPermission(int permissionCode, long permissionId) {
        this.permissionCode = permissionCode;
        this.permissionId = permissionId;
    }

    /**
     * Example: after setPermission(40010001, 0), setRefreshing(true) on the three-page layout
     * raises the count to 4. A second state-2 change then finds 4 pages and adds nothing, and the
     * single-page layout never matches.
     */
    @Override
    public void onStateChanged(int state) {
        // 满足权限条件且只有三页时追加记账页
        if (state == 2
                && pagerAdapter != null
                && pagerAdapter.getCount() == 3
                && this.permissionCode == 40010001
                && this.permissionId == 0) {
            pagerAdapter.addPage(AccountingFragment.newInstance(taskId), "记账");
            pagerAdapter.notifyDataSetChanged();
        }
    }
}
