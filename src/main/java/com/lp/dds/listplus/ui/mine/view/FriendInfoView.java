/*
 * View contract that displays a Friend and is asked to refresh a memory-size readout.
 */
package com.lp.dds.listplus.ui.mine.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.Friend;

public interface FriendInfoView extends BaseView {
    void showFriend(Friend friend);

    void refreshMemorySize();
}
