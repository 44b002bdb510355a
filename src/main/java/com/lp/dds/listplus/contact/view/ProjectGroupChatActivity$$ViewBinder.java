/*
 * Connects ProjectGroupChatActivity's toolbar, recycler and content-layout fields to the views
 * with matching ids in the source, and clears them again on unbind.
 */
package com.lp.dds.listplus.contact.view;

import android.view.View;

import com.lp.dds.listplus.R;

public class ProjectGroupChatActivity$$ViewBinder<T extends ProjectGroupChatActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each required lookup fails with the quoted field name if the id is absent, and castView
        // converts the found view to the field's declared type.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.rv_recycler, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.rv_recycler, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.fl_content, "field 'mContentLayout'");
        target.mContentLayout = finder.castView(view, R.id.fl_content, "field 'mContentLayout'");
    }

    @Override
    public void unbind(T target) {
        target.mToolbar = null;
        target.mRecyclerView = null;
        target.mContentLayout = null;
    }
}
