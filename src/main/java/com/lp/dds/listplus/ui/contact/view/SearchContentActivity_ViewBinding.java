/*
 * Assigns the search screen's toolbar, search view, recycler view and content frame to the
 * activity's fields, and clears them on unbind. The one-argument constructor searches the window's
 * decor view. Each lookup requires a view of the stated type and names the field if it fails.
 * unbind nulls the target reference first, so calling it twice throws IllegalStateException.
 */
package com.lp.dds.listplus.ui.contact.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.SearchView;

public class SearchContentActivity_ViewBinding implements Unbinder {
    private SearchContentActivity target;

    public SearchContentActivity_ViewBinding(SearchContentActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SearchContentActivity_ViewBinding(SearchContentActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mContentLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        SearchContentActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before the fields makes the binding unusable afterwards, even if the
        // field resets were to fail.
        this.target = null;

        target.mToolbar = null;
        target.mSearchView = null;
        target.mRecyclerView = null;
        target.mContentLayout = null;
    }
}
