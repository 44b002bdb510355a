/*
 * Shows a screen telling the user they cannot open a project, with an action that opens a chat
 * with the project's manager and then closes the screen. start puts the project name, manager id
 * and manager name into intent extras, and handleIntentExtras copies them into fields. initView
 * uses projectName for the toolbar title, so it relies on handleIntentExtras having run first.
 * createActionParams supplies the icon, texts and click handler for the state shown by
 * showErrorState, and getLoadingTargetView names the container used for it.
 */
package com.lp.dds.listplus.ui.project.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.yunxin.session.SessionHelper;

public class ProjectNoPermissionActivity extends BaseMvpActivity {
    @BindView(R.id.toolbar)
    Toolbar        mToolbar;
    @BindView(R.id.fl_container)
    FrameLayout    mFlContainer;
    private String projectName;
    private String managerName;
    private String managerId;

    /**
     * The keys written here must match the ones read in handleIntentExtras; a mismatch would leave
     * the matching field null.
     */
    public static void start(Context context, String projectName, String managerId, String managerName) {
        Intent intent = new Intent(context, ProjectNoPermissionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("project_name", projectName);
        bundle.putString("manager_id", managerId);
        bundle.putString("manager_name", managerName);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarTitle(mToolbar, projectName);
        showErrorState(null);
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        projectName = bundle.getString("project_name");
        managerId = bundle.getString("manager_id");
        managerName = bundle.getString("manager_name");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_no_permission;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is returned, because nothing on this screen is loaded from a model.
        return null;
    }

    @Override
    protected View getLoadingTargetView() {
        return mFlContainer;
    }

    @Override
    protected PopupItem createActionParams() {
        return new PopupItem(R.drawable.ic_project_no_permisson, getString(R.string.project_no_permission),
                getString(R.string.project_restart_contact_manager), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the chat with the manager id and name taken from the intent, then finishes
                // so that going back does not return to this screen.
                SessionHelper.openSession(context, managerId, managerName);
                finish();
            }
        });
    }
}
