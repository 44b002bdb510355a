/*
 * Filters an in-memory friend list by a keyword and moves the view among three states. A null or
 * empty list gives the empty state with a retry, matches give the result list, and no matches give
 * the error state. Nothing is fetched from the network.
 */
package com.lp.dds.listplus.ui.mine.friend;

import android.content.Context;
import android.view.View;

import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.SearchFriendBean;
import com.lp.dds.listplus.ui.mine.view.FriendSearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友搜索Presenter
 */

public class FriendSearchPresenter extends BasePresenter<FriendSearchView> {
    public FriendSearchPresenter(Context context) {
        super(context);
    }

    public void filterFriends(final String keyword, final List<Friend> friends){
        // The retry listener reruns the filter with the same keyword and list, so it changes
        // nothing unless that list object is filled in between.
        if(friends == null || friends.size()<=0){
            view.showEmptyState(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterFriends(keyword,friends);
                }
            });
            return;
        }
        view.dismissStatus();
        List<SearchFriendBean> searchList = new ArrayList<>();
        for (Friend friend :friends
             ) {
            // Case-sensitive substring test on pname. For example, "li" matches "Oliver" but not
            // "Lisa", and an empty keyword matches every friend.
            if(friend.pname.contains(keyword)){
                SearchFriendBean searchFriendBean = new SearchFriendBean();
                searchFriendBean.setFriend(friend);
                searchList.add(searchFriendBean);
            }
        }
        // No match calls showErrorState(null), a separate outcome from the empty-list state above.
        if(searchList.size()>0)
            view.showSearchResults(keyword,searchList);
        else
            view.showErrorState(null);
    }
}
