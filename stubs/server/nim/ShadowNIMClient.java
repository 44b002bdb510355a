package nim;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamExtensionUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.BackendServer;
import standin.State;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Stand-in for the NIM IM cloud (a sign-in and messaging service that can't be had here): a
 * Robolectric shadow of NIMClient.getService, named in robolectric.properties, that hands back the
 * real SDK's services but answers, from the backend stand-in's state (as the real backend
 * registers its users and teams with that cloud), what the app's jobs need of the cloud:
 * <ul>
 * <li>AuthService.login: onSuccess when the account is a user id that the backend holds and the
 * token is the MD5 of that user's name (what LoginPresenter and RegisterPresenter send), else
 * onFailed(302). On success it opens the account's local store (openLocalCache), as the SDK does,
 * reports LOGINED to the observeOnlineStatus observers, hands over the messages kept for the
 * account (below), and a moment later tells the observeTeamUpdate observers of the user's teams and
 * the observeMemberUpdate observers of their members (the sync after log in); after that, of each
 * of the user's teams that a backend request makes or changes (its name or members), as the cloud
 * pushes them. observeOnlineStatus tells a new observer the status (LOGINED from a login to the
 * logout), as the SDK does.</li>
 * <li>TeamService.queryTeamList(Block), queryTeam(Block), searchTeam and queryMemberList: the
 * backend's companies, projects and group chats (task teams with an IM teamId), with their
 * name, owner (the manager), members (manager, admins, participants; the user's name as team
 * nick) and the server extension {tCategory, taskId}. A team id that no task team holds answers
 * 803 (team not found), or null.</li>
 * <li>UserService.fetchUserInfo: the profiles of the accounts that are backend users, with the
 * user's name; getAllUserInfo (the profiles that the SDK keeps): those of the logged-in user, of
 * the members of the user's teams and of the user's friends (the backend's contact groups but the
 * strangers'); after the login, the observeUserInfoUpdate observers hear of each profile that a
 * backend request adds to these (a new friend, a new member of one of the user's teams), as the
 * cloud pushes them.</li>
 * <li>MsgService.sendMessage: the SDK keeps the message, and the cloud delivers it to the other
 * accounts of its session (the person, or the team's members) as an incoming message that the SDK
 * stores and announces (saveMessageToLocal): at once to the account logged in now, else when that
 * account logs in (each account has its own local store).</li>
 * </ul>
 * Everything else is the real SDK.
 */
@Implements(NIMClient.class)
public class ShadowNIMClient {

    /** How long after the login's answer the cloud's team sync lands, in the main looper's time. */
    private static final long SYNC_DELAY = 500;
    private static final int NOT_FOUND = 803;

    /** The backend whose users and teams the cloud knows (AppDriver.startServer sets it). */
    private static State backend;
    /** The account logged in last. */
    private static String account;
    private static final Set<Observer<List<Team>>> teamObservers = new LinkedHashSet<>();
    private static final Set<Observer<List<TeamMember>>> memberObservers = new LinkedHashSet<>();
    private static final Set<Observer<StatusCode>> statusObservers = new LinkedHashSet<>();
    private static final Set<Observer<List<NimUserInfo>>> userObservers = new LinkedHashSet<>();
    /** The messages delivered to each account and not yet handed to its local store. */
    private static final Map<String, List<IMMessage>> inbox = new HashMap<>();

    /** What the cloud last told of each of the user's teams: teamId -> its name and members (under the backend's lock). */
    private static final Map<String, String> told = new HashMap<>();
    /** The accounts whose profiles the cloud answered at login (getAllUserInfo) or told since (under the backend's lock). */
    private static final Set<String> toldUsers = new HashSet<>();

    /** Takes the backend's users and teams, and hears of each change that it makes to a team or to whom the user knows. */
    public static void serve(BackendServer server) {
        backend = server.state();
        account = null;
        inbox.clear();
        server.afterEach(ShadowNIMClient::pushTeamChanges);
    }

    /**
     * Tells the observeTeamUpdate observers of the user's teams that are new or changed, and the
     * observeUserInfoUpdate observers of the profiles that are new to the user, as the cloud pushes them.
     */
    private static void pushTeamChanges() {
        List<Team> changed = changedTeams();
        if (!changed.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> tell(changed));
        }
        List<NimUserInfo> users = newUsers();
        if (!users.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (Observer<List<NimUserInfo>> observer : new ArrayList<>(userObservers)) {
                    observer.onEvent(users);
                }
            });
        }
    }

    /** The profiles that getAllUserInfo answers now and that the cloud has not told yet. */
    private static List<NimUserInfo> newUsers() {
        List<NimUserInfo> found = new ArrayList<>();
        synchronized (backend) {
            for (NimUserInfo user : users(known())) {
                if (toldUsers.add(user.getAccount())) {
                    found.add(user);
                }
            }
        }
        return found;
    }

    private static List<Team> changedTeams() {
        List<Team> changed = new ArrayList<>();
        synchronized (backend) {
            for (Team team : teams()) {
                String seen = team.getName() + ((NimTeam) team).members;
                if (!seen.equals(told.put(team.getId(), seen))) {
                    changed.add(team);
                }
            }
        }
        return changed;
    }

    private static void tell(List<Team> teams) {
        for (Observer<List<Team>> observer : new ArrayList<>(teamObservers)) {
            observer.onEvent(teams);
        }
        List<TeamMember> members = new ArrayList<>();
        for (Team team : teams) {
            List<TeamMember> each = members(team.getId());
            members.addAll(each == null ? Collections.<TeamMember>emptyList() : each);
        }
        for (Observer<List<TeamMember>> observer : new ArrayList<>(memberObservers)) {
            observer.onEvent(members);
        }
    }

    /** Adds the observer to the set, or takes it out, as the call's flag says. */
    @SuppressWarnings("unchecked")
    private static <T> void observe(Set<Observer<T>> observers, Object[] args) {
        if ((Boolean) args[1]) {
            observers.add((Observer<T>) args[0]);
        } else {
            observers.remove(args[0]);
        }
    }

    private static void tellStatus(Observer<StatusCode> observer) {
        observer.onEvent(account != null ? StatusCode.LOGINED : StatusCode.UNLOGIN);
    }

    @ForType(NIMClient.class)
    interface NIMClientReflector {
        @Static
        @Direct
        <T> T getService(Class<T> type);
    }

    /** The services that the cloud's answers pass through. */
    private static final List<Class<?>> ANSWERED = Arrays.asList(AuthService.class, AuthServiceObserver.class,
            TeamService.class, TeamServiceObserver.class, UserService.class, UserServiceObserve.class, MsgService.class);

    @Implementation
    @SuppressWarnings("unchecked")
    protected static <T> T getService(Class<T> type) {
        T real = reflector(NIMClientReflector.class).getService(type);
        if (!ANSWERED.contains(type)) {
            return real;
        }
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String name = method.getName();
            if (type == AuthService.class && name.equals("login")) {
                return login((AuthService) real, (LoginInfo) args[0]);
            }
            if (type == AuthService.class && name.equals("logout")) {
                account = null;
            }
            if (type == AuthServiceObserver.class && name.equals("observeOnlineStatus")) {
                observe(statusObservers, args);
                if ((Boolean) args[1]) {
                    new Handler(Looper.getMainLooper()).post(() -> tellStatus((Observer<StatusCode>) args[0]));
                }
                return null;
            }
            if (type == TeamServiceObserver.class && name.equals("observeMemberUpdate")) {
                observe(memberObservers, args);
            }
            if (type == UserServiceObserve.class && name.equals("observeUserInfoUpdate")) {
                observe(userObservers, args);
            }
            if (type == UserService.class && name.equals("fetchUserInfo")) {
                return new Answer<>(200, users((List<String>) args[0]));
            }
            if (type == UserService.class && name.equals("getAllUserInfo")) {
                return users(known());
            }
            if (type == MsgService.class && name.equals("sendMessage")) {
                Object future = call(method, real, args);
                if (!(Boolean) args[1]) {
                    send(account, (IMMessage) args[0]);
                }
                return future;
            }
            if (type == TeamServiceObserver.class && name.equals("observeTeamUpdate")) {
                @SuppressWarnings("unchecked")
                Observer<List<Team>> observer = (Observer<List<Team>>) args[0];
                if ((Boolean) args[1]) {
                    teamObservers.add(observer);
                } else {
                    teamObservers.remove(observer);
                }
            }
            if (type == TeamService.class) {
                switch (name) {
                    case "queryTeamList":
                        return new Answer<>(200, teams());
                    case "queryTeamListBlock":
                        return teams();
                    case "queryTeam":
                    case "searchTeam":
                        Team team = team((String) args[0]);
                        return new Answer<>(team == null ? NOT_FOUND : 200, team);
                    case "queryTeamBlock":
                        return team((String) args[0]);
                    case "queryMemberList":
                        List<TeamMember> members = members((String) args[0]);
                        return new Answer<>(members == null ? NOT_FOUND : 200, members);
                    default:
                }
            }
            return call(method, real, args);
        }));
    }

    private static Object call(Method method, Object real, Object[] args) throws Throwable {
        try {
            return method.invoke(real, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static AbortableFuture<LoginInfo> login(AuthService real, LoginInfo info) {
        State.User user = null;
        if (backend != null && info.getAccount() != null && info.getAccount().matches("\\d+")) {
            user = backend.userById(Long.parseLong(info.getAccount()));
        }
        boolean ok = user != null && user.username != null && md5(user.username).equals(info.getToken());
        Handler main = new Handler(Looper.getMainLooper());
        if (ok) {
            main.post(() -> {
                synchronized (backend) {
                    account = info.getAccount();
                    told.clear();
                    changedTeams();
                    toldUsers.clear();
                    newUsers();
                }
                real.openLocalCache(account);
                for (Observer<StatusCode> observer : new ArrayList<>(statusObservers)) {
                    tellStatus(observer);
                }
                handOver();
            });
            main.postDelayed(() -> tell(teams()), SYNC_DELAY);
        }
        return new Answer<>(ok ? 200 : 302, ok ? info : null);
    }

    /**
     * The cloud's delivery of a message that the account sent: a copy for each other account of
     * its session (the person, or the team's members), coming in from the sender, kept until the
     * SDK of that account stores it.
     */
    public static void send(String from, IMMessage message) {
        boolean team = message.getSessionType() == SessionTypeEnum.Team;
        NimTeam inTeam = team ? team(message.getSessionId()) : null;
        List<String> to = !team ? Collections.singletonList(message.getSessionId())
                : inTeam == null ? Collections.<String>emptyList() : inTeam.members;
        for (String each : to) {
            IMMessage copy = each.equals(from) ? null
                    : MessageBuilder.createForwardMessage(message, team ? message.getSessionId() : from, message.getSessionType());
            if (copy != null) {
                copy.setFromAccount(from);
                copy.setDirect(MsgDirectionEnum.In);
                copy.setStatus(MsgStatusEnum.unread);
                inbox.computeIfAbsent(each, key -> new ArrayList<>()).add(copy);
            }
        }
        new Handler(Looper.getMainLooper()).post(ShadowNIMClient::handOver);
    }

    /** Hands the messages kept for the account logged in now to its SDK, which stores and announces them. */
    private static void handOver() {
        List<IMMessage> arrived = account == null ? null : inbox.remove(account);
        for (IMMessage message : arrived == null ? Collections.<IMMessage>emptyList() : arrived) {
            reflector(NIMClientReflector.class).getService(MsgService.class).saveMessageToLocal(message, true);
        }
    }

    /** The profiles of the accounts that are backend users, named as the users are. */
    private static List<NimUserInfo> users(List<String> accounts) {
        List<NimUserInfo> found = new ArrayList<>();
        for (String each : accounts) {
            State.User user = backend == null || !each.matches("\\d+") ? null : backend.userById(Long.parseLong(each));
            if (user != null) {
                found.add(new NimUser(each, user.pname));
            }
        }
        return found;
    }

    /** The account, the members of its teams and its friends (the people of its contact groups but the strangers'). */
    private static List<String> known() {
        Set<String> ids = new LinkedHashSet<>();
        if (backend != null && account != null) {
            ids.add(account);
            for (Team team : teams()) {
                ids.addAll(((NimTeam) team).members);
            }
            synchronized (backend) {
                for (State.ContactGroup group : backend.contactGroups(Long.parseLong(account))) {
                    for (long id : group.ttype == 3 ? Collections.<Long>emptyList() : group.people) {
                        ids.add(String.valueOf(id));
                    }
                }
            }
        }
        return new ArrayList<>(ids);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The task teams with an IM team that the logged-in user is a member of. */
    private static List<Team> teams() {
        List<Team> found = new ArrayList<>();
        if (backend == null || account == null) {
            return found;
        }
        for (State.Team each : backend.teams()) {
            if (each.teamId != null) {
                NimTeam team = team(each.teamId);
                if (team != null && team.isMyTeam()) {
                    found.add(team);
                }
            }
        }
        return found;
    }

    private static NimTeam team(String teamId) {
        if (backend == null || teamId == null) {
            return null;
        }
        synchronized (backend) {
            for (State.Team each : backend.teams()) {
                if (teamId.equals(each.teamId)) {
                    return new NimTeam(each, memberIds(each));
                }
            }
        }
        return null;
    }

    private static List<TeamMember> members(String teamId) {
        NimTeam team = team(teamId);
        if (team == null) {
            return null;
        }
        List<TeamMember> members = new ArrayList<>();
        for (String id : team.members) {
            State.User user = backend.userById(Long.parseLong(id));
            members.add(new NimMember(teamId, id, user == null || user.pname == null ? "" : user.pname,
                    id.equals(team.getCreator()) ? TeamMemberType.Owner
                    : team.admins.contains(id) ? TeamMemberType.Manager : TeamMemberType.Normal));
        }
        return members;
    }

    /** The manager, then the admins, then the participants, each once. */
    private static List<String> memberIds(State.Team team) {
        Set<String> ids = new LinkedHashSet<>();
        ids.add(String.valueOf(team.manager));
        for (long[] group : new long[][]{team.adminGroups, team.participant}) {
            for (long id : group == null ? new long[0] : group) {
                ids.add(String.valueOf(id));
            }
        }
        return new ArrayList<>(ids);
    }

    /** A call's answer, handed to its callback on the main thread, as the SDK does. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static class Answer<T> implements AbortableFuture<T> {
        private final int code;
        private final T result;
        private boolean aborted;

        Answer(int code, T result) {
            this.code = code;
            this.result = result;
        }

        @Override
        public void setCallback(final RequestCallback callback) {
            if (callback == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (aborted) {
                    return;
                }
                if (code == 200) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            });
        }

        @Override
        public boolean abort() {
            aborted = true;
            return true;
        }
    }

    /** A team of the cloud: a task team of the backend with its IM team id. */
    static class NimTeam implements Team {
        private final String id;
        private final String name;
        private final String owner;
        private final String extServer;
        private final long created;
        final List<String> members;
        final List<String> admins = new ArrayList<>();
        private final boolean mine;
        private String extension;

        NimTeam(State.Team team, List<String> members) {
            id = team.teamId;
            name = team.title;
            owner = String.valueOf(team.manager);
            JsonObject ext = new JsonObject();
            ext.addProperty("tCategory", team.tcategory);
            ext.addProperty("taskId", String.valueOf(team.id));
            extServer = ext.toString();
            created = System.currentTimeMillis();
            this.members = members;
            for (long admin : team.adminGroups == null ? new long[0] : team.adminGroups) {
                admins.add(String.valueOf(admin));
            }
            mine = account != null && members.contains(account);
        }

        @Override public String getId() { return id; }
        @Override public String getName() { return name; }
        @Override public String getIcon() { return null; }
        @Override public TeamTypeEnum getType() { return TeamTypeEnum.Advanced; }
        @Override public String getAnnouncement() { return null; }
        @Override public String getIntroduce() { return null; }
        @Override public String getCreator() { return owner; }
        @Override public int getMemberCount() { return members.size(); }
        @Override public int getMemberLimit() { return 200; }
        @Override public VerifyTypeEnum getVerifyType() { return VerifyTypeEnum.Free; }
        @Override public long getCreateTime() { return created; }
        @Override public boolean isMyTeam() { return mine; }
        @Override public void setExtension(String extension) { this.extension = extension; }
        @Override public String getExtension() { return extension; }
        @Override public String getExtServer() { return extServer; }
        @Override public boolean mute() { return false; }
        @Override public TeamInviteModeEnum getTeamInviteMode() { return TeamInviteModeEnum.Manager; }
        @Override public TeamBeInviteModeEnum getTeamBeInviteMode() { return TeamBeInviteModeEnum.NoAuth; }
        @Override public TeamUpdateModeEnum getTeamUpdateMode() { return TeamUpdateModeEnum.Manager; }
        @Override public TeamExtensionUpdateModeEnum getTeamExtensionUpdateMode() { return TeamExtensionUpdateModeEnum.Manager; }
        @Override public boolean isAllMute() { return false; }
    }

    /** A user's profile in the cloud: the account and the user's name. */
    static class NimUser implements NimUserInfo {
        private final String account;
        private final String name;

        NimUser(String account, String name) {
            this.account = account;
            this.name = name;
        }

        @Override public String getAccount() { return account; }
        @Override public String getName() { return name; }
        @Override public String getAvatar() { return null; }
        @Override public String getSignature() { return null; }
        @Override public GenderEnum getGenderEnum() { return GenderEnum.UNKNOWN; }
        @Override public String getEmail() { return null; }
        @Override public String getBirthday() { return null; }
        @Override public String getMobile() { return null; }
        @Override public String getExtension() { return null; }
        @Override public Map<String, Object> getExtensionMap() { return null; }
    }

    /** A member of a cloud team; the backend gives each the user's name as team nick ("" for none). */
    static class NimMember implements TeamMember {
        private final String tid;
        private final String account;
        private final String nick;
        private final TeamMemberType type;

        NimMember(String tid, String account, String nick, TeamMemberType type) {
            this.tid = tid;
            this.account = account;
            this.nick = nick;
            this.type = type;
        }

        @Override public String getTid() { return tid; }
        @Override public String getAccount() { return account; }
        @Override public TeamMemberType getType() { return type; }
        @Override public String getTeamNick() { return nick; }
        @Override public boolean isInTeam() { return true; }
        @Override public Map<String, Object> getExtension() { return null; }
        @Override public boolean isMute() { return false; }
        @Override public long getJoinTime() { return 0; }
    }
}
