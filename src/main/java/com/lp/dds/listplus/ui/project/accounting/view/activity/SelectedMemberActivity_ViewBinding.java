/*
 * Connects SelectedMemberActivity's list, toolbar and search fields to the views with matching
 * ids, and routes taps on the edit view to target.onViewClicked through a debouncing listener.
 * Construction does all lookups at once. unbind() nulls those fields, detaches the listener and
 * may run only once.
 */
package com.lp.dds.listplus.ui.project.accounting.view.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.SearchView;

public class SelectedMemberActivity_ViewBinding implements Unbinder {
    private SelectedMemberActivity target;

    private View editView;

    /**
     * With no source view given, ids are searched in the window's decor view, so the whole
     * activity layout is covered.
     */
    public SelectedMemberActivity_ViewBinding(SelectedMemberActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SelectedMemberActivity_ViewBinding(final SelectedMemberActivity target, View source) {
        this.target = target;

        View view;
        // A required view that is missing fails here at construction, and the quoted text names
        // the field in the error.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
        view = Utils.findRequiredView(source, R.id.tv_edit, "method 'onViewClicked'");
        // Kept only so that unbind() can remove the click listener it set below.
        editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SelectedMemberActivity target = this.target;
        // A null target means unbind() already ran, so a second call throws instead of silently
        // passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mToolbar = null;
        target.mSearchView = null;

        editView.setOnClickListener(null);
        editView = null;
    }
}
