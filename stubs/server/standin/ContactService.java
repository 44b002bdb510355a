package standin;

import com.google.gson.JsonElement;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Contact paths of the backend stand-in: each user's contact groups (the friends group, the groups
 * the user makes, strangers), friend requests between users, looking people up by phone or id, and
 * sending archive entries to people (callers: ui/contact/data/ContactRepository, ContactApi,
 * ui/contact/presenter/ContactInfoPresenter, ContactImportPresenter, ui/contact/view/EditIdentifyActivity,
 * ContactsGroupChoseActivity, ui/document/filelist/DocumentPresenter, ui/message/presenter/ArcListPresenter,
 * TaskListPresenter). Friendship goes both ways:
 * accepting a request puts each side in a group of the other, removing a contact takes both out.
 */
public class ContactService {
    private static final int SELF = 1;
    private static final int COLLEAGUE = 2;
    private static final int FRIEND = 3;
    private static final int NOT_FRIEND = 5;
    /** The category of archive entries sent to people. */
    private static final String SENT = "sent";

    private final State state;

    ContactService(BackendServer server) {
        this.state = server.state();
        server.on("/tc/userContactService/getPersonContacts", this::getPersonContacts);
        server.on("/tc/userContactService/findContactsById", this::findContactsById);
        server.on("/tc/userContactService/findContactStatusByUName", this::findContactStatusByUName);
        server.on("/tc/userContactService/deletePersonFromTeam", this::deletePersonFromTeam);
        server.on("/tc/userContactService/addPersonToTeamApply", this::addPersonToTeamApply);
        server.on("/tc/userContactService/findContactApply", this::findContactApply);
        server.on("/tc/userContactService/addPersonToTeam", this::addPersonToTeam);
        server.on("/tc/userContactService/deleteContactApply", this::deleteContactApply);
        server.on("/tc/userContactService/addTeam", this::addTeam);
        server.on("/tc/userContactService/moveContact", this::moveContact);
        server.on("/tc/sendReceiveService/sendOnlineArc", this::sendOnlineArc);
    }

    /** proxyUserToken; answers the user's groups as ContactsData {team, personList}. */
    private Reply getPersonContacts(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.ContactGroup group : groups(user)) {
            list.add(contactsData(group));
        }
        return Reply.ok(list);
    }

    /** proxyUserToken, personId; answers ContactInfo. */
    private Reply findContactsById(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.User person = state.usersById.get(TaskTeamService.number(req.param("personId")));
        if (person == null) {
            return Reply.fail(404, "该用户不存在");
        }
        return Reply.ok(contactInfo(user, person));
    }

    /** proxyUserToken, uName (a phone); answers ContactInfo, or 303 when nobody has that phone. */
    private Reply findContactStatusByUName(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.User person = state.users.get(req.param("uName"));
        if (person == null) {
            return Reply.fail(303, "该用户还未注册");
        }
        return Reply.ok(contactInfo(user, person));
    }

    /** proxyUserToken, perId, teamId; takes the person out of the group and the user out of the person's. */
    private Reply deletePersonFromTeam(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        long personId = TaskTeamService.number(req.param("perId"));
        State.ContactGroup group = ownGroup(user, req.param("teamId"));
        if (group == null || !group.people.remove(personId)) {
            return Reply.fail(404, "该联系人不在此分组中");
        }
        State.User person = state.usersById.get(personId);
        if (person != null) {
            for (State.ContactGroup other : groups(person)) {
                other.people.remove(user.id);
            }
        }
        return Reply.ok("已删除", null);
    }

    /** proxyUserToken, teamId (the user's group for the other), msg, body: JSON array of person ids. */
    private Reply addPersonToTeamApply(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.ContactGroup group = ownGroup(user, req.param("teamId"));
        if (group == null || group.ttype == 3) {
            return Reply.fail(404, "该分组不存在");
        }
        List<State.User> people = new ArrayList<>();
        for (String id : ids(req)) {
            State.User person = state.usersById.get(TaskTeamService.number(id));
            if (person == null) {
                return Reply.fail(404, "该用户不存在");
            }
            if (person.id == user.id) {
                return Reply.fail(400, "不能添加自己为好友");
            }
            if (friendGroup(user, person.id) != null) {
                return Reply.fail(409, "对方已是你的好友");
            }
            people.add(person);
        }
        if (people.isEmpty()) {
            return Reply.fail(400, "请选择要添加的人");
        }
        for (State.User person : people) {
            // Asking again while the first request waits renews that one.
            State.FriendApply apply = null;
            for (State.FriendApply each : state.friendApplies) {
                if (each.fromId == user.id && each.toId == person.id && each.state == State.FriendApply.PENDING) {
                    apply = each;
                }
            }
            if (apply == null) {
                apply = new State.FriendApply();
                apply.id = state.nextId();
                apply.fromId = user.id;
                apply.toId = person.id;
                apply.state = State.FriendApply.PENDING;
                state.friendApplies.add(apply);
            }
            apply.groupId = group.id;
            apply.message = decode(req.param("msg"));
            apply.sendTime = now();
            apply.hiddenFrom = false;
            apply.hiddenTo = false;
        }
        return Reply.ok("已发送", null);
    }

    /**
     * proxyUserToken; answers ContactApplyBean rows, newest first: requests to the user (operation
     * 0 waiting, 1 accepted, 2 refused) and the user's own (4 waiting, 5 accepted, 6 refused),
     * each row naming the other side.
     */
    private Reply findContactApply(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.FriendApply apply : state.friendApplies) {
            boolean toMe = apply.toId == user.id && !apply.hiddenTo;
            boolean fromMe = apply.fromId == user.id && !apply.hiddenFrom;
            if (!toMe && !fromMe) {
                continue;
            }
            State.User other = state.usersById.get(toMe ? apply.fromId : apply.toId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", apply.id);
            row.put("fromId", other.id);
            row.put("fromNick", other.pname != null ? other.pname : other.username);
            row.put("fromPicon", other.picon);
            row.put("toId", user.id);
            row.put("toNick", user.pname);
            row.put("message", apply.message);
            row.put("sendTime", apply.sendTime);
            row.put("readFlag", 2);
            row.put("operation", apply.state + (toMe ? 0 : 4));
            rows.add(0, row);
        }
        return Reply.ok(rows);
    }

    /** proxyUserToken, applyId, teamId (the user's group for the applicant): accepts a request to the user. */
    private Reply addPersonToTeam(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.FriendApply apply = apply(req.param("applyId"));
        if (apply == null || apply.toId != user.id) {
            return Reply.fail(404, "该申请不存在");
        }
        if (apply.state != State.FriendApply.PENDING) {
            return Reply.fail(409, "该申请已处理");
        }
        State.ContactGroup mine = ownGroup(user, req.param("teamId"));
        if (mine == null || mine.ttype == 3) {
            mine = groupOfType(user, 2);
        }
        State.User applicant = state.usersById.get(apply.fromId);
        State.ContactGroup theirs = ownGroup(applicant, String.valueOf(apply.groupId));
        if (theirs == null) {
            theirs = groupOfType(applicant, 2);
        }
        putInto(user, mine, applicant.id);
        putInto(applicant, theirs, user.id);
        apply.state = State.FriendApply.ACCEPTED;
        return Reply.ok("已添加", null);
    }

    /**
     * proxyUserToken, applyId: takes the request off the user's list; a waiting request to the
     * user is refused by it.
     */
    private Reply deleteContactApply(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.FriendApply apply = apply(req.param("applyId"));
        if (apply == null || (apply.toId != user.id && apply.fromId != user.id)) {
            return Reply.fail(404, "该申请不存在");
        }
        if (apply.toId == user.id) {
            apply.hiddenTo = true;
            if (apply.state == State.FriendApply.PENDING) {
                apply.state = State.FriendApply.REFUSED;
            }
        } else {
            apply.hiddenFrom = true;
        }
        return Reply.ok("已删除", null);
    }

    /** teamName (URL-encoded by the app), proxyUserToken; answers the new group as ContactsData. */
    private Reply addTeam(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        String name = decode(req.param("teamName"));
        if (name == null || name.trim().isEmpty()) {
            return Reply.fail(400, "分组名称不能为空");
        }
        for (State.ContactGroup group : groups(user)) {
            if (name.equals(group.tname)) {
                return Reply.fail(409, "分组名称已存在");
            }
        }
        return Reply.ok(contactsData(addGroup(user, name, 1)));
    }

    /** proxyUserToken, fromTeamId, toTeamId, person (id): moves a contact between the user's groups. */
    private Reply moveContact(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.ContactGroup from = ownGroup(user, req.param("fromTeamId"));
        State.ContactGroup to = ownGroup(user, req.param("toTeamId"));
        if (from == null || to == null || to.ttype == 3) {
            return Reply.fail(404, "该分组不存在");
        }
        long person = TaskTeamService.number(req.param("person"));
        if (!from.people.contains(person)) {
            return Reply.fail(404, "该联系人不在此分组中");
        }
        from.people.remove(person);
        putInto(user, to, person);
        return Reply.ok("已移动", null);
    }

    /**
     * proxyUserToken (a parameter, or a header as ContactsGroupChoseActivity sends it), body: JSON
     * array of archive ids. Keeps a copy of each entry as a sent one (category "sent", as files
     * sent from a chat are kept) and answers the copies (ArcSummaryBean), which the app then hands
     * to each person in a chat message.
     */
    private Reply sendOnlineArc(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        List<State.Arc> found = new ArrayList<>();
        for (String id : ids(req)) {
            for (State.Arc arc : state.arcs) {
                if (arc.id == TaskTeamService.number(id)) {
                    found.add(arc);
                }
            }
        }
        if (found.isEmpty()) {
            return Reply.fail(404, "文件不存在");
        }
        List<State.Arc> sent = new ArrayList<>();
        for (State.Arc arc : found) {
            State.Arc copy = state.addArc(SENT, 0, arc.title, arc.atype, 0, user.id);
            copy.asize = arc.asize;
            copy.resource = arc.resource;
            sent.add(copy);
        }
        return Reply.ok(sent);
    }

    /** The user's groups; the friends group (with the system clerk) and strangers come with the first look. */
    private List<State.ContactGroup> groups(State.User user) {
        List<State.ContactGroup> groups = state.contactGroups(user.id);
        if (groups.isEmpty()) {
            addGroup(user, "我的好友", 2).people.add(state.sysClerk.id);
            addGroup(user, "陌生人", 3);
            groups = state.contactGroups(user.id);
        }
        return groups;
    }

    private State.ContactGroup addGroup(State.User user, String name, int type) {
        State.ContactGroup group = new State.ContactGroup();
        group.id = state.nextId();
        group.tname = name;
        group.ttype = type;
        group.ownerId = user.id;
        // The app lists groups in the order given: new groups go before strangers.
        int at = state.contactGroups.size();
        for (int i = 0; i < state.contactGroups.size(); i++) {
            State.ContactGroup other = state.contactGroups.get(i);
            if (other.ownerId == user.id && other.ttype == 3) {
                at = i;
                break;
            }
        }
        state.contactGroups.add(at, group);
        return group;
    }

    private State.ContactGroup ownGroup(State.User user, String id) {
        for (State.ContactGroup group : groups(user)) {
            if (group.id == TaskTeamService.number(id)) {
                return group;
            }
        }
        return null;
    }

    private State.ContactGroup groupOfType(State.User user, int type) {
        for (State.ContactGroup group : groups(user)) {
            if (group.ttype == type) {
                return group;
            }
        }
        return null;
    }

    /** The user's friend group (1 or 2) that holds the person, or null. */
    private State.ContactGroup friendGroup(State.User user, long personId) {
        for (State.ContactGroup group : groups(user)) {
            if (group.ttype != 3 && group.people.contains(personId)) {
                return group;
            }
        }
        return null;
    }

    /** Puts the person into the group, out of every other group of the user. */
    private void putInto(State.User user, State.ContactGroup group, long personId) {
        for (State.ContactGroup other : groups(user)) {
            other.people.remove(personId);
        }
        group.people.add(personId);
    }

    private Map<String, Object> contactsData(State.ContactGroup group) {
        List<State.User> people = new ArrayList<>();
        for (long id : group.people) {
            people.add(state.usersById.get(id));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("team", group);
        data.put("personList", people);
        return data;
    }

    /** ContactInfo: the person, the user's group that holds them (or null) and how they stand (1 self, 3 a friend, 2 a colleague, 5 neither). */
    private Map<String, Object> contactInfo(State.User user, State.User person) {
        State.ContactGroup team = null;
        for (State.ContactGroup group : groups(user)) {
            if (group.people.contains(person.id)) {
                team = group;
            }
        }
        int status = person.id == user.id ? SELF : friendGroup(user, person.id) != null ? FRIEND
                : colleagues(user, person) ? COLLEAGUE : NOT_FRIEND;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("team", team);
        info.put("person", person);
        info.put("contactStatus", status);
        return info;
    }

    /** Whether both are in one company (its manager or in its departments). */
    private boolean colleagues(State.User user, State.User person) {
        for (State.Team company : state.teams.values()) {
            if (company.tcategory == CompanyService.COMPANY && inCompany(company, user.id) && inCompany(company, person.id)) {
                return true;
            }
        }
        return false;
    }

    private static boolean inCompany(State.Team company, long id) {
        for (long member : company.participant == null ? new long[0] : company.participant) {
            if (member == id) {
                return true;
            }
        }
        return company.manager == id;
    }

    private State.FriendApply apply(String id) {
        for (State.FriendApply apply : state.friendApplies) {
            if (apply.id == TaskTeamService.number(id)) {
                return apply;
            }
        }
        return null;
    }

    /** The ids in a JSON array body, as text. */
    private static List<String> ids(Request req) {
        List<String> ids = new ArrayList<>();
        if (req.json != null && req.json.isJsonArray()) {
            for (JsonElement id : req.json.getAsJsonArray()) {
                ids.add(id.getAsString());
            }
        }
        return ids;
    }

    /** The app URL-encodes some texts before the form encoding; this undoes the first. */
    private static String decode(String text) {
        try {
            return text == null || text.equals("null") ? null : URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
