/*
 * Holds a Friend and a ContactsTeam side by side, each set and read through plain accessors. Both
 * start null, and neither is required.
 */
package com.lp.dds.listplus.network.entity.result;

public class SearchFriendBean {
    private Friend mFriend;
    private ContactsTeam team;

    public Friend getFriend() {
        return mFriend;
    }

    public void setFriend(Friend friend) {
        mFriend = friend;
    }

    public ContactsTeam getTeam() {
        return team;
    }

    public void setTeam(ContactsTeam team) {
        this.team = team;
    }
}
