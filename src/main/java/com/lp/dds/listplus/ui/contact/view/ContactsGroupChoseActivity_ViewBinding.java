package com.lp.dds.listplus.ui.contact.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class ContactsGroupChoseActivity_ViewBinding implements Unbinder {
    private ContactsGroupChoseActivity target;

    private View viewTvCancel;
    private View viewTvEdit;

    public ContactsGroupChoseActivity_ViewBinding(ContactsGroupChoseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ContactsGroupChoseActivity_ViewBinding(final ContactsGroupChoseActivity target, View source) {
        this.target = target;

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
        target.mTvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'mListView'", ExpandableListView.class);
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        };
        viewTvCancel = target.mTvCancel;
        viewTvCancel.setOnClickListener(click);
        viewTvEdit = target.mTvEdit;
        viewTvEdit.setOnClickListener(click);
    }

    @Override
    public void unbind() {
        ContactsGroupChoseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mTvCancel = null;
        target.mTvEdit = null;
        target.mToolbar = null;
        target.mListView = null;

        viewTvCancel.setOnClickListener(null);
        viewTvCancel = null;
        viewTvEdit.setOnClickListener(null);
        viewTvEdit = null;
    }
}
