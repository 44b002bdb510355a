package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Project paths of the backend stand-in: the user's projects (task teams of category 0) as the
 * projects tab lists them, by company and personal, with their state filters, and the search by
 * name (callers: model/TaskApi, ui/project/list/tasks/TaskListPresenter and TaskListPresenterImpl,
 * ui/project/tasktree/TaskTeamPresenter; 我的群聊: ui/contact/presenter/TaskListPresenter). Projects are made by /tc/taskService/addOrUpdateTask
 * (ChatService); a project's members are its manager, admins and participants.
 */
public class ProjectService {
    private static final long OWNER_PERSONAL = 10000003L;
    private static final Gson GSON = new Gson();

    private final State state;
    /** Each project's activity log (BehSummaryBean), oldest first, by project id. */
    private final Map<Long, List<State.Notice>> logs = new LinkedHashMap<>();

    ProjectService(BackendServer server) {
        this.state = server.state();
        server.on("/tc/taskService/findTaskBos", this::findTaskBos);
        server.on("/tc/taskService/findTaskList", this::findTaskList);
        server.on("/tc/taskTeamService/listMyTeamTask", this::listMyTeamTask);
        server.on("/tc/taskTeamService/listMyTeamTaskByTaskPage", this::listMyTeamTaskByTaskPage);
        server.on("/tc/taskTeamService/findMemberByTask", this::findMemberByTask);
        server.on("/tc/taskService/updateTaskTState", this::updateTaskTState);
        server.on("/tc/taskService/updateTaskDynamic", this::updateTaskDynamic);
        server.on("/tc/taskService/quitTask", this::quitTask);
        server.on("/tc/taskService/deleteTask", this::deleteTask);
        server.on("/tc/taskService/findTaskProcess", this::findTaskProcess);
        server.on("/tc/taskService/findTaskCopyBo", this::findTaskCopyBo);
        server.on("/tc/taskService/copyTask", this::copyTask);
        server.on("/tc/taskService/updateTaskManager", this::updateTaskManager);
        server.on("/tc/taskService/findMyTaskList", this::findMyTaskList);
    }

    /**
     * proxyUserToken, start, pageSize, body: the JSON array of the categories asked for (0
     * projects, 4 group chats, 5 companies): the teams of those that the user is in, newest first;
     * TaskBosData {count, list: TaskBO}.
     */
    private Reply findMyTaskList(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        List<Long> categories = FileService.ids(req);
        List<State.Team> found = new ArrayList<>();
        for (State.Team team : state.teams.values()) {
            if (categories.contains((long) team.tcategory)
                    && (team.tcategory == CompanyService.COMPANY ? inCompany(team, user.id) : isMember(team, user.id))) {
                found.add(0, team);
            }
        }
        return Reply.ok(page(found, req, user));
    }

    /**
     * proxyUserToken, start, pageSize, ownerType (10000003 personal, 40010001 a company's) and
     * states (tstate: 2 under way, 3 finished, 4 stopped): the user's task teams of every category
     * (projects, group chats, companies), newest first, that those filter; answers TaskBosData
     * {count, list: TaskBO}.
     */
    private Reply findTaskBos(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        long ownerType = TaskTeamService.number(req.param("ownerType"));
        List<String> states = req.params("states");
        List<State.Team> found = new ArrayList<>();
        for (State.Team team : state.teams.values()) {
            if ((team.tcategory == CompanyService.COMPANY ? inCompany(team, user.id) : isMember(team, user.id))
                    && (ownerType < 0 || ownerType(team) == ownerType)
                    && (states.isEmpty() || states.contains(String.valueOf(team.tstate)))) {
                found.add(0, team);
            }
        }
        return Reply.ok(page(found, req, user));
    }

    /** proxyUserToken, title (URL-encoded), start, pageSize; the user's projects whose name holds the title. */
    private Reply findTaskList(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        String title = decode(req.param("title"));
        List<State.Team> found = new ArrayList<>();
        for (State.Team team : myProjects(user)) {
            if (!title.isEmpty() && team.title != null && team.title.contains(title)) {
                found.add(team);
            }
        }
        return Reply.ok(page(found, req, user));
    }

    /**
     * proxyUserToken, dateType, start, pageSize (a page of companies); answers ProjectTaskInfo
     * {summaryBean: the company, taskBo: {count, list: its first 20 projects}} of each company the
     * user belongs to.
     */
    private Reply listMyTeamTask(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        List<State.Team> companies = new ArrayList<>();
        for (State.Team team : state.teams.values()) {
            if (team.tcategory == CompanyService.COMPANY && inCompany(team, user.id)) {
                companies.add(team);
            }
        }
        List<Map<String, Object>> infos = new ArrayList<>();
        for (State.Team company : slice(companies, req, 30)) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("summaryBean", company);
            Map<String, Object> firstPage = page(companyProjects(company, user), 0, 20, user);
            info.put("taskBo", firstPage);
            infos.add(info);
        }
        return Reply.ok(infos);
    }

    /** proxyUserToken, taskId (a company), start, pageSize, dateType; answers ListObject {count, list: TaskBO}. */
    private Reply listMyTeamTaskByTaskPage(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team company = state.teams.get(TaskTeamService.number(req.param("taskId")));
        if (company == null) {
            return Reply.fail(404, "该团队不存在");
        }
        return Reply.ok(page(companyProjects(company, user), req, user));
    }

    /** proxyUserToken, taskId; answers ProjectMemberInfo {id, name, picon, type: 1 manager, 12 admin, 2 member} of each member. */
    private Reply findMemberByTask(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team team = state.teams.get(TaskTeamService.number(req.param("taskId")));
        if (team == null) {
            return Reply.fail(404, "该项目不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        ids.add(team.manager);
        for (long[] group : new long[][]{team.adminGroups, team.participant}) {
            for (long id : group == null ? new long[0] : group) {
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        for (long id : ids) {
            State.User person = state.usersById.get(id);
            if (person != null) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", String.valueOf(id));
                row.put("name", CompanyService.name(person));
                row.put("picon", person.picon);
                row.put("type", id == team.manager ? 1 : contains(team.adminGroups, id) ? 12 : 2);
                rows.add(row);
            }
        }
        return Reply.ok(rows);
    }

    /** proxyUserToken, taskId, tstate (2 under way, 3 finished, 4 stopped); only the manager may change it. */
    private Reply updateTaskTState(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team team = state.teams.get(TaskTeamService.number(req.param("taskId")));
        if (team == null) {
            return Reply.fail(404, "该项目不存在");
        }
        if (team.manager != user.id) {
            return Reply.fail(403, "只有负责人可以修改项目状态");
        }
        long tstate = TaskTeamService.number(req.param("tstate"));
        if (tstate < 1 || tstate > 4) {
            return Reply.fail(400, "状态不正确");
        }
        team.tstate = (int) tstate;
        log(team, user, tstate == 3 ? "结束了项目" : tstate == 4 ? "暂停了项目" : "重启了项目");
        return Reply.ok(null);
    }

    /**
     * proxyUserToken, updateFields (the fields to change), body TaskSummaryBean {id, title, ...};
     * the manager and admins may change title, description, importance, dates, category, owner
     * (a company the user is in, or the user) and participants; answers the project.
     */
    private Reply updateTaskDynamic(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        JsonObject bean = req.json != null && req.json.isJsonObject() ? req.json.getAsJsonObject() : new JsonObject();
        State.Team team = bean.has("id") ? state.teams.get(bean.get("id").getAsLong()) : null;
        if (team == null) {
            return Reply.fail(404, "该项目不存在");
        }
        if (team.manager != user.id && !contains(team.adminGroups, user.id)) {
            return Reply.fail(403, "只有负责人和管理员可以修改项目");
        }
        List<String> fields = req.params("updateFields");
        String title = bean.has("title") ? bean.get("title").getAsString().trim() : "";
        if (fields.contains("title") && title.isEmpty()) {
            return Reply.fail(400, "名称不能为空");
        }
        boolean owner = fields.contains("ownerType") && fields.contains("ownerId") && bean.has("ownerType");
        State.Team company = null;
        if (owner && bean.get("ownerType").getAsLong() == CompanyService.OWNER_COMPANY) {
            company = state.teams.get(bean.has("ownerId") ? bean.get("ownerId").getAsLong() : 0);
            if (company == null || company.tcategory != CompanyService.COMPANY || !inCompany(company, user.id)) {
                return Reply.fail(404, "您不在该公司");
            }
        }
        List<Long> participants = new ArrayList<>();
        boolean members = fields.contains("participant") && bean.has("participant") && bean.get("participant").isJsonArray();
        for (JsonElement id : members ? bean.getAsJsonArray("participant") : new JsonArray()) {
            if (state.usersById.get(id.getAsLong()) == null) {
                return Reply.fail(404, "该用户不存在");
            }
            if (id.getAsLong() != team.manager && !contains(team.adminGroups, id.getAsLong()) && !participants.contains(id.getAsLong())) {
                participants.add(id.getAsLong());
            }
        }
        String end = bean.has("endDate") && !bean.get("endDate").isJsonNull() ? bean.get("endDate").getAsString() : "";
        if (fields.contains("endDate") && !end.isEmpty() && !end.equals(team.endDate)) {
            List<Long> told = new ArrayList<>();
            told.add(team.manager);
            for (long[] group : new long[][]{team.adminGroups, team.participant}) {
                for (long id : group == null ? new long[0] : group) {
                    told.add(id);
                }
            }
            state.tell(told, State.Notice.PROJECT, State.Notice.DEADLINE, user,
                    "改了项目 " + team.title + " 的截止日期", team.id, team.teamId);
        }
        if (fields.contains("title")) {
            team.title = title;
        }
        if (fields.contains("description")) {
            team.description = bean.has("description") ? bean.get("description").getAsString() : null;
        }
        if (fields.contains("important") && bean.has("important")) {
            team.important = bean.get("important").getAsInt();
        }
        // A date left out of the body stays; one sent empty goes.
        if (fields.contains("startDate") && bean.has("startDate")) {
            team.startDate = bean.get("startDate").getAsString().isEmpty() ? null : bean.get("startDate").getAsString();
        }
        if (fields.contains("endDate") && bean.has("endDate")) {
            team.endDate = bean.get("endDate").getAsString().isEmpty() ? null : bean.get("endDate").getAsString();
        }
        if (fields.contains("tcategory") && bean.has("tcategory")) {
            team.tcategory = bean.get("tcategory").getAsInt();
        }
        if (owner) {
            team.ownerType = company != null ? (int) CompanyService.OWNER_COMPANY : (int) OWNER_PERSONAL;
            team.ownerId = company != null ? company.id : user.id;
            team.ownerName = company != null ? company.title : null;
        }
        if (members) {
            team.participant = participants.stream().mapToLong(Long::longValue).toArray();
        }
        log(team, user, "修改了项目信息：" + team.title);
        return Reply.ok("修改成功", team);
    }

    /** proxyUserToken, taskId; the user leaves the project. Its manager can't: he transfers or deletes it. */
    private Reply quitTask(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team team = state.teams.get(TaskTeamService.number(req.param("taskId")));
        if (team == null || !isMember(team, user.id)) {
            return Reply.fail(404, "该项目不存在");
        }
        if (team.manager == user.id) {
            return Reply.fail(403, "负责人不能退出项目");
        }
        team.adminGroups = without(team.adminGroups, user.id);
        team.participant = without(team.participant, user.id);
        log(team, user, "退出了项目");
        return Reply.ok("已退出", null);
    }

    /** proxyUserToken, taskId; only the manager may delete the project. */
    private Reply deleteTask(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team team = state.teams.get(TaskTeamService.number(req.param("taskId")));
        if (team == null) {
            return Reply.fail(404, "该项目不存在");
        }
        if (team.manager != user.id) {
            return Reply.fail(403, "只有负责人可以删除项目");
        }
        state.teams.remove(team.id);
        return Reply.ok("删除成功", null);
    }

    /**
     * proxyUserToken, taskId, start, pageSize, pid (a member: only what he did); answers
     * ProjectProcessBean {behSummaryBeanList: {count, list}}, newest first.
     */
    private Reply findTaskProcess(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team team = state.teams.get(TaskTeamService.number(req.param("taskId")));
        if (team == null || !isMember(team, user.id)) {
            return Reply.fail(404, "该项目不存在");
        }
        List<State.Notice> log = new ArrayList<>(logs.getOrDefault(team.id, new ArrayList<>()));
        Collections.reverse(log);
        long pid = TaskTeamService.number(req.param("pid"));
        if (pid > 0) {
            log.removeIf(entry -> entry.belongToResId != pid);
        }
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("count", log.size());
        list.put("list", slice(log, req, 20));
        Map<String, Object> process = new LinkedHashMap<>();
        process.put("behSummaryBeanList", list);
        return Reply.ok(process);
    }

    /** proxyUserToken, taskId; answers TaskBO {summaryBean: the project, parentTitle the company that owns it}. */
    private Reply findTaskCopyBo(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team team = state.teams.get(TaskTeamService.number(req.param("taskId")));
        if (team == null || !isMember(team, user.id)) {
            return Reply.fail(404, "该项目不存在");
        }
        JsonObject summary = GSON.toJsonTree(team).getAsJsonObject();
        State.Team owner = ownerType(team) == CompanyService.OWNER_COMPANY ? state.teams.get(team.ownerId) : null;
        if (owner != null) {
            summary.addProperty("parentTitle", owner.title);
        }
        Map<String, Object> bo = new LinkedHashMap<>();
        bo.put("summaryBean", summary);
        return Reply.ok(bo);
    }

    /**
     * proxyUserToken, taskId, title (URL-encoded), ownerType and ownerId (a company, else the
     * user's own), copyScheduleSummary, copyArc, copyMember; makes a new project under way from the
     * old one, with the user as manager and, when asked, the old plans with their tasks (open), its
     * documents and its members; answers the new TaskSummaryBean.
     */
    private Reply copyTask(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team source = state.teams.get(TaskTeamService.number(req.param("taskId")));
        if (source == null || !isMember(source, user.id)) {
            return Reply.fail(404, "该项目不存在");
        }
        String title = decode(req.param("title"));
        if (title.isEmpty()) {
            return Reply.fail(400, "名称不能为空");
        }
        State.Team copy = GSON.fromJson(GSON.toJson(source), State.Team.class);
        copy.id = state.nextId();
        copy.title = title;
        copy.teamId = String.valueOf(state.nextId());
        copy.creatorId = user.id;
        copy.manager = user.id;
        copy.managerName = CompanyService.name(user);
        copy.tstate = 2;
        copy.createDate = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new java.util.Date());
        long ownerId = TaskTeamService.number(req.param("ownerId"));
        copy.ownerType = ownerId > 0 ? (int) CompanyService.OWNER_COMPANY : (int) OWNER_PERSONAL;
        copy.ownerId = ownerId > 0 ? ownerId : user.id;
        List<Long> members = new ArrayList<>();
        if ("true".equals(req.param("copyMember"))) {
            for (long[] group : new long[][]{new long[]{source.manager}, source.adminGroups, source.participant}) {
                for (long id : group == null ? new long[0] : group) {
                    if (id != user.id && !members.contains(id)) {
                        members.add(id);
                    }
                }
            }
        }
        copy.adminGroups = null;
        copy.participant = members.stream().mapToLong(Long::longValue).toArray();
        state.teams.put(copy.id, copy);
        if ("true".equals(req.param("copyScheduleSummary"))) {
            for (PlanService.Plan plan : new ArrayList<>(state.plans)) {
                if (plan.resourceId == source.id) {
                    PlanService.Plan newPlan = GSON.fromJson(GSON.toJson(plan), PlanService.Plan.class);
                    newPlan.id = state.nextId();
                    newPlan.resourceId = copy.id;
                    newPlan.creatorId = user.id;
                    newPlan.createDate = PlanService.now();
                    state.plans.add(newPlan);
                    for (PlanService.Item item : new ArrayList<>(state.items)) {
                        if (item.resourceId == plan.id) {
                            PlanService.Item newItem = GSON.fromJson(GSON.toJson(item), PlanService.Item.class);
                            newItem.id = state.nextId();
                            newItem.resourceId = newPlan.id;
                            newItem.taskId = copy.id;
                            newItem.teamId = copy.teamId;
                            newItem.status = 0;
                            newItem.creatorId = user.id;
                            newItem.createDate = newPlan.createDate;
                            state.items.add(newItem);
                        }
                    }
                }
            }
        }
        if ("true".equals(req.param("copyArc"))) {
            copyArcs(source.id, 0, copy.id, 0, user);
        }
        log(copy, user, "复制了项目：" + source.title);
        return Reply.ok("复制成功", copy);
    }

    /** Copies the project documents (FileService's category "1") in a folder of one project into another's. */
    private void copyArcs(long fromTask, long fromFolder, long toTask, long toFolder, State.User user) {
        for (State.Arc arc : new ArrayList<>(state.arcs)) {
            if (arc.taskId == fromTask && arc.parentId == fromFolder && "1".equals(arc.category)) {
                State.Arc copy = state.addArc(arc.category, toFolder, arc.title, arc.atype, toTask, user.id);
                // As FileService.newArc: ids above 100000, dates as the drive's lists read them.
                copy.id += 100000;
                copy.createDate = copy.createDate.replace(' ', 'T');
                copy.resource = arc.resource;
                copy.asize = arc.asize;
                copy.description = arc.description;
                copyArcs(fromTask, arc.id, toTask, copy.id, user);
            }
        }
    }

    /**
     * proxyUserToken, taskId, managerId, quitTask: the manager hands the project to one of its
     * members and stays in it as a member, unless quitTask is true.
     */
    private Reply updateTaskManager(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team team = state.teams.get(TaskTeamService.number(req.param("taskId")));
        if (team == null) {
            return Reply.fail(404, "该项目不存在");
        }
        if (team.manager != user.id) {
            return Reply.fail(403, "只有负责人可以转让项目");
        }
        State.User to = state.usersById.get(TaskTeamService.number(req.param("managerId")));
        if (to == null || to.id == user.id || !isMember(team, to.id)) {
            return Reply.fail(400, "只能转让给项目成员");
        }
        team.adminGroups = without(team.adminGroups, to.id);
        team.participant = without(team.participant, to.id);
        team.manager = to.id;
        team.managerName = CompanyService.name(to);
        boolean quit = "true".equals(req.param("quitTask"));
        if (team.tcategory == CompanyService.COMPANY) {
            // A company's members are those of its departments: one who quits leaves them, its
            // projects and his default company; who stays keeps his place.
            team.personName = team.managerName;
            List<Long> members = new ArrayList<>();
            for (State.Department department : state.departments(team.id)) {
                if (quit) {
                    department.members.remove(user.id);
                }
                department.members.stream().filter(id -> !members.contains(id)).forEach(members::add);
            }
            team.participant = members.stream().mapToLong(Long::longValue).toArray();
            if (quit) {
                for (State.Team project : companyProjects(team, user)) {
                    project.adminGroups = without(project.adminGroups, user.id);
                    project.participant = without(project.participant, user.id);
                }
                user.defaultTaskTeam = user.defaultTaskTeam == team.id ? 0 : user.defaultTaskTeam;
            }
        } else if (!quit) {
            long[] members = team.participant == null ? new long[0] : team.participant;
            team.participant = java.util.Arrays.copyOf(members, members.length + 1);
            team.participant[members.length] = user.id;
        }
        log(team, user, "将项目转让给" + team.managerName);
        return Reply.ok("转让成功", null);
    }

    /** Keeps what the user did to the project in its activity log. */
    private void log(State.Team team, State.User user, String text) {
        State.Notice entry = new State.Notice();
        entry.id = state.nextId();
        entry.taskId = team.id;
        entry.belongToResId = user.id;
        entry.personName = CompanyService.name(user);
        entry.descript = text;
        entry.createTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        entry.createDate = entry.createTime;
        logs.computeIfAbsent(team.id, id -> new ArrayList<>()).add(entry);
    }

    private static long[] without(long[] ids, long id) {
        return ids == null ? null : java.util.Arrays.stream(ids).filter(each -> each != id).toArray();
    }

    /** The projects (category 0) that the user manages, administers or takes part in, newest first. */
    private List<State.Team> myProjects(State.User user) {
        List<State.Team> found = new ArrayList<>();
        for (State.Team team : state.teams.values()) {
            if (team.tcategory == CompanyService.PROJECT && isMember(team, user.id)) {
                found.add(team);
            }
        }
        Collections.reverse(found);
        return found;
    }

    /** The company's projects, newest first: those the user is not in come with isGetInto 0. */
    private List<State.Team> companyProjects(State.Team company, State.User user) {
        List<State.Team> found = new ArrayList<>();
        for (State.Team team : state.teams.values()) {
            if (team.tcategory == CompanyService.PROJECT && ownerType(team) == CompanyService.OWNER_COMPANY && team.ownerId == company.id) {
                found.add(0, team);
            }
        }
        return found;
    }

    /** A project saved without an owner type is the creator's own; other teams have none. */
    private static long ownerType(State.Team team) {
        return team.ownerType == 0 && team.tcategory == CompanyService.PROJECT ? OWNER_PERSONAL : team.ownerType;
    }

    static boolean isMember(State.Team team, long userId) {
        return team.manager == userId || contains(team.adminGroups, userId) || contains(team.participant, userId);
    }

    private boolean inCompany(State.Team company, long userId) {
        if (isMember(company, userId)) {
            return true;
        }
        for (State.Department department : state.departments(company.id)) {
            if (department.members.contains(userId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(long[] ids, long id) {
        if (ids != null) {
            for (long each : ids) {
                if (each == id) {
                    return true;
                }
            }
        }
        return false;
    }

    private Map<String, Object> page(List<State.Team> teams, Request req, State.User user) {
        long start = TaskTeamService.number(req.param("start"));
        long size = TaskTeamService.number(req.param("pageSize"));
        return page(teams, (int) Math.max(0, start), size <= 0 ? 20 : (int) size, user);
    }

    /** {count, list: TaskBO {summaryBean, memberBeans}}; isGetInto tells whether the user is in the project. */
    private Map<String, Object> page(List<State.Team> teams, int start, int size, State.User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Team team : teams.subList(Math.min(start, teams.size()), Math.min(start + size, teams.size()))) {
            JsonObject summary = GSON.toJsonTree(team).getAsJsonObject();
            summary.addProperty("isGetInto", isMember(team, user.id) ? 1 : 0);
            Map<String, Object> bo = new LinkedHashMap<>();
            bo.put("summaryBean", summary);
            bo.put("memberBeans", TaskTeamService.memberBeans(state, team));
            list.add(bo);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("count", teams.size());
        data.put("list", list);
        return data;
    }

    private static <T> List<T> slice(List<T> items, Request req, int size) {
        int start = (int) Math.max(0, TaskTeamService.number(req.param("start")));
        return items.subList(Math.min(start, items.size()), Math.min(start + size, items.size()));
    }

    /** The app URL-encodes the title before the form encodes it again. */
    private static String decode(String text) {
        try {
            return text == null ? "" : URLDecoder.decode(text, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
