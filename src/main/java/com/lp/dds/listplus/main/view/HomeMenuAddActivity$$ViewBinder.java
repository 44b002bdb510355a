/*
 * Wires HomeMenuAddActivity's views for ButterKnife. bind looks up five image buttons and four
 * linear-layout containers by id in the source and assigns them to the activity's package-visible
 * fields, and unbind drops them again. bind must run before the activity touches any of these
 * fields.
 */
package com.lp.dds.listplus.main.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.lp.dds.listplus.R;

public class HomeMenuAddActivity$$ViewBinder<T extends HomeMenuAddActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_project, "field 'mBtnProject'");
    target.mBtnProject = finder.castView(view, R.id.btn_project, "field 'mBtnProject'");
    view = finder.findRequiredView(source, R.id.btn_file, "field 'mBtnFile'");
    target.mBtnFile = finder.castView(view, R.id.btn_file, "field 'mBtnFile'");
    view = finder.findRequiredView(source, R.id.btn_friend, "field 'mBtnFriend'");
    target.mBtnFriend = finder.castView(view, R.id.btn_friend, "field 'mBtnFriend'");
    view = finder.findRequiredView(source, R.id.btn_memo, "field 'mBtnMemo'");
    target.mBtnMemo = finder.castView(view, R.id.btn_memo, "field 'mBtnMemo'");
    view = finder.findRequiredView(source, R.id.btn_close, "field 'mBtnClose'");
    target.mBtnClose = finder.castView(view, R.id.btn_close, "field 'mBtnClose'");
    view = finder.findRequiredView(source, R.id.ll_project, "field 'mProjectContainer'");
    target.mProjectContainer = finder.castView(view, R.id.ll_project, "field 'mProjectContainer'");
    view = finder.findRequiredView(source, R.id.ll_file, "field 'mFileContainer'");
    target.mFileContainer = finder.castView(view, R.id.ll_file, "field 'mFileContainer'");
    view = finder.findRequiredView(source, R.id.ll_friend, "field 'mFriendContainer'");
    target.mFriendContainer = finder.castView(view, R.id.ll_friend, "field 'mFriendContainer'");
    view = finder.findRequiredView(source, R.id.ll_memo, "field 'mMemoContainer'");
    target.mMemoContainer = finder.castView(view, R.id.ll_memo, "field 'mMemoContainer'");
  }

  @Override
  public void unbind(T target) {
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
