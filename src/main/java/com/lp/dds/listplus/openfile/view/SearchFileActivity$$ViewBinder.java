/*
 * Connects SearchFileActivity's ten view fields to the views in its layout and later releases
 * them. bind looks each view up by its resource id in the given source and casts it to the field's
 * declared type. unbind sets the same ten fields back to null. bind must run after the layout
 * exists and before any field is read.
 */
package com.lp.dds.listplus.openfile.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lp.dds.listplus.R;

public class SearchFileActivity$$ViewBinder<T extends SearchFileActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each pair of lines finds a view and then stores it
    // cast.
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so a layout
    // without this view fails at bind time rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mBack'");
    // castView converts to the type of mBack, an ImageView, and a view of another type also fails
    // here with the field named.
    target.mBack = finder.castView(view, R.id.iv_back, "field 'mBack'");
    view = finder.findRequiredView(source, R.id.tv_search_result, "field 'mSearchResult'");
    target.mSearchResult = finder.castView(view, R.id.tv_search_result, "field 'mSearchResult'");
    view = finder.findRequiredView(source, R.id.rv_recycler, "field 'mRecycler'");
    target.mRecycler = finder.castView(view, R.id.rv_recycler, "field 'mRecycler'");
    view = finder.findRequiredView(source, R.id.search_view, "field 'mSearchView'");
    target.mSearchView = finder.castView(view, R.id.search_view, "field 'mSearchView'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel'");
    target.mTvCancel = finder.castView(view, R.id.tv_cancel, "field 'mTvCancel'");
    view = finder.findRequiredView(source, R.id.tv_already_chose, "field 'mTvAlreadyChose'");
    target.mTvAlreadyChose = finder.castView(view, R.id.tv_already_chose, "field 'mTvAlreadyChose'");
    view = finder.findRequiredView(source, R.id.tv_check_all, "field 'mTvCheckAll'");
    target.mTvCheckAll = finder.castView(view, R.id.tv_check_all, "field 'mTvCheckAll'");
    view = finder.findRequiredView(source, R.id.ll_search, "field 'mSearchContainer'");
    target.mSearchContainer = finder.castView(view, R.id.ll_search, "field 'mSearchContainer'");
    view = finder.findRequiredView(source, R.id.rl_file_chose, "field 'mFileChoseLayout'");
    target.mFileChoseLayout = finder.castView(view, R.id.rl_file_chose, "field 'mFileChoseLayout'");
    view = finder.findRequiredView(source, R.id.file_operate_layout, "field 'mFileOperateLayout'");
    target.mFileOperateLayout = finder.castView(view, R.id.file_operate_layout, "field 'mFileOperateLayout'");
  }

  @Override
  public void unbind(T target) {
    // After this the activity's view fields are null, so nothing may use them until bind runs
    // again.
    target.mBack = null;
    target.mSearchResult = null;
    target.mRecycler = null;
    target.mSearchView = null;
    target.mTvCancel = null;
    target.mTvAlreadyChose = null;
    target.mTvCheckAll = null;
    target.mSearchContainer = null;
    target.mFileChoseLayout = null;
    target.mFileOperateLayout = null;
  }
}
