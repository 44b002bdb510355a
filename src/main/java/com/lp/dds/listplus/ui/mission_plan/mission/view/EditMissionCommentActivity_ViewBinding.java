/*
 * Binds EditMissionCommentActivity's toolbar and comment editor by view id, and routes taps on
 * tv_edit to onViewClicked through a debouncing listener. unbind releases the fields and the kept
 * tap view.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class EditMissionCommentActivity_ViewBinding implements Unbinder {
  private EditMissionCommentActivity target;

  private View viewEdit;

  public EditMissionCommentActivity_ViewBinding(EditMissionCommentActivity target) {
    // With no source given, lookups search the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public EditMissionCommentActivity_ViewBinding(final EditMissionCommentActivity target,
      View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEditComment = Utils.findRequiredViewAsType(source, R.id.et_edit, "field 'mEditComment'", EditText.class);
    // findRequiredView throws, naming the method, if tv_edit is absent. The view is kept so unbind
    // can remove its listener.
    view = Utils.findRequiredView(source, R.id.tv_edit, "method 'onViewClicked'");
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EditMissionCommentActivity target = this.target;
    // Bindings can be cleared once only; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEditComment = null;

    viewEdit.setOnClickListener(null);
    viewEdit = null;
  }
}
