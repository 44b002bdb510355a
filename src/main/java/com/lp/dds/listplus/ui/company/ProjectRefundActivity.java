/*
 * Hosts a ProjectsFragment, created with newInstance(true), in the fl_container view. The screen
 * has no presenter and no loading target view, and start launches it without extras.
 */
package com.lp.dds.listplus.ui.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.FragmentUtils;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.ui.project.list.view.ProjectsFragment;

public class ProjectRefundActivity extends BaseMvpActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, ProjectRefundActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_refund;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // On recreation the fragment manager restores the existing fragment, so adding it only on
        // a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            ProjectsFragment fragment = ProjectsFragment.newInstance(true);
            FragmentUtils.add(getSupportFragmentManager(), fragment, R.id.fl_container);
        }
    }
}
