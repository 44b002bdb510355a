/*
 * Binds AddNewAccountingFragment's pager and tab layout by id on construction, throwing if either
 * is missing or of another type. unbind nulls both fields and may run only once.
 */
package com.lp.dds.listplus.ui.project.accounting.view.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.tab.FlexibleTabLayout;

/**
 * Description: 新建记账／修改记账
 */

public class AddNewAccountingFragment_ViewBinding implements Unbinder {
    private AddNewAccountingFragment target;

    public AddNewAccountingFragment_ViewBinding(AddNewAccountingFragment target, View view) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(view, R.id.project_content_container, "field 'mViewPager'",
                ViewPager.class);
        target.mTab = Utils.findRequiredViewAsType(view, R.id.project_content_tab, "field 'mTab'",
                FlexibleTabLayout.class);

    }

    @Override
    public void unbind() {
        AddNewAccountingFragment target = this.target;
        // A cleared target means unbind already ran, so a repeated call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mViewPager = null;
        target.mTab = null;

    }
}
