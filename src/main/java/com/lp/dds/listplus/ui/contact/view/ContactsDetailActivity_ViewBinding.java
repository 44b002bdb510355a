/*
 * Butter Knife binding that finds the RecyclerView and the Toolbar in the activity's view tree,
 * assigns them to the activity's fields and nulls them on unbind.
 */
package com.lp.dds.listplus.ui.contact.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class ContactsDetailActivity_ViewBinding implements Unbinder {
    private ContactsDetailActivity target;

    public ContactsDetailActivity_ViewBinding(ContactsDetailActivity target) {
        // Using the window's decor view as the root lets the lookups search the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public ContactsDetailActivity_ViewBinding(ContactsDetailActivity target, View source) {
        this.target = target;

        target.mRvRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRvRecycler'", RecyclerView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        ContactsDetailActivity target = this.target;
        // target is nulled after the first unbind, so calling it twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvRecycler = null;
        target.mToolbar = null;
    }
}
