/*
 * Wires the add-menu activity's layout to its fields. For each view, bind looks it up by id in the
 * source, casts it into the matching field on the target and, for the five buttons, attaches a
 * click listener that forwards to onViewClicked. The description strings given to the finder name
 * the field and method, so a view that is missing or of the wrong type is reported against that
 * member. unbind clears the same fields again.
 */
package com.lp.dds.listplus.project;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lp.dds.listplus.R;

/**
 * The binder assigns the target's fields directly, so those fields must stay non-private and
 * visible from this package.
 */
public class ProjectMenuAddActivity$$ViewBinder<T extends ProjectMenuAddActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One View reference is reused per id: it is first cast into the field, then given the
    // listener, so the listener always lands on the very button that was stored.
    view = (View) finder.findRequiredView(source, R.id.btn_new_folder, "field 'mBtnNewFolder' and method 'onViewClicked'");
    target.mBtnNewFolder = (ImageButton) finder.castView(view, R.id.btn_new_folder, "field 'mBtnNewFolder'");
    // The debouncing listener suppresses rapid repeated clicks, so a double tap does not run
    // onViewClicked twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Containers are bound as fields only and get no click listener; their clicks are not routed
    // to onViewClicked.
    view = (View) finder.findRequiredView(source, R.id.ll_new_folder, "field 'mNewFolderContainer'");
    target.mNewFolderContainer = (LinearLayout) finder.castView(view, R.id.ll_new_folder, "field 'mNewFolderContainer'");
    view = (View) finder.findRequiredView(source, R.id.btn_album, "field 'mBtnAlbum' and method 'onViewClicked'");
    target.mBtnAlbum = (ImageButton) finder.castView(view, R.id.btn_album, "field 'mBtnAlbum'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ll_album, "field 'mAlbumContainer'");
    target.mAlbumContainer = (LinearLayout) finder.castView(view, R.id.ll_album, "field 'mAlbumContainer'");
    view = (View) finder.findRequiredView(source, R.id.btn_take_picture, "field 'mBtnTakePicture' and method 'onViewClicked'");
    target.mBtnTakePicture = (ImageButton) finder.castView(view, R.id.btn_take_picture, "field 'mBtnTakePicture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ll_take_picture, "field 'mTakePictureContainer'");
    target.mTakePictureContainer = (LinearLayout) finder.castView(view, R.id.ll_take_picture, "field 'mTakePictureContainer'");
    view = (View) finder.findRequiredView(source, R.id.btn_local_file, "field 'mBtnLocalFile' and method 'onViewClicked'");
    target.mBtnLocalFile = (ImageButton) finder.castView(view, R.id.btn_local_file, "field 'mBtnLocalFile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ll_local_file, "field 'mLocalFileContainer'");
    target.mLocalFileContainer = (LinearLayout) finder.castView(view, R.id.ll_local_file, "field 'mLocalFileContainer'");
    // The close button has no container, unlike the four action buttons above.
    view = (View) finder.findRequiredView(source, R.id.btn_close, "field 'mBtnClose' and method 'onViewClicked'");
    target.mBtnClose = (ImageButton) finder.castView(view, R.id.btn_close, "field 'mBtnClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulls the nine fields set in bind so the target stops referencing the views once unbound;
    // the click listeners themselves stay attached to the views.
    target.mBtnNewFolder = null;
    target.mNewFolderContainer = null;
    target.mBtnAlbum = null;
    target.mAlbumContainer = null;
    target.mBtnTakePicture = null;
    target.mTakePictureContainer = null;
    target.mBtnLocalFile = null;
    target.mLocalFileContainer = null;
    target.mBtnClose = null;
  }
}
