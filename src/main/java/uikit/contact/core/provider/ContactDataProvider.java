/*
 * Builds search results for contact pickers. provide walks the item types in the order the
 * constructor was given them and appends entries for each one. Type 1 adds friends from the
 * contact manager's visible groups, and type 2 adds the user's teams from the messaging SDK. Both
 * sources go through matches, so a null or empty query lists every entry whose name is not empty.
 */
package uikit.contact.core.provider;

import android.text.TextUtils;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.network.entity.result.ContactsData;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import uikit.contact.core.item.ContactItem;
import uikit.contact.core.model.ContactInfo2;

/**
 * Finds the contacts of the given item types whose name holds the query (case ignored): type 1
 * the user's friends, type 2 the teams the user is in.
 */
public class ContactDataProvider {
    /**
     * Types other than 1 and 2 are skipped. A type given twice adds its entries twice, because the
     * de-duplication in addFriends lasts only one call.
     */
    private final int[] types;

    public ContactDataProvider(int... types) {
        this.types = types;
    }

    public List<ContactItem> provide(String query) {
        List<ContactItem> items = new ArrayList<>();
        for (int type : types) {
            if (type == 1) {
                addFriends(query, items);
            } else if (type == 2) {
                addTeams(query, items);
            }
        }
        return items;
    }

    /**
     * A null or empty name never matches. Case is folded with the device's default locale on both
     * sides, so the name "Tom" matches the query "OM".
     */
    private static boolean matches(String name, String query) {
        return !TextUtils.isEmpty(name) && (TextUtils.isEmpty(query)
                || name.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault())));
    }

    private void addFriends(String query, List<ContactItem> items) {
        // Holds the ids already added in this call. A friend who appears in several groups is
        // listed once, with the name from the first group seen.
        Set<String> added = new HashSet<>();
        for (ContactsData team : ContactManager.getInstance().getVisibleContacts()) {
            if (team.personList == null) {
                continue;
            }
            for (Friend friend : team.personList) {
                String id = String.valueOf(friend.getId());
                // The signed-in account is left out. It is compared with the string form of the
                // friend's numeric id.
                if (!id.equals(AppState.getAccount()) && matches(friend.getPname(), query) && added.add(id)) {
                    items.add(new ContactItem(new ContactInfo2(id, friend.getPname(), 1), 1));
                }
            }
        }
    }

    private void addTeams(String query, List<ContactItem> items) {
        List<Team> teams = NIMClient.getService(TeamService.class).queryTeamListBlock();
        // A null team list adds no teams and raises no error.
        if (teams == null) {
            return;
        }
        for (Team team : teams) {
            // Teams for which isMyTeam is false are skipped even when their name matches.
            if (team.isMyTeam() && matches(team.getName(), query)) {
                items.add(new ContactItem(new ContactInfo2(team.getId(), team.getName(), 2), 2));
            }
        }
    }
}
