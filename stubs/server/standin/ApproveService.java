/*
 * Keeps approvers in state.trialMembers under the key "companyId/trialType", and work-hour records
 * in state.taskRecords, shared with the other services through the server's State. Every handler
 * looks up the user by proxyUserToken. All handlers but updateRecordType also resolve the company
 * through company(), which swaps a company-owned project for its owner and requires the user to be
 * a member. editTaskRecord and updateRecordType check every item before changing any, so one bad
 * item leaves all records as they were. A record copies the approver list when it is filed or
 * filed again, which resets each approver's state to 1, so a later change of approvers leaves
 * filed records unchanged.
 */
package standin;

import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Approval paths of the backend stand-in: a company's approvers for work hours (trial type 0) and
 * expenses (1), and the work-hour records that members file for the company's projects, one a
 * project a day, each going to the approvers set when it is filed (callers:
 * ui/mine/approve/api/ApproveApi, ui/mine/approve/trial/SetDateTrialFragment,
 * SetTrialRecordFragment, ShowMembersActivity, MembersChoseActivity,
 * ui/project/accounting/presenter/TrialRecordPresenter). A record's state for each approver: 1 under
 * review, 2 passed, 3 rejected; 0 is a project's row that holds no record yet.
 */
public class ApproveService {

    /** A member's hours on one project on one day. */
    public static class Record {
        public long id;
        public String code;
        public long companyId;
        public long taskId;
        public long memberId;
        /** yyyy-MM-dd */
        public String recordDate;
        public float manHaur;
        /** The approvers, and each one's state, in the same order. */
        public List<Long> approvers = new ArrayList<>();
        public List<Integer> states = new ArrayList<>();
    }

    private static final int WORK_HOURS = 0;

    private final State state;

    ApproveService(BackendServer server) {
        this.state = server.state();
        server.on("/tc/taskTeamService/listTaskTrialMember", this::listTaskTrialMember);
        server.on("/tc/taskTeamService/editTaskTrial", this::editTaskTrial);
        server.on("/tc/taskMemberService/findPageTaskRecord", this::findPageTaskRecord);
        server.on("/tc/taskMemberService/getTaskRecordDates", this::getTaskRecordDates);
        server.on("/tc/taskMemberService/editTaskRecord", this::editTaskRecord);
        server.on("/tc/taskMemberService/findPageMyApproval", this::findPageMyApproval);
        server.on("/tc/taskMemberService/getMyApprovalDates", this::getMyApprovalDates);
        server.on("/tc/taskMemberService/updateRecordType", this::updateRecordType);
        server.on("/tc/taskMemberService/findPageMyInitiateApproval", this::findPageMyInitiateApproval);
    }

    /** The approvers (user ids, in order) that a company set for a trial type: 0 work hours, 1 expenses. */
    public static List<Long> approvers(State state, long companyId, int trialType) {
        synchronized (state) {
            List<Long> ids = state.trialMembers.get(companyId + "/" + trialType);
            return ids == null ? new ArrayList<Long>() : new ArrayList<>(ids);
        }
    }

    /** proxyUserToken, taskId (the company), trialType; answers ApprovedMembers: the approvers and the company's members. */
    private Reply listTaskTrialMember(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        State.Team company = company(req, user);
        if (user == null || company == null) {
            return user == null ? Reply.fail(401, "登录已失效") : Reply.fail(404, "您不在该公司");
        }
        String type = req.param("trialType");
        List<Map<String, Object>> trial = new ArrayList<>();
        for (long id : approvers(state, company.id, (int) TaskTeamService.number(type))) {
            Map<String, Object> member = new LinkedHashMap<>();
            member.put("id", company.id + "/" + type + "/" + id);
            member.put("taskId", String.valueOf(company.id));
            member.put("memberId", String.valueOf(id));
            member.put("personId", String.valueOf(id));
            member.put("personName", CompanyService.name(state.userById(id)));
            member.put("trialType", type);
            trial.add(member);
        }
        List<Map<String, Object>> people = new ArrayList<>();
        for (long id : members(company)) {
            State.User person = state.userById(id);
            Map<String, Object> friend = new LinkedHashMap<>();
            friend.put("id", id);
            friend.put("pname", CompanyService.name(person));
            friend.put("username", person.username);
            // The value the chooser sends back to editTaskTrial.
            friend.put("spareVal", String.valueOf(id));
            people.add(friend);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("trialMemberList", trial);
        data.put("personBeanList", people);
        return Reply.ok(data);
    }

    /** proxyUserToken, taskId, trialType, body: the approvers' user ids; an admin sets the approvers of the type. */
    private Reply editTaskTrial(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        State.Team company = company(req, user);
        if (user == null || company == null) {
            return user == null ? Reply.fail(401, "登录已失效") : Reply.fail(404, "您不在该公司");
        }
        if (company.manager != user.id && !contains(company.adminGroups, user.id)) {
            return Reply.fail(403, "只有管理员可以设置审批人");
        }
        List<Long> ids = new ArrayList<>();
        for (JsonElement id : req.json != null && req.json.isJsonArray() ? req.json.getAsJsonArray() : new com.google.gson.JsonArray()) {
            if (!members(company).contains(id.getAsLong())) {
                return Reply.fail(404, "审批人不在该公司");
            }
            if (!ids.contains(id.getAsLong())) {
                ids.add(id.getAsLong());
            }
        }
        if (ids.size() > 2) {
            return Reply.fail(400, "最多能设置两个审批人");
        }
        state.trialMembers.put(company.id + "/" + TaskTeamService.number(req.param("trialType")), ids);
        return Reply.ok("设置成功", null);
    }

    /**
     * proxyUserToken, taskId (the company), attendanceStr (the day), isApproval: 1 the user's records
     * of the day, 0 a row for each of the user's projects in the company to fill in; answers
     * TaskRecordDataBean.
     */
    private Reply findPageTaskRecord(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        State.Team company = company(req, user);
        if (user == null || company == null) {
            return user == null ? Reply.fail(401, "登录已失效") : Reply.fail(404, "您不在该公司");
        }
        String day = day(req.param("attendanceStr"));
        List<Object> list = new ArrayList<>();
        List<Record> mine = new ArrayList<>();
        for (Record record : state.taskRecords) {
            if (record.companyId == company.id && record.memberId == user.id && record.recordDate.equals(day)) {
                mine.add(record);
            }
        }
        if ("1".equals(req.param("isApproval"))) {
            for (Record record : mine) {
                list.add(bo(record, 0));
            }
        } else {
            for (State.Team project : state.teams.values()) {
                if (project.tcategory != CompanyService.PROJECT || project.ownerType != CompanyService.OWNER_COMPANY
                        || project.ownerId != company.id || project.manager != user.id && !contains(project.participant, user.id)) {
                    continue;
                }
                Record record = mine.stream().filter(each -> each.taskId == project.id).findFirst().orElse(null);
                if (record == null) {
                    record = new Record();
                    record.taskId = project.id;
                    record.recordDate = day;
                    record.approvers = approvers(state, company.id, WORK_HOURS);
                    record.states = null;
                }
                list.add(bo(record, 0));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("recordObj", page(list));
        data.put("attendanceBean", hours(mine));
        return Reply.ok(data);
    }

    /** proxyUserToken, taskId (the company), year, month; answers the days of the month that hold the user's records. */
    private Reply getTaskRecordDates(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        State.Team company = company(req, user);
        if (user == null || company == null) {
            return user == null ? Reply.fail(401, "登录已失效") : Reply.fail(404, "您不在该公司");
        }
        List<String> days = new ArrayList<>();
        for (Record record : state.taskRecords) {
            if (record.companyId == company.id && record.memberId == user.id && inMonth(record, req)
                    && !days.contains(record.recordDate)) {
                days.add(record.recordDate);
            }
        }
        return Reply.ok(days);
    }

    /**
     * proxyUserToken, taskId (the company), attendanceStr (the day), body [{id, recordCode, manHaur,
     * taskId}]: files the user's hours on each project; each record goes to the company's work-hour
     * approvers, under review by each. A record under review or passed stays as it is.
     */
    private Reply editTaskRecord(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        State.Team company = company(req, user);
        if (user == null || company == null) {
            return user == null ? Reply.fail(401, "登录已失效") : Reply.fail(404, "您不在该公司");
        }
        List<Long> approvers = approvers(state, company.id, WORK_HOURS);
        if (approvers.isEmpty()) {
            return Reply.fail(400, "请先设置审批人");
        }
        if (req.json == null || !req.json.isJsonArray() || req.json.getAsJsonArray().size() == 0) {
            return Reply.fail(400, "暂无可提交数据");
        }
        String day = day(req.param("attendanceStr"));
        Map<Record, Float> changes = new LinkedHashMap<>();
        for (JsonElement element : req.json.getAsJsonArray()) {
            long taskId = element.getAsJsonObject().get("taskId").getAsLong();
            float hours = element.getAsJsonObject().get("manHaur").getAsFloat();
            State.Team project = state.teams.get(taskId);
            if (project == null || project.ownerId != company.id || project.manager != user.id && !contains(project.participant, user.id)) {
                return Reply.fail(404, "您不在该项目");
            }
            if (hours <= 0 || hours > 24) {
                return Reply.fail(400, "工时需在0~24小时内");
            }
            Record record = null;
            for (Record each : state.taskRecords) {
                if (each.memberId == user.id && each.taskId == taskId && each.recordDate.equals(day)) {
                    record = each;
                }
            }
            if (record != null && !record.states.contains(3)) {
                return Reply.fail(400, "该工时已提交");
            }
            if (record == null) {
                record = new Record();
                record.companyId = company.id;
                record.taskId = taskId;
                record.memberId = user.id;
                record.recordDate = day;
            }
            changes.put(record, hours);
        }
        float total = 0;
        for (Record record : state.taskRecords) {
            if (record.memberId == user.id && record.recordDate.equals(day) && !changes.containsKey(record)) {
                total += record.manHaur;
            }
        }
        for (float hours : changes.values()) {
            total += hours;
        }
        if (total > 24) {
            return Reply.fail(400, "累计工时需在0~24小时内");
        }
        for (Map.Entry<Record, Float> change : changes.entrySet()) {
            Record record = change.getKey();
            if (record.id == 0) {
                record.id = state.nextId();
                record.code = "GS" + record.id;
                state.taskRecords.add(record);
            }
            record.manHaur = change.getValue();
            record.approvers = new ArrayList<>(approvers);
            record.states = new ArrayList<>();
            for (int i = 0; i < approvers.size(); i++) {
                record.states.add(1);
            }
        }
        return Reply.ok("提交成功", null);
    }

    /**
     * proxyUserToken, taskId (the company), attendanceStr (the day), memberPid, recordType (0 or none:
     * under review by the user, 1 passed, 2 rejected); answers TaskRecordDataBean: the records that the
     * user approves, one group for each member and day.
     */
    private Reply findPageMyApproval(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        State.Team company = company(req, user);
        if (user == null || company == null) {
            return user == null ? Reply.fail(401, "登录已失效") : Reply.fail(404, "您不在该公司");
        }
        String day = req.param("attendanceStr") == null ? null : day(req.param("attendanceStr"));
        long member = req.param("memberPid") == null ? 0 : TaskTeamService.number(req.param("memberPid"));
        long wanted = req.param("recordType") == null ? 1 : TaskTeamService.number(req.param("recordType")) + 1;
        Map<String, List<Record>> groups = new LinkedHashMap<>();
        List<Record> all = new ArrayList<>();
        for (Record record : state.taskRecords) {
            int mine = record.approvers.indexOf(user.id);
            if (record.companyId != company.id || mine < 0 || day != null && !record.recordDate.equals(day)
                    || member > 0 && record.memberId != member || Math.max(record.states.get(mine), 1) != wanted) {
                continue;
            }
            groups.computeIfAbsent(record.memberId + "/" + record.recordDate, key -> new ArrayList<>()).add(record);
            all.add(record);
        }
        List<Object> list = new ArrayList<>();
        for (List<Record> records : groups.values()) {
            State.User submitter = state.userById(records.get(0).memberId);
            List<Object> infos = new ArrayList<>();
            float hours = 0;
            for (Record record : records) {
                infos.add(bo(record, user.id));
                hours += record.manHaur;
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("manHaur", hours);
            group.put("taskTeamId", String.valueOf(company.id));
            group.put("recordType", String.valueOf(wanted));
            group.put("recordDate", records.get(0).recordDate);
            group.put("approverNameList", Arrays.asList(CompanyService.name(submitter)));
            group.put("approverPIDList", Arrays.asList(String.valueOf(submitter.id)));
            group.put("recordTypeList", Arrays.asList((int) wanted));
            group.put("recordInfoList", infos);
            list.add(group);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("recordObj", page(list));
        data.put("attendanceBean", hours(all));
        return Reply.ok(data);
    }

    /** proxyUserToken, taskId (the company), year, month; answers the day and the user's state of each record the user approves. */
    private Reply getMyApprovalDates(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        State.Team company = company(req, user);
        if (user == null || company == null) {
            return user == null ? Reply.fail(401, "登录已失效") : Reply.fail(404, "您不在该公司");
        }
        List<Object> list = new ArrayList<>();
        for (Record record : state.taskRecords) {
            int mine = record.approvers.indexOf(user.id);
            if (record.companyId == company.id && mine >= 0 && inMonth(record, req)) {
                Map<String, Object> bo = new LinkedHashMap<>();
                bo.put("recordType", String.valueOf(record.states.get(mine)));
                bo.put("recordDate", record.recordDate);
                list.add(bo);
            }
        }
        return Reply.ok(list);
    }

    /** proxyUserToken, recordType (2 pass, 3 reject), body: a record id or an array of them; the user's verdict on each. */
    private Reply updateRecordType(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        long type = TaskTeamService.number(req.param("recordType"));
        if (type != 2 && type != 3) {
            return Reply.fail(400, "审批意见不对");
        }
        List<Record> records = new ArrayList<>();
        for (JsonElement id : req.json == null ? new com.google.gson.JsonArray()
                : req.json.isJsonArray() ? req.json.getAsJsonArray() : Arrays.asList(req.json)) {
            Record record = state.taskRecords.stream().filter(each -> each.id == id.getAsLong()).findFirst().orElse(null);
            if (record == null) {
                return Reply.fail(404, "该工时记录不存在");
            }
            if (!record.approvers.contains(user.id)) {
                return Reply.fail(403, "您不是该工时的审批人");
            }
            records.add(record);
        }
        if (records.isEmpty()) {
            return Reply.fail(400, "请选择工时记录");
        }
        for (Record record : records) {
            record.states.set(record.approvers.indexOf(user.id), (int) type);
        }
        return Reply.ok("审批完成", null);
    }

    /**
     * proxyUserToken, taskId (the company), recordType (1 under review, 2 passed, 3 rejected; none:
     * all), startTime, endTime; answers ListObject of the user's filed records, newest day first.
     */
    private Reply findPageMyInitiateApproval(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        State.Team company = company(req, user);
        if (user == null || company == null) {
            return user == null ? Reply.fail(401, "登录已失效") : Reply.fail(404, "您不在该公司");
        }
        long wanted = req.param("recordType") == null ? 0 : TaskTeamService.number(req.param("recordType"));
        String from = req.param("startTime") == null ? null : day(req.param("startTime"));
        String to = req.param("endTime") == null ? null : day(req.param("endTime"));
        List<Record> found = new ArrayList<>();
        for (Record record : state.taskRecords) {
            if (record.companyId == company.id && record.memberId == user.id && (wanted == 0 || overall(record) == wanted)
                    && (from == null || record.recordDate.compareTo(from) >= 0) && (to == null || record.recordDate.compareTo(to) <= 0)) {
                found.add(record);
            }
        }
        found.sort((a, b) -> b.recordDate.compareTo(a.recordDate));
        List<Object> list = new ArrayList<>();
        for (Record record : found) {
            list.add(bo(record, 0));
        }
        return Reply.ok(page(list));
    }

    /** 3 once an approver rejected, 2 once all passed, else 1. */
    private static int overall(Record record) {
        return record.states.contains(3) ? 3 : record.states.stream().allMatch(each -> each == 2) ? 2 : 1;
    }

    /** The record in the shape of TaskRecordBO; the viewer's own approval comes first. */
    private Map<String, Object> bo(Record record, long viewer) {
        State.Team project = state.teams.get(record.taskId);
        State.User manager = project == null ? null : state.userById(project.manager);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < record.approvers.size(); i++) {
            order.add(record.approvers.get(i) == viewer ? 0 : order.size(), i);
        }
        List<String> names = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        List<Integer> states = new ArrayList<>();
        for (int i : order) {
            names.add(CompanyService.name(state.userById(record.approvers.get(i))));
            ids.add(String.valueOf(record.approvers.get(i)));
            states.add(record.states == null ? 0 : record.states.get(i));
        }
        Map<String, Object> bo = new LinkedHashMap<>();
        bo.put("taskTitle", project == null ? null : project.title);
        bo.put("taskManagerName", manager == null ? null : CompanyService.name(manager));
        bo.put("taskManagerPid", manager == null ? null : String.valueOf(manager.id));
        bo.put("manHaur", record.manHaur);
        bo.put("taskTeamId", String.valueOf(record.companyId));
        bo.put("taskId", String.valueOf(record.taskId));
        if (record.id != 0) {
            bo.put("recordId", String.valueOf(record.id));
            bo.put("recordCode", record.code);
            bo.put("recordType", String.valueOf(overall(record)));
        }
        bo.put("recordDate", record.recordDate);
        bo.put("approverNameList", names);
        bo.put("approverPIDList", ids);
        bo.put("recordTypeList", states.isEmpty() ? Arrays.asList(0) : states);
        return bo;
    }

    /** The company of the taskId parameter when the user is in it, else null. */
    private State.Team company(Request req, State.User user) {
        State.Team company = state.teams.get(TaskTeamService.number(req.param("taskId")));
        // The reimbursement screen asks with its project: a company project's approvers are the company's.
        if (company != null && company.tcategory == CompanyService.PROJECT && company.ownerType == CompanyService.OWNER_COMPANY) {
            company = state.teams.get(company.ownerId);
        }
        return user == null || company == null || !members(company).contains(user.id) ? null : company;
    }

    /** The company's manager, admins and members. */
    private static List<Long> members(State.Team company) {
        List<Long> ids = new ArrayList<>();
        ids.add(company.manager);
        for (long[] group : new long[][]{company.adminGroups, company.participant}) {
            for (long id : group == null ? new long[0] : group) {
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    private static boolean contains(long[] ids, long id) {
        return ids != null && Arrays.stream(ids).anyMatch(each -> each == id);
    }

    /** The day (yyyy-MM-dd) that a date the app sends starts with; today when none is sent. */
    private static String day(String date) {
        return date == null || date.length() < 10 ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : date.substring(0, 10);
    }

    private static boolean inMonth(Record record, Request req) {
        String year = req.param("year");
        String month = req.param("month");
        return (year == null || record.recordDate.startsWith(year + "-"))
                && (month == null || record.recordDate.substring(5, 7).equals(String.format("%02d", TaskTeamService.number(month))));
    }

    private static Map<String, Object> page(List<Object> list) {
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("count", list.size());
        page.put("list", list);
        return page;
    }

    /** AttendanceInfo with the records' total hours; null when there are none. */
    private static Map<String, Object> hours(List<Record> records) {
        if (records.isEmpty()) {
            return null;
        }
        float total = 0;
        for (Record record : records) {
            total += record.manHaur;
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("haurNum", total);
        return bean;
    }
}
