/*
 * Wires the MineSettingActivity views. bind looks up each id in source through the Finder and
 * casts the view into the matching field of target. For ten of the fifteen views it also attaches
 * a click listener that forwards to target.onViewClicked. unbind sets the same fifteen fields back
 * to null so the activity stops holding those views. Because the fields are assigned directly,
 * they must stay non-private in MineSettingActivity, and every id here must exist in the bound
 * layout.
 */
package com.lp.dds.listplus.mine.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lp.dds.listplus.R;

/**
 * T is bounded by MineSettingActivity so the field writes and onViewClicked calls type-check for
 * the activity or any subclass of it.
 */
public class MineSettingActivity$$ViewBinder<T extends MineSettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each view is stored in its field before the next
        // lookup overwrites the local.
        View view;
        // findRequiredView raises an error that includes this description text when the id is not
        // found, rather than leaving the field null.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        // The description names both the field and onViewClicked because this view is used for
        // both.
        view = finder.findRequiredView(source, R.id.iv_head, "field 'mHeadImage' and method 'onViewClicked'");
        target.mHeadImage = finder.castView(view, R.id.iv_head, "field 'mHeadImage'");
        // DebouncingOnClickListener drops further clicks until the current one has been handled,
        // so a quick double tap does not open two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                // All ten clickable views call the same onViewClicked, which tells them apart by
                // getId.
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_nickname, "field 'mNickname'");
        target.mNickname = finder.castView(view, R.id.tv_nickname, "field 'mNickname'");
        view = finder.findRequiredView(source, R.id.tv_team, "field 'mTeam'");
        target.mTeam = finder.castView(view, R.id.tv_team, "field 'mTeam'");
        view = finder.findRequiredView(source, R.id.tv_job, "field 'mJob'");
        target.mJob = finder.castView(view, R.id.tv_job, "field 'mJob'");
        // The person-info row is bound the same way as the head image, and both reach the same
        // case in onViewClicked.
        view = finder.findRequiredView(source, R.id.rl_container_person_info, "field 'mContainerPersonInfo' and method 'onViewClicked'");
        target.mContainerPersonInfo = finder.castView(view, R.id.rl_container_person_info, "field 'mContainerPersonInfo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_container_vip, "field 'mContainerVip' and method 'onViewClicked'");
        target.mContainerVip = finder.castView(view, R.id.rl_container_vip, "field 'mContainerVip'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_container_password, "field 'mContainerPassword' and method 'onViewClicked'");
        target.mContainerPassword = finder.castView(view, R.id.rl_container_password, "field 'mContainerPassword'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_container_notification, "field 'mContainerNotification' and method 'onViewClicked'");
        target.mContainerNotification = finder.castView(view, R.id.rl_container_notification, "field 'mContainerNotification'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_container_clear_memory, "field 'mContainerClearMemory' and method 'onViewClicked'");
        target.mContainerClearMemory = finder.castView(view, R.id.rl_container_clear_memory, "field 'mContainerClearMemory'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_container_about_us, "field 'mContainerAboutUs' and method 'onViewClicked'");
        target.mContainerAboutUs = finder.castView(view, R.id.rl_container_about_us, "field 'mContainerAboutUs'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_container_share_app, "field 'mContainerShareApp' and method 'onViewClicked'");
        target.mContainerShareApp = finder.castView(view, R.id.rl_container_share_app, "field 'mContainerShareApp'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_container_advice, "field 'mContainerAdvice' and method 'onViewClicked'");
        target.mContainerAdvice = finder.castView(view, R.id.rl_container_advice, "field 'mContainerAdvice'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_container_exit, "field 'mContainerExit' and method 'onViewClicked'");
        target.mContainerExit = finder.castView(view, R.id.rl_container_exit, "field 'mContainerExit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The memory size label is only bound and gets no listener; its text is set by showFriend
        // and refreshMemorySize.
        view = finder.findRequiredView(source, R.id.tv_memory_size, "field 'mMemorySize'");
        target.mMemorySize = finder.castView(view, R.id.tv_memory_size, "field 'mMemorySize'");
    }

    /**
     * Clears the same fifteen fields that bind set; the listeners stay attached to the views
     * themselves.
     */
    @Override public void unbind(T target) {
        target.mToolbar = null;
        target.mHeadImage = null;
        target.mNickname = null;
        target.mTeam = null;
        target.mJob = null;
        target.mContainerPersonInfo = null;
        target.mContainerVip = null;
        target.mContainerPassword = null;
        target.mContainerNotification = null;
        target.mContainerClearMemory = null;
        target.mContainerAboutUs = null;
        target.mContainerShareApp = null;
        target.mContainerAdvice = null;
        target.mContainerExit = null;
        target.mMemorySize = null;
    }
}
