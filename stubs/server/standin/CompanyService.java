package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Company paths of the backend stand-in. A company is a task team of category 5 in the state: its
 * manager, its admins (adminGroups) and its departments, whose members are the company's members.
 * Projects are task teams of category 0 whose owner (ownerType 40010001, ownerId) is the company;
 * their participants are their members. Attendance records are one per member and day; the
 * monthly statistics are worked out from them. Dictionaries and cities are what the back office
 * publishes (callers: ui/company/CreateNewCompanyActivity, model/TaskTeamModel,
 * ui/company/setting/OrganizationSettingActivity, ui/company/projects/ProjectsPresenterImpl,
 * ui/project/common/tasklist/TaskListPresenterImpl, ui/mine/client/CustomerApi).
 */
public class CompanyService {
    static final int COMPANY = 5;
    static final int PROJECT = 0;
    static final long OWNER_COMPANY = 40010001L;
    private static final int OWNER = 1;
    private static final int ADMIN = 12;
    private static final int MEMBER = 2;
    /** The app's time format for attendance (AttendanceCalendarHelper, TaskTeamModel). */
    private static final String TIME = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    private static final int MAX_CLOCK_OUTS = 3;
    private static final Gson GSON = new Gson();

    private final State state;
    /** Dictionary entries by type, as the back office keeps them (T00009: industries). */
    private final Map<String, List<Map<String, Object>>> dictionaries = new LinkedHashMap<>();
    /** Provinces with their cities, as SysLocationData {province, citys}. */
    private final List<Map<String, Object>> cities = new ArrayList<>();
    /** Invitation links (TaskInvitation), in the order they were made. */
    final List<Map<String, Object>> invitations = new ArrayList<>();

    CompanyService(BackendServer server) {
        this.state = server.state();
        dictionary("T00009", "互联网", "制造业", "教育培训", "金融", "零售");
        dictionary("T00001", "人民币", "美元", "欧元");
        province(440000, "广东", 440100, "广州", 440300, "深圳");
        province(330000, "浙江", 330100, "杭州", 330200, "宁波");
        server.on("/tc/SystemService/findDictionaryListByType", this::findDictionaryListByType);
        server.on("/tc/SystemService/getAllCitys", this::getAllCitys);
        server.on("/tc/taskTeamService/addTaskTeam", this::addTaskTeam);
        server.on("/tc/taskTeamService/setDefaultTaskTeam", this::setDefaultTaskTeam);
        server.on("/tc/taskTeamService/findTaskTeam", this::findTaskTeam);
        server.on("/tc/taskTeamService/deleteTaskTeam", this::deleteTaskTeam);
        server.on("/tc/taskTeamService/findTaskTeamSummary", this::findTaskTeamSummary);
        server.on("/tc/taskMemberService/updateTaskAdmin", this::updateTaskAdmin);
        server.on("/tc/taskDepartmentService/findDepartmentList", this::findDepartmentList);
        server.on("/tc/taskDepartmentService/addDepartment", this::addDepartment);
        server.on("/tc/taskDepartmentService/delDepartment", this::delDepartment);
        server.on("/tc/taskDepartmentService/addDepartmentMember", this::addDepartmentMember);
        server.on("/tc/taskDepartmentService/updateMember", this::updateMember);
        server.on("/tc/taskDepartmentService/delMemberByDpmId", this::delMemberByDpmId);
        server.on("/tc/taskMemberService/findWorkTrends", this::findWorkTrends);
        server.on("/tc/taskMemberService/addTaskMember", this::addTaskMember);
        server.on("/tc/taskMemberService/findTaskMembershipAttendanceBean", this::findAttendance);
        server.on("/tc/taskMemberService/editMembershipAttendance", this::editAttendance);
        server.on("/tc/taskMemberService/findTaskMembershipStatistics", this::findStatistics);
        server.on("/tc/taskDepartmentService/addMemberInvitation", this::addMemberInvitation);
    }

    /**
     * taskId (a company, project or group chat that the user is in), urlType (0 company, 1 project,
     * 2 group): a new invitation link, kept; answers TaskInvitation (a company's joins its default
     * department).
     */
    private Reply addMemberInvitation(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team team = state.teams.get(TaskTeamService.number(req.param("taskId")));
        if (team == null) {
            return Reply.fail(404, "该团队不存在");
        }
        boolean company = team.tcategory == COMPANY;
        if (company ? role(team, user.id) == 0 : !ProjectService.isMember(team, user.id)) {
            return Reply.fail(403, "您不在该团队");
        }
        Map<String, Object> invitation = new LinkedHashMap<>();
        String id = String.valueOf(state.nextId());
        invitation.put("id", id);
        invitation.put("isExpire", 0);
        invitation.put("urlType", (int) Math.max(0, TaskTeamService.number(req.param("urlType"))));
        invitation.put("departmentId", company ? defaultDepartment(team).id : null);
        invitation.put("creatorId", String.valueOf(user.id));
        invitation.put("createDate", now("yyyy-MM-dd HH:mm:ss"));
        invitation.put("teamName", team.title);
        invitation.put("initiator", String.valueOf(user.id));
        invitation.put("initiatorName", name(user));
        invitation.put("url", "invite/" + Long.toString(Long.parseLong(id) * 7919, 36));
        invitations.add(invitation);
        return Reply.ok(invitation);
    }

    // ---- dictionaries and cities

    /** typeStr; answers the entries as SysDictionaryBean {id, name}. */
    private Reply findDictionaryListByType(Request req) {
        List<Map<String, Object>> entries = dictionaries.get(req.param("typeStr"));
        return Reply.ok(entries == null ? Collections.emptyList() : entries);
    }

    /** Answers every province with its cities. */
    private Reply getAllCitys(Request req) {
        return Reply.ok(cities);
    }

    // ---- companies

    /**
     * title, locationProvince, locationCity, industryCode (the names URL-encoded by the app), body:
     * the JSON array of member ids. The creator manages the new company; everyone is put in its
     * default department. Answers the company (TaskSummaryBean).
     */
    private Reply addTaskTeam(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        String title = decode(req.param("title"));
        if (title == null || title.trim().isEmpty()) {
            return Reply.fail(400, "公司名称不能为空");
        }
        State.Team company = new State.Team();
        company.id = state.nextId();
        company.title = title.trim();
        company.tcategory = COMPANY;
        company.tstate = 2;
        company.creatorId = user.id;
        company.manager = user.id;
        company.managerName = name(user);
        company.personName = name(user);
        company.createDate = now("yyyy-MM-dd HH:mm:ss");
        company.description = decode(req.param("industryCode"));
        company.adminGroups = new long[0];
        company.isGetInto = 1;
        // The backend opens the company's IM team (its chat and files) and keeps the team's id.
        company.teamId = String.valueOf(state.nextId());
        state.teams.put(company.id, company);
        State.Department main = newDepartment(company, "默认分组", user, 1);
        main.members.add(user.id);
        for (long id : ids(req)) {
            if (state.usersById.containsKey(id) && !main.members.contains(id)) {
                main.members.add(id);
            }
        }
        syncParticipants(company);
        return Reply.ok("新建成功", company);
    }

    /** taskId: the company the user works in from now on (RegisterData.defaultTaskTeam at log in). */
    private Reply setDefaultTaskTeam(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team company = state.teams.get(TaskTeamService.number(req.param("taskId")));
        if (company == null || role(company, user.id) == 0) {
            return Reply.fail(404, "您不在该公司");
        }
        user.defaultTaskTeam = company.id;
        return Reply.ok("设置成功", null);
    }

    /** start, pageSize; answers the companies the user belongs to as ListObject {count, list}. */
    private Reply findTaskTeam(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        List<State.Team> found = new ArrayList<>();
        for (State.Team team : state.teams.values()) {
            if (team.tcategory == COMPANY && role(team, user.id) != 0) {
                found.add(team);
            }
        }
        return Reply.ok(page(found, req));
    }

    /** taskId; only the manager deletes a company, and with it its departments and projects. */
    private Reply deleteTaskTeam(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team company = state.teams.get(TaskTeamService.number(req.param("taskId")));
        if (company == null) {
            return Reply.fail(404, "该公司不存在");
        }
        if (company.manager != user.id) {
            return Reply.fail(403, "只有公司负责人才能解散公司");
        }
        state.teams.remove(company.id);
        state.teams.values().removeIf(team -> team.ownerType == OWNER_COMPANY && team.ownerId == company.id);
        state.departments.removeIf(department -> String.valueOf(company.id).equals(department.taskId));
        for (State.User member : state.usersById.values()) {
            if (member.defaultTaskTeam == company.id) {
                member.defaultTaskTeam = 0;
            }
        }
        return Reply.ok("解散成功", null);
    }

    /**
     * taskId (the company), states (project states, none: all), isGetManagerTask (1: only the
     * projects the user manages or administers), title (URL-encoded: only the projects whose name
     * holds it), start, pageSize; a JSON body of member ids leaves
     * out the projects those members are all in already. Answers TaskBosData {count, list of TaskBO}.
     */
    private Reply findTaskTeamSummary(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team company = state.teams.get(TaskTeamService.number(req.param("taskId")));
        if (company == null || role(company, user.id) == 0) {
            return Reply.fail(404, "您不在该公司");
        }
        List<Long> others = ids(req);
        boolean managed = "1".equals(req.param("isGetManagerTask"));
        String title = decode(req.param("title"));
        List<Object> found = new ArrayList<>();
        for (State.Team project : projects(company, req.params("states"))) {
            boolean mine = project.manager == user.id || contains(project.adminGroups, user.id);
            if ((!managed || mine) && (others.isEmpty() || !containsAll(project.participant, others))
                    && (title == null || project.title.contains(title.trim()))) {
                found.add(bo(project, user));
            }
        }
        return Reply.ok(page(found, req));
    }

    /**
     * taskId, body {add: [ids]} or {delete: [ids]}: the manager makes members admins or takes that
     * back. Answers the team's members as ProjectMemberInfo {id, name, picon, type}.
     */
    private Reply updateTaskAdmin(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team team = state.teams.get(TaskTeamService.number(req.param("taskId")));
        if (team == null) {
            return Reply.fail(404, "该团队不存在");
        }
        if (team.manager != user.id) {
            return Reply.fail(403, "只有负责人才能设置管理员");
        }
        JsonObject body = req.json != null && req.json.isJsonObject() ? req.json.getAsJsonObject() : new JsonObject();
        List<Long> added = longs(body.get("add"));
        List<Long> removed = longs(body.get("delete"));
        for (long id : added) {
            if (id == team.manager || !contains(team.participant, id)) {
                return Reply.fail(400, "只能把成员设为管理员");
            }
        }
        Set<Long> admins = new LinkedHashSet<>();
        for (long id : team.adminGroups == null ? new long[0] : team.adminGroups) {
            admins.add(id);
        }
        admins.addAll(added);
        admins.removeAll(removed);
        team.adminGroups = toArray(admins);
        List<Map<String, Object>> rows = new ArrayList<>();
        Set<Long> members = new LinkedHashSet<>();
        members.add(team.manager);
        for (long id : team.participant == null ? new long[0] : team.participant) {
            members.add(id);
        }
        for (long id : members) {
            State.User member = state.usersById.get(id);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", String.valueOf(id));
            row.put("name", name(member));
            row.put("picon", member.picon);
            row.put("type", id == team.manager ? OWNER : admins.contains(id) ? ADMIN : MEMBER);
            rows.add(row);
        }
        return Reply.ok("设置成功", rows);
    }

    // ---- departments

    /**
     * taskId, isGetMemberList, isShowAttendance, isShowTaskNum; answers ListObject of DepartmentBean,
     * with memberList (Friend, relationType as the company knows the member) when asked.
     */
    private Reply findDepartmentList(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team company = state.teams.get(TaskTeamService.number(req.param("taskId")));
        if (company == null || role(company, user.id) == 0) {
            return Reply.fail(404, "您不在该公司");
        }
        boolean members = "true".equals(req.param("isGetMemberList"));
        boolean taskNum = "true".equals(req.param("isShowTaskNum"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Department department : state.departments(company.id)) {
            Map<String, Object> bean = department(department);
            if (req.param("customerId") != null) {
                bean.put("isSetSeeAuthority", ClientService.hidden(state, req.param("customerId"), department.id) ? 0 : 1);
            }
            if (members) {
                List<Map<String, Object>> friends = new ArrayList<>();
                for (long id : department.members) {
                    Map<String, Object> friend = friend(company, state.usersById.get(id));
                    if (taskNum) {
                        friend.put("taskSummartCount", projectsOf(company, id, null).size());
                    }
                    friends.add(friend);
                }
                bean.put("memberList", friends);
            }
            list.add(bean);
        }
        return Reply.ok(page(list, req));
    }

    /** taskId, name (URL-encoded), isDefaultSetting; admins only. Answers the new DepartmentBean. */
    private Reply addDepartment(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team company = state.teams.get(TaskTeamService.number(req.param("taskId")));
        if (company == null) {
            return Reply.fail(404, "该公司不存在");
        }
        if (!isAdmin(company, user.id)) {
            return Reply.fail(403, "只有管理员才能管理分组");
        }
        String name = decode(req.param("name"));
        if (name == null || name.trim().isEmpty()) {
            return Reply.fail(400, "分组名称不能为空");
        }
        for (State.Department department : state.departments(company.id)) {
            if (department.name.equals(name.trim())) {
                return Reply.fail(409, "该分组已存在");
            }
        }
        State.Department department = newDepartment(company, name.trim(), user, "1".equals(req.param("isDefaultSetting")) ? 1 : 0);
        Map<String, Object> bean = department(department);
        bean.put("memberList", new ArrayList<>());
        return Reply.ok("创建成功", bean);
    }

    /** dpmId; admins only. The department's members leave the company unless another department holds them. */
    private Reply delDepartment(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        State.Department department = department(req.param("dpmId"));
        Reply refused = refuse(user, department);
        if (refused != null) {
            return refused;
        }
        if (department.defaultType == 1) {
            return Reply.fail(403, "默认分组不能删除");
        }
        State.Team company = state.teams.get(Long.parseLong(department.taskId));
        List<Long> members = new ArrayList<>(department.members);
        state.departments.remove(department);
        if (members.remove(Long.valueOf(company.manager)) && !inDepartment(company, company.manager)) {
            defaultDepartment(company).members.add(company.manager);
        }
        leaveIfHomeless(company, members);
        return Reply.ok("删除成功", null);
    }

    /** dpmId, relationType, body: the JSON array of user ids; admins put people in a department and so in the company. */
    private Reply addDepartmentMember(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        State.Department department = department(req.param("dpmId"));
        Reply refused = refuse(user, department);
        if (refused != null) {
            return refused;
        }
        List<Long> ids = ids(req);
        if (ids.isEmpty()) {
            return Reply.fail(400, "请选择成员");
        }
        State.Team company = state.teams.get(Long.parseLong(department.taskId));
        for (long id : ids) {
            if (!state.usersById.containsKey(id)) {
                return Reply.fail(404, "用户不存在");
            }
        }
        for (long id : ids) {
            if (!department.members.contains(id)) {
                department.members.add(id);
            }
        }
        syncParticipants(company);
        return Reply.ok("添加成功", null);
    }

    /** oldDpmId, newDpmId, isContinue, body: user ids; moves company members from one department to another. */
    private Reply updateMember(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        State.Department from = department(req.param("oldDpmId"));
        State.Department to = department(req.param("newDpmId"));
        Reply refused = refuse(user, to);
        if (refused != null) {
            return refused;
        }
        if (from == null || !from.taskId.equals(to.taskId)) {
            return Reply.fail(404, "该分组不存在");
        }
        List<Long> ids = ids(req);
        if (ids.isEmpty() || !from.members.containsAll(ids)) {
            return Reply.fail(400, "请选择该分组的成员");
        }
        from.members.removeAll(ids);
        for (long id : ids) {
            if (!to.members.contains(id)) {
                to.members.add(id);
            }
        }
        return Reply.ok("移动成功", null);
    }

    /** dpmId, body: user ids; takes them out of the department, and out of the company when no other department holds them. */
    private Reply delMemberByDpmId(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        State.Department department = department(req.param("dpmId"));
        Reply refused = refuse(user, department);
        if (refused != null) {
            return refused;
        }
        State.Team company = state.teams.get(Long.parseLong(department.taskId));
        List<Long> ids = ids(req);
        if (ids.contains(company.manager)) {
            return Reply.fail(403, "不能删除公司负责人");
        }
        if (ids.isEmpty() || !department.members.containsAll(ids)) {
            return Reply.fail(400, "请选择该分组的成员");
        }
        department.members.removeAll(ids);
        leaveIfHomeless(company, ids);
        return Reply.ok("删除成功", null);
    }

    // ---- members' work and projects

    /** taskId (the company), personId, states, start, pageSize; answers ListObject of TaskBO: the person's projects there. */
    private Reply findWorkTrends(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team company = state.teams.get(TaskTeamService.number(req.param("taskId")));
        if (company == null || role(company, user.id) == 0) {
            return Reply.fail(404, "您不在该公司");
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (State.Team project : projectsOf(company, TaskTeamService.number(req.param("personId")), req.params("states"))) {
            found.add(bo(project, user));
        }
        return Reply.ok(page(found, req));
    }

    /** body {taskIds, members}: the project's manager or admins add the company's members to projects. */
    private Reply addTaskMember(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        if (req.json == null || !req.json.isJsonObject()) {
            return Reply.fail(400, "参数错误");
        }
        List<Long> members = longs(req.json.getAsJsonObject().get("members"));
        List<State.Team> projects = new ArrayList<>();
        for (long id : longs(req.json.getAsJsonObject().get("taskIds"))) {
            State.Team project = state.teams.get(id);
            if (project == null) {
                return Reply.fail(404, "该项目不存在");
            }
            if (project.manager != user.id && !contains(project.adminGroups, user.id)) {
                return Reply.fail(403, "只有项目负责人和管理员才能添加成员");
            }
            projects.add(project);
        }
        if (projects.isEmpty() || members.isEmpty()) {
            return Reply.fail(400, "请选择项目和成员");
        }
        for (State.Team project : projects) {
            Set<Long> participants = new LinkedHashSet<>();
            for (long id : project.participant == null ? new long[0] : project.participant) {
                participants.add(id);
            }
            List<Long> added = new ArrayList<>(members);
            added.removeAll(participants);
            added.remove(project.manager);
            participants.addAll(members);
            project.participant = toArray(participants);
            state.tell(added, State.Notice.PROJECT, State.Notice.ADDED, user, "把你加入了项目 " + project.title, project.id, project.teamId);
        }
        return Reply.ok("指派成功", null);
    }

    // ---- attendance

    /** taskId; answers today's AttendanceInfo of the user in the company (a blank one before clocking in). */
    private Reply findAttendance(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team company = state.teams.get(TaskTeamService.number(req.param("taskId")));
        if (company == null || role(company, user.id) == 0) {
            return Reply.fail(404, "您不在该公司");
        }
        State.Attendance today = today(company.id, user.id);
        if (today == null) {
            today = new State.Attendance();
            today.taskId = company.id;
            today.memberId = user.id;
        }
        return Reply.ok(today);
    }

    /**
     * body {id, taskId, type}: type 0 clocks in, type 1 clocks out (again, up to three times, which
     * moves the clock-out time). Answers the day's AttendanceInfo.
     */
    private Reply editAttendance(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team company = state.teams.get(TaskTeamService.number(req.param("taskId")));
        if (company == null || role(company, user.id) == 0) {
            return Reply.fail(404, "您不在该公司");
        }
        State.Attendance today = today(company.id, user.id);
        String now = now(TIME);
        if ("0".equals(req.param("type"))) {
            if (today != null) {
                return Reply.fail(409, "今天已上班打卡");
            }
            today = new State.Attendance();
            today.id = state.nextId();
            today.taskId = company.id;
            today.memberId = user.id;
            today.creatorId = String.valueOf(user.id);
            today.createDate = now;
            today.workShift = now;
            today.workType = 1;
            state.attendances.add(today);
        } else if ("1".equals(req.param("type"))) {
            if (today == null) {
                return Reply.fail(409, "需要上班打卡才能下班打卡");
            }
            if (today.workCount >= MAX_CLOCK_OUTS) {
                return Reply.fail(409, "今天的下班打卡已达3次");
            }
            today.closingTime = now;
            today.closingType = 1;
            today.workCount++;
            today.haurNum = hours(today.workShift, today.closingTime);
        } else {
            return Reply.fail(400, "参数错误");
        }
        today.type = TaskTeamService.number(req.param("type")) == 1 ? 1 : 0;
        today.updateDate = now;
        return Reply.ok("打卡成功", today);
    }

    /**
     * taskId, queryDate (any time in the month); answers the user's records of that month. A day
     * gone by without a clock-out counts as a missed one (closingType 3).
     */
    private Reply findStatistics(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team company = state.teams.get(TaskTeamService.number(req.param("taskId")));
        if (company == null || role(company, user.id) == 0) {
            return Reply.fail(404, "您不在该公司");
        }
        String month;
        try {
            month = new SimpleDateFormat("yyyy-MM").format(new SimpleDateFormat(TIME).parse(req.param("queryDate")));
        } catch (ParseException | NullPointerException e) {
            return Reply.fail(400, "日期格式不正确");
        }
        String today = now("yyyy-MM-dd");
        List<State.Attendance> found = new ArrayList<>();
        for (State.Attendance record : state.attendances(company.id, user.id)) {
            if (record.workShift.startsWith(month)) {
                State.Attendance day = copy(record);
                if (day.closingType == 0 && !day.workShift.startsWith(today)) {
                    day.closingType = 3;
                    day.closingTime = day.workShift;
                }
                found.add(day);
            }
        }
        return Reply.ok(found);
    }

    // ---- helpers

    /** 1 the manager, 12 an admin, 2 a member (in a department), 0 none of these. */
    private int role(State.Team company, long userId) {
        if (company.manager == userId) {
            return OWNER;
        }
        if (contains(company.adminGroups, userId)) {
            return ADMIN;
        }
        return inDepartment(company, userId) ? MEMBER : 0;
    }

    private boolean inDepartment(State.Team company, long userId) {
        for (State.Department department : state.departments(company.id)) {
            if (department.members.contains(userId)) {
                return true;
            }
        }
        return false;
    }

    private boolean isAdmin(State.Team company, long userId) {
        int role = role(company, userId);
        return role == OWNER || role == ADMIN;
    }

    /** Null when the user may change the department, else the failure. */
    private Reply refuse(State.User user, State.Department department) {
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        if (department == null) {
            return Reply.fail(404, "该分组不存在");
        }
        if (!isAdmin(state.teams.get(Long.parseLong(department.taskId)), user.id)) {
            return Reply.fail(403, "只有管理员才能管理成员");
        }
        return null;
    }

    private State.Department department(String id) {
        for (State.Department department : state.departments) {
            if (department.id.equals(id)) {
                return department;
            }
        }
        return null;
    }

    private State.Department defaultDepartment(State.Team company) {
        for (State.Department department : state.departments(company.id)) {
            if (department.defaultType == 1) {
                return department;
            }
        }
        return newDepartment(company, "默认分组", state.usersById.get(company.manager), 1);
    }

    private State.Department newDepartment(State.Team company, String name, State.User creator, int defaultType) {
        State.Department department = new State.Department();
        department.id = String.valueOf(state.nextId());
        department.name = name;
        department.taskId = String.valueOf(company.id);
        department.creatorId = String.valueOf(creator.id);
        department.createDate = now("yyyy-MM-dd HH:mm:ss");
        department.updateDate = department.createDate;
        department.defaultType = defaultType;
        state.departments.add(department);
        return department;
    }

    /** Those of the users that no department of the company holds any more leave it, its admins and its projects. */
    private void leaveIfHomeless(State.Team company, List<Long> users) {
        syncParticipants(company);
        for (long id : users) {
            if (role(company, id) == ADMIN && !contains(company.participant, id)) {
                company.adminGroups = without(company.adminGroups, id);
            }
            if (!contains(company.participant, id)) {
                for (State.Team project : projects(company, Collections.<String>emptyList())) {
                    project.participant = without(project.participant, id);
                }
                State.User user = state.usersById.get(id);
                if (user != null && user.defaultTaskTeam == company.id) {
                    user.defaultTaskTeam = 0;
                }
            }
        }
    }

    /** The company's participants are the members of its departments. */
    private void syncParticipants(State.Team company) {
        Set<Long> members = new LinkedHashSet<>();
        for (State.Department department : state.departments(company.id)) {
            members.addAll(department.members);
        }
        company.participant = toArray(members);
    }

    /** The company's projects in one of the states (none given: all). */
    private List<State.Team> projects(State.Team company, List<String> states) {
        List<State.Team> found = new ArrayList<>();
        for (State.Team team : state.teams.values()) {
            if (team.tcategory == PROJECT && team.ownerType == OWNER_COMPANY && team.ownerId == company.id
                    && (states == null || states.isEmpty() || states.contains(String.valueOf(team.tstate)))) {
                found.add(team);
            }
        }
        return found;
    }

    /** The company's projects that the person manages or takes part in. */
    private List<State.Team> projectsOf(State.Team company, long personId, List<String> states) {
        List<State.Team> found = new ArrayList<>();
        for (State.Team project : projects(company, states)) {
            if (project.manager == personId || contains(project.participant, personId)) {
                found.add(project);
            }
        }
        return found;
    }

    /** TaskBO {summaryBean, memberBeans}; isGetInto tells whether the user is in the project. */
    private Map<String, Object> bo(State.Team project, State.User user) {
        JsonObject summary = GSON.toJsonTree(project).getAsJsonObject();
        boolean in = project.manager == user.id || contains(project.adminGroups, user.id) || contains(project.participant, user.id);
        summary.addProperty("isGetInto", in ? 1 : 0);
        Map<String, Object> bo = new LinkedHashMap<>();
        bo.put("summaryBean", summary);
        bo.put("memberBeans", TaskTeamService.memberBeans(state, project));
        return bo;
    }

    private Map<String, Object> department(State.Department department) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", department.id);
        bean.put("name", department.name);
        bean.put("taskId", department.taskId);
        bean.put("creatorId", department.creatorId);
        bean.put("createDate", department.createDate);
        bean.put("updateDate", department.updateDate);
        bean.put("defaultType", department.defaultType);
        return bean;
    }

    /** A company member in the shape of the app's Friend. */
    private Map<String, Object> friend(State.Team company, State.User user) {
        Map<String, Object> friend = new LinkedHashMap<>();
        friend.put("id", user.id);
        friend.put("username", user.username);
        friend.put("pname", name(user));
        friend.put("sex", user.sex);
        friend.put("phone1", user.phone1 != null ? user.phone1 : user.username);
        friend.put("email1", user.email1);
        friend.put("occupationName", user.occupationName);
        friend.put("picon", user.picon);
        friend.put("teamName", company.title);
        friend.put("relationType", String.valueOf(role(company, user.id)));
        return friend;
    }

    /** The name a person goes by: the one they gave, else their phone. */
    static String name(State.User user) {
        return user.pname != null && !user.pname.isEmpty() ? user.pname : user.username;
    }

    private State.Attendance today(long companyId, long userId) {
        String today = now("yyyy-MM-dd");
        for (State.Attendance record : state.attendances(companyId, userId)) {
            if (record.workShift.startsWith(today)) {
                return record;
            }
        }
        return null;
    }

    private static State.Attendance copy(State.Attendance record) {
        State.Attendance day = new State.Attendance();
        day.id = record.id;
        day.taskId = record.taskId;
        day.memberId = record.memberId;
        day.type = record.type;
        day.creatorId = record.creatorId;
        day.createDate = record.createDate;
        day.updateDate = record.updateDate;
        day.haurNum = record.haurNum;
        day.workShift = record.workShift;
        day.workType = record.workType;
        day.closingTime = record.closingTime;
        day.closingType = record.closingType;
        day.workCount = record.workCount;
        return day;
    }

    private static Float hours(String from, String to) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(TIME);
            long millis = format.parse(to).getTime() - format.parse(from).getTime();
            return Math.round(millis / 360000f) / 10f;
        } catch (ParseException e) {
            return null;
        }
    }

    /** ListObject {count, list}: the page that start (offset) and pageSize pick. */
    private static Map<String, Object> page(List<?> all, Request req) {
        int start = (int) Math.max(0, Math.min(all.size(), TaskTeamService.number(req.param("start"))));
        long size = TaskTeamService.number(req.param("pageSize"));
        int end = size < 0 ? all.size() : (int) Math.min(all.size(), start + size);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("count", all.size());
        page.put("list", new ArrayList<>(all.subList(start, end)));
        return page;
    }

    /** The ids in a JSON array body. */
    private static List<Long> ids(Request req) {
        return req.json != null && req.json.isJsonArray() ? longs(req.json) : new ArrayList<Long>();
    }

    private static List<Long> longs(JsonElement array) {
        List<Long> ids = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement item : array.getAsJsonArray()) {
                long id = TaskTeamService.number(item.getAsString());
                if (id > 0) {
                    ids.add(id);
                }
            }
        }
        return ids;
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

    private static boolean containsAll(long[] ids, List<Long> wanted) {
        for (long id : wanted) {
            if (!contains(ids, id)) {
                return false;
            }
        }
        return true;
    }

    private static long[] without(long[] ids, long id) {
        return ids == null ? null : Arrays.stream(ids).filter(each -> each != id).toArray();
    }

    private static long[] toArray(Set<Long> ids) {
        return ids.stream().mapToLong(Long::longValue).toArray();
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** The app URL-encodes names before the form encoding; this undoes the first. */
    private static String decode(String text) {
        try {
            return text == null || text.equals("null") ? null : URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private void dictionary(String type, String... names) {
        List<Map<String, Object>> entries = new ArrayList<>();
        for (String name : names) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("id", state.nextId());
            entry.put("name", name);
            entries.add(entry);
        }
        dictionaries.put(type, entries);
    }

    private void province(long id, String name, Object... idsAndNames) {
        List<Map<String, Object>> citys = new ArrayList<>();
        for (int i = 0; i < idsAndNames.length; i += 2) {
            citys.add(place(((Number) idsAndNames[i]).longValue(), (String) idsAndNames[i + 1]));
        }
        Map<String, Object> location = new LinkedHashMap<>();
        location.put("province", place(id, name));
        location.put("citys", citys);
        cities.add(location);
    }

    private static Map<String, Object> place(long id, String name) {
        Map<String, Object> place = new LinkedHashMap<>();
        place.put("id", id);
        place.put("code", String.valueOf(id));
        place.put("name", name);
        return place;
    }
}
