/*
 * Binds CopyToActivity's five view fields from its layout and clears them again on unbind. The
 * one-argument constructor searches the window's decor view, and findRequiredViewAsType fails when
 * an id is missing or has the wrong type, naming the field in its message.
 */
package com.lp.dds.listplus.ui.openfile.view;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class CopyToActivity_ViewBinding implements Unbinder {
  private CopyToActivity target;

  public CopyToActivity_ViewBinding(CopyToActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CopyToActivity_ViewBinding(CopyToActivity target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    CopyToActivity target = this.target;
    // Unbinding works once: the target reference is dropped first, so a second call throws instead
    // of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvEdit = null;
    target.mToolbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
