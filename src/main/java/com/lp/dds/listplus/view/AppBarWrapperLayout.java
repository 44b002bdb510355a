package com.lp.dds.listplus.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

import butterknife.ButterKnife;

/**
 * An AppBarLayout whose animation duration is bound from the platform's short animation time by
 * AppBarWrapperLayout_ViewBinding.
 */
public class AppBarWrapperLayout extends AppBarLayout {

    int mAnimationDuration;

    public AppBarWrapperLayout(Context context) {
        this(context, null);
    }

    public AppBarWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ButterKnife.bind(this);
    }
}
