/*
 * Binds the four views of the public-disk picking screen to PickFromPublicDiskActivity's fields
 * and clears them again in unbind(). None of these views has a click handler, so no view
 * references are kept here and unbind() only nulls the target's fields.
 */
package com.lp.dds.listplus.ui.crm.customer.view.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class PickFromPublicDiskActivity_ViewBinding implements Unbinder {
    private PickFromPublicDiskActivity target;

    public PickFromPublicDiskActivity_ViewBinding(PickFromPublicDiskActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws an IllegalStateException if the id is missing from source or the view is
     * not the named type. The quoted string is only used in that message.
     */
    public PickFromPublicDiskActivity_ViewBinding(PickFromPublicDiskActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
        target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mIvHead'", RoundedImageView.class);
        target.mTvCompanyChargeName = Utils.findRequiredViewAsType(source, R.id.tv_company_charge_name, "field 'mTvCompanyChargeName'", TextView.class);
    }

    @Override
    public void unbind() {
        PickFromPublicDiskActivity target = this.target;
        // A null target means unbind() already ran, so a second call fails instead of nulling the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mRecycler = null;
        target.mIvHead = null;
        target.mTvCompanyChargeName = null;
    }
}
