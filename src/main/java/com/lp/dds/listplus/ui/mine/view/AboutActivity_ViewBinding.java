/*
 * Connects AboutActivity's toolbar and version text to its fields and routes taps on the three
 * wrapper rows to onViewClicked. The constructor looks up each view by id under the given root and
 * throws if one is missing. The three clickable views are kept in fields so that unbind can remove
 * their listeners. unbind may run only once per instance.
 */
package com.lp.dds.listplus.ui.mine.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    private View scoreWrapperView;
    private View agreementWrapperView;
    private View versionWrapperView;

    public AboutActivity_ViewBinding(AboutActivity target) {
        // With only the activity given, the search root is the window's whole decor view.
        this(target, target.getWindow().getDecorView());
    }

    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // Throws with the quoted field description if the id is absent or the view is not of the
        // requested class.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mAboutVersion = Utils.findRequiredViewAsType(source, R.id.about_version, "field 'mAboutVersion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.about_score_wrapper, "method 'onViewClicked'");
        scoreWrapperView = view;
        // The debouncing listener keeps rapid repeat taps from reaching onViewClicked twice, for
        // example opening the agreement screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.about_agreement_wrapper, "method 'onViewClicked'");
        agreementWrapperView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.about_version_wrapper, "method 'onViewClicked'");
        versionWrapperView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field is cleared before any other work, so a
        // second unbind fails at the null check rather than touching released views.
        AboutActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mAboutVersion = null;

        // Detaching each listener drops the anonymous class's reference to the activity, and then
        // the stored view is cleared.
        scoreWrapperView.setOnClickListener(null);
        scoreWrapperView = null;
        agreementWrapperView.setOnClickListener(null);
        agreementWrapperView = null;
        versionWrapperView.setOnClickListener(null);
        versionWrapperView = null;
    }
}
