/*
 * Binds the search box, list and back button of SearchClientInfoActivity and routes back-button
 * clicks to onViewClicked. The button view is kept in viewIvBack so that unbind can detach its
 * click listener, while the field bindings are simply nulled. The single-argument constructor
 * searches the window's decor view, so the layout must already be set.
 */
package com.lp.dds.listplus.ui.crm.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.SearchView;

public class SearchClientInfoActivity_ViewBinding implements Unbinder {
  private SearchClientInfoActivity target;

  /**
   * Held only so that unbind can remove the listener installed in the constructor.
   */
  private View viewIvBack;

  public SearchClientInfoActivity_ViewBinding(SearchClientInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchClientInfoActivity_ViewBinding(final SearchClientInfoActivity target,
      View source) {
    this.target = target;

    View view;
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
    // One lookup serves both the field and the click binding; castView then checks that the view
    // is an ImageButton.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageButton.class);
    viewIvBack = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap does not
    // call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SearchClientInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.mRecycler = null;
    target.mIvBack = null;

    // Detaching the listener drops its reference to target, and the button view is then released.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
