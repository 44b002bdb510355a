/*
 * Binds the views of a FileBrowseActivity layout to its fields and later clears them. The
 * constructor looks up each view by id in the source view and assigns it to the matching field.
 * When no source is given, the window's decor view is used. unbind nulls the same fields and works
 * once per binding, because the target reference is cleared first and a second call throws.
 */
package com.lp.dds.listplus.ui.openfile.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.FileOperateLayout;

public class FileBrowseActivity_ViewBinding implements Unbinder {
  private FileBrowseActivity target;

  public FileBrowseActivity_ViewBinding(FileBrowseActivity target) {
    // The decor view covers the whole window, so the activity's content view must already be set
    // before this constructor runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public FileBrowseActivity_ViewBinding(FileBrowseActivity target, View source) {
    this.target = target;

    // Each required lookup throws when the id is missing from source or the view has another type.
    // The quoted description names the field in that error, so a layout mismatch shows up at bind
    // time rather than as a later null.
    target.mBtnRollBack = Utils.findRequiredViewAsType(source, R.id.btn_rollback, "field 'mBtnRollBack'", ImageButton.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mBtnNavAdd = Utils.findRequiredViewAsType(source, R.id.btn_nav_add, "field 'mBtnNavAdd'", ImageButton.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.document_project_list, "field 'mRecycler'", XRecyclerView.class);
    target.mFileOperateLayout = Utils.findRequiredViewAsType(source, R.id.file_operate_layout, "field 'mFileOperateLayout'", FileOperateLayout.class);
    target.mFileChoseLayout = Utils.findRequiredViewAsType(source, R.id.rl_file_chose, "field 'mFileChoseLayout'", RelativeLayout.class);
    target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    target.mTvAlreadyChose = Utils.findRequiredViewAsType(source, R.id.tv_already_chose, "field 'mTvAlreadyChose'", TextView.class);
    target.mTvCheckAll = Utils.findRequiredViewAsType(source, R.id.tv_check_all, "field 'mTvCheckAll'", TextView.class);
    // mGrayLayout is typed as a plain View, so it is looked up without a type check.
    target.mGrayLayout = Utils.findRequiredView(source, R.id.gray_layout, "field 'mGrayLayout'");
    target.mFolderLevel = Utils.findRequiredViewAsType(source, R.id.tv_folder_level, "field 'mFolderLevel'", TextView.class);
  }

  @Override
  public void unbind() {
    FileBrowseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind hits the null check above and
    // throws, instead of quietly nulling the fields again.
    this.target = null;

    target.mBtnRollBack = null;
    target.mTvTitle = null;
    target.mBtnNavAdd = null;
    target.mToolbar = null;
    target.mRecycler = null;
    target.mFileOperateLayout = null;
    target.mFileChoseLayout = null;
    target.mTvCancel = null;
    target.mTvAlreadyChose = null;
    target.mTvCheckAll = null;
    target.mGrayLayout = null;
    target.mFolderLevel = null;
  }
}
