/*
 * Looks up this activity's toolbar and container by id and assigns them to its fields, then clears
 * both fields on unbind. The one-argument constructor searches the activity's decor view.
 */
package com.lp.dds.listplus.ui.project.list;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class ProjectNoPermissionActivity_ViewBinding implements Unbinder {
    private ProjectNoPermissionActivity target;

    public ProjectNoPermissionActivity_ViewBinding(ProjectNoPermissionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ProjectNoPermissionActivity_ViewBinding(ProjectNoPermissionActivity target, View source) {
        this.target = target;


        // Each lookup checks that the id exists in source and casts the view to the given class;
        // the string names the field in the failure message.
        target.mFlContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mFlContainer'", FrameLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        ProjectNoPermissionActivity target = this.target;
        // Setting target to null below means a second unbind call fails here rather than clearing
        // the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.mFlContainer = null;
        target.mToolbar = null;
    }
}
