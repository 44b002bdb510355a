/*
 * A single callback that delivers a titled list of friends to a screen.
 */
package com.lp.dds.listplus.ui.company.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.Friend;

import java.util.List;

public interface FriendListView extends BaseView {

    void showFriends(String title, List<Friend> friends);
}
