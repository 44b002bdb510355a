/*
 * Connects the member-status screen's views to the activity's fields, and sends clicks on the
 * settings icon, the gray overlay and the designate button to the single handler onViewClicked.
 * bind looks up each view by id in source, casts it and stores it on the target. It attaches a
 * debouncing click listener, which filters rapid repeat taps. unbind clears the six stored fields
 * so the activity stops holding views afterwards.
 */
package com.lp.dds.listplus.mine.organization;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lp.dds.listplus.R;

public class MemberStatusDetailActivity$$ViewBinder<T extends MemberStatusDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView raises an error carrying the quoted description if the layout lacks
        // this id, so any id removed from the layout fails here at bind time.
        target.mTvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'"), R.id.tv_title, "field 'mTvTitle'");
        View view= finder.findRequiredView(source, R.id.iv_setting, "field 'mIvSetting' and method 'onViewClicked'");
        target.mIvSetting = finder.castView(view, R.id.iv_setting, "field 'mIvSetting'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mToolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
        target.mRecycler = finder.castView(finder.findRequiredView(source, R.id.rv_recycler, "field 'mRecycler'"), R.id.rv_recycler, "field 'mRecycler'");
        // mGrayLayout is declared as a plain View, so it is stored without a cast.
        view = finder.findRequiredView(source, R.id.gray_layout, "field 'mGrayLayout' and method 'onViewClicked'");
        target.mGrayLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mDesignateContainer = finder.castView(finder.findRequiredView(source, R.id.ll_designate_container, "field 'mDesignateContainer'"), R.id.ll_designate_container, "field 'mDesignateContainer'");
        // The designate button has no field on the activity; only its click is bound.
        view = finder.findRequiredView(source, R.id.btn_designate, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listeners stay on the views.
        target.mTvTitle = null;
        target.mIvSetting = null;
        target.mToolbar = null;
        target.mRecycler = null;
        target.mGrayLayout = null;
        target.mDesignateContainer = null;
    }
}
