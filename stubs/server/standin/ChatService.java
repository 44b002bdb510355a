package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat paths of the backend stand-in: group chats (a task team of category 4 whose IM team id is
 * its teamId), their members and settings, whether a chat partner is a friend, and files sent
 * into a chat (callers: ui/message/presenter/TaskCreatePresenter, TaskDetailPresenter,
 * TaskListPresenter, uikit/session/activity/P2PMessageActivity, uikit/session/actions/LocalFileAction,
 * model/TaskApi). A team's members are its manager (relation 1) and its participants (relation 2).
 * <p>
 * Paths that other areas call too are answered here only when no area registers them itself:
 * they hang under their service's prefix, and an exact path of another area comes first.
 */
public class ChatService {
    private static final String SENT_FILES = "sent";

    private final State state;
    private final Map<String, BackendServer.Handler> shared = new LinkedHashMap<>();

    ChatService(BackendServer server) {
        this.state = server.state();
        server.on("/tc/userContactService/isFriend", this::isFriend);
        server.on("/tc/taskService/quitIMTeam", this::quitIMTeam);
        server.on("/tc/sendReceiveService/sendLocaleArc", this::sendLocaleArc);
        shared.put("/tc/taskService/addOrUpdateTask", this::addOrUpdateTask);
        shared.put("/tc/taskService/findTaskBOById", this::findTaskBOById);
        shared.put("/tc/taskService/findTaskArcTreeByParent", this::findTaskArcTreeByParent);
        shared.put("/tc/taskMemberService/updateTaskMember", this::updateTaskMember);
        for (String prefix : new String[]{"/tc/taskService/", "/tc/taskMemberService/"}) {
            server.on(prefix, this::shared);
        }
    }

    private Reply shared(Request req) {
        BackendServer.Handler handler = shared.get(req.path);
        if (handler == null) {
            Reply reply = Reply.fail(404, "no such path: " + req.path);
            reply.httpStatus = 404;
            return reply;
        }
        return handler.handle(req);
    }

    /** proxyUserToken, sourceId; answers true when the person is in one of the user's friend groups. */
    private Reply isFriend(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        long person = TaskTeamService.number(req.param("sourceId"));
        for (State.ContactGroup group : state.contactGroups(user.id)) {
            if (group.ttype != 3 && group.people.contains(person)) {
                return Reply.ok(true);
            }
        }
        return Reply.ok(false);
    }

    /**
     * proxyUserToken, body {summaryBean: {title, tcategory, participant[], parentId, description}}:
     * makes the task team, with the user as its manager and a new IM team; answers TaskSummaryBean.
     */
    private Reply addOrUpdateTask(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        JsonObject bean = req.json != null && req.json.isJsonObject() && req.json.getAsJsonObject().has("summaryBean")
                ? req.json.getAsJsonObject().getAsJsonObject("summaryBean") : null;
        String title = bean == null || !bean.has("title") ? null : bean.get("title").getAsString().trim();
        if (title == null || title.isEmpty()) {
            return Reply.fail(400, "名称不能为空");
        }
        State.Team team = new State.Team();
        team.id = state.nextId();
        team.title = title;
        team.tcategory = bean.has("tcategory") ? bean.get("tcategory").getAsInt() : 0;
        team.parentId = bean.has("parentId") ? bean.get("parentId").getAsLong() : 0;
        team.description = bean.has("description") ? bean.get("description").getAsString() : null;
        // A project's owner (10000003 the creator, 40010001 a company) and level, as the create screen sends them.
        team.ownerType = bean.has("ownerType") ? bean.get("ownerType").getAsInt() : 0;
        team.ownerId = bean.has("ownerId") ? bean.get("ownerId").getAsLong() : 0;
        team.important = bean.has("important") ? bean.get("important").getAsInt() : 0;
        // The dates as the create screen sends them (an empty one: none).
        team.startDate = bean.has("startDate") && !bean.get("startDate").getAsString().isEmpty() ? bean.get("startDate").getAsString() : null;
        team.endDate = bean.has("endDate") && !bean.get("endDate").getAsString().isEmpty() ? bean.get("endDate").getAsString() : null;
        State.Team company = team.ownerType == CompanyService.OWNER_COMPANY ? state.teams.get(team.ownerId) : null;
        team.ownerName = company != null ? company.title : null;
        team.creatorId = user.id;
        team.manager = user.id;
        team.managerName = name(user);
        // Under way, as the app reads it: its lists of running projects ask for states=2.
        team.tstate = 2;
        team.createDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
        team.teamId = String.valueOf(state.nextId());
        List<Long> participants = new ArrayList<>();
        if (bean.has("participant") && bean.get("participant").isJsonArray()) {
            for (JsonElement id : bean.getAsJsonArray("participant")) {
                State.User person = state.userById(id.getAsLong());
                if (person == null) {
                    return Reply.fail(404, "该用户不存在");
                }
                if (person.id != user.id && !participants.contains(person.id)) {
                    participants.add(person.id);
                }
            }
        }
        team.participant = toArray(participants);
        state.teams.put(team.id, team);
        if (team.tcategory == CompanyService.PROJECT) {
            state.tell(participants, State.Notice.PROJECT, State.Notice.ADDED, user, "把你加入了项目 " + team.title, team.id, team.teamId);
        }
        return Reply.ok("创建成功", team);
    }

    /**
     * proxyUserToken, taskId or teamId (the IM team); answers TaskBO {summaryBean, memberBeans,
     * arcSummaryBeans: the team's own folder, the top (id 0) of its documents}.
     */
    private Reply findTaskBOById(Request req) {
        if (state.userByToken(req.param("proxyUserToken")) == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team team = team(req);
        if (team == null) {
            return Reply.fail(404, "该项目不存在");
        }
        State.Arc folder = new State.Arc();
        folder.taskId = team.id;
        folder.title = team.title;
        folder.ownerId = team.manager;
        folder.creatorId = team.creatorId;
        folder.createDate = team.createDate;
        Map<String, Object> bo = new LinkedHashMap<>();
        bo.put("summaryBean", team);
        bo.put("memberBeans", members(team));
        bo.put("arcSummaryBeans", Collections.singletonList(folder));
        bo.put("subList", Collections.emptyList());
        return Reply.ok(bo);
    }

    /** proxyUserToken, taskId; takes the user out of the team's group chat. */
    private Reply quitIMTeam(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team team = state.teams.get(TaskTeamService.number(req.param("taskId")));
        if (team == null) {
            return Reply.fail(404, "该群聊不存在");
        }
        List<Long> participants = toList(team.participant);
        if (!participants.remove(user.id)) {
            return Reply.fail(403, team.manager == user.id ? "群主不能退出群聊" : "你不在该群聊中");
        }
        team.participant = toArray(participants);
        return Reply.ok("已退出", null);
    }

    /**
     * proxyUserToken, taskId, body {"add": [ids]} or {"delete": [ids]}; only the manager changes
     * members. Answers the members as ProjectMemberInfo rows.
     */
    private Reply updateTaskMember(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team team = state.teams.get(TaskTeamService.number(req.param("taskId")));
        if (team == null) {
            return Reply.fail(404, "该项目不存在");
        }
        if (team.manager != user.id) {
            return Reply.fail(403, "只有负责人可以修改成员");
        }
        List<Long> participants = toList(team.participant);
        List<Long> added = new ArrayList<>();
        JsonObject change = req.json != null && req.json.isJsonObject() ? req.json.getAsJsonObject() : new JsonObject();
        for (String key : new String[]{"add", "delete"}) {
            JsonArray ids = change.has(key) && change.get(key).isJsonArray() ? change.getAsJsonArray(key) : new JsonArray();
            for (JsonElement id : ids) {
                State.User person = state.userById(TaskTeamService.number(id.getAsString()));
                if (person == null) {
                    return Reply.fail(404, "该用户不存在");
                }
                if (key.equals("add") && person.id != team.manager && !participants.contains(person.id)) {
                    participants.add(person.id);
                    added.add(person.id);
                } else if (key.equals("delete")) {
                    participants.remove(person.id);
                }
            }
        }
        team.participant = toArray(participants);
        if (team.tcategory == CompanyService.PROJECT) {
            state.tell(added, State.Notice.PROJECT, State.Notice.ADDED, user, "把你加入了项目 " + team.title, team.id, team.teamId);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> member : members(team)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", String.valueOf(member.get("resourceId")));
            row.put("name", member.get("personName"));
            row.put("type", member.get("relationType"));
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    /**
     * proxyUserToken, taskId, parentId (0: the task's top folder), sortFields (title, asize,
     * ownerName desc, else createDate desc), isFolderPriority (folders first when "true"), start,
     * pageSize; answers TaskArcData {count, list}.
     */
    private Reply findTaskArcTreeByParent(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team team = state.teams.get(TaskTeamService.number(req.param("taskId")));
        if (team == null || !isMember(team, user.id)) {
            return Reply.fail(404, "该项目不存在");
        }
        long parent = Math.max(0, TaskTeamService.number(req.param("parentId")));
        List<State.Arc> found = new ArrayList<>();
        for (State.Arc arc : state.arcs) {
            if (arc.taskId == team.id && arc.parentId == parent) {
                found.add(arc);
            }
        }
        String sort = String.valueOf(req.param("sortFields"));
        Comparator<State.Arc> order = sort.equals("title") ? Comparator.comparing((State.Arc a) -> String.valueOf(a.title))
                : sort.equals("asize") ? Comparator.comparingLong((State.Arc a) -> a.asize)
                : sort.startsWith("ownerName") ? Comparator.comparing((State.Arc a) -> ownerName(a)).reversed()
                : Comparator.comparing((State.Arc a) -> String.valueOf(a.createDate)).thenComparingLong(a -> a.id).reversed();
        if ("true".equals(req.param("isFolderPriority"))) {
            order = Comparator.comparingInt((State.Arc a) -> a.atype == 0 ? 0 : 1).thenComparing(order);
        }
        found.sort(order);
        return Reply.ok(page(found, req.param("start"), req.param("pageSize")));
    }

    private String ownerName(State.Arc arc) {
        State.User owner = state.userById(arc.ownerId);
        return owner == null ? "" : name(owner);
    }

    /** proxyUserToken, file (multipart); keeps the file as a sent archive entry and answers [ArcSummaryBean]. */
    private Reply sendLocaleArc(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        Request.Upload upload = req.files.get("file");
        if (upload == null) {
            return Reply.fail(400, "请选择文件");
        }
        State.SpaceFile file = state.addSpaceFile(user.id, upload.fileName, upload.bytes);
        State.Arc arc = state.addArc(SENT_FILES, 0, upload.fileName, 1, 0, user.id);
        arc.asize = upload.bytes.length;
        arc.resource = file.id;
        return Reply.ok(Collections.singletonList(arc));
    }

    /** The team a request names by taskId, or else by teamId (its IM team). */
    private State.Team team(Request req) {
        State.Team team = state.teams.get(TaskTeamService.number(req.param("taskId")));
        String teamId = req.param("teamId");
        for (State.Team each : state.teams.values()) {
            if (team == null && teamId != null && teamId.equals(each.teamId)) {
                team = each;
            }
        }
        return team;
    }

    /** TaskMemberBean rows: the manager (relation 1), then the participants (relation 2). */
    private List<Map<String, Object>> members(State.Team team) {
        List<Map<String, Object>> members = new ArrayList<>();
        List<Long> ids = toList(team.participant);
        ids.add(0, team.manager);
        for (int i = 0; i < ids.size(); i++) {
            State.User person = state.userById(ids.get(i));
            if (person == null) {
                continue;
            }
            Map<String, Object> member = new LinkedHashMap<>();
            member.put("id", team.id * 1000 + i);
            member.put("taskId", team.id);
            member.put("resourceType", 1);
            member.put("resourceId", person.id);
            member.put("relationType", i == 0 ? 1 : 2);
            member.put("personName", name(person));
            member.put("username", person.username);
            members.add(member);
        }
        return members;
    }

    private static boolean isMember(State.Team team, long userId) {
        return team.manager == userId || toList(team.participant).contains(userId);
    }

    private static String name(State.User user) {
        return user.pname != null ? user.pname : user.username;
    }

    /** {count, list} of the rows from start (an offset), at most pageSize of them. */
    private static Map<String, Object> page(List<?> rows, String start, String pageSize) {
        int from = (int) Math.max(0, Math.min(rows.size(), TaskTeamService.number(start)));
        long size = TaskTeamService.number(pageSize);
        int to = size < 0 ? rows.size() : (int) Math.min(rows.size(), from + size);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("count", rows.size());
        page.put("list", new ArrayList<>(rows.subList(from, to)));
        return page;
    }

    private static List<Long> toList(long[] ids) {
        List<Long> list = new ArrayList<>();
        if (ids != null) {
            for (long id : ids) {
                list.add(id);
            }
        }
        return list;
    }

    private static long[] toArray(List<Long> ids) {
        long[] array = new long[ids.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = ids.get(i);
        }
        return array;
    }
}
