/*
 * Copies each view the activity uses out of a root view into the activity's matching field, and
 * later clears those fields again. The one-argument constructor searches the window's decor view,
 * so it only finds views once the activity's layout has been set. Any id that is missing, or that
 * belongs to another view type, stops binding with an exception from Butter Knife's lookup. A
 * second unbind throws, because the first one clears the stored target.
 */
package com.lp.dds.listplus.ui.message.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;

/**
 * Butter Knife binding for CloudFileSendActivity: sets its view fields. The activity sets its own
 * click listeners. unbind reverses this.
 */
public class CloudFileSendActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; null means the bindings were already cleared.
   */
  private CloudFileSendActivity target;

  public CloudFileSendActivity_ViewBinding(CloudFileSendActivity target) {
    // The decor view is the top of the window, so every view in the activity's layout can be found
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  public CloudFileSendActivity_ViewBinding(CloudFileSendActivity target, View source) {
    this.target = target;

    // Each id must match the @BindView annotation on the same field in the activity. The quoted
    // field name appears only in the error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecycler'", XRecyclerView.class);
    target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    target.mTvAlreadyChose = Utils.findRequiredViewAsType(source, R.id.tv_already_chose, "field 'mTvAlreadyChose'", TextView.class);
    target.mBtnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'mBtnSend'", Button.class);
    target.mTvCheckAll = Utils.findRequiredViewAsType(source, R.id.tv_check_all, "field 'mTvCheckAll'", TextView.class);
    target.mFileChoseContainer = Utils.findRequiredViewAsType(source, R.id.rl_file_chose, "field 'mFileChoseContainer'", RelativeLayout.class);
    target.mSendContainer = Utils.findRequiredViewAsType(source, R.id.ll_send_container, "field 'mSendContainer'", FrameLayout.class);
    target.mBtnRollback = Utils.findRequiredViewAsType(source, R.id.btn_rollback, "field 'mBtnRollback'", ImageButton.class);
  }

  @Override
  public void unbind() {
    CloudFileSendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so any later unbind call reaches the check above
    // and throws.
    this.target = null;

    // Nulling every bound field drops the activity's references to its views once they are
    // unbound.
    target.mToolbar = null;
    target.mTvTitle = null;
    target.mTvEdit = null;
    target.mRecycler = null;
    target.mTvCancel = null;
    target.mTvAlreadyChose = null;
    target.mBtnSend = null;
    target.mTvCheckAll = null;
    target.mFileChoseContainer = null;
    target.mSendContainer = null;
    target.mBtnRollback = null;
  }
}
