/*
 * Holds an in-memory copy of the NIM teams and their members. buildCache fills it from the SDK's
 * team list, and four SDK observers keep it current once registerObservers(true) has run. The team
 * observers write into the teams map before calling each TeamListener. The member observers write
 * into, or delete from, the per-team member map before calling each TeamMemberListener. Lookups
 * read the maps without asking the SDK; fetchTeamById asks the SDK and caches the team it gets
 * back.
 */
package uikit.session2;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import uikit.data.SimpleCallback;

/**
 * The NIM teams (company, project and group chats) and their members, cached in memory and kept
 * up to date from the SDK's team observers. Listeners hear of updated and removed teams and of
 * member changes.
 */
public class TeamDataCache {

    public interface TeamListener {
        /** Teams were added or changed. */
        void onTeamsUpdated(List<Team> teams);

        /** The team was dismissed or the user left it. */
        void onTeamChanged(Team team);
    }

    public interface TeamMemberListener {
        void onTeamMembersUpdated(List<TeamMember> members);
    }

    private static final TeamDataCache instance = new TeamDataCache();

    /**
     * Maps team id to team. ConcurrentHashMap takes no null keys or values, which is why
     * addOrUpdateTeam skips a null team.
     */
    private final Map<String, Team> teams = new ConcurrentHashMap<>();
    /**
     * Maps team id to a map of account to member. addOrUpdateMember creates an inner map when it
     * sees the first member of a team, so a team with no member events has no entry.
     */
    private final Map<String, Map<String, TeamMember>> members = new ConcurrentHashMap<>();
    /**
     * Plain lists; every notifying loop runs over a copy, so a listener may unregister during its
     * own callback.
     */
    private final List<TeamListener> teamListeners = new ArrayList<>();
    private final List<TeamMemberListener> memberListeners = new ArrayList<>();

    public static TeamDataCache getInstance() {
        return instance;
    }

    /** Loads the teams the user is in from the SDK. */
    public void buildCache() {
        // Asynchronous: the cache stays empty until this callback runs. The result code is not
        // checked, so any non-null list is merged in. Teams already cached but missing from the
        // list are kept, because entries are put, not replaced wholesale.
        NIMClient.getService(TeamService.class).queryTeamList().setCallback(new RequestCallbackWrapper<List<Team>>() {
            @Override
            public void onResult(int code, List<Team> result, Throwable exception) {
                if (result != null) {
                    for (Team team : result) {
                        addOrUpdateTeam(team);
                    }
                }
            }
        });
    }

    /**
     * Drops the cached teams and members; listeners and SDK observer registrations stay as they
     * are.
     */
    public void clear() {
        teams.clear();
        members.clear();
    }

    /**
     * One flag registers or unregisters all four observers. Because they are final fields, a call
     * with false hands the SDK the same instances that were registered.
     */
    public void registerObservers(boolean register) {
        TeamServiceObserver service = NIMClient.getService(TeamServiceObserver.class);
        service.observeTeamUpdate(teamUpdateObserver, register);
        service.observeTeamRemove(teamRemoveObserver, register);
        service.observeMemberUpdate(memberUpdateObserver, register);
        service.observeMemberRemove(memberRemoveObserver, register);
    }

    private final Observer<List<Team>> teamUpdateObserver = new Observer<List<Team>>() {
        @Override
        public void onEvent(List<Team> updated) {
            // The cache is written before listeners run, so a listener calling getTeamById already
            // sees the updated team.
            for (Team team : updated) {
                addOrUpdateTeam(team);
            }
            for (TeamListener listener : new ArrayList<>(teamListeners)) {
                listener.onTeamsUpdated(updated);
            }
        }
    };

    private final Observer<Team> teamRemoveObserver = new Observer<Team>() {
        @Override
        public void onEvent(Team team) {
            addOrUpdateTeam(team);
            for (TeamListener listener : new ArrayList<>(teamListeners)) {
                listener.onTeamChanged(team);
            }
        }
    };

    private final Observer<List<TeamMember>> memberUpdateObserver = new Observer<List<TeamMember>>() {
        @Override
        public void onEvent(List<TeamMember> updated) {
            for (TeamMember member : updated) {
                addOrUpdateMember(member);
            }
            notifyMembers(updated);
        }
    };

    private final Observer<TeamMember> memberRemoveObserver = new Observer<TeamMember>() {
        @Override
        public void onEvent(TeamMember member) {
            // A removal for a team with no member map deletes nothing, but listeners are still
            // told.
            Map<String, TeamMember> map = members.get(member.getTid());
            if (map != null) {
                map.remove(member.getAccount());
            }
            // A one-element list lets a removal reach listeners through the same
            // onTeamMembersUpdated call as updates.
            List<TeamMember> removed = new ArrayList<>(1);
            removed.add(member);
            notifyMembers(removed);
        }
    };

    private void notifyMembers(List<TeamMember> changed) {
        for (TeamMemberListener listener : new ArrayList<>(memberListeners)) {
            listener.onTeamMembersUpdated(changed);
        }
    }

    /**
     * A team whose id is already cached replaces the old object; null is ignored.
     */
    public void addOrUpdateTeam(Team team) {
        if (team != null) {
            teams.put(team.getId(), team);
        }
    }

    public void updateTeam(Team team) {
        addOrUpdateTeam(team);
    }

    private void addOrUpdateMember(TeamMember member) {
        Map<String, TeamMember> map = members.get(member.getTid());
        if (map == null) {
            map = new ConcurrentHashMap<>();
            members.put(member.getTid(), map);
        }
        // Members are keyed by account within their team, so an update for the same account
        // replaces the earlier member.
        map.put(member.getAccount(), member);
    }

    public Team getTeamById(String id) {
        // A null id returns null here because ConcurrentHashMap.get throws on a null key.
        return id == null ? null : teams.get(id);
    }

    public Team getTeam(String id) {
        return getTeamById(id);
    }

    /** The team's name, or its id while the team isn't known or has no name. */
    public String getTeamName(String id) {
        Team team = getTeamById(id);
        // For example, id "t1" not cached gives "t1", a cached team with an empty name gives "t1",
        // and a team named "Sales" gives "Sales".
        return team == null || TextUtils.isEmpty(team.getName()) ? id : team.getName();
    }

    /** Asks the SDK for the team, caches it and hands it on. */
    public void fetchTeamById(String id, final SimpleCallback<Team> callback) {
        NIMClient.getService(TeamService.class).queryTeam(id).setCallback(new RequestCallbackWrapper<Team>() {
            @Override
            public void onResult(int code, Team team, Throwable exception) {
                // Success needs code 200 and a team. Otherwise nothing is cached, and the callback
                // gets false with whatever team came back, possibly null.
                boolean success = code == 200 && team != null;
                if (success) {
                    addOrUpdateTeam(team);
                }
                if (callback != null) {
                    callback.onResult(success, team);
                }
            }
        });
    }

    public void fetchTeam(String id, SimpleCallback<Team> callback) {
        fetchTeamById(id, callback);
    }

    /** The member's nick in the team, else the user's display name. */
    public String getTeamMemberDisplayName(String tid, String account) {
        Map<String, TeamMember> map = members.get(tid);
        TeamMember member = map == null ? null : map.get(account);
        // The order is a non-empty team nick, then UserInfoCache's display name, which in turn
        // falls back to the account. For example, an empty nick with profile name "Li" gives "Li";
        // with no cached profile it gives the account.
        if (member != null && !TextUtils.isEmpty(member.getTeamNick())) {
            return member.getTeamNick();
        }
        return UserInfoCache.getInstance().getUserDisplayName(account);
    }

    public String getUserDisplayName(String tid, String account) {
        return getTeamMemberDisplayName(tid, account);
    }

    public String getMemberDisplayName(String tid, String account) {
        return getTeamMemberDisplayName(tid, account);
    }

    public void registerTeamListener(TeamListener listener) {
        // Null and duplicate listeners are ignored, so each registered listener hears each event
        // once.
        if (listener != null && !teamListeners.contains(listener)) {
            teamListeners.add(listener);
        }
    }

    public void unregisterTeamListener(TeamListener listener) {
        // Removing a listener that was never added does nothing.
        teamListeners.remove(listener);
    }

    public void addTeamListener(TeamListener listener) {
        registerTeamListener(listener);
    }

    public void removeTeamListener(TeamListener listener) {
        unregisterTeamListener(listener);
    }

    public void registerTeamMemberListener(TeamMemberListener listener) {
        // Same rules as the team listeners: null and duplicates are ignored.
        if (listener != null && !memberListeners.contains(listener)) {
            memberListeners.add(listener);
        }
    }

    public void unregisterTeamMemberListener(TeamMemberListener listener) {
        memberListeners.remove(listener);
    }

    public void addTeamMemberListener(TeamMemberListener listener) {
        registerTeamMemberListener(listener);
    }

    public void removeTeamMemberListener(TeamMemberListener listener) {
        unregisterTeamMemberListener(listener);
    }
}
