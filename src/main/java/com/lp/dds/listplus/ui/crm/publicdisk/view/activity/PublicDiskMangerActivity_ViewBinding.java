/*
 * Binds the activity's annotated view fields and its search-button click handler by looking up
 * each id in the source view, and undoes both in unbind. The one-argument constructor uses the
 * window's decor view as the source. The search view is kept so that unbind can clear its
 * listener.
 */
package com.lp.dds.listplus.ui.crm.publicdisk.view.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.tab.FlexibleTabLayout;

public class PublicDiskMangerActivity_ViewBinding implements Unbinder {
    private PublicDiskMangerActivity target;

    private View searchView;

    public PublicDiskMangerActivity_ViewBinding(PublicDiskMangerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PublicDiskMangerActivity_ViewBinding(final PublicDiskMangerActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with the quoted field description if an id is missing or
        // the view has the wrong type.
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.mine_home_tab, "field 'mTabLayout'", FlexibleTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mine_home_pager, "field 'mViewPager'", ViewPager.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mContainer'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_search, "method 'onViewClicked'");
        searchView = view;
        // The debouncing listener filters rapid repeated clicks before calling onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        PublicDiskMangerActivity target = this.target;
        // Because target is cleared first, a second unbind call throws instead of clearing the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.mViewPager = null;
        target.mToolbar = null;
        target.mContainer = null;

        searchView.setOnClickListener(null);
        searchView = null;
    }
}
