/*
 * Connects RecordTotalFragment's annotated fields to views in its inflated layout and routes
 * clicks on four of them to the fragment's onClick. The constructor looks up each required view by
 * id, casts it to the field's type and assigns it to the target. unbind undoes this by nulling
 * those fields and removing the four click listeners. It may run only once; a second call throws
 * IllegalStateException.
 */
package com.lp.dds.listplus.ui.project.accounting.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.MemberAvatarsView;

public class RecordTotalFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, and a null value marks the bindings as already released.
     */
    private RecordTotalFragment target;

    /**
     * The four clickable views are kept so unbind can detach their listeners after the target's
     * fields are cleared.
     */
    private View view2131297574;
    private View view2131297567;
    private View view2131296963;
    private View view2131296966;

    public RecordTotalFragment_ViewBinding(final RecordTotalFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the quoted description when the id is missing from the
        // layout, so the layout must contain every bound id.
        view = Utils.findRequiredView(source, R.id.rl_container_accounting_person, "field 'mRelativePerson' and method 'onClick'");
        target.mRelativePerson = Utils.castView(view, R.id.rl_container_accounting_person, "field 'mRelativePerson'", RelativeLayout.class);
        view2131297574 = view;
        // Each clickable view forwards to the same onClick, which tells them apart by view id;
        // ButterKnife's DebouncingOnClickListener ignores rapid repeat taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_accounting_time, "field 'mRelativeTime' and method 'onClick'");
        target.mRelativeTime = Utils.castView(view, R.id.rl_accounting_time, "field 'mRelativeTime'", RelativeLayout.class);
        view2131297567 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These five views get only a typed lookup and no listener.
        target.mImgManagersAvatars = Utils.findRequiredViewAsType(source, R.id.img_managers, "field 'mImgManagersAvatars'", MemberAvatarsView.class);
        target.mAttachmentRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mAttachmentRecycler'", RecyclerView.class);
        target.mTextTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTextTime'", TextView.class);
        target.mEditMoney = Utils.findRequiredViewAsType(source, R.id.et_expenditure_price, "field 'mEditMoney'", EditText.class);
        target.mEditRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'mEditRemark'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_local_slices, "field 'mLocalSlices' and method 'onClick'");
        target.mLocalSlices = Utils.castView(view, R.id.iv_local_slices, "field 'mLocalSlices'", ImageView.class);
        view2131296963 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_online_slices, "field 'mOnlineSlices' and method 'onClick'");
        target.mOnlineSlices = Utils.castView(view, R.id.iv_online_slices, "field 'mOnlineSlices'", ImageView.class);
        view2131296966 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RecordTotalFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields drops the fragment's references to its views.
        target.mRelativePerson = null;
        target.mRelativeTime = null;
        target.mImgManagersAvatars = null;
        target.mAttachmentRecycler = null;
        target.mTextTime = null;
        target.mEditMoney = null;
        target.mEditRemark = null;
        target.mLocalSlices = null;
        target.mOnlineSlices = null;

        // Clearing the listeners drops the views' references back to the fragment, held through
        // the captured target.
        view2131297574.setOnClickListener(null);
        view2131297574 = null;
        view2131297567.setOnClickListener(null);
        view2131297567 = null;
        view2131296963.setOnClickListener(null);
        view2131296963 = null;
        view2131296966.setOnClickListener(null);
        view2131296966 = null;
    }
}
