/*
 * Binds the view fields of CloudFileSendActivity for ButterKnife. bind looks up each view by
 * resource id inside source, casts it to the field's type and assigns it. unbind sets every one of
 * those fields back to null. bind must run before the activity touches any of these fields, and
 * after unbind the activity no longer holds references to its views.
 */
package com.lp.dds.listplus.message.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;

public class CloudFileSendActivity$$ViewBinder<T extends CloudFileSendActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is missing from source, and castView fails when the
        // view has the wrong type; the "field 'mTvTitle'" description names the field in either
        // error.
        target.mTvTitle = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_title, "field \'mTvTitle\'"), R.id.tv_title, "field \'mTvTitle\'");
        target.mTvEdit = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_edit, "field \'mTvEdit\'"), R.id.tv_edit, "field \'mTvEdit\'");
        target.mToolbar = (Toolbar)finder.castView((View)finder.findRequiredView(source, R.id.toolbar, "field \'mToolbar\'"), R.id.toolbar, "field \'mToolbar\'");
        target.mRecycler = (XRecyclerView)finder.castView((View)finder.findRequiredView(source, R.id.rv_recycler, "field \'mRecycler\'"), R.id.rv_recycler, "field \'mRecycler\'");
        target.mTvCancel = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_cancel, "field \'mTvCancel\'"), R.id.tv_cancel, "field \'mTvCancel\'");
        target.mTvAlreadyChose = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_already_chose, "field \'mTvAlreadyChose\'"), R.id.tv_already_chose, "field \'mTvAlreadyChose\'");
        target.mBtnSend = (Button)finder.castView((View)finder.findRequiredView(source, R.id.btn_send, "field \'mBtnSend\'"), R.id.btn_send, "field \'mBtnSend\'");
        target.mTvCheckAll = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_check_all, "field \'mTvCheckAll\'"), R.id.tv_check_all, "field \'mTvCheckAll\'");
        target.mFileChoseContainer = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.rl_file_chose, "field \'mFileChoseContainer\'"), R.id.rl_file_chose, "field \'mFileChoseContainer\'");
        target.mSendContainer = (FrameLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_send_container, "field \'mSendContainer\'"), R.id.ll_send_container, "field \'mSendContainer\'");
        target.mBtnRollback = (ImageButton)finder.castView((View)finder.findRequiredView(source, R.id.btn_rollback, "field \'mBtnRollback\'"), R.id.btn_rollback, "field \'mBtnRollback\'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every bound field releases the activity's references to the view hierarchy; any
        // later use of these fields before a new bind will see null.
        target.mTvTitle = null;
        target.mTvEdit = null;
        target.mToolbar = null;
        target.mRecycler = null;
        target.mTvCancel = null;
        target.mTvAlreadyChose = null;
        target.mBtnSend = null;
        target.mTvCheckAll = null;
        target.mFileChoseContainer = null;
        target.mSendContainer = null;
        target.mBtnRollback = null;
    }
}
