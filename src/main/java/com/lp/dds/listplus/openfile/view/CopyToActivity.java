/*
 * Hosts a three-tab pager where the user picks a destination for the files passed in the
 * arguments: one cloud tab and two project tabs. initViews relies on parseArguments having already
 * filled operateFiles and browseType, because the toolbar title and every fragment are built from
 * them. After that it sets the toolbar, creates the fragments and tab titles, attaches them to the
 * pager and tab layout, and wires the edit button. browseType 3 switches the title from "copy to"
 * to "upload to". The edit text view closes the screen without setting a result.
 */
package com.lp.dds.listplus.openfile.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.document.adapter.ViewPagerAdapter;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.openfile.presenter.CopyPresenter;

import java.util.ArrayList;
import java.util.Arrays;

public class CopyToActivity extends BaseActivity2<CopyPresenter> implements View.OnClickListener, CopyToView {

    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_edit)
    TextView mTvEdit;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.tab_layout)
    TabLayout mTabLayout;
    @Bind(R.id.viewPager)
    ViewPager mViewPager;

    private ViewPagerAdapter pagerAdapter;
    /**
     * fragments and tabTitles are parallel arrays of length 3, where index i's title labels
     * fragment i, so both must change together.
     */
    private Fragment[] fragments = new Fragment[3];
    private String[] tabTitles = new String[3];
    private ArrayList<ArcSummaryBean> operateFiles;
    private int browseType;

    @Override
    protected void parseArguments(Bundle arguments) {
        operateFiles = arguments.getParcelableArrayList("operate_files");
        browseType = arguments.getInt("browse_type");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // browseType 3 selects the upload_to title, and any other value selects copy_to; the
        // cancel string is passed as the toolbar's right-hand text.
        initToolbar(mToolbar, getString(browseType == 3 ? R.string.upload_to : R.string.copy_to), getString(R.string.cancel));
        loadFragments();
        setupViewPager();
        bindListeners();
    }

    private void loadFragments() {
        fragments[0] = CopyToCloudFragment.newInstance(browseType, operateFiles);
        // The two project tabs share the same type and files and differ only in their last
        // argument, 0 versus 5.
        fragments[1] = CopyToProjectFragment.newInstance(browseType, operateFiles, 0);
        fragments[2] = CopyToProjectFragment.newInstance(browseType, operateFiles, 5);
        tabTitles[0] = getString(R.string.my_cloud);
        tabTitles[1] = getString(R.string.my_project);
        tabTitles[2] = getString(R.string.organization_title);
    }

    private void setupViewPager() {
        // The adapter is built only once, so a later call reuses the first fragment and title
        // lists.
        if(pagerAdapter == null) pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), Arrays.asList(fragments), Arrays.asList(tabTitles));
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Fixed mode spreads the three tabs across the full width instead of scrolling.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

    }

    private void bindListeners() {
        mTvEdit.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_copy_to;
    }

    @Override
    protected CopyPresenter createPresenter() {
        return new CopyPresenter(this);
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishing here leaves the caller with no result set by this activity.
            case R.id.tv_edit:
                finish();
                break;
        }
    }
}
