/*
 * Binds the views of MemberStatusActivity and routes clicks on the edit and designate buttons to
 * its onViewClicked, using ButterKnife helpers. The constructor looks up each required view under
 * the given root and assigns it to the activity's fields. unbind clears those fields and both
 * listeners, and may run only once.
 */
package com.lp.dds.listplus.ui.company;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.ExpandableWithNoScrollListView;

public class MemberStatusActivity_ViewBinding implements Unbinder {
    private MemberStatusActivity target;

    /**
     * Held only so unbind can detach the click listeners set on these views.
     */
    private View editView;
    private View designateView;

    /**
     * Uses the window's decor view as the root, so ids are searched across the whole activity
     * layout.
     */
    public MemberStatusActivity_ViewBinding(final MemberStatusActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MemberStatusActivity_ViewBinding(final MemberStatusActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onViewClicked'");
        target.mTvEdit = Utils.castView(view, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
        editView = view;
        // The debouncing listener drops repeat clicks that arrive in quick succession, so a rapid
        // double tap toggles choice mode once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'mListView'", ExpandableWithNoScrollListView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
        target.mDesignateContainer = Utils.findRequiredViewAsType(source, R.id.ll_designate_container, "field 'mDesignateContainer'", LinearLayout.class);
        // The designate button has no field in the activity; it is looked up only to attach its
        // click handler.
        view = Utils.findRequiredView(source, R.id.btn_designate, "method 'onViewClicked'");
        designateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MemberStatusActivity target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mToolbar = null;
        target.mTvTitle = null;
        target.mTvEdit = null;
        target.mListView = null;
        target.mScrollView = null;
        target.mDesignateContainer = null;

        editView.setOnClickListener(null);
        editView = null;
        designateView.setOnClickListener(null);
        designateView = null;
    }
}
