package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Project accounting paths of the backend stand-in (/tc/taskAccountService/*): a project's records
 * of expenses (T00003), income (T00004) and contract amounts (T00005) with their categories,
 * participants and attachments, the ledger's summary, and reimbursements: an approval sheet of
 * the user's expenses that goes to the expense approvers (trial type 1) of the project's company,
 * who pass or reject it. Callers: ui/project/accounting/**, ui/mine/approve/approved/trialrecordmodule/**,
 * ui/mine/approve/api/ApproveApi.fetchTrialRecords.
 */
public class AccountingService {
    static final String EXPENSE = "T00003";
    static final String INCOME = "T00004";
    static final String CONTRACT = "T00005";
    /** Approval states of a sheet, an approver's part in it, and its records: 0 not submitted. */
    static final int PENDING = 1;
    static final int PASSED = 2;
    static final int REJECTED = 3;
    /** The category of the archive entries that hold records' attachments. */
    static final String ATTACHMENT = "account";

    /** A category; serialised with Gson it has the shape of the app's ConsumptionItem. */
    public static class Category {
        public String id;
        public String taskId;
        public String name;
        public String strType;
        /** The built-in categories' key (their icon); empty for the ones that users make. */
        public String alias;
        public String creatorId;
        /** Not sent: the app reads ConsumptionItem.createDate as a Date in Gson's locale form. */
        public transient String createDate;
        public transient boolean deleted;
    }

    /** An account record; Gson gives it the shape of the app's AccountRecordBean.ListBean. */
    public static class Record {
        public String id;
        public String taskId;
        public String recordType;
        public String consumptionId;
        public double accountMoney;
        public String accountDate;
        public String remarks;
        public String creatorId;
        public String createDate;
        public String updateId;
        public String updateDate;
        public String consumptionName;
        public String consumptionAlias;
        public String createName;
        public String participantName;
        public int tstate;
        /** The participants: project member ids (TaskMemberBean.id) and the people they stand for. */
        public transient long[] memberIds = new long[0];
        public transient long[] personIds = new long[0];
        /** Made when a new record's screen opens; listed once the screen saves it. */
        public transient boolean temporary = true;
    }

    /** A reimbursement: the records, and each approver's part (relation) in it. */
    public static class Sheet {
        public long id;
        public String recordCode;
        public long taskId;
        public long companyId;
        public long creatorId;
        public String createDate;
        public int tstate = PENDING;
        public final List<Long> recordIds = new ArrayList<>();
        public final List<Relation> relations = new ArrayList<>();
    }

    public static class Relation {
        public long id;
        public long approverId;
        public int tstate = PENDING;
    }

    private static final Gson GSON = new Gson();

    private final State state;
    private final List<Category> categories;
    private final List<Record> records;
    private final List<Sheet> sheets;

    AccountingService(BackendServer server) {
        this.state = server.state();
        categories = state.categories;
        records = state.accountRecords;
        sheets = state.sheets;
        for (String path : new String[]{"listConsumptionType", "saveConsumptionType", "deleteConsumptionType",
                "saveTempAccountRecord", "updateAccountRecord", "listAccountRecord", "getAccountRecord",
                "deleteAccountRecord", "getAccountRecordOutline", "uploadLocalArc", "uploadOnlineArc", "deleteItemArc",
                "saveTrialRecord", "listMyTrialRecord", "listMyLaunchTrialRecord", "listTrialDetailed",
                "updateApprovalTrialState", "updateApprovalState"}) {
            server.on("/tc/taskAccountService/" + path, this::handle);
        }
    }

    private Reply handle(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        switch (req.path.substring(req.path.lastIndexOf('/') + 1)) {
            case "listConsumptionType": return listConsumptionType(req, user);
            case "saveConsumptionType": return saveConsumptionType(req, user);
            case "deleteConsumptionType": return deleteConsumptionType(req, user);
            case "saveTempAccountRecord": return saveTempAccountRecord(req, user);
            case "updateAccountRecord": return updateAccountRecord(req, user);
            case "listAccountRecord": return listAccountRecord(req, user);
            case "getAccountRecord": return getAccountRecord(req, user);
            case "deleteAccountRecord": return deleteAccountRecord(req, user);
            case "getAccountRecordOutline": return getAccountRecordOutline(req, user);
            case "uploadLocalArc": return uploadLocalArc(req, user);
            case "uploadOnlineArc": return uploadOnlineArc(req, user);
            case "deleteItemArc": return deleteItemArc(req, user);
            case "saveTrialRecord": return saveTrialRecord(req, user);
            case "listMyTrialRecord": return listMyTrialRecord(req, user);
            case "listMyLaunchTrialRecord": return listMyLaunchTrialRecord(req, user);
            case "listTrialDetailed": return listTrialDetailed(req, user);
            case "updateApprovalTrialState": return updateApprovalTrialState(req, user);
            default: return updateApprovalState(req, user);
        }
    }

    /** taskId, strType; the built-in categories of the type, then the project's own, in the order made. */
    private Reply listConsumptionType(Request req, State.User user) {
        State.Team project = project(req.param("taskId"), user);
        if (project == null) {
            return Reply.fail(404, "该项目不存在");
        }
        return Reply.ok(categories(project, req.param("strType")));
    }

    /** taskId, strType, name (URL-encoded when it is not plain ASCII); answers the new category. */
    private Reply saveConsumptionType(Request req, State.User user) {
        State.Team project = project(req.param("taskId"), user);
        if (project == null) {
            return Reply.fail(404, "该项目不存在");
        }
        String name = decode(req.param("name"));
        if (name.isEmpty()) {
            return Reply.fail(400, "分类名称不能为空");
        }
        List<Category> existing = categories(project, req.param("strType"));
        for (Category category : existing) {
            if (category.name.equals(name)) {
                return Reply.fail(409, "该分类已存在");
            }
        }
        return Reply.ok("新建成功", category(project, req.param("strType"), name, "", user.id));
    }

    /** id; the category goes from the lists, the records that have it keep its name. */
    private Reply deleteConsumptionType(Request req, State.User user) {
        for (Category category : categories) {
            if (category.id.equals(req.param("id")) && !category.deleted && project(category.taskId, user) != null) {
                category.deleted = true;
                return Reply.ok("删除成功", null);
            }
        }
        return Reply.fail(404, "该分类不存在");
    }

    /** taskId, strType; makes the record that the new record's screen fills in. Answers AccountSummary {accountRecordBean}. */
    private Reply saveTempAccountRecord(Request req, State.User user) {
        State.Team project = project(req.param("taskId"), user);
        String type = req.param("strType");
        if (project == null) {
            return Reply.fail(404, "该项目不存在");
        }
        if (!EXPENSE.equals(type) && !INCOME.equals(type) && !CONTRACT.equals(type)) {
            return Reply.fail(400, "账目类型不正确");
        }
        Record record = new Record();
        record.id = String.valueOf(state.nextId());
        record.taskId = String.valueOf(project.id);
        record.recordType = type;
        record.creatorId = String.valueOf(user.id);
        record.createName = CompanyService.name(user);
        record.createDate = now();
        records.add(record);
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("accountRecordBean", record);
        summary.put("arcSummaryList", Collections.emptyList());
        summary.put("consumptionTypeList", categories(project, type));
        return Reply.ok(summary);
    }

    /**
     * Body AccountRecord {id, taskId, recordType, consumptionId, accountMoney, accountDate, remarks,
     * participants: member ids}; saves a new record or changes one. Answers the record.
     */
    private Reply updateAccountRecord(Request req, State.User user) {
        JsonObject body = req.json != null && req.json.isJsonObject() ? req.json.getAsJsonObject() : new JsonObject();
        Record record = record(text(body, "id"), user);
        if (record == null) {
            return Reply.fail(404, "该账目不存在");
        }
        if (record.tstate == PENDING || record.tstate == PASSED) {
            return Reply.fail(403, "报销中的账目不能修改");
        }
        double money = body.has("accountMoney") ? body.get("accountMoney").getAsDouble() : 0;
        if (money <= 0) {
            return Reply.fail(400, "金额不能为空");
        }
        Category category = null;
        if (!CONTRACT.equals(record.recordType)) {
            for (Category each : categories) {
                if (each.id.equals(text(body, "consumptionId")) && each.taskId.equals(record.taskId)
                        && each.strType.equals(record.recordType)) {
                    category = each;
                }
            }
            if (category == null) {
                return Reply.fail(400, "分类不能为空");
            }
        }
        String date = text(body, "accountDate");
        if (date == null || date.length() < 10) {
            return Reply.fail(400, "时间不能为空");
        }
        State.Team project = state.teams.get(Long.parseLong(record.taskId));
        List<Long> members = new ArrayList<>();
        List<Long> people = new ArrayList<>();
        if (body.has("participants") && body.get("participants").isJsonArray()) {
            for (JsonElement id : body.getAsJsonArray("participants")) {
                long person = person(project, id.getAsLong());
                if (person < 0) {
                    return Reply.fail(404, "参与人不在该项目中");
                }
                members.add(id.getAsLong());
                people.add(person);
            }
        }
        record.consumptionId = category == null ? null : category.id;
        record.consumptionName = category == null ? null : category.name;
        record.consumptionAlias = category == null ? null : category.alias;
        record.accountMoney = money;
        record.accountDate = date;
        record.remarks = text(body, "remarks");
        record.memberIds = members.stream().mapToLong(Long::longValue).toArray();
        record.personIds = people.stream().mapToLong(Long::longValue).toArray();
        List<String> names = new ArrayList<>();
        for (long person : record.personIds) {
            names.add(CompanyService.name(state.usersById.get(person)));
        }
        record.participantName = String.join(",", names);
        String message = record.temporary ? "保存成功" : "修改成功";
        if (!record.temporary) {
            record.updateId = String.valueOf(user.id);
            record.updateDate = now();
        }
        record.temporary = false;
        return Reply.ok(message, record);
    }

    /**
     * taskId, recordType; the project's records, newest account date first. With a record type (the
     * reimbursement screen) only the user's own of that type that no reimbursement holds.
     */
    private Reply listAccountRecord(Request req, State.User user) {
        State.Team project = project(req.param("taskId"), user);
        if (project == null) {
            return Reply.fail(404, "该项目不存在");
        }
        String type = req.param("recordType");
        List<Record> found = new ArrayList<>();
        for (Record record : records(project)) {
            if (type == null || type.equals(record.recordType) && record.creatorId.equals(String.valueOf(user.id))
                    && record.tstate == 0) {
                found.add(record);
            }
        }
        return Reply.ok(page(found));
    }

    /** id; answers AccountDetailBean {accountRecordBean, consumptionTypeList, accountMemberList, arcSummaryList}. */
    private Reply getAccountRecord(Request req, State.User user) {
        Record record = record(req.param("id"), user);
        if (record == null || record.temporary) {
            return Reply.fail(404, "该账目不存在");
        }
        JsonObject bean = GSON.toJsonTree(record).getAsJsonObject();
        // The details parse participants as one text.
        bean.addProperty("participants", join(record.personIds));
        List<Map<String, Object>> members = new ArrayList<>();
        for (int i = 0; i < record.personIds.length; i++) {
            Map<String, Object> member = new LinkedHashMap<>();
            member.put("id", record.id + i);
            member.put("recordId", record.id);
            member.put("memberId", String.valueOf(record.memberIds[i]));
            member.put("personId", String.valueOf(record.personIds[i]));
            member.put("personName", CompanyService.name(state.usersById.get(record.personIds[i])));
            members.add(member);
        }
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("accountRecordBean", bean);
        details.put("consumptionTypeList", categories(state.teams.get(Long.parseLong(record.taskId)), record.recordType));
        details.put("accountMemberList", members);
        details.put("arcSummaryList", attachments(record));
        return Reply.ok(details);
    }

    /** id; the record's creator or the project's manager deletes it, unless a reimbursement holds it. */
    private Reply deleteAccountRecord(Request req, State.User user) {
        Record record = record(req.param("id"), user);
        if (record == null) {
            return Reply.fail(404, "该账目不存在");
        }
        if (!record.creatorId.equals(String.valueOf(user.id))
                && state.teams.get(Long.parseLong(record.taskId)).manager != user.id) {
            return Reply.fail(403, "只能删除自己的账目");
        }
        if (record.tstate == PENDING || record.tstate == PASSED) {
            return Reply.fail(403, "报销中的账目不能删除");
        }
        records.remove(record);
        state.arcs.removeAll(attachments(record));
        return Reply.ok("删除成功", null);
    }

    /** taskId; answers AccountSummary2 {expenditureCount, incomeCount, moneyCount}: the sums of the records. */
    private Reply getAccountRecordOutline(Request req, State.User user) {
        State.Team project = project(req.param("taskId"), user);
        if (project == null) {
            return Reply.fail(404, "该项目不存在");
        }
        Map<String, BigDecimal> sums = new LinkedHashMap<>();
        for (String type : new String[]{EXPENSE, INCOME, CONTRACT}) {
            sums.put(type, BigDecimal.ZERO);
        }
        for (Record record : records(project)) {
            sums.put(record.recordType, sums.get(record.recordType).add(BigDecimal.valueOf(record.accountMoney)));
        }
        Map<String, Object> outline = new LinkedHashMap<>();
        outline.put("expenditureCount", sums.get(EXPENSE));
        outline.put("incomeCount", sums.get(INCOME));
        outline.put("moneyCount", sums.get(CONTRACT));
        return Reply.ok(outline);
    }

    /** id (a record), file; keeps the file as the record's attachment. Answers [ArcSummaryBean]. */
    private Reply uploadLocalArc(Request req, State.User user) {
        Record record = record(req.param("id"), user);
        Request.Upload file = req.files.get("file");
        if (record == null || file == null) {
            return Reply.fail(record == null ? 404 : 400, record == null ? "该账目不存在" : "没有文件");
        }
        State.SpaceFile space = state.addSpaceFile(user.id, file.fileName, file.bytes);
        State.Arc arc = state.addArc(ATTACHMENT, Long.parseLong(record.id), file.fileName, FileService.atype(file.fileName),
                Long.parseLong(record.taskId), user.id);
        arc.asize = file.bytes.length;
        arc.resource = space.id;
        return Reply.ok(Collections.singletonList(arc));
    }

    /** id (a record), body [ids of drive or project files]; attaches them to the record. Answers [ArcSummaryBean]. */
    private Reply uploadOnlineArc(Request req, State.User user) {
        Record record = record(req.param("id"), user);
        if (record == null) {
            return Reply.fail(404, "该账目不存在");
        }
        List<State.Arc> added = new ArrayList<>();
        for (JsonElement id : req.json != null && req.json.isJsonArray() ? req.json.getAsJsonArray() : new JsonArray()) {
            State.Arc source = null;
            for (State.Arc arc : state.arcs) {
                if (arc.id == id.getAsLong() && arc.atype != 0) {
                    source = arc;
                }
            }
            if (source == null) {
                return Reply.fail(404, "该文件不存在");
            }
            State.Arc arc = state.addArc(ATTACHMENT, Long.parseLong(record.id), source.title, source.atype, Long.parseLong(record.taskId), user.id);
            arc.asize = source.asize;
            arc.resource = source.resource;
            added.add(arc);
        }
        return Reply.ok(added);
    }

    /** Body [an attachment's id]; takes it from its record. */
    private Reply deleteItemArc(Request req, State.User user) {
        List<State.Arc> gone = new ArrayList<>();
        for (JsonElement id : req.json != null && req.json.isJsonArray() ? req.json.getAsJsonArray() : new JsonArray()) {
            for (State.Arc arc : state.arcs) {
                if (arc.id == id.getAsLong() && ATTACHMENT.equals(arc.category)
                        && record(String.valueOf(arc.parentId), user) != null) {
                    gone.add(arc);
                }
            }
        }
        if (gone.isEmpty()) {
            return Reply.fail(404, "该附件不存在");
        }
        state.arcs.removeAll(gone);
        return Reply.ok("删除成功", true);
    }

    /**
     * taskId (a project of a company), body [ids of the user's expenses]; makes a reimbursement that
     * goes to the company's expense approvers. 404 when the company has none.
     */
    private Reply saveTrialRecord(Request req, State.User user) {
        State.Team project = project(req.param("taskId"), user);
        if (project == null) {
            return Reply.fail(404, "该项目不存在");
        }
        List<Long> approvers = project.ownerType == CompanyService.OWNER_COMPANY
                ? approvers(project.ownerId) : Collections.<Long>emptyList();
        if (approvers.isEmpty()) {
            return Reply.fail(404, "暂未设置审批人");
        }
        List<Record> chosen = new ArrayList<>();
        for (JsonElement id : req.json != null && req.json.isJsonArray() ? req.json.getAsJsonArray() : new JsonArray()) {
            Record record = record(id.getAsString(), user);
            if (record == null || record.temporary || !record.taskId.equals(String.valueOf(project.id))
                    || !EXPENSE.equals(record.recordType) || !record.creatorId.equals(String.valueOf(user.id))) {
                return Reply.fail(400, "只能报销自己的支出");
            }
            if (record.tstate != 0) {
                return Reply.fail(409, "该账目已申请过报销");
            }
            chosen.add(record);
        }
        if (chosen.isEmpty()) {
            return Reply.fail(400, "请选择至少一项");
        }
        Sheet sheet = new Sheet();
        sheet.id = state.nextId();
        sheet.recordCode = "BX" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + sheet.id;
        sheet.taskId = project.id;
        sheet.companyId = project.ownerId;
        sheet.creatorId = user.id;
        sheet.createDate = now();
        for (Record record : chosen) {
            record.tstate = PENDING;
            sheet.recordIds.add(Long.parseLong(record.id));
        }
        for (long approver : approvers) {
            Relation relation = new Relation();
            relation.id = state.nextId();
            relation.approverId = approver;
            sheet.relations.add(relation);
        }
        sheets.add(sheet);
        return Reply.ok("提交成功", sheet.id);
    }

    /**
     * taskId (the company), tstate (the approver's part: 1, 2, 3; none: all), startDate, endDate;
     * the reimbursements that the user approves, newest first. Answers AccountListResult.
     */
    private Reply listMyTrialRecord(Request req, State.User user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Sheet sheet : sheets(req)) {
            for (Relation relation : sheet.relations) {
                if (relation.approverId == user.id && matches(req, relation.tstate)) {
                    State.User creator = state.usersById.get(sheet.creatorId);
                    rows.add(row(sheet, relation.id, Collections.singletonList(creator), Collections.singletonList(relation.tstate)));
                }
            }
        }
        return Reply.ok(listResult(rows));
    }

    /** taskId (the company), tstate (the sheet's), startDate, endDate; the user's reimbursements, newest first, with their approvers. */
    private Reply listMyLaunchTrialRecord(Request req, State.User user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Sheet sheet : sheets(req)) {
            if (sheet.creatorId == user.id && matches(req, sheet.tstate)) {
                List<State.User> approvers = new ArrayList<>();
                List<Integer> states = new ArrayList<>();
                for (Relation relation : sheet.relations) {
                    approvers.add(state.usersById.get(relation.approverId));
                    states.add(relation.tstate);
                }
                rows.add(row(sheet, sheet.relations.get(0).id, approvers, states));
            }
        }
        return Reply.ok(listResult(rows));
    }

    /** approvalId; answers TrialRecordBean {approvalSheetBean, accountRecordBeanList {count, list}} to its creator and approvers. */
    private Reply listTrialDetailed(Request req, State.User user) {
        Sheet sheet = sheet(TaskTeamService.number(req.param("approvalId")), user);
        if (sheet == null) {
            return Reply.fail(404, "该报销不存在");
        }
        List<Record> held = new ArrayList<>();
        for (Record record : records) {
            if (sheet.recordIds.contains(Long.parseLong(record.id))) {
                held.add(record);
            }
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", String.valueOf(sheet.id));
        bean.put("recordCode", sheet.recordCode);
        bean.put("creatorId", String.valueOf(sheet.creatorId));
        bean.put("createDate", sheet.createDate);
        bean.put("accountMoney", total(sheet));
        bean.put("tstate", sheet.tstate);
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("approvalSheetBean", bean);
        details.put("accountRecordBeanList", page(held));
        return Reply.ok(details);
    }

    /**
     * tstate (2 pass, 3 reject), body [relation ids]: the user's decision on reimbursements under
     * review. A sheet is rejected once one approver rejects it, passed once every approver passed it.
     */
    private Reply updateApprovalTrialState(Request req, State.User user) {
        long decision = TaskTeamService.number(req.param("tstate"));
        if (decision != PASSED && decision != REJECTED) {
            return Reply.fail(400, "审批意见不正确");
        }
        List<Relation> chosen = new ArrayList<>();
        List<Sheet> touched = new ArrayList<>();
        for (JsonElement id : req.json != null && req.json.isJsonArray() ? req.json.getAsJsonArray() : new JsonArray()) {
            Relation found = null;
            for (Sheet sheet : sheets) {
                for (Relation relation : sheet.relations) {
                    if (relation.id == id.getAsLong() && relation.approverId == user.id) {
                        found = relation;
                        touched.add(sheet);
                    }
                }
            }
            if (found == null) {
                return Reply.fail(404, "该审批不存在");
            }
            if (found.tstate != PENDING) {
                return Reply.fail(409, "该报销已审批");
            }
            chosen.add(found);
        }
        if (chosen.isEmpty()) {
            return Reply.fail(400, "请选择一条账目");
        }
        for (Relation relation : chosen) {
            relation.tstate = (int) decision;
        }
        for (Sheet sheet : touched) {
            boolean allPassed = true;
            for (Relation relation : sheet.relations) {
                if (relation.tstate == REJECTED) {
                    sheet.tstate = REJECTED;
                }
                allPassed &= relation.tstate == PASSED;
            }
            if (allPassed) {
                sheet.tstate = PASSED;
            }
            setRecordStates(sheet);
        }
        return Reply.ok("审批成功", null);
    }

    /** approvalId; the creator hands a rejected reimbursement in again, to the same approvers. */
    private Reply updateApprovalState(Request req, State.User user) {
        Sheet sheet = sheet(TaskTeamService.number(req.param("approvalId")), user);
        if (sheet == null || sheet.creatorId != user.id) {
            return Reply.fail(404, "该报销不存在");
        }
        if (sheet.tstate != REJECTED) {
            return Reply.fail(409, "只有被驳回的报销可以重新提交");
        }
        sheet.tstate = PENDING;
        for (Relation relation : sheet.relations) {
            relation.tstate = PENDING;
        }
        setRecordStates(sheet);
        return Reply.ok("提交成功", null);
    }

    /** The company's expense approvers (trial type 1), as the approver settings keep them (ApproveService). */
    private List<Long> approvers(long companyId) {
        return ApproveService.approvers(state, companyId, 1);
    }

    private void setRecordStates(Sheet sheet) {
        for (Record record : records) {
            if (sheet.recordIds.contains(Long.parseLong(record.id))) {
                record.tstate = sheet.tstate;
            }
        }
    }

    /** The sheets of the company in taskId made between startDate and endDate (days, both kept), newest first. */
    private List<Sheet> sheets(Request req) {
        long company = TaskTeamService.number(req.param("taskId"));
        String start = req.param("startDate");
        String end = req.param("endDate");
        List<Sheet> found = new ArrayList<>();
        for (Sheet sheet : sheets) {
            String day = sheet.createDate.substring(0, 10);
            if (sheet.companyId == company && (start == null || day.compareTo(start.substring(0, 10)) >= 0)
                    && (end == null || day.compareTo(end.substring(0, 10)) <= 0)) {
                found.add(0, sheet);
            }
        }
        return found;
    }

    private static boolean matches(Request req, int tstate) {
        long wanted = TaskTeamService.number(req.param("tstate"));
        return wanted <= 0 || wanted == tstate;
    }

    /** AccountListResult.ApprovalRecord: the people shown (approvers or the creator) with their states. */
    private Map<String, Object> row(Sheet sheet, long relationId, List<State.User> people, List<Integer> states) {
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (State.User person : people) {
            ids.add(String.valueOf(person.id));
            names.add(CompanyService.name(person));
        }
        State.Team project = state.teams.get(sheet.taskId);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("title", CompanyService.name(state.usersById.get(sheet.creatorId)) + "的报销申请"
                + (project == null ? "" : "（" + project.title + "）"));
        row.put("accountMoney", total(sheet));
        row.put("approvalId", String.valueOf(sheet.id));
        row.put("createDate", sheet.createDate);
        row.put("relationId", String.valueOf(relationId));
        row.put("personIdList", ids);
        row.put("createNameList", names);
        row.put("tstateList", states);
        return row;
    }

    private static Map<String, Object> listResult(List<Map<String, Object>> rows) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("count", rows.size());
        result.put("list", rows);
        return result;
    }

    private double total(Sheet sheet) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Record record : records) {
            if (sheet.recordIds.contains(Long.parseLong(record.id))) {
                sum = sum.add(BigDecimal.valueOf(record.accountMoney));
            }
        }
        return sum.doubleValue();
    }

    /** A sheet that the user made or approves. */
    private Sheet sheet(long id, State.User user) {
        for (Sheet sheet : sheets) {
            if (sheet.id == id) {
                if (sheet.creatorId == user.id) {
                    return sheet;
                }
                for (Relation relation : sheet.relations) {
                    if (relation.approverId == user.id) {
                        return sheet;
                    }
                }
            }
        }
        return null;
    }

    /** {count, list}; the records newest account date first, the later made first on a day. */
    private static Map<String, Object> page(List<Record> found) {
        List<Record> sorted = new ArrayList<>(found);
        Collections.reverse(sorted);
        sorted.sort((a, b) -> b.accountDate.substring(0, 10).compareTo(a.accountDate.substring(0, 10)));
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("count", sorted.size());
        page.put("list", sorted);
        return page;
    }

    /** The project's saved records, in the order made. */
    private List<Record> records(State.Team project) {
        List<Record> found = new ArrayList<>();
        for (Record record : records) {
            if (!record.temporary && record.taskId.equals(String.valueOf(project.id))) {
                found.add(record);
            }
        }
        return found;
    }

    /** A record of a project that the user is in, a sheet's approver may read too; null when there is none. */
    private Record record(String id, State.User user) {
        for (Record record : records) {
            if (record.id.equals(id)) {
                if (project(record.taskId, user) != null) {
                    return record;
                }
                for (Sheet sheet : sheets) {
                    if (sheet.recordIds.contains(Long.parseLong(id)) && sheet(sheet.id, user) != null) {
                        return record;
                    }
                }
            }
        }
        return null;
    }

    private List<State.Arc> attachments(Record record) {
        List<State.Arc> found = new ArrayList<>();
        for (State.Arc arc : state.arcs) {
            if (ATTACHMENT.equals(arc.category) && String.valueOf(arc.parentId).equals(record.id)) {
                found.add(arc);
            }
        }
        return found;
    }

    /** The project's categories of a type; a project's first look gives it the built-in ones. */
    private List<Category> categories(State.Team project, String type) {
        String taskId = String.valueOf(project.id);
        boolean seeded = false;
        for (Category category : categories) {
            seeded |= category.taskId.equals(taskId) && category.creatorId == null;
        }
        if (!seeded) {
            String[][] builtIn = {{EXPENSE, "餐饮", "FAB"}, {EXPENSE, "交通", "TE"}, {EXPENSE, "住宿", "HE"},
                    {EXPENSE, "娱乐", "EF"}, {INCOME, "收款", "AC"}};
            for (String[] each : builtIn) {
                category(project, each[0], each[1], each[2], 0);
            }
        }
        List<Category> found = new ArrayList<>();
        for (Category category : categories) {
            if (category.taskId.equals(taskId) && category.strType.equals(type) && !category.deleted) {
                found.add(category);
            }
        }
        return found;
    }

    private Category category(State.Team project, String type, String name, String alias, long creator) {
        Category category = new Category();
        category.id = String.valueOf(state.nextId());
        category.taskId = String.valueOf(project.id);
        category.strType = type;
        category.name = name;
        category.alias = alias;
        category.creatorId = creator == 0 ? null : String.valueOf(creator);
        category.createDate = now();
        categories.add(category);
        return category;
    }

    /** The project in the id, when the user is in it. */
    private State.Team project(String id, State.User user) {
        State.Team team = state.teams.get(TaskTeamService.number(id));
        return team != null && ProjectService.isMember(team, user.id) ? team : null;
    }

    /**
     * The person a project member id stands for, or -1. Member ids are those that findTaskBOById
     * (ChatService) gives: the project's id times 1000 plus the place in [manager, participants...].
     */
    private static long person(State.Team project, long memberId) {
        List<Long> people = new ArrayList<>();
        people.add(project.manager);
        for (long id : project.participant == null ? new long[0] : project.participant) {
            people.add(id);
        }
        long place = memberId - project.id * 1000;
        return place >= 0 && place < people.size() ? people.get((int) place) : -1;
    }

    private static String join(long[] ids) {
        List<String> texts = new ArrayList<>();
        for (long id : ids) {
            texts.add(String.valueOf(id));
        }
        return String.join(",", texts);
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    private static String decode(String text) {
        try {
            return text == null ? "" : URLDecoder.decode(text, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
