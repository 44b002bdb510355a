/*
 * Connects the six @BindView fields of CopyToFolderBrowseActivity to their views by id, and unbind
 * clears them again.
 */
package com.lp.dds.listplus.ui.openfile.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;

public class CopyToFolderBrowseActivity_ViewBinding implements Unbinder {
  private CopyToFolderBrowseActivity target;

  /**
   * Without an explicit root view, the activity window's decor view is searched.
   */
  public CopyToFolderBrowseActivity_ViewBinding(CopyToFolderBrowseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CopyToFolderBrowseActivity_ViewBinding(CopyToFolderBrowseActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another type, naming the field in
    // the message.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecycler'", XRecyclerView.class);
    target.mBtnNewFile = Utils.findRequiredViewAsType(source, R.id.btn_newFile, "field 'mBtnNewFile'", Button.class);
    target.mBtnCopyFile = Utils.findRequiredViewAsType(source, R.id.btn_copyFile, "field 'mBtnCopyFile'", Button.class);
  }

  @Override
  public void unbind() {
    CopyToFolderBrowseActivity target = this.target;
    // A second unbind throws because target is nulled on the first call; the fields are set to
    // null so the activity no longer holds its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvEdit = null;
    target.mToolbar = null;
    target.mRecycler = null;
    target.mBtnNewFile = null;
    target.mBtnCopyFile = null;
  }
}
