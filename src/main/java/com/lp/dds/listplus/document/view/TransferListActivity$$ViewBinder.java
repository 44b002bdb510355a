/*
 * Binds the five views TransferListActivity uses to its annotated fields: bind looks each one up
 * by id and casts it to the field's type, and unbind sets the same five fields back to null.
 */
package com.lp.dds.listplus.document.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lp.dds.listplus.R;

public class TransferListActivity$$ViewBinder<T extends TransferListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout missing any of these ids fails here instead of leaving a
   * null field. The quoted string only names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.transfer_action_more, "field 'mMenuMore'");
    target.mMenuMore = finder.castView(view, R.id.transfer_action_more, "field 'mMenuMore'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewPager, "field 'mViewPager'");
  }

  @Override public void unbind(T target) {
    target.mTvTitle = null;
    target.mMenuMore = null;
    target.mToolbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
