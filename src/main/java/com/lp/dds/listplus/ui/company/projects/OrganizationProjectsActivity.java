/*
 * Hosts the organization project list: start opens this screen with an intent that carries no
 * extras, and onCreate inflates the layout and puts a new OrganizationProjectsFragment in the
 * container, which does all loading and interaction.
 */
package com.lp.dds.listplus.ui.company.projects;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;

public class OrganizationProjectsActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, OrganizationProjectsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_projects);
        OrganizationProjectsFragment fragment = new OrganizationProjectsFragment();
        addFragmentTo(fragment, R.id.organization_projects_container);
    }
}
