/*
 * Connects SearchProjectActivity's fields to views found by id under a root view. It forwards
 * clicks on the back button to the activity's onViewClicked through a debouncing listener. The
 * constructor fails if a view is missing or has the wrong type, and the quoted field names are
 * used in that failure message. unbind later drops every field reference and the click listener,
 * and it can run only once.
 */
package com.lp.dds.listplus.ui.project.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.SearchView;

public class SearchProjectActivity_ViewBinding implements Unbinder {
  private SearchProjectActivity target;

  private View ivBackView;

  public SearchProjectActivity_ViewBinding(SearchProjectActivity target) {
    // With no root given, the activity window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SearchProjectActivity_ViewBinding(final SearchProjectActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageButton.class);
    // Kept so that unbind can detach the click listener from this same view.
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecycler'", XRecyclerView.class);
    target.mSearchResult = Utils.findRequiredViewAsType(source, R.id.tv_search_result, "field 'mSearchResult'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchProjectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mSearchView = null;
    target.mRecycler = null;
    target.mSearchResult = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
