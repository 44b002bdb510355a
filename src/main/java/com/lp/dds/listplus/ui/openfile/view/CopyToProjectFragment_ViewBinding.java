/*
 * Connects the four @BindView fields of CopyToProjectFragment to views found by id under the given
 * root, and unbind clears them. There is only the root-view constructor, so the caller supplies
 * the fragment's view.
 */
package com.lp.dds.listplus.ui.openfile.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;

public class CopyToProjectFragment_ViewBinding implements Unbinder {
  private CopyToProjectFragment target;

  public CopyToProjectFragment_ViewBinding(CopyToProjectFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type.
    target.mBtnNewFile = Utils.findRequiredViewAsType(source, R.id.btn_newFile, "field 'mBtnNewFile'", Button.class);
    target.mBtnCopyFile = Utils.findRequiredViewAsType(source, R.id.btn_copyFile, "field 'mBtnCopyFile'", Button.class);
    target.mFileOperateContainer = Utils.findRequiredViewAsType(source, R.id.ll_file_operate, "field 'mFileOperateContainer'", LinearLayout.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecycler'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    CopyToProjectFragment target = this.target;
    // Unbinding twice throws because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnNewFile = null;
    target.mBtnCopyFile = null;
    target.mFileOperateContainer = null;
    target.mRecycler = null;
  }
}
