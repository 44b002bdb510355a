/*
 * Binds the copy-to-folder browse screen's title, edit text, toolbar, recycler and two buttons to
 * its fields in bind, and clears those fields in unbind.
 */
package com.lp.dds.listplus.openfile.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lp.dds.listplus.R;

public class CopyToFolderBrowseActivity$$ViewBinder<T extends com.lp.dds.listplus.openfile.view.CopyToFolderBrowseActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * Looks up each required view by id in the source and casts it to the field's type. The quoted
     * field name goes into the error ButterKnife raises when a required view is missing.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
        view = finder.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit'");
        target.mTvEdit = finder.castView(view, R.id.tv_edit, "field 'mTvEdit'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.rv_recycler, "field 'mRecycler'");
        target.mRecycler = finder.castView(view, R.id.rv_recycler, "field 'mRecycler'");
        view = finder.findRequiredView(source, R.id.btn_newFile, "field 'mBtnNewFile'");
        target.mBtnNewFile = finder.castView(view, R.id.btn_newFile, "field 'mBtnNewFile'");
        view = finder.findRequiredView(source, R.id.btn_copyFile, "field 'mBtnCopyFile'");
        target.mBtnCopyFile = finder.castView(view, R.id.btn_copyFile, "field 'mBtnCopyFile'");
    }

    /**
     * Nulls every bound field so the activity holds no view references after it is unbound.
     */
    @Override public void unbind(T target) {
        target.mTvTitle = null;
        target.mTvEdit = null;
        target.mToolbar = null;
        target.mRecycler = null;
        target.mBtnNewFile = null;
        target.mBtnCopyFile = null;
    }
}
