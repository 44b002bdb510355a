/*
 * Holds one Friend reference set in the constructor, with no setter to change it.
 */
package com.lp.dds.listplus.event;

import com.lp.dds.listplus.network.entity.result.Friend;

public class FriendHolder {

    private Friend friend;

    public FriendHolder(Friend friend) {
        this.friend = friend;
    }

    public Friend getFriend() {
        return friend;
    }
}
