/*
 * Binds twelve MineSettingActivity fields to views found by id under a root view. It sends taps on
 * the avatar and the seven setting rows to onViewClicked, and unbind undoes all of it. Each of
 * those eight views serves as both a field and a click source. Each is fetched once, cast into its
 * field, stored here and given a listener. The constructor throws on any missing id, and unbind
 * may run only once.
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

public class MineSettingActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the binding as already released.
     */
    private MineSettingActivity target;

    /**
     * These views are kept only so unbind can detach their click listeners.
     */
    private View headImageView;
    private View personInfoView;
    private View vipView;
    private View passwordView;
    private View notificationView;
    private View clearMemoryView;
    private View aboutUsView;
    private View shareAppView;

    public MineSettingActivity_ViewBinding(MineSettingActivity target) {
        // When an activity is bound directly, the search covers its whole window decor view.
        this(target, target.getWindow().getDecorView());
    }

    public MineSettingActivity_ViewBinding(final MineSettingActivity target, View source) {
        this.target = target;

        View view;
        // Throws with the quoted description if the id is missing or the view is of the wrong
        // class.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        // Fetched once as a plain View, so the same object is cast into the field and also given
        // the click listener.
        view = Utils.findRequiredView(source, R.id.iv_head, "field 'mHeadImage' and method 'onViewClicked'");
        // castView throws, naming mHeadImage, if the found view is not a RoundedImageView.
        target.mHeadImage = Utils.castView(view, R.id.iv_head, "field 'mHeadImage'", RoundedImageView.class);
        headImageView = view;
        // Debounced, so rapid repeat taps do not open the personal center twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Views that only display data are bound with one lookup each and get no listener.
        target.mNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mNickname'", TextView.class);
        target.mAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mAccount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_container_person_info, "field 'mContainerPersonInfo' and method 'onViewClicked'");
        target.mContainerPersonInfo = Utils.castView(view, R.id.rl_container_person_info, "field 'mContainerPersonInfo'", RelativeLayout.class);
        personInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The vip and share rows get listeners as well; onViewClicked decides what, if anything,
        // they do.
        view = Utils.findRequiredView(source, R.id.rl_container_vip, "field 'mContainerVip' and method 'onViewClicked'");
        target.mContainerVip = Utils.castView(view, R.id.rl_container_vip, "field 'mContainerVip'", RelativeLayout.class);
        vipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_container_password, "field 'mContainerPassword' and method 'onViewClicked'");
        target.mContainerPassword = Utils.castView(view, R.id.rl_container_password, "field 'mContainerPassword'", RelativeLayout.class);
        passwordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_container_notification, "field 'mContainerNotification' and method 'onViewClicked'");
        target.mContainerNotification = Utils.castView(view, R.id.rl_container_notification, "field 'mContainerNotification'", RelativeLayout.class);
        notificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Taps here reach the clear-cache branch, which still checks storage permission.
        view = Utils.findRequiredView(source, R.id.rl_container_clear_memory, "field 'mContainerClearMemory' and method 'onViewClicked'");
        target.mContainerClearMemory = Utils.castView(view, R.id.rl_container_clear_memory, "field 'mContainerClearMemory'", RelativeLayout.class);
        clearMemoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_container_about_us, "field 'mContainerAboutUs' and method 'onViewClicked'");
        target.mContainerAboutUs = Utils.castView(view, R.id.rl_container_about_us, "field 'mContainerAboutUs'", RelativeLayout.class);
        aboutUsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_container_share_app, "field 'mContainerShareApp' and method 'onViewClicked'");
        target.mContainerShareApp = Utils.castView(view, R.id.rl_container_share_app, "field 'mContainerShareApp'", RelativeLayout.class);
        shareAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Bound last; both loadUserInfo and refreshMemorySize write the cache size into this view.
        target.mMemorySize = Utils.findRequiredViewAsType(source, R.id.tv_memory_size, "field 'mMemorySize'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and then nulled, so a second unbind throws at the check.
        MineSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Releases the activity's references to every bound view.
        target.mToolbar = null;
        target.mHeadImage = null;
        target.mNickname = null;
        target.mAccount = null;
        target.mContainerPersonInfo = null;
        target.mContainerVip = null;
        target.mContainerPassword = null;
        target.mContainerNotification = null;
        target.mContainerClearMemory = null;
        target.mContainerAboutUs = null;
        target.mContainerShareApp = null;
        target.mMemorySize = null;

        // Detaching each listener drops the anonymous class's reference to the activity, and then
        // the stored view is cleared.
        headImageView.setOnClickListener(null);
        headImageView = null;
        personInfoView.setOnClickListener(null);
        personInfoView = null;
        vipView.setOnClickListener(null);
        vipView = null;
        passwordView.setOnClickListener(null);
        passwordView = null;
        notificationView.setOnClickListener(null);
        notificationView = null;
        clearMemoryView.setOnClickListener(null);
        clearMemoryView = null;
        aboutUsView.setOnClickListener(null);
        aboutUsView = null;
        shareAppView.setOnClickListener(null);
        shareAppView = null;
    }
}
