/*
 * Butter Knife binding for ContactsWrapperFragment. The constructor fills its three view fields
 * from source and attaches debounced click listeners to the add and search actions, and both
 * listeners forward to onViewClicked. unbind reverses all of this and may run only once.
 */
package com.lp.dds.listplus.ui.message;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.tab.FlexibleTabLayout;

public class ContactsWrapperFragment_ViewBinding implements Unbinder {
    private ContactsWrapperFragment target;

    private View addActionView;
    private View searchActionView;

    /**
     * Each findRequired call throws if the id is absent or has the wrong type; the quoted string
     * names the field or method in that error.
     */
    public ContactsWrapperFragment_ViewBinding(final ContactsWrapperFragment target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.session_home_toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.mine_home_tab, "field 'mTabLayout'", FlexibleTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.session_home_action_add, "method 'onViewClicked'");
        addActionView = view;
        // Butter Knife's DebouncingOnClickListener drops repeat clicks until the next frame, so a
        // fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.session_home_action_search, "method 'onViewClicked'");
        searchActionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        ContactsWrapperFragment target = this.target;
        // target doubles as the bound flag: a second unbind finds it null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mTabLayout = null;
        target.mViewPager = null;

        // Removing the listeners releases the anonymous classes that hold a reference to the
        // fragment.
        addActionView.setOnClickListener(null);
        addActionView = null;
        searchActionView.setOnClickListener(null);
        searchActionView = null;
    }
}
