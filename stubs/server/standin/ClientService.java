package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Client archive paths of the backend stand-in (caller: ui/mine/client/CustomerApi). A company
 * (the taskId the app sends) keeps industry groups and client records; a record keeps what the
 * app last sent for it, the departments whose members may not see it, and its change records.
 * Admins of the company, its creator and the member who serves it always see a record. The
 * company's members are answered by findTaskMemberByTaskId; dictionaries and cities are served
 * by CompanyService.
 */
public class ClientService {
    private static final Gson GSON = new Gson();
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    /** An industry group of a company; Gson gives it the shape of the app's TaskIndustryBean. */
    public static class Industry {
        public long id;
        public String name;
        /** The company. */
        public long resourceId;
        /** Worked out for each answer: the records of the group that the user may see. */
        public int customerNum;
    }

    /** A client record of a company. */
    public static class Customer {
        public long id;
        public long taskId;
        public long creatorId;
        public String createDate;
        /** What the app last sent (TaskCustomerBean's fields); contacts and shareholders as {name, tex1}. */
        public JsonObject bean;
        /** The departments whose members may not see the record. */
        public final List<String> hiddenDepartments = new ArrayList<>();
        /** Its change records, newest first. */
        public final List<Record> records = new ArrayList<>();

        /** A field as the app sent it, or null. */
        public String field(String name) {
            JsonElement value = bean.get(name);
            return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }
    }

    /** One change of a record; Gson gives it the shape of the app's BehSummaryBean. */
    public static class Record {
        public long id;
        public long belongToResId;
        public String personName;
        public String descript;
        public String ext1;
        public String createTime;
    }

    /** The fields a change record names, with the names the detail screen shows. */
    private static final String[][] LABELS = {{"enterpriseName", "单位名称"}, {"industryId", "所属行业"},
            {"beListed", "是否上市"}, {"jsonContacts", "联系人"}, {"memberId", "服务人员"}, {"legalPerson", "法人代表"},
            {"socialCode", "营业执照号"}, {"capital", "注册资本"}, {"asset", "资产规模"}, {"currency", "币种"},
            {"jsonShareholder", "股东信息"}, {"registerPro", "注册地"}, {"workPro", "办公地"}, {"workAddress", "详细地址"},
            {"companySeat", "客户电话"}, {"parentCompany", "母公司"}, {"companyLevel", "公司级别"},
            {"dictionaryId", "上市类型"}, {"stockCode", "股票代码"}, {"businessScope", "营业范围"}};

    private final State state;

    ClientService(BackendServer server) {
        this.state = server.state();
        server.on("/tc/taskCRMService/findIndustryOutLine", this::findIndustryOutLine);
        server.on("/tc/taskCRMService/addIndustry", this::addIndustry);
        server.on("/tc/taskCRMService/delIndustryById", this::delIndustryById);
        server.on("/tc/taskCRMService/findPageTaskCustomer", this::findPageTaskCustomer);
        server.on("/tc/taskCRMService/addCustomer", this::addCustomer);
        server.on("/tc/taskCRMService/updateCustomer", this::updateCustomer);
        server.on("/tc/taskCRMService/findCustomerInfo", this::findCustomerInfo);
        server.on("/tc/taskCRMService/delCustomer", this::delCustomer);
        server.on("/tc/taskCRMService/findTaskCustomerProcess", this::findTaskCustomerProcess);
        server.on("/tc/taskCRMService/editCustomerSeeArthrityBean", this::editCustomerSeeArthrityBean);
        server.on("/tc/taskMemberService/findTaskMemberByTaskId", this::findTaskMemberByTaskId);
    }

    // ---- industries

    /** taskId; answers the company's groups, each with the number of records the user may see. */
    private Reply findIndustryOutLine(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team company = state.teams.get(TaskTeamService.number(req.param("taskId")));
        if (company == null || !member(company, user.id)) {
            return Reply.fail(404, "您不在该公司");
        }
        List<Industry> found = new ArrayList<>();
        for (Industry industry : state.industries) {
            if (industry.resourceId == company.id) {
                Industry shown = GSON.fromJson(GSON.toJson(industry), Industry.class);
                for (Customer customer : visible(company, user)) {
                    shown.customerNum += industry.id == number(customer.field("industryId")) ? 1 : 0;
                }
                found.add(shown);
            }
        }
        return Reply.ok(found);
    }

    /** Body: {name, resourceId: the company}; a name the company already has is refused. */
    private Reply addIndustry(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        JsonObject body = body(req);
        State.Team company = state.teams.get(number(text(body, "resourceId")));
        if (company == null || !member(company, user.id)) {
            return Reply.fail(404, "您不在该公司");
        }
        String name = text(body, "name") == null ? "" : text(body, "name").trim();
        if (name.isEmpty()) {
            return Reply.fail(400, "分组名称不能为空");
        }
        for (Industry industry : state.industries) {
            if (industry.resourceId == company.id && industry.name.equals(name)) {
                return Reply.fail(400, "该分组已存在");
            }
        }
        Industry industry = new Industry();
        industry.id = state.nextId();
        industry.name = name;
        industry.resourceId = company.id;
        state.industries.add(industry);
        return Reply.ok("新建成功", industry);
    }

    /** industryId; admins only, and only a group that holds no record. */
    private Reply delIndustryById(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        Industry industry = null;
        for (Industry each : state.industries) {
            if (each.id == number(req.param("industryId"))) {
                industry = each;
            }
        }
        if (industry == null) {
            return Reply.fail(404, "该分组已被删除");
        }
        if (!admin(state.teams.get(industry.resourceId), user.id)) {
            return Reply.fail(403, "只有管理员才能删除分组");
        }
        for (Customer customer : state.clients) {
            if (industry.id == number(customer.field("industryId"))) {
                return Reply.fail(400, "该分组下还有客户，不能删除");
            }
        }
        state.industries.remove(industry);
        return Reply.ok("删除成功", null);
    }

    // ---- records

    /** taskId, industryId (none: all), searchStr (URL-encoded; a part of the name or of a contact's name or phone). */
    private Reply findPageTaskCustomer(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team company = state.teams.get(TaskTeamService.number(req.param("taskId")));
        if (company == null || !member(company, user.id)) {
            return Reply.fail(404, "您不在该公司");
        }
        long industryId = number(req.param("industryId"));
        String search = decode(req.param("searchStr"));
        List<JsonObject> list = new ArrayList<>();
        for (Customer customer : visible(company, user)) {
            if ((industryId <= 0 || industryId == number(customer.field("industryId")))
                    && (search == null || matches(customer, search.trim()))) {
                list.add(answer(customer));
            }
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("count", list.size());
        page.put("list", list);
        return Reply.ok(page);
    }

    /** Body: the TaskCustomerBean; a company member makes it, and serves it unless it names another member. */
    private Reply addCustomer(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        JsonObject body = body(req);
        State.Team company = state.teams.get(number(text(body, "taskId")));
        if (company == null || !member(company, user.id)) {
            return Reply.fail(404, "您不在该公司");
        }
        Reply refused = refuse(company, body);
        if (refused != null) {
            return refused;
        }
        Customer customer = new Customer();
        customer.id = state.nextId();
        customer.taskId = company.id;
        customer.creatorId = user.id;
        customer.createDate = now();
        customer.bean = normalise(body);
        if (number(customer.field("memberId")) <= 0) {
            customer.bean.addProperty("memberId", user.id);
        }
        state.clients.add(customer);
        record(customer, user, "新建了客户资料", customer.field("enterpriseName"));
        return Reply.ok("新建成功", answer(customer));
    }

    /** Body: the TaskCustomerBean with its id; its admins and its creator may change it. */
    private Reply updateCustomer(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        JsonObject body = body(req);
        Customer customer = customer(text(body, "id"));
        if (customer == null) {
            return Reply.fail(404, "该客户已被删除");
        }
        State.Team company = state.teams.get(customer.taskId);
        if (!admin(company, user.id) && customer.creatorId != user.id) {
            return Reply.fail(403, "没有修改该客户的权限");
        }
        Reply refused = refuse(company, body);
        if (refused != null) {
            return refused;
        }
        JsonObject old = customer.bean;
        customer.bean = normalise(body);
        List<String> changed = new ArrayList<>();
        for (String[] label : LABELS) {
            String before = text(old, label[0]);
            String after = customer.field(label[0]);
            if (!(before == null ? "" : before).equals(after == null ? "" : after)) {
                changed.add(label[1]);
            }
        }
        if (!changed.isEmpty()) {
            record(customer, user, "修改了客户资料", String.join("、", changed));
        }
        return Reply.ok("保存成功", answer(customer));
    }

    /** customerId, taskId; answers the record if the user may see it. */
    private Reply findCustomerInfo(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        Customer customer = customer(req.param("customerId"));
        if (customer == null || !visible(state.teams.get(customer.taskId), user).contains(customer)) {
            return Reply.fail(404, "该客户已被删除");
        }
        return Reply.ok(answer(customer));
    }

    /** customerId, taskId; its admins and its creator may delete it. */
    private Reply delCustomer(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        Customer customer = customer(req.param("customerId"));
        if (customer == null) {
            return Reply.fail(404, "该客户已被删除");
        }
        if (!admin(state.teams.get(customer.taskId), user.id) && customer.creatorId != user.id) {
            return Reply.fail(403, "没有删除该客户的权限");
        }
        state.clients.remove(customer);
        return Reply.ok("删除成功", null);
    }

    /** customerId, start, pageSize; answers ListObject of the change records, newest first. */
    private Reply findTaskCustomerProcess(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        Customer customer = customer(req.param("customerId"));
        if (customer == null) {
            return Reply.fail(404, "该客户已被删除");
        }
        int start = (int) Math.max(0, Math.min(customer.records.size(), number(req.param("start"))));
        long size = number(req.param("pageSize"));
        int end = size <= 0 ? customer.records.size() : (int) Math.min(customer.records.size(), start + size);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("count", customer.records.size());
        page.put("list", new ArrayList<>(customer.records.subList(start, end)));
        return Reply.ok(page);
    }

    /** customerId, body: the JSON array of the departments whose members may not see it; admins only. */
    private Reply editCustomerSeeArthrityBean(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        Customer customer = customer(req.param("customerId"));
        if (customer == null) {
            return Reply.fail(404, "该客户已被删除");
        }
        if (!admin(state.teams.get(customer.taskId), user.id)) {
            return Reply.fail(403, "只有管理员才能设置可见范围");
        }
        customer.hiddenDepartments.clear();
        List<String> names = new ArrayList<>();
        for (State.Department department : state.departments(customer.taskId)) {
            boolean hidden = false;
            for (JsonElement id : req.json != null && req.json.isJsonArray() ? req.json.getAsJsonArray() : new JsonArray()) {
                hidden |= department.id.equals(id.getAsString());
            }
            if (hidden) {
                customer.hiddenDepartments.add(department.id);
            } else {
                names.add(department.name);
            }
        }
        record(customer, user, "修改了可见范围", names.isEmpty() ? "仅管理员可见" : String.join("、", names));
        return Reply.ok("修改成功", null);
    }

    /** Whether the department may not see the client (callers: CompanyService.findDepartmentList). */
    static boolean hidden(State state, String customerId, String departmentId) {
        for (Customer customer : state.clients) {
            if (String.valueOf(customer.id).equals(customerId)) {
                return customer.hiddenDepartments.contains(departmentId);
            }
        }
        return false;
    }

    // ---- members

    /** taskId (a company or a project); answers TaskMemberBean of each member, with its department in a company. */
    private Reply findTaskMemberByTaskId(Request req) {
        if (state.userByToken(req.param("proxyUserToken")) == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team team = state.teams.get(TaskTeamService.number(req.param("taskId")));
        if (team == null) {
            return Reply.fail(404, "该团队不存在");
        }
        List<Map<String, Object>> beans = TaskTeamService.memberBeans(state, team);
        for (Map<String, Object> bean : beans) {
            bean.put("id", bean.get("resourceId"));
            for (State.Department department : state.departments(team.id)) {
                if (department.members.contains((Long) bean.get("resourceId"))) {
                    bean.put("departmentName", department.name);
                }
            }
        }
        return Reply.ok(beans);
    }

    // ---- helpers

    /** Why the record can't be kept as sent, or null: it needs a name and a group of its company. */
    private Reply refuse(State.Team company, JsonObject body) {
        if (text(body, "enterpriseName") == null || text(body, "enterpriseName").trim().isEmpty()) {
            return Reply.fail(400, "单位名称不能为空");
        }
        for (Industry industry : state.industries) {
            if (industry.resourceId == company.id && industry.id == number(text(body, "industryId"))) {
                return null;
            }
        }
        return Reply.fail(400, "请选择所属行业");
    }

    /** The fields the app sends, without those the stand-in works out; contacts {name, phone} and shareholders {name, proportion} as {name, tex1}. */
    private static JsonObject normalise(JsonObject body) {
        JsonObject bean = body.deepCopy();
        for (String worked : new String[]{"id", "taskId", "creatorId", "createDate", "updateId", "updateDate", "pname",
                "userPhone", "departmentName", "industryName", "contactsList", "shareholderList"}) {
            bean.remove(worked);
        }
        bean.addProperty("jsonContacts", GSON.toJson(entries(text(body, "jsonContacts"), "phone")));
        bean.addProperty("jsonShareholder", GSON.toJson(entries(text(body, "jsonShareholder"), "proportion")));
        return bean;
    }

    /** The non-empty entries of a JSON list as {name, tex1}, tex1 taken from the given member. */
    private static JsonArray entries(String json, String value) {
        JsonArray entries = new JsonArray();
        JsonElement list = json == null || json.trim().isEmpty() ? null : GSON.fromJson(json, JsonElement.class);
        for (JsonElement item : list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
            JsonObject entry = new JsonObject();
            String name = text(item.getAsJsonObject(), "name");
            String tex1 = text(item.getAsJsonObject(), value) != null ? text(item.getAsJsonObject(), value) : text(item.getAsJsonObject(), "tex1");
            if ((name == null || name.isEmpty()) && (tex1 == null || tex1.isEmpty())) {
                continue;
            }
            entry.addProperty("name", name);
            entry.addProperty("tex1", tex1);
            entries.add(entry);
        }
        return entries;
    }

    /** The record as TaskCustomerBean, with its group's name, its server's name, phone and department, and its lists. */
    private JsonObject answer(Customer customer) {
        JsonObject bean = customer.bean.deepCopy();
        bean.addProperty("id", customer.id);
        bean.addProperty("taskId", customer.taskId);
        bean.addProperty("creatorId", customer.creatorId);
        bean.addProperty("createDate", customer.createDate);
        for (Industry industry : state.industries) {
            if (industry.id == number(customer.field("industryId"))) {
                bean.addProperty("industryName", industry.name);
            }
        }
        State.User server = state.usersById.get(number(customer.field("memberId")));
        if (server != null) {
            bean.addProperty("pname", CompanyService.name(server));
            bean.addProperty("userPhone", server.username);
            for (State.Department department : state.departments(customer.taskId)) {
                if (department.members.contains(server.id)) {
                    bean.addProperty("departmentName", department.name);
                }
            }
        }
        bean.add("contactsList", GSON.fromJson(customer.field("jsonContacts"), JsonArray.class));
        bean.add("shareholderList", GSON.fromJson(customer.field("jsonShareholder"), JsonArray.class));
        return bean;
    }

    /** The company's records that the user may see, in the order they were made. */
    private List<Customer> visible(State.Team company, State.User user) {
        if (company == null) {
            return Collections.emptyList();
        }
        List<Customer> found = new ArrayList<>();
        for (Customer customer : state.clients) {
            if (customer.taskId != company.id) {
                continue;
            }
            boolean sees = admin(company, user.id) || customer.creatorId == user.id || number(customer.field("memberId")) == user.id;
            for (State.Department department : state.departments(company.id)) {
                sees |= department.members.contains(user.id) && !customer.hiddenDepartments.contains(department.id);
            }
            if (sees) {
                found.add(customer);
            }
        }
        return found;
    }

    private static boolean matches(Customer customer, String search) {
        if (customer.field("enterpriseName") != null && customer.field("enterpriseName").contains(search)) {
            return true;
        }
        for (JsonElement contact : GSON.fromJson(customer.field("jsonContacts"), JsonArray.class)) {
            String name = text(contact.getAsJsonObject(), "name");
            String phone = text(contact.getAsJsonObject(), "tex1");
            if (name != null && name.contains(search) || phone != null && phone.contains(search)) {
                return true;
            }
        }
        return false;
    }

    private void record(Customer customer, State.User user, String what, String detail) {
        Record record = new Record();
        record.id = state.nextId();
        record.belongToResId = user.id;
        record.personName = CompanyService.name(user);
        record.descript = what;
        record.ext1 = detail;
        record.createTime = now();
        customer.records.add(0, record);
    }

    private Customer customer(String id) {
        for (Customer customer : state.clients) {
            if (customer.id == number(id)) {
                return customer;
            }
        }
        return null;
    }

    private boolean member(State.Team company, long userId) {
        if (admin(company, userId)) {
            return true;
        }
        for (State.Department department : state.departments(company.id)) {
            if (department.members.contains(userId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean admin(State.Team company, long userId) {
        if (company == null) {
            return false;
        }
        boolean admin = company.manager == userId;
        for (long id : company.adminGroups == null ? new long[0] : company.adminGroups) {
            admin |= id == userId;
        }
        return admin;
    }

    private static JsonObject body(Request req) {
        return req.json != null && req.json.isJsonObject() ? req.json.getAsJsonObject() : new JsonObject();
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** A number sent as text or as a JSON number ("12", "12.0"), or -1. */
    private static long number(String value) {
        try {
            return value == null ? -1 : (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    /** The app URL-encodes the search text before the form encoding; this undoes the first. */
    private static String decode(String text) {
        try {
            return text == null || text.isEmpty() ? null : URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
