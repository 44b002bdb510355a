/*
 * ButterKnife binder for CloudFileBrowseActivity. bind looks up five required views in the source,
 * casts each to its field type and stores it on the activity, and unbind clears those fields. The
 * rollback button and the edit text each get a debouncing click listener that forwards to the
 * activity's onViewClicked, which tells them apart by view id.
 */
package com.lp.dds.listplus.mission_plan.mission.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;

public class CloudFileBrowseActivity$$ViewBinder<T extends CloudFileBrowseActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string is used in the error ButterKnife raises when the view is missing
        // or has the wrong type.
        view = (View) finder.findRequiredView(source, R.id.btn_rollback, "field 'mBtnRollback' and method 'onViewClicked'");
        target.mBtnRollback = (ImageButton) finder.castView(view, R.id.btn_rollback, "field 'mBtnRollback'");
        // The debouncing listener guards against repeated rapid taps before forwarding the click
        // to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'"), R.id.tv_title, "field 'mTvTitle'");
        view = (View) finder.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onViewClicked'");
        target.mTvEdit = (TextView) finder.castView(view, R.id.tv_edit, "field 'mTvEdit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mToolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
        target.mRecycler = (XRecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_recycler, "field 'mRecycler'"), R.id.rv_recycler, "field 'mRecycler'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to its views; the click listeners set
        // in bind stay on the views.
        target.mBtnRollback = null;
        target.mTvTitle = null;
        target.mTvEdit = null;
        target.mToolbar = null;
        target.mRecycler = null;
    }
}
