/*
 * Attaches ContactDetailActivity's annotated view fields to the views found in a given source and
 * detaches them again. bind looks up each of the 21 ids in turn with findRequiredView, casts the
 * result to the field's type with castView, and writes it straight into the target's
 * package-private field. unbind sets the same 21 fields back to null. The field-name strings
 * passed along serve only to name the field in ButterKnife's error messages when an id is missing
 * or the view has the wrong type.
 */
package com.lp.dds.listplus.contact.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lp.dds.listplus.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * The type bound on T lets the same binder serve ContactDetailActivity and any subclass of it.
 */
public class ContactDetailActivity$$ViewBinder<T extends com.lp.dds.listplus.contact.view.ContactDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each pair of lines below finds the view, then casts
    // and stores it.
    View view;
    // findRequiredView throws if the id is absent, so a layout missing any of these ids fails at
    // bind time rather than leaving a null field for later.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    // castView takes its target type from the field being assigned, so a layout whose view has
    // another type fails here, with the field name in the message.
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.iv_head, "field 'mIvHead'");
    target.mIvHead = finder.castView(view, R.id.iv_head, "field 'mIvHead'");
    view = finder.findRequiredView(source, R.id.tv_remark_show, "field 'mTvRemarkShow'");
    target.mTvRemarkShow = finder.castView(view, R.id.tv_remark_show, "field 'mTvRemarkShow'");
    view = finder.findRequiredView(source, R.id.tv_account, "field 'mTvAccount'");
    target.mTvAccount = finder.castView(view, R.id.tv_account, "field 'mTvAccount'");
    view = finder.findRequiredView(source, R.id.tv_remark_edit, "field 'mTvRemarkEdit'");
    target.mTvRemarkEdit = finder.castView(view, R.id.tv_remark_edit, "field 'mTvRemarkEdit'");
    view = finder.findRequiredView(source, R.id.rl_container_remark, "field 'mRlContainerRemark'");
    target.mRlContainerRemark = finder.castView(view, R.id.rl_container_remark, "field 'mRlContainerRemark'");
    view = finder.findRequiredView(source, R.id.tv_group, "field 'mTvGroup'");
    target.mTvGroup = finder.castView(view, R.id.tv_group, "field 'mTvGroup'");
    view = finder.findRequiredView(source, R.id.rl_container_group, "field 'mRlContainerGroup'");
    target.mRlContainerGroup = finder.castView(view, R.id.rl_container_group, "field 'mRlContainerGroup'");
    view = finder.findRequiredView(source, R.id.tv_profession, "field 'mTvProfession'");
    target.mTvProfession = finder.castView(view, R.id.tv_profession, "field 'mTvProfession'");
    view = finder.findRequiredView(source, R.id.rl_container_profession, "field 'mRlContainerProfession'");
    target.mRlContainerProfession = finder.castView(view, R.id.rl_container_profession, "field 'mRlContainerProfession'");
    view = finder.findRequiredView(source, R.id.tv_team, "field 'mTvTeam'");
    target.mTvTeam = finder.castView(view, R.id.tv_team, "field 'mTvTeam'");
    view = finder.findRequiredView(source, R.id.rl_container_team, "field 'mRlContainerTeam'");
    target.mRlContainerTeam = finder.castView(view, R.id.rl_container_team, "field 'mRlContainerTeam'");
    view = finder.findRequiredView(source, R.id.tv_mobile, "field 'mTvMobile'");
    target.mTvMobile = finder.castView(view, R.id.tv_mobile, "field 'mTvMobile'");
    view = finder.findRequiredView(source, R.id.rl_container_mobile, "field 'mRlContainerMobile'");
    target.mRlContainerMobile = finder.castView(view, R.id.rl_container_mobile, "field 'mRlContainerMobile'");
    view = finder.findRequiredView(source, R.id.tv_telephone, "field 'mTvTelephone'");
    target.mTvTelephone = finder.castView(view, R.id.tv_telephone, "field 'mTvTelephone'");
    view = finder.findRequiredView(source, R.id.rl_container_telephone, "field 'mRlContainerTelephone'");
    target.mRlContainerTelephone = finder.castView(view, R.id.rl_container_telephone, "field 'mRlContainerTelephone'");
    view = finder.findRequiredView(source, R.id.tv_email, "field 'mTvEmail'");
    target.mTvEmail = finder.castView(view, R.id.tv_email, "field 'mTvEmail'");
    view = finder.findRequiredView(source, R.id.rl_container_email, "field 'mRlContainerEmail'");
    target.mRlContainerEmail = finder.castView(view, R.id.rl_container_email, "field 'mRlContainerEmail'");
    // The two action buttons and their container are bound like every other view, so the layout
    // must include them even when the activity later hides them.
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete'");
    target.mBtnDelete = finder.castView(view, R.id.btn_delete, "field 'mBtnDelete'");
    view = finder.findRequiredView(source, R.id.btn_add_friend, "field 'mBtnAddFriend'");
    target.mBtnAddFriend = finder.castView(view, R.id.btn_add_friend, "field 'mBtnAddFriend'");
    view = finder.findRequiredView(source, R.id.ll_container_action, "field 'mLlContainerAction'");
    target.mLlContainerAction = finder.castView(view, R.id.ll_container_action, "field 'mLlContainerAction'");
  }

  @Override
  public void unbind(T target) {
    target.mToolbar = null;
    target.mIvHead = null;
    target.mTvRemarkShow = null;
    target.mTvAccount = null;
    target.mTvRemarkEdit = null;
    target.mRlContainerRemark = null;
    target.mTvGroup = null;
    target.mRlContainerGroup = null;
    target.mTvProfession = null;
    target.mRlContainerProfession = null;
    target.mTvTeam = null;
    target.mRlContainerTeam = null;
    target.mTvMobile = null;
    target.mRlContainerMobile = null;
    target.mTvTelephone = null;
    target.mRlContainerTelephone = null;
    target.mTvEmail = null;
    target.mRlContainerEmail = null;
    target.mBtnDelete = null;
    target.mBtnAddFriend = null;
    target.mLlContainerAction = null;
  }
}
