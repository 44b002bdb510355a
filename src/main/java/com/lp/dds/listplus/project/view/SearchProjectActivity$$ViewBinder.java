/*
 * Connects SearchProjectActivity's four view fields to its layout and wires the back button. bind
 * looks up each id, casts it into the target's field, and gives the back view a click listener
 * that calls onViewClicked. unbind nulls the four fields, but it does not remove that listener.
 */
package com.lp.dds.listplus.project.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lp.dds.listplus.R;

public class SearchProjectActivity$$ViewBinder<T extends SearchProjectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
    // DebouncingOnClickListener drops clicks that follow too quickly after an earlier one, so
    // rapid taps on back reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked();
      }
    });
    // findRequiredView fails with the quoted description when an id is missing from the layout.
    view = finder.findRequiredView(source, R.id.search_view, "field 'mSearchView'");
    target.mSearchView = finder.castView(view, R.id.search_view, "field 'mSearchView'");
    view = finder.findRequiredView(source, R.id.rv_recycler, "field 'mRecycler'");
    target.mRecycler = finder.castView(view, R.id.rv_recycler, "field 'mRecycler'");
    view = finder.findRequiredView(source, R.id.tv_search_result, "field 'mSearchResult'");
    target.mSearchResult = finder.castView(view, R.id.tv_search_result, "field 'mSearchResult'");
  }

  @Override public void unbind(T target) {
    target.mIvBack = null;
    target.mSearchView = null;
    target.mRecycler = null;
    target.mSearchResult = null;
  }
}
