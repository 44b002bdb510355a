/*
 * Binds ProjectMemberDeleteActivity's toolbar and recycler fields and sends clicks on tv_cancel
 * and tv_edit to its onViewClicked. The one-argument constructor looks views up from the window's
 * decor view. The two view fields keep the clicked views so unbind can detach their listeners.
 * unbind clears every bound field and works only once; a second call throws IllegalStateException.
 */
package com.lp.dds.listplus.ui.project.content;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class ProjectMemberDeleteActivity_ViewBinding implements Unbinder {
    private ProjectMemberDeleteActivity target;

    private View view2131297873;
    private View view2131297844;

    public ProjectMemberDeleteActivity_ViewBinding(ProjectMemberDeleteActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ProjectMemberDeleteActivity_ViewBinding(final ProjectMemberDeleteActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from source or the view has another
        // type, so the layout must contain both views.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecycler'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
        view2131297844 = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap on cancel or save
        // reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_edit, "method 'onViewClicked'");
        view2131297873 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ProjectMemberDeleteActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind fail instead of touching views that are
        // already detached.
        this.target = null;

        target.mToolbar = null;
        target.mRecycler = null;

        view2131297844.setOnClickListener(null);
        view2131297844 = null;
        view2131297873.setOnClickListener(null);
        view2131297873 = null;
    }
}
