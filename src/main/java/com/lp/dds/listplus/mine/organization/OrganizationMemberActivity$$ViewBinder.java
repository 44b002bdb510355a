/*
 * Connects the organization screen's toolbar, scroll view, container, expandable list and
 * add-member icon to the activity's fields. It sends clicks on the add and search icons to the
 * activity's onViewClicked through debouncing listeners. unbind clears the five stored fields so
 * the activity stops holding views afterwards.
 */
package com.lp.dds.listplus.mine.organization;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lp.dds.listplus.R;

public class OrganizationMemberActivity$$ViewBinder<T extends OrganizationMemberActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView raises an error with the quoted description if the id is missing from
        // the layout.
        target.mToolBar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'mToolBar'"), R.id.toolbar, "field 'mToolBar'");
        target.mScrollView = finder.castView(finder.findRequiredView(source, R.id.scrollView, "field 'mScrollView'"), R.id.scrollView, "field 'mScrollView'");
        target.mContainer = finder.castView(finder.findRequiredView(source, R.id.fl_container, "field 'mContainer'"), R.id.fl_container, "field 'mContainer'");
        target.mListView = finder.castView(finder.findRequiredView(source, R.id.lv_list, "field 'mListView'"), R.id.lv_list, "field 'mListView'");
        // This one view is both stored in mIvAddMember and given a click listener.
        View view = finder.findRequiredView(source, R.id.iv_add_member, "field 'mIvAddMember' and method 'onViewClicked'");
        target.mIvAddMember = finder.castView(view, R.id.iv_add_member, "field 'mIvAddMember'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The search icon has no field; only its click is bound.
        view = finder.findRequiredView(source, R.id.iv_search, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // The listeners stay attached; only the field references are cleared.
        target.mToolBar = null;
        target.mScrollView = null;
        target.mContainer = null;
        target.mListView = null;
        target.mIvAddMember = null;
    }
}
