/*
 * Binds PeopleChoseActivity's toolbar and member list to the views with ids toolbar and
 * rv_recycler. findRequiredView fails if either id is missing from the source. unbind nulls both
 * fields so the activity stops holding the views.
 */
package com.lp.dds.listplus.mission_plan.mission.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lp.dds.listplus.R;

public class PeopleChoseActivity$$ViewBinder<T extends PeopleChoseActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        target.mToolbar = finder.castView((View)finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
        target.mRvRecycler = finder.castView((View)finder.findRequiredView(source, R.id.rv_recycler, "field 'mRvRecycler'"), R.id.rv_recycler, "field 'mRvRecycler'");
    }

    @Override
    public void unbind(T target) {
        target.mToolbar = null;
        target.mRvRecycler = null;
    }
}
