/*
 * Declares the view callbacks a presenter calls to show a friend's team with permission and
 * selection flags, an empty state, or a failed delete.
 */
package com.lp.dds.listplus.ui.contact.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.ContactsTeam;
import com.lp.dds.listplus.network.entity.result.Friend;

public interface ContactListView extends BaseView {

    void showSelectTeam(Friend friend, ContactsTeam team, boolean hasPermission, boolean isSelected);

    void showEmptyView();

    void onDeleteFailed();
}
