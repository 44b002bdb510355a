package com.lp.dds.listplus.ui.document.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.SearchView;

public class ContactsChoseActivity_ViewBinding implements Unbinder {
    private ContactsChoseActivity target;

    public ContactsChoseActivity_ViewBinding(ContactsChoseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ContactsChoseActivity_ViewBinding(ContactsChoseActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.mDepartmentContainer = Utils.findRequiredViewAsType(source, R.id.rl_department_container, "field 'mDepartmentContainer'", RelativeLayout.class);
        target.mChoseDepartment = Utils.findRequiredViewAsType(source, R.id.tv_chose_department, "field 'mChoseDepartment'", TextView.class);
        target.mTextViewCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTextViewCancel'", TextView.class);
    }

    @Override
    public void unbind() {
        ContactsChoseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mTvTitle = null;
        target.mTvEdit = null;
        target.mSearchView = null;
        target.mRecyclerView = null;
        target.mDepartmentContainer = null;
        target.mChoseDepartment = null;
        target.mTextViewCancel = null;
    }
}
