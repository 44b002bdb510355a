/*
 * Connects ShareInviteDialog's three share views to its onViewClicked method and undoes that on
 * unbind. The one-argument constructor looks the views up in the dialog's window decor view, so
 * the content view must already be set. Each view gets a DebouncingOnClickListener, which drops a
 * tap that arrives right after another. unbind clears the listeners and the view references, and
 * throws if it is called a second time.
 */
package com.lp.dds.listplus.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class ShareInviteDialog_ViewBinding implements Unbinder {
  private ShareInviteDialog target;

  private View copyLinkView;

  private View qqFriendView;

  private View wechatFriendView;

  public ShareInviteDialog_ViewBinding(ShareInviteDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShareInviteDialog_ViewBinding(final ShareInviteDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, naming onViewClicked in its message.
    view = Utils.findRequiredView(source, R.id.tv_copy_link, "method 'onViewClicked'");
    copyLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_qq_friend, "method 'onViewClicked'");
    qqFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wechat_friend, "method 'onViewClicked'");
    wechatFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // target doubles as the bound flag; null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    copyLinkView.setOnClickListener(null);
    copyLinkView = null;
    qqFriendView.setOnClickListener(null);
    qqFriendView = null;
    wechatFriendView.setOnClickListener(null);
    wechatFriendView = null;
  }
}
