/*
 * Butter Knife binder for PersonalInfoEditFragment. bind finds each required view by id in the
 * source and casts it into the matching fragment field. It also wires the tv_edit view to
 * onViewClicked. unbind sets all twelve fields back to null.
 */
package com.lp.dds.listplus.mine.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.lp.dds.listplus.R;
import com.makeramen.roundedimageview.RoundedImageView;

// Generated code from Butter Knife. Do not modify!
public class PersonalInfoEditFragment$$ViewBinder<T extends PersonalInfoEditFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head, "field 'mHeadImage'");
    target.mHeadImage = finder.castView(view, R.id.iv_head, "field 'mHeadImage'");
    // tv_nick_name fills mNickName, the heading name, while tv_nickname below fills mNickNameSub;
    // the two ids differ only by an underscore.
    view = finder.findRequiredView(source, R.id.tv_nick_name, "field 'mNickName'");
    target.mNickName = finder.castView(view, R.id.tv_nick_name, "field 'mNickName'");
    view = finder.findRequiredView(source, R.id.tv_account, "field 'mAccount'");
    target.mAccount = finder.castView(view, R.id.tv_account, "field 'mAccount'");
    view = finder.findRequiredView(source, R.id.tv_sex, "field 'mSex'");
    target.mSex = finder.castView(view, R.id.tv_sex, "field 'mSex'");
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'mNickNameSub'");
    target.mNickNameSub = finder.castView(view, R.id.tv_nickname, "field 'mNickNameSub'");
    view = finder.findRequiredView(source, R.id.tv_job, "field 'mJob'");
    target.mJob = finder.castView(view, R.id.tv_job, "field 'mJob'");
    view = finder.findRequiredView(source, R.id.tv_team, "field 'mTeam'");
    target.mTeam = finder.castView(view, R.id.tv_team, "field 'mTeam'");
    view = finder.findRequiredView(source, R.id.tv_email, "field 'mEmail'");
    target.mEmail = finder.castView(view, R.id.tv_email, "field 'mEmail'");
    view = finder.findRequiredView(source, R.id.tv_telephone, "field 'mTelephone'");
    target.mTelephone = finder.castView(view, R.id.tv_telephone, "field 'mTelephone'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    // The description names both the field and the click method, so a missing view reports both
    // uses.
    view = finder.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onViewClicked'");
    target.mTvEdit = finder.castView(view, R.id.tv_edit, "field 'mTvEdit'");
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap calls
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
  }

  /**
   * Clears the same set of fields that bind fills; the click listener stays on the view itself.
   */
  @Override public void unbind(T target) {
    target.mHeadImage = null;
    target.mNickName = null;
    target.mAccount = null;
    target.mSex = null;
    target.mNickNameSub = null;
    target.mJob = null;
    target.mTeam = null;
    target.mEmail = null;
    target.mTelephone = null;
    target.mTvTitle = null;
    target.mTvEdit = null;
    target.mToolbar = null;
  }
}
