/*
 * Connects MemberStatusActivity's bound fields and click handlers to the views in its layout. Each
 * required view is looked up by id and cast to the field's type; if the view is absent or has the
 * wrong type, the error names the quoted field or method. Both tv_edit and btn_designate forward
 * clicks to onViewClicked, which tells them apart by view id. unbind nulls the six view fields;
 * btn_designate has no field, so there is nothing to clear for it.
 */
package com.lp.dds.listplus.mine.organization;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.ExpandableWithNoScrollListView;

public class MemberStatusActivity$$ViewBinder<T extends com.lp.dds.listplus.mine.organization.MemberStatusActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = (View) finder.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onViewClicked'");
    target.mTvEdit = (TextView) finder.castView(view, R.id.tv_edit, "field 'mTvEdit'");
    // DebouncingOnClickListener ignores rapid repeated taps, so a quick double tap on the edit
    // label does not toggle edit mode twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.lv_list, "field 'mListView'");
    target.mListView = (ExpandableWithNoScrollListView) finder.castView(view, R.id.lv_list, "field 'mListView'");
    view = (View) finder.findRequiredView(source, R.id.scrollView, "field 'mScrollView'");
    target.mScrollView = (ScrollView) finder.castView(view, R.id.scrollView, "field 'mScrollView'");
    view = (View) finder.findRequiredView(source, R.id.ll_designate_container, "field 'mDesignateContainer'");
    target.mDesignateContainer = (LinearLayout) finder.castView(view, R.id.ll_designate_container, "field 'mDesignateContainer'");
    // Only a click handler is attached here, because the activity keeps no field for this button.
    view = (View) finder.findRequiredView(source, R.id.btn_designate, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mTvTitle = null;
    target.mTvEdit = null;
    target.mListView = null;
    target.mScrollView = null;
    target.mDesignateContainer = null;
  }
}
