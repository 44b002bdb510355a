package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mission plan paths of the backend stand-in: a project's plans (schedule summaries) and their
 * tasks (schedule items), kept in the state (callers: ui/mission_plan/SchedulePresenter,
 * ui/mission_plan/create/CreatePlanPresenterImpl, ui/mission_plan/viewholder/MissionHolder,
 * model/ScheduleItemApi, ui/mine/friend/MineItemPresenter).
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
     * resourceId (the project), status (1 done, 0 open; none: all), memberRelType (1 tasks I
     * manage, 2 tasks I take part in, 0 all); answers ListObject of ScheduleSummaryBo, newest first.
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
                if (mine && (status == null || String.valueOf(item.status).equals(status))) {
                    items.add(item);
                }
            }
            bo.put("itemList", items.size() > 20 ? items.subList(0, 20) : items);
            list.add(0, bo);
        }
        return Reply.ok(page(list));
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
        for (java.lang.reflect.Field field : Item.class.getFields()) {
            if (body.has(field.getName()) && !field.getName().equals("id") && !field.getName().equals("creatorId")) {
                try {
                    field.set(item, field.get(sent));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        State.User manager = state.userById(item.manager);
        item.managerName = manager == null ? null : CompanyService.name(manager);
        item.updateDate = now();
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
