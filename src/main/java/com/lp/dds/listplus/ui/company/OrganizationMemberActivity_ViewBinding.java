/*
 * Connects OrganizationMemberActivity's annotated fields to the views in its layout. Clicks on the
 * add-member icon, the search icon and the delete-member and group-manage buttons all go to
 * onViewClicked. Each clickable view is kept in a field so that unbind can detach its listener;
 * unbind also clears the activity's view fields.
 */
package com.lp.dds.listplus.ui.company;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lp.dds.listplus.R;

public class OrganizationMemberActivity_ViewBinding implements
    Unbinder {
  private OrganizationMemberActivity activity;

  private View viewAddMember;

  private View viewGroupManage;

  private View viewDelMember;

  private View viewSearch;

  /**
   * The window's decor view is the root, so every id is looked up in the whole activity layout.
   */
  public OrganizationMemberActivity_ViewBinding(OrganizationMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrganizationMemberActivity_ViewBinding(final OrganizationMemberActivity target,
      View source) {
    this.activity = target;

    View view;
    // The findRequired methods throw if an id is missing from the layout; the quoted text names
    // the field or method in that error.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'mListView'", ExpandableListView.class);
    view = Utils.findRequiredView(source, R.id.iv_add_member, "field 'mIvAddMember' and method 'onViewClicked'");
    target.mIvAddMember = Utils.castView(view, R.id.iv_add_member, "field 'mIvAddMember'", ImageView.class);
    viewAddMember = view;
    // DebouncingOnClickListener ignores clicks that follow each other too closely, so a quick
    // double tap does not open a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mOtherOperate = Utils.findRequiredViewAsType(source, R.id.ll_other_operate, "field 'mOtherOperate'", LinearLayout.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'mContainer'", RelativeLayout.class);
    // The search, delete and group-manage views have no fields in the activity. They are looked up
    // here only to attach the click listener.
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'onViewClicked'");
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_del_member, "method 'onViewClicked'");
    viewDelMember = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_group_manage, "method 'onViewClicked'");
    viewGroupManage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    OrganizationMemberActivity target = this.activity;
    // A second unbind call throws, because activity was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mToolBar = null;
    target.mListView = null;
    target.mIvAddMember = null;
    target.mOtherOperate = null;
    target.mContainer = null;

    // Removing the listeners stops these views from holding a reference to the activity.
    viewAddMember.setOnClickListener(null);
    viewAddMember = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
    viewDelMember.setOnClickListener(null);
    viewDelMember = null;
    viewGroupManage.setOnClickListener(null);
    viewGroupManage = null;
  }
}
