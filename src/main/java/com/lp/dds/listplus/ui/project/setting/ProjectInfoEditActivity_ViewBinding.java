/*
 * Binds the six views of ProjectInfoEditActivity by resource ID from a root view and assigns them
 * to the activity's fields, then clears them again in unbind. findRequiredViewAsType fails if an
 * ID is missing from the layout or has the wrong view type, so the layout and the field types must
 * match.
 */
package com.lp.dds.listplus.ui.project.setting;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class ProjectInfoEditActivity_ViewBinding implements Unbinder {
    private ProjectInfoEditActivity target;

    public ProjectInfoEditActivity_ViewBinding(ProjectInfoEditActivity target) {
        // Uses the window's decor view as the root, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public ProjectInfoEditActivity_ViewBinding(ProjectInfoEditActivity target, View source) {
        this.target = target;

        target.mTvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mEtGroupName = Utils.findRequiredViewAsType(source, R.id.et_edit, "field 'mEtGroupName'", EditText.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mEtProjectDescription = Utils.findRequiredViewAsType(source, R.id.et_project_description, "field 'mEtProjectDescription'", EditText.class);
        target.mProjectDescContainer = Utils.findRequiredViewAsType(source, R.id.ll_project_desc_container, "field 'mProjectDescContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ProjectInfoEditActivity target = this.target;
        // unbind works only once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields means any later unbind call fails instead of silently
        // doing nothing.
        this.target = null;

        target.mTvEdit = null;
        target.mToolbar = null;
        target.mEtGroupName = null;
        target.mTvTitle = null;
        target.mEtProjectDescription = null;
        target.mProjectDescContainer = null;
    }
}
