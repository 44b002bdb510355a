/*
 * Assigns ChoseSexDialog's title, two check boxes and confirm button from views found by id under
 * a root view. Confirm clicks are routed through a debouncing listener to the dialog's
 * onViewClicked. Lookups fail if a view is missing or has the wrong type. unbind clears the fields
 * and the click listener, and throws if the bindings were already cleared.
 */
package com.lp.dds.listplus.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class ChoseSexDialog_ViewBinding implements Unbinder {
  private ChoseSexDialog target;

  private View btnConfirmView;

  public ChoseSexDialog_ViewBinding(ChoseSexDialog target) {
    // The root defaults to the dialog window's decor view, which holds the content once
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  public ChoseSexDialog_ViewBinding(final ChoseSexDialog target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mCbBoy = Utils.findRequiredViewAsType(source, R.id.cb_boy, "field 'mCbBoy'", CheckBox.class);
    target.mCbGirl = Utils.findRequiredViewAsType(source, R.id.cb_girl, "field 'mCbGirl'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onViewClicked'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    // Held only so that unbind can remove the click listener from this view.
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ChoseSexDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mCbBoy = null;
    target.mCbGirl = null;
    target.mBtnConfirm = null;

    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
