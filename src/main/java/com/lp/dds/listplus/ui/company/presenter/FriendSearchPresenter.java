/*
 * Filters an in-memory friend list by name without any request, showing the matches together with
 * the keyword, or the error state when nothing matches.
 */
package com.lp.dds.listplus.ui.company.presenter;

import android.content.Context;

import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.ui.company.view.FriendListView;

import java.util.ArrayList;
import java.util.List;

public class FriendSearchPresenter extends BasePresenter<FriendListView> {

    public FriendSearchPresenter(Context mContext) {
        super(mContext);
    }

    public void searchFriends(String keyword, List<Friend> orginalData) {
        view.dismissStatus();
        List<Friend> result = new ArrayList<>();
        for (Friend friend : orginalData) {
            // A case-sensitive substring test; an empty keyword matches every friend.
            if (friend.pname.contains(keyword)) {
                result.add(friend);
            }
        }
        if (result.size() <= 0) {
            view.showErrorState(null);
        } else {
            view.dismissStatus();
            view.showFriends(keyword, result);
        }
    }
}
