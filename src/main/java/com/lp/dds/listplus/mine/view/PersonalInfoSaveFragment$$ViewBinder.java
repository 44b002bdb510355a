/*
 * Binds a PersonalInfoSaveFragment's view fields to views found by id in a source, and wires three
 * of those views to the fragment's onViewClicked. bind looks up each id with findRequiredView,
 * casts the result to the field's type with castView, and stores it on the target. The string
 * passed with each lookup names the field, and also the method where the view gets a click
 * listener. unbind clears the same twelve fields that bind set.
 */
package com.lp.dds.listplus.mine.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lp.dds.listplus.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class PersonalInfoSaveFragment$$ViewBinder<T extends PersonalInfoSaveFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local variable is reused for every lookup, so each setOnClickListener must come
        // right after its own lookup and before view is reassigned, or the listener would land on
        // the wrong view.
        View view;
        view = (View) finder.findRequiredView(source, R.id.iv_head, "field 'mHeadImage'");
        target.mHeadImage = (RoundedImageView) finder.castView(view, R.id.iv_head, "field 'mHeadImage'");
        view = (View) finder.findRequiredView(source, R.id.rl_change_head_icon, "field 'mChangeHeadIcon' and method 'onViewClicked'");
        target.mChangeHeadIcon = (RelativeLayout) finder.castView(view, R.id.rl_change_head_icon, "field 'mChangeHeadIcon'");
        // The change-head row, the sex row and the edit text all send clicks to the same
        // onViewClicked, which tells them apart by the clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_sex, "field 'mSex'");
        target.mSex = (TextView) finder.castView(view, R.id.tv_sex, "field 'mSex'");
        view = (View) finder.findRequiredView(source, R.id.rl_container_sex, "field 'mContainerSex' and method 'onViewClicked'");
        target.mContainerSex = (RelativeLayout) finder.castView(view, R.id.rl_container_sex, "field 'mContainerSex'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.et_nick_name, "field 'mNickName'");
        target.mNickName = (EditText) finder.castView(view, R.id.et_nick_name, "field 'mNickName'");
        view = (View) finder.findRequiredView(source, R.id.et_profession, "field 'mProfession'");
        target.mProfession = (EditText) finder.castView(view, R.id.et_profession, "field 'mProfession'");
        view = (View) finder.findRequiredView(source, R.id.et_team, "field 'mTeam'");
        target.mTeam = (EditText) finder.castView(view, R.id.et_team, "field 'mTeam'");
        view = (View) finder.findRequiredView(source, R.id.et_mail, "field 'mMail'");
        target.mMail = (EditText) finder.castView(view, R.id.et_mail, "field 'mMail'");
        view = (View) finder.findRequiredView(source, R.id.et_telephone, "field 'mTelephone'");
        target.mTelephone = (EditText) finder.castView(view, R.id.et_telephone, "field 'mTelephone'");
        view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
        // The description names both the field and the method because this view is stored on the
        // target and also given a click listener.
        view = (View) finder.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onViewClicked'");
        target.mTvEdit = (TextView) finder.castView(view, R.id.tv_edit, "field 'mTvEdit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The toolbar is stored but gets no listener here; the fragment sets its navigation
        // listener itself in initToolbar.
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    }

    /**
     * unbind nulls every field that bind assigned, including the three click targets, but it does
     * not remove the listeners set on those views.
     */
    @Override
    public void unbind(T target) {
        // After this runs, any fragment code that reads these fields would see null until bind
        // runs again.
        target.mHeadImage = null;
        target.mChangeHeadIcon = null;
        target.mSex = null;
        target.mContainerSex = null;
        target.mNickName = null;
        target.mProfession = null;
        target.mTeam = null;
        target.mMail = null;
        target.mTelephone = null;
        target.mTvTitle = null;
        target.mTvEdit = null;
        target.mToolbar = null;
    }
}
