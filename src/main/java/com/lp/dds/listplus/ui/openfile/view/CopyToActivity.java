/*
 * Hosts a three-tab picker for choosing where a list of files is copied or uploaded. Intent extras
 * supply the files and a browse type, and handleIntentExtras must fill these fields before
 * initView, because initView builds the toolbar title and every tab fragment from them. The first
 * tab is a CopyToCloudFragment and the other two are CopyToProjectFragment instances that differ
 * only in their third argument, all shown through one TabPagerAdapter bound to the ViewPager and
 * TabLayout. Tapping the tv_edit view closes the activity without setting a result.
 */
package com.lp.dds.listplus.ui.openfile.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.ui.document.adapter.TabPagerAdapter;
import com.lp.dds.listplus.ui.openfile.presenter.SimpleFilePresenter;

import java.util.ArrayList;
import java.util.Arrays;

public class CopyToActivity extends BaseMvpActivity implements View.OnClickListener, FileOpenView {
    private ArrayList<ArcSummaryBean> mOperateFiles;
    private int mBrowseType;
    private String[] mTitles;
    private Fragment[] mFragments;
    private TabPagerAdapter mAdapter;

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.tv_edit)
    TextView mTvEdit;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * Both arrays have three slots, one per tab; initFragments fills every index, so tab order
     * follows indexes 0 to 2.
     */
    public CopyToActivity() {
        mFragments = new Fragment[3];
        mTitles = new String[3];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_copy_to;
    }


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        mOperateFiles = extras.getParcelableArrayList("operate_files");
        mBrowseType = extras.getInt("browse_type");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A browse type of 3 switches the title to the upload_to string; any other value shows
        // copy_to.
        setupToolbar(mToolbar, getString(mBrowseType == 3 ? R.string.upload_to : R.string
                .copy_to), getString(R.string.cancel));

        // Fragments and titles must exist before setupViewPager, since the adapter is built from
        // these arrays.
        initFragments();
        setupViewPager();
        setListeners();
    }

    private void initFragments() {
        mFragments[0] = CopyToCloudFragment.newInstance(mBrowseType, mOperateFiles);
        mFragments[1] = CopyToProjectFragment.newInstance(mBrowseType, mOperateFiles, 0);
        mFragments[2] = CopyToProjectFragment.newInstance(mBrowseType, mOperateFiles, 5);

        mTitles[0] = getString(R.string.my_cloud);
        mTitles[1] = getString(R.string.my_project);
        mTitles[2] = getString(R.string.organization_title);
    }

    private void setupViewPager() {
        // The adapter is created only once, so a repeated call rebinds the existing one instead of
        // building a second fragment set.
        if (mAdapter == null)
            mAdapter = new TabPagerAdapter(getSupportFragmentManager(), Arrays.asList(mFragments), Arrays.asList(mTitles));
        mViewPager.setAdapter(mAdapter);
        // With three tabs the limit is 3 + 1 = 4, more than the two off-screen pages that can
        // exist, so no tab is torn down when swiping away.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount() + 1);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    private void setListeners() {
        mTvEdit.setOnClickListener(this);
    }

    /**
     * Protected, so a subclass can return a different presenter for createPresenter.
     */
    protected SimpleFilePresenter newPresenter() {
        return new SimpleFilePresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // tv_edit is the only view with this listener; it closes the picker without a result.
            case R.id.tv_edit:
                finish();
                break;
            default:
                break;
        }
    }
}
