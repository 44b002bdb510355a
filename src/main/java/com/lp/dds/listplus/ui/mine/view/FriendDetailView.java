/*
 * View contract for a friend-detail screen that toggles loading, then shows a Friend, an empty
 * state or an error.
 */
package com.lp.dds.listplus.ui.mine.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.Friend;

public interface FriendDetailView extends BaseView {
    void showLoading();

    void hideLoading();

    void showFriendDetail(Friend friend);

    void showEmpty();

    void showDetailError();
}
