/*
 * Binds CopyToCloudFragment's new-folder button, copy button and recycler view from their layout
 * ids into its annotated fields, and unbind nulls them. findRequiredView fails when an id is
 * missing, and castView converts each found view to its field's type.
 */
package com.lp.dds.listplus.openfile.view;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;

public class CopyToCloudFragment$$ViewBinder<T extends CopyToCloudFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_newFile, "field 'mBtnNewFile'");
    target.mBtnNewFile = finder.castView(view, R.id.btn_newFile, "field 'mBtnNewFile'");
    view = finder.findRequiredView(source, R.id.btn_copyFile, "field 'mBtnCopyFile'");
    target.mBtnCopyFile = finder.castView(view, R.id.btn_copyFile, "field 'mBtnCopyFile'");
    view = finder.findRequiredView(source, R.id.rv_recycler, "field 'mRecycler'");
    target.mRecycler = finder.castView(view, R.id.rv_recycler, "field 'mRecycler'");
  }

  /**
   * Clearing the fields stops the fragment holding its views after it is unbound.
   */
  @Override
  public void unbind(T target) {
    target.mBtnNewFile = null;
    target.mBtnCopyFile = null;
    target.mRecycler = null;
  }
}
