/*
 * Deprecated project detail screen that only inflates activity_project_detail and shows a toolbar
 * titled 项目详情. initData does nothing and there is no empty view. createPresenter delegates to the
 * overridable newPresenter, which here builds a ProjectListPresenter bound to this activity.
 */
package com.lp.dds.listplus.project.list.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.project.list.presenter.ProjectListPresenter;

/**
 * 项目详情页面
 *
 */
@Deprecated
public class ProjectDetailActivity extends BaseActivity2 implements ProjectDetailView {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initToolbar(mToolbar, "项目详情");


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_detail;
    }



    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected View getEmptyView() {
        return null;
    }



    /**
     * Subclasses can override this to supply another presenter without touching createPresenter.
     */
    protected ProjectListPresenter newPresenter() {
        return new ProjectListPresenter(this);
    }
}
