/*
 * Sets AppBarWrapperLayout's animation duration from the platform's short animation time resource.
 * No views are bound, so unbind has nothing to release. Every constructor resolves a Context and
 * ends in the Context constructor.
 */
package com.lp.dds.listplus.view;

import android.content.Context;
import android.view.View;

import butterknife.Unbinder;

public class AppBarWrapperLayout_ViewBinding implements Unbinder {

    public AppBarWrapperLayout_ViewBinding(AppBarWrapperLayout target) {
        this(target, target.getContext());
    }

    @Deprecated
    public AppBarWrapperLayout_ViewBinding(AppBarWrapperLayout target, View source) {
        this(target, source.getContext());
    }

    public AppBarWrapperLayout_ViewBinding(AppBarWrapperLayout target, Context context) {
        target.mAnimationDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    public void unbind() {

    }
}
