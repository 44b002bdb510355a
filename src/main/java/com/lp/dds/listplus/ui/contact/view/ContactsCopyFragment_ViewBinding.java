/*
 * Butter Knife binding that finds the RecyclerView with id rv_recycler in the given view, assigns
 * it to the fragment's mRecycler and clears it again on unbind.
 */
package com.lp.dds.listplus.ui.contact.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class ContactsCopyFragment_ViewBinding implements Unbinder {
    private ContactsCopyFragment target;

    public ContactsCopyFragment_ViewBinding(ContactsCopyFragment target, View source) {
        this.target = target;

        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ContactsCopyFragment target = this.target;
        // target is nulled after the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecycler = null;
    }
}
