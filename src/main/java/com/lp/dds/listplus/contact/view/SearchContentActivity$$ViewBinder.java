/*
 * Binds the four view fields of SearchContentActivity (toolbar, search box, result list and
 * content frame) to their layout ids in the order bind looks them up, and nulls each one in unbind
 * so the activity holds none of those views afterwards.
 */
package com.lp.dds.listplus.contact.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lp.dds.listplus.R;

public class SearchContentActivity$$ViewBinder<T extends SearchContentActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.search_view, "field 'mSearchView'");
        target.mSearchView = finder.castView(view, R.id.search_view, "field 'mSearchView'");
        view = finder.findRequiredView(source, R.id.rv_recycler, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.rv_recycler, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.fl_content, "field 'mContentLayout'");
        target.mContentLayout = finder.castView(view, R.id.fl_content, "field 'mContentLayout'");
    }

    @Override
    public void unbind(T target) {
        // unbind has to null every field that bind sets; a field added to bind without a matching
        // line here would keep its view referenced.
        target.mToolbar = null;
        target.mSearchView = null;
        target.mRecyclerView = null;
        target.mContentLayout = null;
    }
}
