/*
 * Connects the fragment's annotated fields to views in the inflated layout and routes clicks to
 * the fragment. The constructor looks up each id under source, stores the typed view in the
 * matching fragment field and, for the head icon row, the sex row and the save text, installs a
 * listener that calls onViewClicked. unbind undoes this: it forgets the target, nulls every field
 * and removes the three listeners, and it may run only once.
 */
package com.lp.dds.listplus.ui.mine.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class PersonalInfoSaveFragment_ViewBinding implements Unbinder {
    private PersonalInfoSaveFragment target;

    /**
     * The three clickable views are kept here so unbind can detach their listeners after the
     * fragment's fields have been cleared.
     */
    private View viewChangeHeadIcon;
    private View viewContainerSex;
    private View viewEdit;

    public PersonalInfoSaveFragment_ViewBinding(final PersonalInfoSaveFragment target, View source) {
        this.target = target;

        View view;
        // The findRequired calls throw when an id is absent, so every bound id must exist in the
        // layout passed to getLayoutId.
        target.mHeadImage = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mHeadImage'", RoundedImageView.class);
        // Clickable ids are first looked up as a plain View, so the same object can be cast for
        // the field and also given the listener.
        view = Utils.findRequiredView(source, R.id.rl_change_head_icon, "field 'mChangeHeadIcon' and method 'onViewClicked'");
        target.mChangeHeadIcon = Utils.castView(view, R.id.rl_change_head_icon, "field 'mChangeHeadIcon'", RelativeLayout.class);
        viewChangeHeadIcon = view;
        // ButterKnife's debouncing listener ignores a click that arrives while a previous one is
        // still being handled, which keeps a double tap from running onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'mSex'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_container_sex, "field 'mContainerSex' and method 'onViewClicked'");
        target.mContainerSex = Utils.castView(view, R.id.rl_container_sex, "field 'mContainerSex'", RelativeLayout.class);
        viewContainerSex = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mNickName = Utils.findRequiredViewAsType(source, R.id.et_nick_name, "field 'mNickName'", EditText.class);
        target.mProfession = Utils.findRequiredViewAsType(source, R.id.et_profession, "field 'mProfession'", EditText.class);
        target.mMail = Utils.findRequiredViewAsType(source, R.id.et_mail, "field 'mMail'", EditText.class);
        target.mTelephone = Utils.findRequiredViewAsType(source, R.id.et_telephone, "field 'mTelephone'", EditText.class);
        target.mMobilePhone = Utils.findRequiredViewAsType(source, R.id.et_mobile_telephone, "field 'mMobilePhone'", EditText.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onViewClicked'");
        target.mTvEdit = Utils.castView(view, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
        viewEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        PersonalInfoSaveFragment target = this.target;
        // target also serves as the bound flag: it is nulled before the fields are cleared, so a
        // second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHeadImage = null;
        target.mChangeHeadIcon = null;
        target.mSex = null;
        target.mContainerSex = null;
        target.mNickName = null;
        target.mProfession = null;
        target.mMail = null;
        target.mTelephone = null;
        target.mMobilePhone = null;
        target.mTvTitle = null;
        target.mTvEdit = null;
        target.mToolbar = null;

        // Removing the listeners drops their references to the fragment, which each anonymous
        // listener holds through the captured target.
        viewChangeHeadIcon.setOnClickListener(null);
        viewChangeHeadIcon = null;
        viewContainerSex.setOnClickListener(null);
        viewContainerSex = null;
        viewEdit.setOnClickListener(null);
        viewEdit = null;
    }
}
