/*
 * ButterKnife view binding for the contact profile screen. The constructor looks up each of the
 * activity's twenty-one bound views by id under the source view, checks its type and assigns it to
 * the matching field. unbind later nulls those same twenty-one fields and detaches from the
 * activity. The layout must contain every one of these ids, with the declared types, or binding
 * fails.
 */
package com.lp.dds.listplus.ui.contact.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 功能：     联系人详情绑定
 */

public class ContactDetailActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; the check in unbind depends on this.
     */
    private ContactDetailActivity target;

    public ContactDetailActivity_ViewBinding(ContactDetailActivity target) {
        // Searches from the window's decor view, so the activity's content view must be set before
        // this binding is created.
        this(target, target.getWindow().getDecorView());
    }

    public ContactDetailActivity_ViewBinding(ContactDetailActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has a different type, and the quoted
        // field name appears in that error. Binding therefore stops at the first view that does
        // not match.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mIvHead'", RoundedImageView.class);
        target.mTvRemarkShow = Utils.findRequiredViewAsType(source, R.id.tv_remark_show, "field 'mTvRemarkShow'", TextView.class);
        target.mTvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mTvAccount'", TextView.class);
        target.mTvRemarkEdit = Utils.findRequiredViewAsType(source, R.id.tv_remark_edit, "field 'mTvRemarkEdit'", TextView.class);
        target.mRlContainerRemark = Utils.findRequiredViewAsType(source, R.id.rl_container_remark, "field 'mRlContainerRemark'", RelativeLayout.class);
        target.mTvGroup = Utils.findRequiredViewAsType(source, R.id.tv_group, "field 'mTvGroup'", TextView.class);
        target.mRlContainerGroup = Utils.findRequiredViewAsType(source, R.id.rl_container_group, "field 'mRlContainerGroup'", RelativeLayout.class);
        target.mTvProfession = Utils.findRequiredViewAsType(source, R.id.tv_profession, "field 'mTvProfession'", TextView.class);
        target.mRlContainerProfession = Utils.findRequiredViewAsType(source, R.id.rl_container_profession, "field 'mRlContainerProfession'", RelativeLayout.class);
        target.mTvTeam = Utils.findRequiredViewAsType(source, R.id.tv_team, "field 'mTvTeam'", TextView.class);
        target.mRlContainerTeam = Utils.findRequiredViewAsType(source, R.id.rl_container_team, "field 'mRlContainerTeam'", RelativeLayout.class);
        target.mTvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'mTvMobile'", TextView.class);
        target.mRlContainerMobile = Utils.findRequiredViewAsType(source, R.id.rl_container_mobile, "field 'mRlContainerMobile'", RelativeLayout.class);
        target.mTvTelephone = Utils.findRequiredViewAsType(source, R.id.tv_telephone, "field 'mTvTelephone'", TextView.class);
        target.mRlContainerTelephone = Utils.findRequiredViewAsType(source, R.id.rl_container_telephone, "field 'mRlContainerTelephone'", RelativeLayout.class);
        // The email row container is bound here, but the activity never gives it a click listener,
        // so only its text field is filled in.
        target.mTvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'mTvEmail'", TextView.class);
        target.mRlContainerEmail = Utils.findRequiredViewAsType(source, R.id.rl_container_email, "field 'mRlContainerEmail'", RelativeLayout.class);
        target.mBtnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'mBtnDelete'", Button.class);
        target.mBtnAddFriend = Utils.findRequiredViewAsType(source, R.id.btn_add_friend, "field 'mBtnAddFriend'", Button.class);
        // The action row is bound so that loadContactInfo can hide both buttons at once for a
        // default friend.
        target.mLlContainerAction = Utils.findRequiredViewAsType(source, R.id.ll_container_action, "field 'mLlContainerAction'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ContactDetailActivity target = this.target;
        // unbind may run only once; a second call throws because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here in the same order; any view added to
        // the binding needs a matching line in both places.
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
