/*
 * Attaches the fragment's mCover field to the project_cover view inside the given root, failing in
 * the constructor if that view is missing. unbind clears the field and throws
 * IllegalStateException when called a second time.
 */
package com.lp.dds.listplus.ui.mine.approve.initiate.initiatemodule;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class InitiateContentFragment_ViewBinding implements Unbinder {
  private InitiateContentFragment target;

  public InitiateContentFragment_ViewBinding(InitiateContentFragment target, View source) {
    this.target = target;

    target.mCover = Utils.findRequiredView(source, R.id.project_cover, "field 'mCover'");
  }

  @Override
  public void unbind() {
    InitiateContentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCover = null;
  }
}
