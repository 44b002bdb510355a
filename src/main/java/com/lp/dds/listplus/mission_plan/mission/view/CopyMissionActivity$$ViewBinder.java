/*
 * Binds CopyMissionActivity's toolbar and plan list to the views with ids toolbar and rv_recycler.
 * findRequiredView fails if either id is missing from the source. unbind nulls both fields so the
 * activity stops holding the views.
 */
package com.lp.dds.listplus.mission_plan.mission.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lp.dds.listplus.R;

public class CopyMissionActivity$$ViewBinder<T extends CopyMissionActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        // The description string only labels the field in the error raised when the view is not
        // found.
        target.mToolbar = finder.castView((View)finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
        target.mRecycler = finder.castView((View)finder.findRequiredView(source, R.id.rv_recycler, "field 'mRecycler'"), R.id.rv_recycler, "field 'mRecycler'");
    }

    @Override
    public void unbind(T target) {
        target.mToolbar = null;
        target.mRecycler = null;
    }
}
