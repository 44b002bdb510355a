/*
 * Callbacks for a department members screen: confirmation that a group was saved, a department's
 * friends together with the current account id, and the department list.
 */
package com.lp.dds.listplus.ui.company.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;
import com.lp.dds.listplus.network.entity.result.Friend;

import java.util.List;

public interface DepartmentFriendsView extends BaseView {

    void onGroupSaved();

    void showFriends(String myAccountId, String dpId, List<Friend> results);
    void showDepartments(List<DepartmentBean> results);
}
