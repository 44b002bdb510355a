/*
 * Butter Knife binding for EditRecordActivity. The constructor finds twelve views by id under a
 * root and writes them into the activity's fields. It also gives six of them a debouncing click
 * listener that forwards to target.onClick: the category, person and time rows, the local and
 * online slice images, and tv_edit. tv_edit is bound only for clicks and has no field. unbind
 * nulls the twelve fields and detaches and drops all six click views. A missing id or wrong view
 * type makes the Utils lookups throw while binding.
 */
package com.lp.dds.listplus.ui.project.accounting.view.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.MemberAvatarsView;

public class EditRecordActivity_ViewBinding implements Unbinder {
  private EditRecordActivity target;

  /**
   * One reference per clickable view, kept only so unbind can remove its listener.
   */
  private View categoryView;
  private View personView;
  private View timeView;
  private View localSlicesView;
  private View onlineSlicesView;
  private View editView;

  public EditRecordActivity_ViewBinding(EditRecordActivity target) {
    // With no root given, searches the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public EditRecordActivity_ViewBinding(final EditRecordActivity target, View source) {
    this.target = target;

    // Reused for each clickable view so one reference serves both the field cast and the listener.
    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // Found as a plain View, then cast for the typed field, because the listener is set on the
    // View; the message names both the field and the method for the error text.
    view = Utils.findRequiredView(source, R.id.rl_container_accounting_category, "field 'mRelativeCategory' and method 'onClick'");
    target.mRelativeCategory = Utils.castView(view, R.id.rl_container_accounting_category, "field 'mRelativeCategory'", RelativeLayout.class);
    categoryView = view;
    // Debouncing stops a quick second tap from running onClick again while the first is still
    // handled; all six listeners call the same onClick, which must tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_container_accounting_person, "field 'mRelativePerson' and method 'onClick'");
    target.mRelativePerson = Utils.castView(view, R.id.rl_container_accounting_person, "field 'mRelativePerson'", RelativeLayout.class);
    personView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_accounting_time, "field 'mRelativeTime' and method 'onClick'");
    target.mRelativeTime = Utils.castView(view, R.id.rl_accounting_time, "field 'mRelativeTime'", RelativeLayout.class);
    timeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without clicks are found and typed in one call.
    target.mImgManagersAvatars = Utils.findRequiredViewAsType(source, R.id.img_managers, "field 'mImgManagersAvatars'", MemberAvatarsView.class);
    target.mAttachmentRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mAttachmentRecycler'", RecyclerView.class);
    target.mTextCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'mTextCategory'", TextView.class);
    target.mTextTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTextTime'", TextView.class);
    target.mEditMoney = Utils.findRequiredViewAsType(source, R.id.et_expenditure_price, "field 'mEditMoney'", EditText.class);
    target.mEditRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'mEditRemark'", EditText.class);
    // The two slice images are both fields and click targets, bound the same way as the rows
    // above.
    view = Utils.findRequiredView(source, R.id.iv_local_slices, "field 'mLocalSlices' and method 'onClick'");
    target.mLocalSlices = Utils.castView(view, R.id.iv_local_slices, "field 'mLocalSlices'", ImageView.class);
    localSlicesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_online_slices, "field 'mOnlineSlices' and method 'onClick'");
    target.mOnlineSlices = Utils.castView(view, R.id.iv_online_slices, "field 'mOnlineSlices'", ImageView.class);
    onlineSlicesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_edit is looked up only to attach the click; the message mentions just the method.
    view = Utils.findRequiredView(source, R.id.tv_edit, "method 'onClick'");
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditRecordActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled so the activity keeps no references to its views after unbinding.
    target.mToolbar = null;
    target.mRelativeCategory = null;
    target.mRelativePerson = null;
    target.mRelativeTime = null;
    target.mImgManagersAvatars = null;
    target.mAttachmentRecycler = null;
    target.mTextCategory = null;
    target.mTextTime = null;
    target.mEditMoney = null;
    target.mEditRemark = null;
    target.mLocalSlices = null;
    target.mOnlineSlices = null;

    // Each listener is detached before its reference is dropped, including tv_edit, which never
    // had a field.
    categoryView.setOnClickListener(null);
    categoryView = null;
    personView.setOnClickListener(null);
    personView = null;
    timeView.setOnClickListener(null);
    timeView = null;
    localSlicesView.setOnClickListener(null);
    localSlicesView = null;
    onlineSlicesView.setOnClickListener(null);
    onlineSlicesView = null;
    editView.setOnClickListener(null);
    editView = null;
  }
}
