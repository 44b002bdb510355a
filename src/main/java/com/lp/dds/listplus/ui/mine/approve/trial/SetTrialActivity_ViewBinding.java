/*
 * ButterKnife binding for SetTrialActivity: it stores the toolbar view in mToolar and sets the
 * field back to null on unbind.
 */
package com.lp.dds.listplus.ui.mine.approve.trial;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class SetTrialActivity_ViewBinding implements Unbinder {
  private SetTrialActivity target;

  public SetTrialActivity_ViewBinding(SetTrialActivity target) {
    // The one-argument form binds against the window's decor view, so the toolbar is looked up in
    // the whole activity view tree.
    this(target, target.getWindow().getDecorView());
  }

  public SetTrialActivity_ViewBinding(SetTrialActivity target, View source) {
    this.target = target;

    target.mToolar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    SetTrialActivity target = this.target;
    // A repeated unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolar = null;
  }
}
