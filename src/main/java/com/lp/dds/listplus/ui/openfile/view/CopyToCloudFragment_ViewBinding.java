/*
 * Binds CopyToCloudFragment's two buttons and recycler from the fragment's inflated view and
 * clears them on unbind; a missing id or wrong view type fails at bind time with the field name.
 */
package com.lp.dds.listplus.ui.openfile.view;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;

public class CopyToCloudFragment_ViewBinding implements Unbinder {
  private CopyToCloudFragment target;

  public CopyToCloudFragment_ViewBinding(CopyToCloudFragment target, View source) {
    this.target = target;

    target.mBtnNewFile = Utils.findRequiredViewAsType(source, R.id.btn_newFile, "field 'mBtnNewFile'", Button.class);
    target.mBtnCopyFile = Utils.findRequiredViewAsType(source, R.id.btn_copyFile, "field 'mBtnCopyFile'", Button.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecycler'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    CopyToCloudFragment target = this.target;
    // Clearing target before the fields makes a second unbind throw rather than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnNewFile = null;
    target.mBtnCopyFile = null;
    target.mRecycler = null;
  }
}
