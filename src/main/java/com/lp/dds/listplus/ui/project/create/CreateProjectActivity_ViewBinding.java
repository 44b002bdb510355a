/*
 * Binds the create-project screen's views from a layout root to the activity's fields, and sends
 * clicks on six of them to the activity's onViewClicked. The constructor looks up each view by
 * resource id. Utils throws when a required view is missing or has the wrong type. The constructor
 * also keeps its own reference to every clickable view. unbind is called once after binding: it
 * clears the activity's fields and detaches the click listeners through those kept references, and
 * a second call throws.
 */
package com.lp.dds.listplus.ui.project.create;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class CreateProjectActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled. unbind sets this to null, and that null is how a repeated
     * unbind is detected.
     */
    private CreateProjectActivity target;

    /**
     * References to the clickable views are kept here because unbind nulls the activity's own
     * fields first and still needs these views to remove their listeners.
     */
    private View viewTvEdit;
    private View viewRlContainerChoseParent;
    private View viewRlContainerProjectLevel;
    private View viewRlContainerStartTime;
    private View viewRlContainerEndTime;
    private View viewRlProjectBelong;

    /**
     * Searches from the window's decor view, so every id below must exist somewhere in the
     * activity's current window content.
     */
    public CreateProjectActivity_ViewBinding(CreateProjectActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each clickable view is first found untyped and then cast, so the same instance is assigned,
     * stored for unbind and given the listener.
     */
    public CreateProjectActivity_ViewBinding(final CreateProjectActivity target, View source) {
        this.target = target;

        View view;
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        // The description names both the field and the handler, so a missing-view error reports
        // everything that needed this id.
        view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onViewClicked'");
        target.mTvEdit = Utils.castView(view, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
        viewTvEdit = view;
        // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap does not
        // run onViewClicked twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All six listeners call the same handler with the clicked view, so onViewClicked
                // has to branch on the view it receives.
                target.onViewClicked(v);
            }
        });
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTvParent = Utils.findRequiredViewAsType(source, R.id.tv_parent, "field 'mTvParent'", TextView.class);
        // The same find, cast, store and listen sequence as for mTvEdit, repeated for each
        // clickable container below.
        view = Utils.findRequiredView(source, R.id.rl_container_chose_parent, "field 'mRlContainerChoseParent' and method 'onViewClicked'");
        target.mRlContainerChoseParent = Utils.castView(view, R.id.rl_container_chose_parent, "field 'mRlContainerChoseParent'", RelativeLayout.class);
        viewRlContainerChoseParent = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mEtProjectName = Utils.findRequiredViewAsType(source, R.id.et_project_name, "field 'mEtProjectName'", EditText.class);
        target.mSubtitleDes = Utils.findRequiredViewAsType(source, R.id.tx_create_project_subtitle_des, "field 'mSubtitleDes'", TextView.class);
        target.mEtProjectDescription = Utils.findRequiredViewAsType(source, R.id.et_project_description, "field 'mEtProjectDescription'", EditText.class);
        target.mTvProjectLevel = Utils.findRequiredViewAsType(source, R.id.tv_project_level, "field 'mTvProjectLevel'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_container_project_level, "field 'mRlContainerProjectLevel' and method 'onViewClicked'");
        target.mRlContainerProjectLevel = Utils.castView(view, R.id.rl_container_project_level, "field 'mRlContainerProjectLevel'", RelativeLayout.class);
        viewRlContainerProjectLevel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mTvStartTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_container_start_time, "field 'mRlContainerStartTime' and method 'onViewClicked'");
        target.mRlContainerStartTime = Utils.castView(view, R.id.rl_container_start_time, "field 'mRlContainerStartTime'", RelativeLayout.class);
        viewRlContainerStartTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'mTvEndTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_container_end_time, "field 'mRlContainerEndTime' and method 'onViewClicked'");
        target.mRlContainerEndTime = Utils.castView(view, R.id.rl_container_end_time, "field 'mRlContainerEndTime'", RelativeLayout.class);
        viewRlContainerEndTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvParentName = Utils.findRequiredViewAsType(source, R.id.tv_parent_name, "field 'mTvParentName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_container_belong, "field 'mRlProjectBelong' and method 'onViewClicked'");
        target.mRlProjectBelong = Utils.castView(view, R.id.rl_container_belong, "field 'mRlProjectBelong'", RelativeLayout.class);
        viewRlProjectBelong = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvProjectBelong = Utils.findRequiredViewAsType(source, R.id.tv_belong, "field 'mTvProjectBelong'", TextView.class);
        target.mTextViewCount = Utils.findRequiredViewAsType(source, R.id.tv_member_count, "field 'mTextViewCount'", TextView.class);
        // Only the RecyclerView reference is bound; no adapter or layout manager is set here.
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local before the field is cleared, so the nulling below still
        // reaches the activity.
        CreateProjectActivity target = this.target;
        // A second unbind finds the target already null and throws rather than silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every bound field is cleared so the activity keeps no view references after unbinding.
        target.mTvTitle = null;
        target.mTvEdit = null;
        target.mToolbar = null;
        target.mTvParent = null;
        target.mRlContainerChoseParent = null;
        target.mEtProjectName = null;
        target.mSubtitleDes = null;
        target.mEtProjectDescription = null;
        target.mTvProjectLevel = null;
        target.mRlContainerProjectLevel = null;
        target.mTvStartTime = null;
        target.mRlContainerStartTime = null;
        target.mTvEndTime = null;
        target.mRlContainerEndTime = null;
        target.mTvParentName = null;
        target.mRlProjectBelong = null;
        target.mTvProjectBelong = null;
        target.mTextViewCount = null;
        target.mRecycler = null;

        // Removing each listener also drops the anonymous class that captured the target activity.
        viewTvEdit.setOnClickListener(null);
        viewTvEdit = null;
        viewRlContainerChoseParent.setOnClickListener(null);
        viewRlContainerChoseParent = null;
        viewRlContainerProjectLevel.setOnClickListener(null);
        viewRlContainerProjectLevel = null;
        viewRlContainerStartTime.setOnClickListener(null);
        viewRlContainerStartTime = null;
        viewRlContainerEndTime.setOnClickListener(null);
        viewRlContainerEndTime = null;
        viewRlProjectBelong.setOnClickListener(null);
        viewRlProjectBelong = null;
    }
}
