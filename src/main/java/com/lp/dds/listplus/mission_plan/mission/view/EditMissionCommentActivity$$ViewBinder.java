/*
 * Binds EditMissionCommentActivity's toolbar and comment EditText by id and sends taps on tv_edit
 * to onViewClicked, which saves the comment. The tap goes through DebouncingOnClickListener, which
 * drops repeated taps that come in quick succession. unbind clears only the two fields; the click
 * listener stays set on the tv_edit view.
 */
package com.lp.dds.listplus.mission_plan.mission.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lp.dds.listplus.R;

public class EditMissionCommentActivity$$ViewBinder<T extends EditMissionCommentActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mToolbar = finder.castView((View)finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
        target.mEditComment = finder.castView((View)finder.findRequiredView(source, R.id.et_edit, "field 'mEditComment'"), R.id.et_edit, "field 'mEditComment'");
        View view;
        view = finder.findRequiredView(source, R.id.tv_edit, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mToolbar = null;
        target.mEditComment = null;
    }
}
