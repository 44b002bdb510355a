/*
 * ButterKnife view binding for HomeMenuAddActivity. The constructor looks up each bound id inside
 * the source view and assigns the result to the activity's field. The one-argument form searches
 * the window's decor view. findRequiredViewAsType throws if a view is missing or has the wrong
 * type, so a layout without one of these ids fails at bind time. unbind nulls every field and
 * forgets the target. A second call throws IllegalStateException.
 */
package com.lp.dds.listplus.ui.main.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class HomeMenuAddActivity_ViewBinding implements Unbinder {
  private HomeMenuAddActivity target;

  public HomeMenuAddActivity_ViewBinding(HomeMenuAddActivity target) {
    // The decor view is the root of the whole window, so ids anywhere in the activity's layout are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public HomeMenuAddActivity_ViewBinding(HomeMenuAddActivity target, View source) {
    this.target = target;

    target.mBtnProject = Utils.findRequiredViewAsType(source, R.id.btn_project, "field 'mBtnProject'", ImageButton.class);
    target.mBtnFile = Utils.findRequiredViewAsType(source, R.id.btn_file, "field 'mBtnFile'", ImageButton.class);
    target.mBtnFriend = Utils.findRequiredViewAsType(source, R.id.btn_friend, "field 'mBtnFriend'", ImageButton.class);
    target.mBtnMemo = Utils.findRequiredViewAsType(source, R.id.btn_memo, "field 'mBtnMemo'", ImageButton.class);
    target.mBtnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'mBtnClose'", ImageButton.class);
    target.mProjectContainer = Utils.findRequiredViewAsType(source, R.id.ll_project, "field 'mProjectContainer'", LinearLayout.class);
    target.mFileContainer = Utils.findRequiredViewAsType(source, R.id.ll_file, "field 'mFileContainer'", LinearLayout.class);
    target.mFriendContainer = Utils.findRequiredViewAsType(source, R.id.ll_friend, "field 'mFriendContainer'", LinearLayout.class);
    target.mMemoContainer = Utils.findRequiredViewAsType(source, R.id.ll_memo, "field 'mMemoContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeMenuAddActivity target = this.target;
    // The target reference is cleared first, so a repeated unbind hits this check instead of
    // nulling fields on an already released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnProject = null;
    target.mBtnFile = null;
    target.mBtnFriend = null;
    target.mBtnMemo = null;
    target.mBtnClose = null;
    target.mProjectContainer = null;
    target.mFileContainer = null;
    target.mFriendContainer = null;
    target.mMemoContainer = null;
  }
}
