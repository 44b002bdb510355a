/*
 * Binds the five annotated views of ProjectFileFragment from its inflated layout and clears them
 * again. Each lookup is required, so a layout that lacks one of these ids fails at bind time
 * instead of leaving a null field.
 */
package com.lp.dds.listplus.ui.project.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.FileOperateLayout;

public class ProjectFileFragment_ViewBinding implements Unbinder {
  private ProjectFileFragment target;

  public ProjectFileFragment_ViewBinding(ProjectFileFragment target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecycler'", XRecyclerView.class);
    target.mFileOperateLayout = Utils.findRequiredViewAsType(source, R.id.file_operate_layout, "field 'mFileOperateLayout'", FileOperateLayout.class);
    target.mBtnNewFile = Utils.findRequiredViewAsType(source, R.id.iv_btn_new_file, "field 'mBtnNewFile'", ImageButton.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'mContainer'", RelativeLayout.class);
    target.mFolderLevel = Utils.findRequiredViewAsType(source, R.id.tv_folder_level, "field 'mFolderLevel'", TextView.class);
  }

  @Override
  public void unbind() {
    ProjectFileFragment target = this.target;
    // A second unbind throws. The target reference is dropped before the fields are nulled, so the
    // binding keeps no reference to the fragment afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
    target.mFileOperateLayout = null;
    target.mBtnNewFile = null;
    target.mContainer = null;
    target.mFolderLevel = null;
  }
}
