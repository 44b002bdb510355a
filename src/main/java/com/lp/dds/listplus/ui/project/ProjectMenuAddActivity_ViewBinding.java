/*
 * Connects ProjectMenuAddActivity's fields to its layout views and sends clicks on the five
 * buttons to onViewClicked. The constructor looks up each required view in the source view and
 * fails if one is missing or has the wrong type. The four containers are bound as fields only,
 * with no listener. unbind nulls the fields, detaches the click listeners and may run only once.
 */
package com.lp.dds.listplus.ui.project;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class ProjectMenuAddActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; this null is what makes a second unbind throw.
   */
  private ProjectMenuAddActivity target;

  /**
   * Each button view is kept so unbind can remove its listener after the target's field has been
   * cleared.
   */
  private View newFolderView;

  private View albumView;

  private View takePictureView;

  private View localFileView;

  private View closeView;

  /**
   * Binds against the window's decor view, so the layout must already be set, or the required-view
   * lookups fail.
   */
  public ProjectMenuAddActivity_ViewBinding(ProjectMenuAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProjectMenuAddActivity_ViewBinding(final ProjectMenuAddActivity target, View source) {
    this.target = target;

    View view;
    // The description string is only used in the error raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.btn_new_folder, "field 'mBtnNewFolder' and method 'onViewClicked'");
    target.mBtnNewFolder = Utils.castView(view, R.id.btn_new_folder, "field 'mBtnNewFolder'", ImageButton.class);
    newFolderView = view;
    // The debouncing listener drops clicks that follow too closely on an accepted one, so a quick
    // double tap can't start two pickers or dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Container views are bound by type only, since they handle no clicks.
    target.mNewFolderContainer = Utils.findRequiredViewAsType(source, R.id.ll_new_folder, "field 'mNewFolderContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_album, "field 'mBtnAlbum' and method 'onViewClicked'");
    target.mBtnAlbum = Utils.castView(view, R.id.btn_album, "field 'mBtnAlbum'", ImageButton.class);
    albumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mAlbumContainer = Utils.findRequiredViewAsType(source, R.id.ll_album, "field 'mAlbumContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_take_picture, "field 'mBtnTakePicture' and method 'onViewClicked'");
    target.mBtnTakePicture = Utils.castView(view, R.id.btn_take_picture, "field 'mBtnTakePicture'", ImageButton.class);
    takePictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTakePictureContainer = Utils.findRequiredViewAsType(source, R.id.ll_take_picture, "field 'mTakePictureContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_local_file, "field 'mBtnLocalFile' and method 'onViewClicked'");
    target.mBtnLocalFile = Utils.castView(view, R.id.btn_local_file, "field 'mBtnLocalFile'", ImageButton.class);
    localFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLocalFileContainer = Utils.findRequiredViewAsType(source, R.id.ll_local_file, "field 'mLocalFileContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'mBtnClose' and method 'onViewClicked'");
    target.mBtnClose = Utils.castView(view, R.id.btn_close, "field 'mBtnClose'", ImageButton.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ProjectMenuAddActivity target = this.target;
    // Calling unbind a second time is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnNewFolder = null;
    target.mNewFolderContainer = null;
    target.mBtnAlbum = null;
    target.mAlbumContainer = null;
    target.mBtnTakePicture = null;
    target.mTakePictureContainer = null;
    target.mBtnLocalFile = null;
    target.mLocalFileContainer = null;
    target.mBtnClose = null;

    // Detaching the listeners stops the views from keeping the activity reachable through the
    // anonymous listeners after unbind.
    newFolderView.setOnClickListener(null);
    newFolderView = null;
    albumView.setOnClickListener(null);
    albumView = null;
    takePictureView.setOnClickListener(null);
    takePictureView = null;
    localFileView.setOnClickListener(null);
    localFileView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
