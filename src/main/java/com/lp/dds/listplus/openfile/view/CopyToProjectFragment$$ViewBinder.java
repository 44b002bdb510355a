/*
 * Binds the project list fragment's new-folder and copy buttons, their container and the recycler
 * to its fields, and clears them in unbind.
 */
package com.lp.dds.listplus.openfile.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lp.dds.listplus.R;

public class CopyToProjectFragment$$ViewBinder<T extends com.lp.dds.listplus.openfile.view.CopyToProjectFragment> implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * Each view is looked up as required, so a layout without one of these ids fails here instead
     * of leaving a null field.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btn_newFile, "field 'mBtnNewFile'");
        target.mBtnNewFile = finder.castView(view, R.id.btn_newFile, "field 'mBtnNewFile'");
        view = finder.findRequiredView(source, R.id.btn_copyFile, "field 'mBtnCopyFile'");
        target.mBtnCopyFile = finder.castView(view, R.id.btn_copyFile, "field 'mBtnCopyFile'");
        view = finder.findRequiredView(source, R.id.ll_file_operate, "field 'mFileOperateContainer'");
        target.mFileOperateContainer = finder.castView(view, R.id.ll_file_operate, "field 'mFileOperateContainer'");
        view = finder.findRequiredView(source, R.id.rv_recycler, "field 'mRecycler'");
        target.mRecycler = finder.castView(view, R.id.rv_recycler, "field 'mRecycler'");
    }

    /**
     * Drops the view references so the fragment does not keep views after unbinding.
     */
    @Override public void unbind(T target) {
        target.mBtnNewFile = null;
        target.mBtnCopyFile = null;
        target.mFileOperateContainer = null;
        target.mRecycler = null;
    }
}
