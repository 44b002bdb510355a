/*
 * Butter Knife binder that finds the fl_container view in the given source, casts it into the
 * activity's mContainer field, and sets that field back to null on unbind.
 */
package com.lp.dds.listplus.mine.view;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.lp.dds.listplus.R;

// Generated code from Butter Knife. Do not modify!
public class PersonalCenterActivity$$ViewBinder<T extends PersonalCenterActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails and names the quoted field when the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.fl_container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.fl_container, "field 'mContainer'");
  }

  @Override public void unbind(T target) {
    target.mContainer = null;
  }
}
