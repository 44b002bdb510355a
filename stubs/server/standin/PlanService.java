package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mission plan paths of the backend stand-in: a project's plans (schedule summaries) and their
 * tasks (schedule items), kept in the state (callers: ui/mission_plan/SchedulePresenter,
 * ui/mission_plan/create/CreatePlanPresenterImpl, ui/mission_plan/viewholder/MissionHolder,
 * model/ScheduleItemApi, ui/mine/friend/MineItemPresenter), and a project's members for the
 * task's people picker (ui/document/filelist/DocumentPresenter.loadTaskMembers).
 */
public class PlanService {

    /** A plan; serialised with Gson it has the shape of the app's ScheduleSummaryBean. */
    public static class Plan {
        public long id;
        public String title;
        public String description;
        public String startDate;
        public String endDate;
        public int resourceType;
        /** The project the plan belongs to. */
        public long resourceId;
        public long creatorId;
        public long manager;
        public int status;
        public int orderNo;
        public String createDate;
        public long[] participant;
        public int itemCompleteNumber;
        public int itemUnfinishedNumber;
    }

    /** A task of a plan; serialised with Gson it has the shape of the app's ScheduleItemBean. */
    public static class Item {
        public long id;
        public String teamId;
        public String title;
        public String description;
        public long manager;
        public long[] participant;
        public String startDate;
        /** The plan the task is in (0 while it is a draft with no plan). */
        public long resourceId;
        public String endDate;
        public int resourceType;
        public int emergencyGrade;
        /** 1 done, 0 open. */
        public Integer status = 0;
        public int visibilityType;
        public long taskId;
        public int orderNo;
        public long creatorId;
        public String createDate;
        public String updateDate;
        public int tCategory;
        public String managerName;
    }

    /** A step in a task's process, such as a comment; Gson gives it the shape of the app's MissionSummary.MissionAction. */
    public static class Action {
        public long id;
        /** 1: an action (comment) of the task. */
        public int resourceType = 1;
        public long resourceId;
        public long belongToResId;
        public String descript;
        /** 10002: a reply to the task, which its author may edit (MissionStatusAdapter). */
        public int behCategory = 10002;
        public String createDate;
        public String personName;
        public long itemId;
        public long summaryId;
        /** The ids of the people mentioned, joined by commas. */
        public String postResourceId = "";
        /** The people mentioned: MapBo {key: id, value: name}. */
        public List<Map<String, String>> postResourceList = new ArrayList<>();
    }

    /** Tasks' attachments are archive entries of this category in this folder, whose taskId is the task (ScheduleItemApi.findArcSummarys). */
    static final String ATTACHMENT = "14";
    static final long ATTACHMENT_FOLDER = 14;

    private final State state;

    PlanService(BackendServer server) {
        this.state = server.state();
        server.on("/tc/schedule/summaryService/add", this::addPlan);
        server.on("/tc/schedule/summaryService/update", this::updatePlan);
        server.on("/tc/schedule/summaryService/findBo", this::findPlan);
        server.on("/tc/schedule/summaryService/delete", this::deletePlan);
        server.on("/tc/schedule/summaryService/findBoListByResource", this::findPlans);
        server.on("/tc/schedule/itemService/findListByResource", this::findItems);
        server.on("/tc/schedule/itemService/update", this::updateItem);
        server.on("/tc/schedule/itemService/findMyManageItemList", this::findMyManageItems);
        server.on("/tc/schedule/itemService/add", this::addItem);
        server.on("/tc/schedule/itemService/findBo", this::findItem);
        server.on("/tc/schedule/itemService/delete", this::deleteItem);
        server.on("/tc/schedule/itemService/copy", this::copyItem);
        server.on("/tc/schedule/summaryService/findMySummaryList", this::findMySummaryList);
        server.on("/tc/schedule/itemService/estimateItem", this::estimateItem);
        server.on("/tc/schedule/itemService/findActionList", this::findActionList);
        server.on("/tc/schedule/itemService/updateActionItem", this::updateActionItem);
        server.on("/tc/schedule/itemService/uploadLocalArc", this::uploadLocalArc);
        server.on("/tc/schedule/itemService/uploadOnlineArc", this::uploadOnlineArc);
        server.on("/tc/schedule/itemService/deleteItemArc", this::deleteItemArc);
        server.on("/tc/taskMemberService/findPageTaskMember", this::findPageTaskMember);
    }

    /** Body: the plan's JSON (title, resourceType, resourceId, startDate, endDate, manager, participant). */
    private Reply addPlan(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        JsonObject body = req.json != null && req.json.isJsonObject() ? req.json.getAsJsonObject() : new JsonObject();
        if (text(body, "title") == null || text(body, "title").trim().isEmpty()) {
            return Reply.fail(400, "计划名称不能为空");
        }
        if (state.team(TaskTeamService.number(text(body, "resourceId"))) == null) {
            return Reply.fail(404, "该项目不存在");
        }
        Plan plan = new Plan();
        plan.id = state.nextId();
        plan.creatorId = user.id;
        plan.createDate = now();
        write(plan, body);
        state.plans.add(plan);
        return Reply.ok("新建成功", bo(plan));
    }

    /** Body: the plan's JSON with its id; what it holds replaces what the plan had. */
    private Reply updatePlan(Request req) {
        if (state.userByToken(req.param("proxyUserToken")) == null) {
            return Reply.fail(401, "登录已失效");
        }
        JsonObject body = req.json != null && req.json.isJsonObject() ? req.json.getAsJsonObject() : new JsonObject();
        Plan plan = plan(TaskTeamService.number(text(body, "id")));
        if (plan == null) {
            return Reply.fail(404, "该计划不存在");
        }
        if (text(body, "title") == null || text(body, "title").trim().isEmpty()) {
            return Reply.fail(400, "计划名称不能为空");
        }
        write(plan, body);
        return Reply.ok("修改成功", bo(plan));
    }

    private void write(Plan plan, JsonObject body) {
        plan.title = text(body, "title").trim();
        plan.resourceType = (int) TaskTeamService.number(text(body, "resourceType"));
        plan.resourceId = TaskTeamService.number(text(body, "resourceId"));
        plan.startDate = text(body, "startDate");
        plan.endDate = text(body, "endDate");
        plan.manager = TaskTeamService.number(text(body, "manager"));
        List<Long> ids = new ArrayList<>();
        if (body.has("participant") && body.get("participant").isJsonArray()) {
            for (JsonElement id : body.getAsJsonArray("participant")) {
                ids.add(id.getAsLong());
            }
        }
        plan.participant = ids.stream().mapToLong(Long::longValue).toArray();
    }

    /** id; answers ScheduleSummaryBo. */
    private Reply findPlan(Request req) {
        if (state.userByToken(req.param("proxyUserToken")) == null) {
            return Reply.fail(401, "登录已失效");
        }
        Plan plan = plan(TaskTeamService.number(req.param("id")));
        return plan == null ? Reply.fail(404, "该计划不存在") : Reply.ok(bo(plan));
    }

    /** id; the plan goes, with its tasks. */
    private Reply deletePlan(Request req) {
        if (state.userByToken(req.param("proxyUserToken")) == null) {
            return Reply.fail(401, "登录已失效");
        }
        Plan plan = plan(TaskTeamService.number(req.param("id")));
        if (plan == null) {
            return Reply.fail(404, "该计划不存在");
        }
        state.plans.remove(plan);
        state.items.removeIf(item -> item.resourceId == plan.id);
        return Reply.ok("删除成功", null);
    }

    /**
     * resourceId (the project), status (as the plan list's 状态 filter sends it: 1 the tasks under
     * way, 0 those done; none: all), memberRelType (1 tasks I
     * manage, 2 tasks I take part in, 0 all), timeType (the tasks that end 1 today, 2 tomorrow, 3
     * this week, 0 overdue; none: all); answers ListObject of ScheduleSummaryBo, newest first.
     */
    private Reply findPlans(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        long project = TaskTeamService.number(req.param("resourceId"));
        if (state.team(project) == null) {
            return Reply.fail(404, "该项目不存在");
        }
        String status = req.param("status");
        long relation = TaskTeamService.number(req.param("memberRelType"));
        String time = req.param("timeType");
        List<Object> list = new ArrayList<>();
        for (Plan plan : state.plans) {
            if (plan.resourceId != project) {
                continue;
            }
            Map<String, Object> bo = bo(plan);
            List<Item> items = new ArrayList<>();
            for (Item item : items(plan.id)) {
                boolean mine = relation == 1 ? item.manager == user.id
                        : relation != 2 || contains(item.participant, user.id);
                boolean done = item.status != null && item.status == 1;
                if (mine && (status == null || status.equals(done ? "0" : "1")) && inTime(item, time)) {
                    items.add(item);
                }
            }
            bo.put("itemList", items.size() > 20 ? items.subList(0, 20) : items);
            list.add(0, bo);
        }
        return Reply.ok(page(list));
    }

    /** Whether the task ends in the time that timeType names (MissionPlanFragment's time filter); none: any time. */
    private static boolean inTime(Item item, String timeType) {
        if (timeType == null) {
            return true;
        }
        if (item.endDate == null || item.endDate.length() < 10) {
            return false;
        }
        LocalDate end = LocalDate.parse(item.endDate.substring(0, 10));
        LocalDate today = LocalDate.now();
        switch (timeType) {
            case "1":
                return end.equals(today);
            case "2":
                return end.equals(today.plusDays(1));
            case "3":
                return !end.isBefore(today.with(DayOfWeek.MONDAY)) && !end.isAfter(today.with(DayOfWeek.SUNDAY));
            case "0":
                return end.isBefore(today) && (item.status == null || item.status != 1);
            default:
                return true;
        }
    }

    /** resourceId (the plan), start, pageSize; answers ListObject of ScheduleItemBean. */
    private Reply findItems(Request req) {
        if (state.userByToken(req.param("proxyUserToken")) == null) {
            return Reply.fail(401, "登录已失效");
        }
        List<Item> items = items(TaskTeamService.number(req.param("resourceId")));
        int start = (int) Math.max(0, TaskTeamService.number(req.param("start")));
        long size = TaskTeamService.number(req.param("pageSize"));
        int end = (int) Math.min(items.size(), size < 0 ? items.size() : start + size);
        return Reply.ok(page(new ArrayList<Object>(start < end ? items.subList(start, end) : new ArrayList<>())));
    }

    /** Body: the task's JSON (all its fields, or a part such as id, status, resourceId); answers MissionSummary. */
    private Reply updateItem(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        JsonObject body = req.json != null && req.json.isJsonObject() ? req.json.getAsJsonObject() : new JsonObject();
        Item item = item(TaskTeamService.number(text(body, "id")));
        if (item == null) {
            return Reply.fail(404, "该任务不存在");
        }
        if (body.has("title") && text(body, "title").trim().isEmpty()) {
            return Reply.fail(400, "任务名称不能为空");
        }
        Item sent = new Gson().fromJson(body, Item.class);
        long before = item.manager;
        boolean done = item.status != null && item.status == 1;
        for (java.lang.reflect.Field field : Item.class.getFields()) {
            if (body.has(field.getName()) && !field.getName().equals("id") && !field.getName().equals("creatorId")) {
                try {
                    field.set(item, field.get(sent));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        Plan plan = plan(item.resourceId);
        State.Team project = plan == null ? null : state.team(plan.resourceId);
        if (project != null) {
            item.taskId = project.id;
            item.teamId = project.teamId;
        }
        State.User manager = state.userById(item.manager);
        item.managerName = manager == null ? null : CompanyService.name(manager);
        item.updateDate = now();
        if (item.manager != before && item.resourceId != 0) {
            tell(Collections.singletonList(item.manager), user, State.Notice.GIVEN, "把任务 " + item.title + " 交给了你", item);
        }
        if (!done && item.status != null && item.status == 1) {
            tell(Arrays.asList(item.manager, item.creatorId), user, State.Notice.FINISHED, "完成了任务 " + item.title, item);
        }
        return Reply.ok("修改成功", summary(item, user));
    }

    /** status (1 done, 0 open; none: all); answers ListObject of the tasks that the user manages. */
    private Reply findMyManageItems(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        String status = req.param("status");
        List<Object> list = new ArrayList<>();
        for (Item item : state.items) {
            if (item.manager == user.id && item.resourceId != 0
                    && (status == null || String.valueOf(item.status).equals(status))) {
                list.add(item);
            }
        }
        return Reply.ok(page(list));
    }

    /** A new task as a draft, in no plan yet, that the user manages; answers MissionSummary. */
    private Reply addItem(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        Item item = new Item();
        item.id = state.nextId();
        item.creatorId = user.id;
        item.manager = user.id;
        item.managerName = CompanyService.name(user);
        item.createDate = now();
        state.items.add(item);
        return Reply.ok(summary(item, user));
    }

    /** id; answers MissionSummary with the task's actions. */
    private Reply findItem(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        Item item = item(TaskTeamService.number(req.param("id")));
        if (item == null) {
            return Reply.fail(404, "该任务不存在");
        }
        Map<String, Object> summary = summary(item, user);
        summary.put("actionList", actions(item.id));
        return Reply.ok(summary);
    }

    /** id; the task goes, with its actions. */
    private Reply deleteItem(Request req) {
        if (state.userByToken(req.param("proxyUserToken")) == null) {
            return Reply.fail(401, "登录已失效");
        }
        Item item = item(TaskTeamService.number(req.param("id")));
        if (item == null) {
            return Reply.fail(404, "该任务不存在");
        }
        state.items.remove(item);
        state.actions.removeIf(action -> action.itemId == item.id);
        state.arcs.removeAll(attachments(item.id));
        return Reply.ok("删除成功", null);
    }

    /** id (the task), summaryId (the plan to copy it into); answers the copy's MissionSummary. */
    private Reply copyItem(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        Item item = item(TaskTeamService.number(req.param("id")));
        Plan plan = plan(TaskTeamService.number(req.param("summaryId")));
        if (item == null || plan == null) {
            return Reply.fail(404, item == null ? "该任务不存在" : "该计划不存在");
        }
        Item copy = new Gson().fromJson(new Gson().toJson(item), Item.class);
        copy.id = state.nextId();
        copy.resourceId = plan.id;
        copy.creatorId = user.id;
        copy.createDate = now();
        state.items.add(copy);
        return Reply.ok("复制成功", summary(copy, user));
    }

    /** resourceId (the project); answers its plans, newest first, as ScheduleItemBean (id, title). */
    private Reply findMySummaryList(Request req) {
        if (state.userByToken(req.param("proxyUserToken")) == null) {
            return Reply.fail(401, "登录已失效");
        }
        long project = TaskTeamService.number(req.param("resourceId"));
        List<Plan> plans = new ArrayList<>();
        for (Plan plan : state.plans) {
            if (plan.resourceId == project) {
                plans.add(0, plan);
            }
        }
        return Reply.ok(plans);
    }

    /** id (the task), descript (URL-encoded), body: the JSON array of the people mentioned; answers the new action. */
    private Reply estimateItem(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        Item item = item(TaskTeamService.number(req.param("id")));
        String text = decode(req.param("descript"));
        if (item == null) {
            return Reply.fail(404, "该任务不存在");
        }
        if (text == null || text.trim().isEmpty()) {
            return Reply.fail(400, "内容不能为空");
        }
        Action action = new Action();
        action.id = state.nextId();
        action.resourceId = item.id;
        action.itemId = item.id;
        action.summaryId = item.resourceId;
        action.belongToResId = user.id;
        action.personName = CompanyService.name(user);
        action.descript = text;
        action.createDate = now();
        mention(action, req, user, item);
        if (!Arrays.asList(action.postResourceId.split(",")).contains(String.valueOf(item.manager))) {
            tell(Collections.singletonList(item.manager), user, State.Notice.COMMENT, text, item);
        }
        state.actions.add(action);
        return Reply.ok(action);
    }

    /**
     * The people that the body (the JSON array of their ids) mentions become the action's
     * mentions; those it didn't mention before get a notice of it.
     */
    private void mention(Action action, Request req, State.User user, Item item) {
        List<String> before = Arrays.asList(action.postResourceId.split(","));
        List<String> mentioned = new ArrayList<>();
        List<Long> told = new ArrayList<>();
        action.postResourceList = new ArrayList<>();
        if (req.json != null && req.json.isJsonArray()) {
            for (JsonElement id : req.json.getAsJsonArray()) {
                State.User person = state.userById(TaskTeamService.number(id.getAsString()));
                if (person != null) {
                    mentioned.add(String.valueOf(person.id));
                    Map<String, String> mapBo = new LinkedHashMap<>();
                    mapBo.put("key", String.valueOf(person.id));
                    mapBo.put("value", CompanyService.name(person));
                    action.postResourceList.add(mapBo);
                    if (!before.contains(String.valueOf(person.id))) {
                        told.add(person.id);
                    }
                }
            }
        }
        action.postResourceId = String.join(",", mentioned);
        tell(told, user, State.Notice.COMMENT, action.descript, item);
    }

    /** Tells the people (not the actor) of what the actor did to the task, in a notice that opens it. */
    private void tell(List<Long> people, State.User actor, int behType, String text, Item item) {
        for (State.Notice notice : state.tell(people, State.Notice.MISSION, behType, actor, text, item.taskId, item.teamId)) {
            notice.itemId = item.id;
        }
    }

    /** id (the task); answers ListObject of its actions, oldest first. */
    private Reply findActionList(Request req) {
        if (state.userByToken(req.param("proxyUserToken")) == null) {
            return Reply.fail(401, "登录已失效");
        }
        return Reply.ok(page(new ArrayList<Object>(actions(TaskTeamService.number(req.param("id"))))));
    }

    /** actionId, descript (URL-encoded), body: the JSON array of the people mentioned: the user's own action gets the new text and mentions. */
    private Reply updateActionItem(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        long id = TaskTeamService.number(req.param("actionId"));
        for (Action action : state.actions) {
            if (action.id == id) {
                if (action.belongToResId != user.id) {
                    return Reply.fail(403, "只能修改自己的评论");
                }
                action.descript = decode(req.param("descript"));
                mention(action, req, user, item(action.itemId));
                return Reply.ok("修改成功", action);
            }
        }
        return Reply.fail(404, "该评论不存在");
    }

    /** id (the task), multipart part "file"; keeps the file as the task's attachment; answers [ArcSummaryBean]. */
    private Reply uploadLocalArc(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        Item item = item(TaskTeamService.number(req.param("id")));
        Request.Upload file = req.files.get("file");
        if (item == null || file == null) {
            return Reply.fail(item == null ? 404 : 400, item == null ? "该任务不存在" : "没有文件");
        }
        State.SpaceFile space = state.addSpaceFile(user.id, file.fileName, file.bytes);
        State.Arc arc = state.addArc(ATTACHMENT, ATTACHMENT_FOLDER, file.fileName, FileService.atype(file.fileName), item.id, user.id);
        arc.asize = file.bytes.length;
        arc.resource = space.id;
        List<State.Arc> answer = new ArrayList<>();
        answer.add(arc);
        return Reply.ok(answer);
    }

    /**
     * id (the task), body: the JSON array of the ids of drive or project entries; each file becomes an
     * attachment of the task that holds the same content; answers [ArcSummaryBean] of the new ones.
     */
    private Reply uploadOnlineArc(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        Item item = item(TaskTeamService.number(req.param("id")));
        if (item == null) {
            return Reply.fail(404, "该任务不存在");
        }
        List<State.Arc> answer = new ArrayList<>();
        for (long id : FileService.ids(req)) {
            State.Arc source = null;
            for (State.Arc arc : state.arcs) {
                source = arc.id == id ? arc : source;
            }
            if (source == null || source.atype == 0) {
                return Reply.fail(404, "文件不存在");
            }
            State.Arc arc = state.addArc(ATTACHMENT, ATTACHMENT_FOLDER, source.title, source.atype, item.id, user.id);
            arc.asize = source.asize;
            arc.resource = source.resource;
            answer.add(arc);
        }
        return Reply.ok(answer);
    }

    /** Body: the JSON array of the ids of a task's attachments; each leaves the task. */
    private Reply deleteItemArc(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        List<State.Arc> going = new ArrayList<>();
        for (long id : FileService.ids(req)) {
            State.Arc found = null;
            for (State.Arc arc : state.arcs) {
                found = arc.id == id && ATTACHMENT.equals(arc.category) ? arc : found;
            }
            if (found == null) {
                return Reply.fail(404, "附件不存在");
            }
            going.add(found);
        }
        state.arcs.removeAll(going);
        return Reply.ok(null);
    }

    /** taskId (a project), body: the JSON array of ids left out; answers ListObject of Friend, the manager first. */
    private Reply findPageTaskMember(Request req) {
        if (state.userByToken(req.param("proxyUserToken")) == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team team = state.team(TaskTeamService.number(req.param("taskId")));
        if (team == null) {
            return Reply.fail(404, "该项目不存在");
        }
        List<Long> ids = new ArrayList<>();
        ids.add(team.manager);
        for (long[] group : new long[][]{team.adminGroups, team.participant}) {
            for (long id : group == null ? new long[0] : group) {
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        List<Object> friends = new ArrayList<>();
        for (long id : ids) {
            State.User person = state.userById(id);
            if (person != null && !FileService.ids(req).contains(id)) {
                Map<String, Object> friend = new LinkedHashMap<>();
                friend.put("id", id);
                friend.put("pname", CompanyService.name(person));
                friend.put("username", person.username);
                friend.put("relationType", String.valueOf(id == team.manager ? 1 : 2));
                friends.add(friend);
            }
        }
        return Reply.ok(page(friends));
    }

    /** The task's attachments: archive entries of category ATTACHMENT whose taskId is the task. */
    private List<State.Arc> attachments(long itemId) {
        List<State.Arc> found = new ArrayList<>();
        for (State.Arc arc : state.arcs) {
            if (ATTACHMENT.equals(arc.category) && arc.taskId == itemId) {
                found.add(arc);
            }
        }
        return found;
    }

    private List<Action> actions(long itemId) {
        List<Action> found = new ArrayList<>();
        for (Action action : state.actions) {
            if (action.itemId == itemId) {
                found.add(action);
            }
        }
        return found;
    }

    /** MissionSummary: the task, its members, its plan, and whether the user may edit it. */
    Map<String, Object> summary(Item item, State.User user) {
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("itemBean", item);
        List<Map<String, Object>> members = new ArrayList<>();
        if (item.manager != 0) {
            members.add(member(item, item.manager, 1));
        }
        for (long id : item.participant == null ? new long[0] : item.participant) {
            members.add(member(item, id, 2));
        }
        summary.put("memberList", members);
        summary.put("arcList", attachments(item.id));
        summary.put("edit", item.creatorId == user.id || item.manager == user.id);
        Plan plan = plan(item.resourceId);
        if (plan != null) {
            summary.put("scheduleSummaryBean", counted(plan));
        }
        return summary;
    }

    /** ScheduleMemberBean: relationType 1 the manager, 2 a participant. */
    private Map<String, Object> member(Item item, long id, int relation) {
        State.User user = state.userById(id);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", id);
        bean.put("resourceType", 1);
        bean.put("resourceId", item.id);
        bean.put("personId", id);
        bean.put("relationType", relation);
        bean.put("personName", user == null ? null : CompanyService.name(user));
        return bean;
    }

    /** ScheduleSummaryBo of a plan: summaryBean, itemList, memberList. */
    private Map<String, Object> bo(Plan plan) {
        Map<String, Object> bo = new LinkedHashMap<>();
        bo.put("summaryBean", counted(plan));
        bo.put("itemList", items(plan.id));
        List<Map<String, Object>> members = new ArrayList<>();
        for (long id : plan.participant == null ? new long[0] : plan.participant) {
            State.User user = state.userById(id);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("resourceId", plan.id);
            bean.put("personId", id);
            bean.put("relationType", 2);
            bean.put("personName", user == null ? null : CompanyService.name(user));
            members.add(bean);
        }
        bo.put("memberList", members);
        return bo;
    }

    private Plan counted(Plan plan) {
        plan.itemCompleteNumber = 0;
        plan.itemUnfinishedNumber = 0;
        for (Item item : items(plan.id)) {
            if (item.status != null && item.status == 1) {
                plan.itemCompleteNumber++;
            } else {
                plan.itemUnfinishedNumber++;
            }
        }
        return plan;
    }

    private static Map<String, Object> page(List<Object> list) {
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("count", list.size());
        page.put("list", list);
        return page;
    }

    Plan plan(long id) {
        for (Plan plan : state.plans) {
            if (plan.id == id) {
                return plan;
            }
        }
        return null;
    }

    Item item(long id) {
        for (Item item : state.items) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /** The tasks of a plan, newest first. */
    List<Item> items(long planId) {
        List<Item> found = new ArrayList<>();
        for (Item item : state.items) {
            if (item.resourceId == planId) {
                found.add(0, item);
            }
        }
        return found;
    }

    private static boolean contains(long[] ids, long id) {
        for (long each : ids == null ? new long[0] : ids) {
            if (each == id) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static String decode(String text) {
        try {
            return text == null ? null : URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date());
    }
}
