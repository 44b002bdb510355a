/*
 * Hosts the screen for choosing approvers. start launches it without extras, so handleIntentExtras
 * has nothing to read. initView puts a SetTrialFragment into the project_content_fragment
 * container and sets the toolbar title. The activity has no presenter and no loading view. It
 * reuses the activity_add_accounting layout, so that layout must hold both the toolbar id and the
 * container id.
 */
package com.lp.dds.listplus.ui.mine.approve.trial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;

public class SetTrialActivity extends BaseMvpActivity{

    public static void start(Context context) {
        Intent intent = new Intent(context, SetTrialActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.toolbar)
    Toolbar mToolar;

    @Override
    protected void handleIntentExtras(Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addSetTrialFragment();
        setupToolbarTitle(mToolar,"设置审批人");
    }

    private void addSetTrialFragment() {
        SetTrialFragment fragment = createFragment();
        addFragment(fragment);
    }
    private SetTrialFragment createFragment() {
        SetTrialFragment fragment = SetTrialFragment.newInstance();
        // The container id is set on the fragment itself before addFragment is called.
        fragment.setContainerId(R.id.project_content_fragment);
        return fragment;
    }


    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_accounting;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
