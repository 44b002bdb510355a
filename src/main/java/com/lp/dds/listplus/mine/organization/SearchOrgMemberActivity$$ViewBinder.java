/*
 * Connects the search screen's search view and result list to the activity's fields, and sends
 * clicks on the back icon to the activity's argument-free onViewClicked through a debouncing
 * listener. unbind clears the two stored fields.
 */
package com.lp.dds.listplus.mine.organization;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lp.dds.listplus.R;

public class SearchOrgMemberActivity$$ViewBinder<T extends SearchOrgMemberActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mSearchView = finder.castView(finder.findRequiredView(source, R.id.search_view, "field 'mSearchView'"), R.id.search_view, "field 'mSearchView'");
        target.mRecycler = finder.castView(finder.findRequiredView(source, R.id.rv_recycler, "field 'mRecycler'"), R.id.rv_recycler, "field 'mRecycler'");
        // The back icon has no field, and its handler takes no view argument.
        View view = finder.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mSearchView = null;
        target.mRecycler = null;
    }
}
