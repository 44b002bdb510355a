/*
 * Opens a screen that holds an OrganizationProjectsFragment, takes no extras and returns no
 * result.
 */
package com.lp.dds.listplus.mine.organization.projects;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;

/**
 * 组织项目
 */
public class OrganizationProjectsActivity extends BaseActivity3 {

    public static void start(Context from) {
        from.startActivity(new Intent(from, OrganizationProjectsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_projects);
        // The fragment goes into the layout's container, so setContentView must run first.
        addFragment(new OrganizationProjectsFragment(), R.id.organization_projects_container);
    }
}
