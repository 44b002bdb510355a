/*
 * Wires PersonalInfoEditFragment's view fields to views under source and routes taps on the team
 * row and the edit text to onViewClicked. Each lookup uses ButterKnife's required-view helpers,
 * which throw if an id is missing or has the wrong type, so the layout must contain all fourteen
 * bound views. The two clickable views are also kept in fields so unbind can detach their
 * listeners. unbind nulls every field, and a second call throws IllegalStateException.
 */
package com.lp.dds.listplus.ui.mine.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class PersonalInfoEditFragment_ViewBinding implements Unbinder {
  private PersonalInfoEditFragment target;

  /**
   * Held only so unbind can remove the click listener set on the team row.
   */
  private View teamContainerView;

  private View editView;

  public PersonalInfoEditFragment_ViewBinding(final PersonalInfoEditFragment target,
      View source) {
    this.target = target;

    // Reused for each clickable view: it is found once, cast into the fragment field, stored for
    // unbind, and given a listener.
    View view;
    target.mHeadImage = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mHeadImage'", RoundedImageView.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'mNickName'", TextView.class);
    target.mAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mAccount'", TextView.class);
    target.mSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'mSex'", TextView.class);
    target.mNickNameSub = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mNickNameSub'", TextView.class);
    target.mJob = Utils.findRequiredViewAsType(source, R.id.tv_job, "field 'mJob'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_container_team, "field 'mRelativeLayout' and method 'onViewClicked'");
    target.mRelativeLayout = Utils.castView(view, R.id.rl_container_team, "field 'mRelativeLayout'", RelativeLayout.class);
    teamContainerView = view;
    // DebouncingOnClickListener ignores further clicks until its posted reset runs on the main
    // thread, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTeam = Utils.findRequiredViewAsType(source, R.id.tv_team, "field 'mTeam'", TextView.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'mEmail'", TextView.class);
    target.mTelephone = Utils.findRequiredViewAsType(source, R.id.tv_telephone, "field 'mTelephone'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onViewClicked'");
    target.mTvEdit = Utils.castView(view, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mMobilePhone = Utils.findRequiredViewAsType(source, R.id.tv_mobile_phone, "field 'mMobilePhone'", TextView.class);
  }

  @Override
  public void unbind() {
    PersonalInfoEditFragment target = this.target;
    // Guards against a second unbind; target is nulled immediately after, so any repeat call fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadImage = null;
    target.mNickName = null;
    target.mAccount = null;
    target.mSex = null;
    target.mNickNameSub = null;
    target.mJob = null;
    target.mRelativeLayout = null;
    target.mTeam = null;
    target.mEmail = null;
    target.mTelephone = null;
    target.mTvTitle = null;
    target.mTvEdit = null;
    target.mToolbar = null;
    target.mMobilePhone = null;

    // Removing the listeners drops the anonymous listeners that capture target, so the views no
    // longer reach the fragment after unbinding.
    teamContainerView.setOnClickListener(null);
    teamContainerView = null;
    editView.setOnClickListener(null);
    editView = null;
  }
}
