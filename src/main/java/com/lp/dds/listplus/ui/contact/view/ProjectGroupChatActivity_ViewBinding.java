/*
 * Assigns three views of a ProjectGroupChatActivity to its fields and clears them again. The
 * one-argument constructor looks the views up under the activity window's decor view. Each lookup
 * must find a view of the given type, or Utils reports the failure using the field name passed
 * with it. unbind can run only once: it drops the target reference before clearing the fields, so
 * a second call throws IllegalStateException.
 */
package com.lp.dds.listplus.ui.contact.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;

public class ProjectGroupChatActivity_ViewBinding implements Unbinder {
    private ProjectGroupChatActivity target;

    public ProjectGroupChatActivity_ViewBinding(ProjectGroupChatActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ProjectGroupChatActivity_ViewBinding(ProjectGroupChatActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecyclerView'", XRecyclerView.class);
        target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mContentLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ProjectGroupChatActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mRecyclerView = null;
        target.mContentLayout = null;
    }
}
