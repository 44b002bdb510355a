/*
 * Binds MineFragment's profile views and four preference rows found under a given root view. Each
 * row's clicks are sent to the fragment's single onViewClicked, which has to tell them apart by
 * the clicked view. The four row views are kept in fields only so unbind can detach their
 * listeners before it nulls every reference.
 */
package com.lp.dds.listplus.ui.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.PreferenceView;
import com.makeramen.roundedimageview.RoundedImageView;

public class MineFragment_ViewBinding implements Unbinder {
    private MineFragment mTarget;

    /**
     * Held only so that unbind can remove the click listener that was set on this view.
     */
    private View mNotifyView;
    private View mAdviceView;
    private View mSettingView;
    private View mLogoutView;

    public MineFragment_ViewBinding(final MineFragment target, View source) {
        mTarget = target;

        // Required lookups: if a view is missing or has the wrong type, construction stops with an
        // error.
        target.mHeadImage = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mHeadImage'", RoundedImageView.class);
        target.mNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mNickname'", TextView.class);
        target.mAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mAccount'", TextView.class);
        View view;
        // pv_notify is both a field and a click source, so it is found as a plain View, then cast
        // for the field, and also given the listener.
        view = Utils.findRequiredView(source, R.id.pv_notify, "field 'mPvNotify' and method 'onViewClicked'");
        target.mPvNotify = Utils.castView(view, R.id.pv_notify, "field 'mPvNotify'", PreferenceView.class);
        mNotifyView = view;
        // Butterknife's debouncing listener drops extra clicks that arrive before its reset after
        // a handled click, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The advice, setting and logout rows get no field, only the shared click handler.
        view = Utils.findRequiredView(source, R.id.pv_advice, "method 'onViewClicked'");
        mAdviceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pv_setting, "method 'onViewClicked'");
        mSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pv_logout, "method 'onViewClicked'");
        mLogoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        MineFragment target = mTarget;
        // A second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        mTarget = null;

        target.mHeadImage = null;
        target.mNickname = null;
        target.mAccount = null;
        target.mPvNotify = null;

        // Clearing each listener removes the anonymous listener's reference to the fragment, so
        // the views no longer keep it reachable.
        mNotifyView.setOnClickListener(null);
        mNotifyView = null;
        mAdviceView.setOnClickListener(null);
        mAdviceView = null;
        mSettingView.setOnClickListener(null);
        mSettingView = null;
        mLogoutView.setOnClickListener(null);
        mLogoutView = null;
    }
}
