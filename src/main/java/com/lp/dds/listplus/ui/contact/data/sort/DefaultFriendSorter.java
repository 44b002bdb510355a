/*
 * Orders friends alphabetically for an indexed list. Each friend gets an upper-cased sort key from
 * its name, then a one-character index letter, and the list is sorted in place with non-letter
 * entries last. sortFriends runs both assignment steps before sorting, so the comparator always
 * has keys to read. collectIndexLetters only reads letters that were already assigned, so it must
 * run after sortFriends. Every method returns this for chaining and does nothing when the list is
 * null or empty.
 */
package com.lp.dds.listplus.ui.contact.data.sort;

import com.lp.dds.listplus.network.entity.result.Friend;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import uikit.contact.core.sort.SortKeyHelper;

public class DefaultFriendSorter implements FriendSorter {

    public FriendSorter assignSortKeys(List<Friend> friendList) {
        if (friendList == null || friendList.isEmpty()) return this;

        int size = friendList.size();
        for (int i = 0; i < size; i++) {
            Friend friend = friendList.get(i);
            // The key comes from SortKeyHelper applied to pname; upper-casing keeps letter case
            // out of the ordering, so "bob" becomes "BOB".
            String sortKey = SortKeyHelper.getSortKey(friend.getPname());
            assert (sortKey != null);
            friend.setFChar1(sortKey.toUpperCase());
        }

        return this;
    }

    public FriendSorter assignIndexLetters(List<Friend> friendList) {
        if (friendList == null || friendList.isEmpty()) return this;

        int size = friendList.size();
        for (int i = 0; i < size; i++) {
            Friend friend = friendList.get(i);
            // Only the first character of the sort key is tested: "BOB" gives "B", while "1ABC" or
            // a non-Latin first character gives "#".
            String s = friend.getFChar1().substring(0, 1);
            if (s.matches("[A-Z]")) friend.setFChar2(s);
            else friend.setFChar2("#");
        }

        return this;
    }

    @Override
    public FriendSorter sortFriends(List<Friend> friendList) {
        if (friendList == null || friendList.isEmpty()) return this;

        assignSortKeys(friendList);
        assignIndexLetters(friendList);
        Collections.sort(friendList, new Comparator<Friend>() {
            @Override
            public int compare(Friend lhs, Friend rhs) {
                // "#" entries go after all letters
                if (lhs.getFChar2().equals("#") && !rhs.getFChar2().equals("#")) return 1;
                // When both entries are "#", neither check returns, so they are still ordered
                // between themselves by their keys.
                if (rhs.getFChar2().equals("#") && !lhs.getFChar2().equals("#")) return -1;

                String s1 = lhs.getFChar1();
                String s2 = rhs.getFChar1();

                // String.compareTo compares UTF-16 code units, so keys that share an index letter
                // sort in plain character order.
                return s1.compareTo(s2);
            }
        });

        return this;
    }

    @Override
    public FriendSorter collectIndexLetters(List<Friend> friendList, List<String> collect) {
        if (friendList == null || friendList.isEmpty()) return this;

        // Appends each distinct letter once, in list order; after sortFriends this gives, for
        // example, [A, B, Z, #].
        for (int i = 0, size = friendList.size(); i < size; i++) {
            String letter = friendList.get(i).getFChar2();
            if (!collect.contains(letter))
                collect.add(letter);
        }

        return this;
    }
}
