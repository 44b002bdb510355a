package com.lp.dds.listplus.view.tab;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * The design library's TabLayout; tab changes are heard through OnTabChangeListener.
 */
public class FlexibleTabLayout extends TabLayout {

    /**
     * Told when a tab is selected, left, or selected again.
     */
    public interface OnTabChangeListener extends OnTabSelectedListener {
    }

    public FlexibleTabLayout(Context context) {
        this(context, null);
    }

    public FlexibleTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnTabChangeListener(OnTabChangeListener listener) {
        addOnTabSelectedListener(listener);
    }
}
