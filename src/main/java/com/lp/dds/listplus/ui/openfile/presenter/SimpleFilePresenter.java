/*
 * A presenter for a FileOpenView that only passes its context to BasePresenter and adds no
 * behaviour.
 */
package com.lp.dds.listplus.ui.openfile.presenter;

import android.content.Context;

import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.ui.openfile.view.FileOpenView;

public class SimpleFilePresenter extends BasePresenter<FileOpenView> {

  public SimpleFilePresenter(Context context) {
    super(context);
  }
}
