/*
 * Connects RecordIncomeFragment's fields to views in its layout and sends taps on five of them to
 * the fragment's onClick. Layout ids and field names match the expenditure binding, including
 * et_expenditure_price for mEditMoney. The income layout must therefore define every one of these
 * ids, or construction throws. Clickable views are stored here as well as in the fragment so that
 * unbind can take their listeners off, and unbind can run once.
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

/**
 * Description:记录收入
 */

public class RecordIncomeFragment_ViewBinding implements Unbinder {
    private RecordIncomeFragment target;
    /**
     * Held for unbind alone, as are personView, timeView, localSlicesView and onlineSlicesView.
     */
    private View categoryView;
    private View personView;
    private View timeView;
    private View localSlicesView;
    private View onlineSlicesView;

    /**
     * Declared final because each anonymous listener captures it.
     */
    public RecordIncomeFragment_ViewBinding(final RecordIncomeFragment target, View view) {
        this.target = target;


        // Looked up once as a View, then cast into mRelativeCategory and given the listener; the
        // error text names both the field and the onClick method.
        View v = Utils.findRequiredView(view, R.id.rl_container_accounting_category, "field 'mRelativeCategory' " +
                "and" +
                " method 'onClick'");
        target.mRelativeCategory = Utils.castView(v, R.id.rl_container_accounting_category,
                "field 'mRelativeCategory'", RelativeLayout.class);
        categoryView = v;
        // Each tap is forwarded with the tapped view. A repeat tap that comes before clicks are
        // re-enabled on the main thread is dropped.
        v.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        v = Utils.findRequiredView(view, R.id.rl_container_accounting_person, "field 'mRelativePerson' and method " +
                "'onClick'");
        target.mRelativePerson = Utils.castView(v, R.id.rl_container_accounting_person, "field 'mRelativePerson'",
                RelativeLayout.class);
        personView = v;
        v.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        v = Utils.findRequiredView(view, R.id.rl_accounting_time, "field 'mRelativeTime' and method 'onClick'");
        target.mRelativeTime = Utils.castView(v, R.id.rl_accounting_time, "field 'mRelativeTime'",
                RelativeLayout.class);
        timeView = v;
        v.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // For these views without click handling, the lookup and the type check happen together.
        target.mImgManagersAvatars = Utils.findRequiredViewAsType(view, R.id.img_managers, "field " +
                        "'mImgManagersAvatars'",
                MemberAvatarsView.class);
        target.mAttachmentRecycler = Utils.findRequiredViewAsType(view, R.id.rv_recycler, "field " +
                        "'mAttachmentRecycler'",
                RecyclerView.class);

        target.mTextCategory = Utils.findRequiredViewAsType(view, R.id.tv_category, "field " +
                        "'mTextCategory'",
                TextView.class);
        target.mTextTime = Utils.findRequiredViewAsType(view, R.id.tv_time, "field " +
                        "'mTextTime'",
                TextView.class);
        target.mEditMoney = Utils.findRequiredViewAsType(view, R.id.et_expenditure_price, "field " +
                        "'mEditMoney'",
                EditText.class);
        target.mEditRemark = Utils.findRequiredViewAsType(view, R.id.et_remark, "field " +
                        "'mEditRemark'",
                EditText.class);

        // iv_local_slices and iv_online_slices use the same fetch, cast and listener pattern; all
        // five listeners call the single onClick.
        v = Utils.findRequiredView(view, R.id.iv_local_slices, "field 'mLocalSlices' and method 'onClick'");
        target.mLocalSlices = Utils.castView(v, R.id.iv_local_slices,
                "field 'mLocalSlices'", ImageView.class);
        localSlicesView = v;
        v.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        v = Utils.findRequiredView(view, R.id.iv_online_slices, "field 'mOnlineSlices' and method 'onClick'");
        target.mOnlineSlices = Utils.castView(v, R.id.iv_online_slices,
                "field 'mOnlineSlices'", ImageView.class);
        onlineSlicesView = v;
        v.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RecordIncomeFragment target = this.target;
        // A null target means the bindings were already cleared, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mRelativeCategory = null;
        target.mRelativePerson = null;

        target.mRelativeTime = null;
        target.mImgManagersAvatars = null;
        target.mAttachmentRecycler = null;
        target.mTextCategory = null;
        target.mTextTime = null;
        target.mEditMoney = null;
        target.mEditRemark = null;
        target.mLocalSlices = null;
        target.mOnlineSlices = null;

        // Removing the listeners stops the views from calling into the fragment once its fields
        // are null.
        categoryView.setOnClickListener(null);
        categoryView = null;
        personView.setOnClickListener(null);
        personView = null;
        timeView.setOnClickListener(null);
        timeView = null;
        localSlicesView.setOnClickListener(null);
        localSlicesView = null;
        onlineSlicesView.setOnClickListener(null);
        onlineSlicesView = null;

    }
}
