/*
 * Contract for sorting friends by index letter and collecting those letters, with both methods
 * returning the sorter for chaining.
 */
package com.lp.dds.listplus.ui.contact.data.sort;

import com.lp.dds.listplus.network.entity.result.Friend;

import java.util.List;

public interface FriendSorter {

    FriendSorter sortFriends(List<Friend> friendList);
    FriendSorter collectIndexLetters(List<Friend> friendList, List<String> collect);
}
