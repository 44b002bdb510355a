/*
 * ButterKnife binding for SetTrialFragment. It finds the ViewPager and the FlexibleTabLayout in
 * the fragment's root view and stores them in its fields. findRequiredViewAsType fails with an
 * exception if either id is missing or has another type. unbind sets both fields to null.
 */
package com.lp.dds.listplus.ui.mine.approve.trial;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.tab.FlexibleTabLayout;

public class SetTrialFragment_ViewBinding implements Unbinder {
  private SetTrialFragment target;

  public SetTrialFragment_ViewBinding(SetTrialFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.project_content_container, "field 'mViewPager'", ViewPager.class);
    target.mTab = Utils.findRequiredViewAsType(source, R.id.project_content_tab, "field 'mTab'", FlexibleTabLayout.class);
  }

  @Override
  public void unbind() {
    SetTrialFragment target = this.target;
    // Rejects a second unbind, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTab = null;
  }
}
