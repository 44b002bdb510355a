package standin;

import com.google.gson.Gson;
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
import java.util.Objects;

/**
 * CRM (sales) paths of the backend stand-in: a company's customers, the public pool, deals,
 * department sales managers and each customer's sales process, kept in the state (callers:
 * model/SaleModel, ui/crm/**, ui/company/CompanyFragment). A customer is in one of these states:
 * 0 a lead in the company's pool that the manager dispatches, 1 held by a sales person, not dealt,
 * 2 dealt, -1 in the public pool, 3 asked for from the public pool and waiting for the manager.
 * Whoever the customer is with (its department and member) is a user id: the app's member ids
 * (Friend.spareVal, memberId) and person ids are the same numbers here. The manager of the
 * company sees everything (memberAuth 1), a department's sales manager the customers of their
 * departments (3), a sales person their own (2). Levels, status labels and provinces are what the
 * back office publishes.
 */
public class CrmService {
    static final int LEAD = 0;
    static final int OPEN = 1;
    static final int DEALT = 2;
    static final int PENDING = 3;
    static final int PUBLIC = -1;
    private static final Gson GSON = new Gson();

    /** A customer; serialised with Gson it has the shape of the app's ClientInfo and SaleCustomerBean. */
    public static class Customer {
        public long id;
        public long taskId;
        public String name;
        public String phone;
        public String otherPhone;
        public String weChat;
        public String email;
        public String provinceCode;
        public String provinceName;
        public String address;
        public String channel;
        public String leavingDate;
        public String leavingMes;
        public int state;
        public String createDate;
        public String creatorId;
        /** The id of the customer's tie to its member (SaleCustomerMember.id). */
        public String responsibilityId;
        public long departmentId;
        public long memeberId;
        /** The one who asked for it from the public pool, and their department. */
        public long memeberIdTemp;
        public long departmentIdTemp;
        public String distributionDate;
        /** Set once the customer has a follow-up (a status label or follow-up text). */
        public long labelRecordId;
        public String labelParentCode;
        public String labelSubCode;
        public String labelContent;
        public String orderDate;
        public String orderAmount;
        public String contractAmount;
        public String num;
        public String orderRemark;
        /** The level's code (T00010); the answers carry its name as "level". */
        public String levelCode;
        // Names that the answers carry, worked out from the ids when a customer is read.
        public String departmentName;
        public String memberName;
        public String ersonLiable;
        public String personId;
        public String departmentNameTemp;
        public String memberNameTemp;
        public String labelCustomerStr;
        public String level;
    }

    /** A step in a customer's sales process; Gson gives it the shape of the app's BehSummaryBean. */
    public static class Step {
        public long id;
        public transient long customerId;
        public long belongToResId;
        public String personName;
        public String descript;
        public String createTime;
        public String ext1;
        public String ext2;
        public String ext3;
    }

    private final State state;
    /** Dictionaries by type (T00010: customer levels), as SysDictionaryBean-like entries. */
    private final Map<String, List<Map<String, Object>>> dictionaries = new LinkedHashMap<>();
    /** Status labels (ListCustomerLabel): each {dictionaryBean, subDictionaryList}. */
    private final List<Map<String, Object>> labels = new ArrayList<>();
    /** Areas by the code of the area they lie in ("0": the provinces). */
    private final Map<String, List<Map<String, Object>>> areas = new LinkedHashMap<>();

    CrmService(BackendServer server) {
        this.state = server.state();
        dictionary("T00010", "A", "重点客户", "B", "普通客户", "C", "潜在客户");
        label("L01", "有意向", "L0101", "近期签约", "L0102", "需要回访");
        label("L02", "无意向", "L0201", "暂不需要", "L0202", "联系不上");
        area("0", "110000", "北京市", "310000", "上海市", "440000", "广东省", "330000", "浙江省");
        area("440000", "440100", "广州市", "440300", "深圳市");
        area("330000", "330100", "杭州市", "330200", "宁波市");
        server.on("/tc/SystemService/findCityListByParentCode", this::findCityListByParentCode);
        server.on("/tc/saleService/listTab", this::listTab);
        server.on("/tc/saleService/ListCustomerLabel", this::listCustomerLabel);
        server.on("/tc/saleService/listDepartment", this::listDepartment);
        server.on("/tc/saleService/editDepartmentManager", this::editDepartmentManager);
        server.on("/tc/saleService/listCustomer", this::listCustomer);
        server.on("/tc/saleService/listCustomerMember", this::listCustomerMember);
        server.on("/tc/saleService/addCustomer", this::addCustomer);
        server.on("/tc/saleService/getCustomerInfo", this::getCustomerInfo);
        server.on("/tc/saleService/updateCustomer", this::updateCustomer);
        server.on("/tc/saleService/listSaleProcess", this::listSaleProcess);
        server.on("/tc/saleService/inDiscs", this::inDiscs);
        server.on("/tc/saleService/putDiscs", this::putDiscs);
        server.on("/tc/saleService/approvalCustomer", this::approvalCustomer);
        server.on("/tc/saleService/allotCustomer", this::allotCustomer);
        server.on("/tc/saleService/addCustomerOrder", this::addCustomerOrder);
    }

    /**
     * Puts a lead in the company's pool (state 0), as the company's web form leaves one: no app
     * screen writes leads.
     */
    public static Customer addLead(State state, long companyId, String name, String phone, String message) {
        synchronized (state) {
            Customer customer = new Customer();
            customer.id = state.nextId();
            customer.taskId = companyId;
            customer.name = name;
            customer.phone = phone;
            customer.channel = "官网留言";
            customer.leavingMes = message;
            customer.leavingDate = now("yyyy-MM-dd");
            customer.state = LEAD;
            customer.createDate = now("yyyy-MM-dd HH:mm:ss");
            state.customers.add(customer);
            return customer;
        }
    }

    // ---- back office data

    /** parentCode; answers the areas in it as SysCityBean {id, code, name}. */
    private Reply findCityListByParentCode(Request req) {
        if (state.userByToken(req.param("proxyUserToken")) == null) {
            return Reply.fail(401, "登录已失效");
        }
        List<Map<String, Object>> found = areas.get(req.param("parentCode"));
        return Reply.ok(found == null ? Collections.emptyList() : found);
    }

    /** taskId, codeType; answers TagInfo {memberAuth, dictionaryList}: the user's sales role and that dictionary. */
    private Reply listTab(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team company = company(req.param("taskId"), user);
        if (company == null) {
            return Reply.fail(404, "您不在该公司");
        }
        List<Map<String, Object>> entries = dictionaries.get(req.param("codeType"));
        Map<String, Object> tag = new LinkedHashMap<>();
        tag.put("memberAuth", auth(company, user.id));
        tag.put("dictionaryList", entries == null ? Collections.emptyList() : entries);
        return Reply.ok(tag);
    }

    private Reply listCustomerLabel(Request req) {
        if (state.userByToken(req.param("proxyUserToken")) == null) {
            return Reply.fail(401, "登录已失效");
        }
        return Reply.ok(labels);
    }

    // ---- departments

    /**
     * taskId, isGetMemberList; answers SaleSettingBean {id, departmentId, departmentName, memberId,
     * personId, memberName, personList}: every department for the manager of the company, else
     * the departments the user is in; personList only with isGetMemberList 1.
     */
    private Reply listDepartment(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team company = company(req.param("taskId"), user);
        if (company == null) {
            return Reply.fail(404, "您不在该公司");
        }
        boolean all = auth(company, user.id) == 1;
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Department department : state.departments(company.id)) {
            if (!all && !department.members.contains(user.id)) {
                continue;
            }
            Long manager = state.saleManagers.get(department.id);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("id", department.id);
            bean.put("departmentId", Long.parseLong(department.id));
            bean.put("departmentName", department.name);
            bean.put("memberId", manager == null ? 0 : manager);
            bean.put("personId", manager == null ? 0 : manager);
            bean.put("memberName", manager == null ? null : name(manager));
            if ("1".equals(req.param("isGetMemberList"))) {
                List<Map<String, Object>> people = new ArrayList<>();
                for (long id : department.members) {
                    State.User member = state.usersById.get(id);
                    Map<String, Object> friend = new LinkedHashMap<>();
                    friend.put("id", member.id);
                    friend.put("username", member.username);
                    friend.put("pname", CompanyService.name(member));
                    friend.put("picon", member.picon);
                    friend.put("spareVal", String.valueOf(member.id));
                    people.add(friend);
                }
                bean.put("personList", people);
            }
            list.add(bean);
        }
        return Reply.ok(list);
    }

    /** taskId, body: [{departmentId, memberId}]; the manager of the company names the sales manager of departments. */
    private Reply editDepartmentManager(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team company = company(req.param("taskId"), user);
        if (company == null) {
            return Reply.fail(404, "您不在该公司");
        }
        if (auth(company, user.id) != 1) {
            return Reply.fail(403, "只有公司负责人才能设置部门负责人");
        }
        List<JsonObject> changes = objects(req);
        for (JsonObject change : changes) {
            State.Department department = department(company, number(change, "departmentId"));
            if (department == null) {
                return Reply.fail(404, "该部门不存在");
            }
            if (!department.members.contains(number(change, "memberId"))) {
                return Reply.fail(400, "负责人须是该部门成员");
            }
        }
        for (JsonObject change : changes) {
            state.saleManagers.put(String.valueOf(number(change, "departmentId")), number(change, "memberId"));
        }
        return Reply.ok("设置成功", changes.size());
    }

    // ---- customers

    /**
     * taskId, state, memberId (only that member's), searchStr (URL-encoded; name or phone holds
     * it), start (the page, from 0) and pageSize; answers ListObject {count, list}, newest first.
     */
    private Reply listCustomer(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team company = company(req.param("taskId"), user);
        if (company == null) {
            return Reply.fail(404, "您不在该公司");
        }
        int wanted = (int) TaskTeamService.number(req.param("state"));
        if (wanted == LEAD && auth(company, user.id) != 1) {
            return Reply.fail(403, "只有公司负责人才能查看客盘");
        }
        String member = req.param("memberId");
        String search = decode(req.param("searchStr"));
        List<Customer> found = new ArrayList<>();
        for (Customer customer : visible(company, user, wanted)) {
            if ((member == null || member.equals(String.valueOf(customer.memeberId)))
                    && (search == null || contains(customer.name, search) || contains(customer.phone, search))) {
                found.add(0, view(customer));
            }
        }
        int size = (int) TaskTeamService.number(req.param("pageSize"));
        int from = size > 0 ? (int) Math.min(found.size(), Math.max(0, TaskTeamService.number(req.param("start"))) * size) : 0;
        int to = size > 0 ? Math.min(found.size(), from + size) : found.size();
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("count", found.size());
        page.put("list", new ArrayList<>(found.subList(from, to)));
        return Reply.ok(page);
    }

    /** taskId, state; answers PersonFilterInfo {memberId, memberName, personId, tag 0}: who holds the customers the user sees in that state. */
    private Reply listCustomerMember(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team company = company(req.param("taskId"), user);
        if (company == null) {
            return Reply.fail(404, "您不在该公司");
        }
        int wanted = (int) TaskTeamService.number(req.param("state"));
        Map<Long, Map<String, Object>> people = new LinkedHashMap<>();
        if (wanted != LEAD || auth(company, user.id) == 1) {
            for (Customer customer : visible(company, user, wanted)) {
                if (customer.memeberId != 0 && !people.containsKey(customer.memeberId)) {
                    Map<String, Object> person = new LinkedHashMap<>();
                    person.put("memberId", String.valueOf(customer.memeberId));
                    person.put("memberName", name(customer.memeberId));
                    person.put("personId", String.valueOf(customer.memeberId));
                    person.put("tag", 0);
                    people.put(customer.memeberId, person);
                }
            }
        }
        return Reply.ok(new ArrayList<>(people.values()));
    }

    /** Body: SaleCustomerBean; a new customer of the company (taskId) with its department and member. */
    private Reply addCustomer(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        JsonObject body = body(req);
        State.Team company = company(text(body, "taskId"), user);
        if (company == null) {
            return Reply.fail(404, "您不在该公司");
        }
        Reply wrong = wrong(body);
        if (wrong != null) {
            return wrong;
        }
        Customer customer = new Customer();
        customer.id = state.nextId();
        customer.taskId = company.id;
        customer.createDate = now("yyyy-MM-dd HH:mm:ss");
        customer.creatorId = String.valueOf(user.id);
        customer.state = (int) number(body, "state");
        Reply refused = assign(company, user, customer, number(body, "departmentId"), number(body, "memeberId"));
        if (refused != null) {
            return refused;
        }
        edit(customer, body);
        state.customers.add(customer);
        step(customer, user, "新建了客户", "负责人：" + name(customer.memeberId), null, null);
        return Reply.ok("添加成功", view(customer));
    }

    /** taskId, id, state; answers the customer as SaleCustomerBean. */
    private Reply getCustomerInfo(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        Customer customer = customer(TaskTeamService.number(req.param("id")), user);
        return customer == null ? Reply.fail(404, "客户不存在") : Reply.ok(view(customer));
    }

    /** Body: SaleCustomerBean; keeps the edits, and a step in the process that lists them. */
    private Reply updateCustomer(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        JsonObject body = body(req);
        Customer customer = customer(number(body, "id"), user);
        if (customer == null) {
            return Reply.fail(404, "客户不存在");
        }
        State.Team company = state.teams.get(customer.taskId);
        if (!handles(company, user.id, customer)) {
            return Reply.fail(403, "您不能修改该客户");
        }
        Reply wrong = wrong(body);
        if (wrong != null) {
            return wrong;
        }
        Customer before = GSON.fromJson(GSON.toJson(view(customer)), Customer.class);
        if (customer.state == OPEN || customer.state == DEALT) {
            Reply refused = assign(company, user, customer, number(body, "departmentId"), number(body, "memeberId"));
            if (refused != null) {
                return refused;
            }
        }
        edit(customer, body);
        view(customer);
        List<String> changes = new ArrayList<>();
        String[][] fields = {{"name", "客户姓名"}, {"phone", "手机号"}, {"otherPhone", "手机号2"}, {"weChat", "微信"},
                {"email", "邮箱"}, {"provinceName", "所在地区"}, {"address", "详细地址"}, {"channel", "渠道来源"},
                {"leavingDate", "留言时间"}, {"leavingMes", "留言内容"}, {"departmentName", "所属部门"},
                {"memberName", "负责人"}, {"labelCustomerStr", "标签状态"}, {"labelContent", "跟进内容"}};
        for (String[] field : fields) {
            String old = empty(GSON.toJsonTree(before).getAsJsonObject(), field[0]);
            String now = empty(GSON.toJsonTree(customer).getAsJsonObject(), field[0]);
            if (!old.equals(now)) {
                changes.add(field[1] + "：" + (old.isEmpty() ? "无" : old) + " → " + (now.isEmpty() ? "无" : now));
            }
        }
        if (!changes.isEmpty()) {
            Step step = step(customer, user, "修改了客户信息", changes.get(0), changes.size() > 1 ? changes.get(1) : null,
                    changes.size() > 2 ? String.join("；", changes.subList(2, changes.size())) : null);
            if (customer.labelRecordId == 0 && !(empty(customer.labelParentCode) + empty(customer.labelContent)).isEmpty()) {
                customer.labelRecordId = step.id;
            }
        }
        return Reply.ok("修改成功", view(customer));
    }

    /** customerId; answers ListSaleProcessBean {list of BehSummaryBean}, newest first. */
    private Reply listSaleProcess(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        Customer customer = customer(TaskTeamService.number(req.param("customerId")), user);
        if (customer == null) {
            return Reply.fail(404, "客户不存在");
        }
        List<Step> steps = new ArrayList<>();
        for (Step step : state.saleSteps) {
            if (step.customerId == customer.id) {
                steps.add(0, step);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", steps);
        return Reply.ok(data);
    }

    /** taskId, body: customer ids; the user's open customers go to the public pool, with the user as the one who put them there. */
    private Reply inDiscs(Request req) {
        return move(req, OPEN, (company, user, customer) -> {
            if (!handles(company, user.id, customer)) {
                return Reply.fail(403, "您不能处理该客户");
            }
            return null;
        }, (company, user, customer) -> {
            customer.state = PUBLIC;
            customer.memeberId = user.id;
            customer.departmentId = departmentOf(company, user.id, customer.departmentId);
            step(customer, user, "将客户扔入公海", null, null, null);
        });
    }

    /** taskId, body: customer ids; the user asks for customers of the public pool, which wait for the manager's approval. */
    private Reply putDiscs(Request req) {
        return move(req, PUBLIC, (company, user, customer) -> null, (company, user, customer) -> {
            customer.state = PENDING;
            customer.memeberIdTemp = user.id;
            customer.departmentIdTemp = departmentOf(company, user.id, 0);
            step(customer, user, "申请领取公海客户", null, null, null);
        });
    }

    /** taskId, approvalType (1 pass, 0 reject), body: customer ids; the manager of the company approves what was asked for. */
    private Reply approvalCustomer(Request req) {
        boolean pass = "1".equals(req.param("approvalType"));
        return move(req, PENDING, (company, user, customer) -> {
            if (auth(company, user.id) != 1) {
                return Reply.fail(403, "只有公司负责人才能审批");
            }
            return null;
        }, (company, user, customer) -> {
            String asker = name(customer.memeberIdTemp);
            if (pass) {
                customer.state = OPEN;
                customer.memeberId = customer.memeberIdTemp;
                customer.departmentId = customer.departmentIdTemp;
                customer.distributionDate = now("yyyy-MM-dd HH:mm:ss");
                customer.responsibilityId = String.valueOf(state.nextId());
            } else {
                customer.state = PUBLIC;
            }
            customer.memeberIdTemp = 0;
            customer.departmentIdTemp = 0;
            step(customer, user, pass ? "通过了领取申请" : "驳回了领取申请", "申请人：" + asker, null, null);
        });
    }

    /** Body: [{id, customerId, memberId}]; the manager of the company gives customers to a member. */
    private Reply allotCustomer(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        List<JsonObject> ties = objects(req);
        if (ties.isEmpty()) {
            return Reply.fail(400, "请选择客户");
        }
        for (JsonObject tie : ties) {
            Customer customer = customer(number(tie, "customerId"), user);
            if (customer == null) {
                return Reply.fail(404, "客户不存在");
            }
            State.Team company = state.teams.get(customer.taskId);
            if (auth(company, user.id) != 1) {
                return Reply.fail(403, "只有公司负责人才能分配客户");
            }
            if (departmentOf(company, number(tie, "memberId"), 0) == 0) {
                return Reply.fail(404, "该成员不在公司");
            }
        }
        for (JsonObject tie : ties) {
            Customer customer = customer(number(tie, "customerId"), user);
            State.Team company = state.teams.get(customer.taskId);
            long member = number(tie, "memberId");
            boolean transfer = customer.memeberId != 0 && customer.state != PUBLIC;
            customer.memeberId = member;
            customer.departmentId = departmentOf(company, member, 0);
            customer.state = customer.state == DEALT ? DEALT : OPEN;
            customer.distributionDate = now("yyyy-MM-dd HH:mm:ss");
            customer.responsibilityId = String.valueOf(state.nextId());
            step(customer, user, transfer ? "转移了客户" : "分配了客户", "负责人：" + name(member), null, null);
        }
        return Reply.ok("分配成功", ties.size());
    }

    /** Body: SaleCustomerOrderBean; the deal of an open customer. */
    private Reply addCustomerOrder(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        JsonObject order = body(req);
        Customer customer = customer(number(order, "customerId"), user);
        if (customer == null) {
            return Reply.fail(404, "客户不存在");
        }
        if (!handles(state.teams.get(customer.taskId), user.id, customer)) {
            return Reply.fail(403, "您不能处理该客户");
        }
        if (customer.state != OPEN) {
            return Reply.fail(409, "该客户不是未成交客户");
        }
        String level = null;
        for (Map<String, Object> entry : dictionaries.get("T00010")) {
            if (entry.get("code").equals(text(order, "level"))) {
                level = (String) entry.get("name");
            }
        }
        if (empty(text(order, "amount")).isEmpty() || empty(text(order, "contractAmount")).isEmpty() || level == null) {
            return Reply.fail(400, "请填写收款金额、合同金额和客户等级");
        }
        customer.state = DEALT;
        customer.orderAmount = text(order, "amount");
        customer.contractAmount = text(order, "contractAmount");
        customer.num = text(order, "num");
        customer.orderRemark = text(order, "remark");
        customer.levelCode = text(order, "level");
        customer.orderDate = now("yyyy-MM-dd HH:mm:ss");
        step(customer, user, "客户成交", "收款金额：" + customer.orderAmount, "合同金额：" + customer.contractAmount, "客户等级：" + level);
        order.addProperty("id", String.valueOf(state.nextId()));
        order.addProperty("creatorId", String.valueOf(user.id));
        order.addProperty("createDate", customer.orderDate);
        return Reply.ok("成交成功", order);
    }

    // ---- helpers

    private interface Rule {
        Reply check(State.Team company, State.User user, Customer customer);
    }

    private interface Change {
        void apply(State.Team company, State.User user, Customer customer);
    }

    /** Moves each customer of the body (ids) that is in one state, when the rule lets the user; all or none. */
    private Reply move(Request req, int from, Rule rule, Change change) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Team company = company(req.param("taskId"), user);
        if (company == null) {
            return Reply.fail(404, "您不在该公司");
        }
        List<Customer> customers = new ArrayList<>();
        if (req.json != null && req.json.isJsonArray()) {
            for (JsonElement id : req.json.getAsJsonArray()) {
                Customer customer = customer(TaskTeamService.number(id.getAsString()), user);
                if (customer == null || customer.taskId != company.id) {
                    return Reply.fail(404, "客户不存在");
                }
                if (customer.state != from) {
                    return Reply.fail(409, "客户" + customer.name + "已被处理");
                }
                Reply refused = rule.check(company, user, customer);
                if (refused != null) {
                    return refused;
                }
                customers.add(customer);
            }
        }
        if (customers.isEmpty()) {
            return Reply.fail(400, "请选择客户");
        }
        List<String> ids = new ArrayList<>();
        for (Customer customer : customers) {
            change.apply(company, user, customer);
            ids.add(String.valueOf(customer.id));
        }
        return Reply.ok("操作成功", ids);
    }

    /** The company of taskId when the user is in it, else null. */
    private State.Team company(String taskId, State.User user) {
        State.Team company = state.teams.get(TaskTeamService.number(taskId));
        if (company == null || company.tcategory != CompanyService.COMPANY) {
            return null;
        }
        return company.manager == user.id || departmentOf(company, user.id, 0) != 0 ? company : null;
    }

    /** 1 the manager of the company, 3 a department's sales manager, 2 a sales person. */
    private int auth(State.Team company, long userId) {
        if (company.manager == userId) {
            return 1;
        }
        return managed(company, userId).isEmpty() ? 2 : 3;
    }

    /** The departments whose sales the user manages. */
    private List<Long> managed(State.Team company, long userId) {
        List<Long> found = new ArrayList<>();
        for (State.Department department : state.departments(company.id)) {
            if (Objects.equals(state.saleManagers.get(department.id), userId)) {
                found.add(Long.parseLong(department.id));
            }
        }
        return found;
    }

    /** Whether the user may work on the customer: the manager any, a sales manager their departments', a sales person their own. */
    private boolean handles(State.Team company, long userId, Customer customer) {
        return auth(company, userId) == 1 || customer.memeberId == userId
                || managed(company, userId).contains(customer.departmentId);
    }

    /** The company's customers in a state that the user sees, oldest first. */
    private List<Customer> visible(State.Team company, State.User user, int wanted) {
        List<Customer> found = new ArrayList<>();
        for (Customer customer : state.customers) {
            if (customer.taskId == company.id && customer.state == wanted
                    && (wanted == PUBLIC || wanted == LEAD || handles(company, user.id, customer)
                    || wanted == PENDING && customer.memeberIdTemp == user.id)) {
                found.add(customer);
            }
        }
        return found;
    }

    /** The customer, when it is a customer of a company the user is in. */
    private Customer customer(long id, State.User user) {
        for (Customer customer : state.customers) {
            if (customer.id == id) {
                return company(String.valueOf(customer.taskId), user) == null ? null : customer;
            }
        }
        return null;
    }

    /** Gives the customer to a member of a department, as the user's role allows. */
    private Reply assign(State.Team company, State.User user, Customer customer, long departmentId, long memberId) {
        if (departmentId == customer.departmentId && memberId == customer.memeberId) {
            return null;
        }
        State.Department department = department(company, departmentId);
        if (department == null) {
            return Reply.fail(400, "请选择所属部门");
        }
        if (!department.members.contains(memberId)) {
            return Reply.fail(400, "负责人须是所属部门的成员");
        }
        int auth = auth(company, user.id);
        if (auth == 2 && memberId != user.id || auth == 3 && !managed(company, user.id).contains(departmentId)) {
            return Reply.fail(403, "您不能变更该客户的责任人");
        }
        customer.departmentId = departmentId;
        customer.memeberId = memberId;
        customer.distributionDate = now("yyyy-MM-dd HH:mm:ss");
        customer.responsibilityId = String.valueOf(state.nextId());
        return null;
    }

    /** What is wrong with a customer that the create and detail screens send: a name is needed, and the leaving date is a date. */
    private static Reply wrong(JsonObject body) {
        String name = text(body, "name");
        if (name == null || name.trim().isEmpty()) {
            return Reply.fail(400, "客户姓名不能为空");
        }
        String date = text(body, "leavingDate");
        if (date != null && !date.isEmpty() && !date.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return Reply.fail(400, "留言时间格式不正确");
        }
        return null;
    }

    /** The fields that the create and detail screens write; the leaving date is kept as yyyy-MM-dd. */
    private void edit(Customer customer, JsonObject body) {
        customer.name = text(body, "name").trim();
        customer.phone = text(body, "phone");
        customer.otherPhone = text(body, "otherPhone");
        customer.weChat = text(body, "weChat");
        customer.email = text(body, "email");
        if (!empty(text(body, "provinceCode")).isEmpty() || empty(text(body, "provinceName")).isEmpty()) {
            customer.provinceCode = text(body, "provinceCode");
        }
        customer.provinceName = text(body, "provinceName");
        customer.address = text(body, "address");
        customer.channel = text(body, "channel");
        String date = text(body, "leavingDate");
        customer.leavingDate = date == null || date.isEmpty() ? null : date.substring(0, 10);
        customer.leavingMes = text(body, "leavingMes");
        customer.labelParentCode = text(body, "labelParentCode");
        customer.labelSubCode = text(body, "labelSubCode");
        customer.labelContent = text(body, "labelContent");
    }

    /** Fills in the names that go with the customer's ids. */
    private Customer view(Customer customer) {
        State.Team company = state.teams.get(customer.taskId);
        customer.departmentName = customer.departmentId == 0 ? null : departmentName(company, customer.departmentId);
        customer.memberName = customer.memeberId == 0 ? null : name(customer.memeberId);
        customer.ersonLiable = customer.memberName;
        customer.personId = customer.memeberId == 0 ? null : String.valueOf(customer.memeberId);
        customer.departmentNameTemp = customer.departmentIdTemp == 0 ? null : departmentName(company, customer.departmentIdTemp);
        customer.memberNameTemp = customer.memeberIdTemp == 0 ? null : name(customer.memeberIdTemp);
        customer.labelCustomerStr = null;
        for (Map<String, Object> label : labels) {
            @SuppressWarnings("unchecked")
            Map<String, Object> parent = (Map<String, Object>) label.get("dictionaryBean");
            if (parent.get("code").equals(customer.labelParentCode)) {
                customer.labelCustomerStr = (String) parent.get("name");
            }
        }
        customer.level = null;
        for (Map<String, Object> entry : dictionaries.get("T00010")) {
            if (entry.get("code").equals(customer.levelCode)) {
                customer.level = (String) entry.get("name");
            }
        }
        return customer;
    }

    private Step step(Customer customer, State.User user, String text, String ext1, String ext2, String ext3) {
        Step step = new Step();
        step.id = state.nextId();
        step.customerId = customer.id;
        step.belongToResId = user.id;
        step.personName = CompanyService.name(user);
        step.descript = step.personName + text;
        step.createTime = now("yyyy-MM-dd HH:mm:ss");
        step.ext1 = ext1;
        step.ext2 = ext2;
        step.ext3 = ext3;
        state.saleSteps.add(step);
        return step;
    }

    /** The department of the company that holds the user: the given one if it does, else the first other than the default. */
    private long departmentOf(State.Team company, long userId, long preferred) {
        long found = 0;
        for (State.Department department : state.departments(company.id)) {
            if (department.members.contains(userId)) {
                long id = Long.parseLong(department.id);
                if (id == preferred) {
                    return id;
                }
                if (found == 0 || department.defaultType != 1 && found == defaultOf(company)) {
                    found = id;
                }
            }
        }
        return found;
    }

    private long defaultOf(State.Team company) {
        for (State.Department department : state.departments(company.id)) {
            if (department.defaultType == 1) {
                return Long.parseLong(department.id);
            }
        }
        return 0;
    }

    private State.Department department(State.Team company, long id) {
        for (State.Department department : state.departments(company.id)) {
            if (department.id.equals(String.valueOf(id))) {
                return department;
            }
        }
        return null;
    }

    private String departmentName(State.Team company, long id) {
        State.Department department = company == null ? null : department(company, id);
        return department == null ? null : department.name;
    }

    private String name(long userId) {
        State.User user = state.usersById.get(userId);
        return user == null ? null : CompanyService.name(user);
    }

    private static JsonObject body(Request req) {
        return req.json != null && req.json.isJsonObject() ? req.json.getAsJsonObject() : new JsonObject();
    }

    private static List<JsonObject> objects(Request req) {
        List<JsonObject> found = new ArrayList<>();
        if (req.json != null && req.json.isJsonArray()) {
            for (JsonElement item : req.json.getAsJsonArray()) {
                if (item.isJsonObject()) {
                    found.add(item.getAsJsonObject());
                }
            }
        }
        return found;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static long number(JsonObject object, String key) {
        return TaskTeamService.number(text(object, key));
    }

    private static String empty(JsonObject object, String key) {
        return empty(text(object, key));
    }

    private static String empty(String text) {
        return text == null ? "" : text;
    }

    private static boolean contains(String text, String part) {
        return text != null && text.contains(part);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** The app URL-encodes search words before the form encoding; this undoes the first. */
    private static String decode(String text) {
        try {
            return text == null || text.isEmpty() ? null : URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private void dictionary(String type, String... codesAndNames) {
        List<Map<String, Object>> entries = new ArrayList<>();
        for (int i = 0; i < codesAndNames.length; i += 2) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("id", String.valueOf(state.nextId()));
            entry.put("code", codesAndNames[i]);
            entry.put("name", codesAndNames[i + 1]);
            entry.put("type", type);
            entry.put("sort", i / 2);
            entry.put("dstate", 1);
            entries.add(entry);
        }
        dictionaries.put(type, entries);
    }

    private void label(String code, String name, String... subCodesAndNames) {
        List<Map<String, Object>> subs = new ArrayList<>();
        for (int i = 0; i < subCodesAndNames.length; i += 2) {
            subs.add(entry(subCodesAndNames[i], subCodesAndNames[i + 1]));
        }
        Map<String, Object> label = new LinkedHashMap<>();
        label.put("dictionaryBean", entry(code, name));
        label.put("subDictionaryList", subs);
        labels.add(label);
    }

    private void area(String parent, String... codesAndNames) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (int i = 0; i < codesAndNames.length; i += 2) {
            Map<String, Object> area = entry(codesAndNames[i], codesAndNames[i + 1]);
            area.put("id", Long.parseLong(codesAndNames[i]));
            found.add(area);
        }
        areas.put(parent, found);
    }

    private static Map<String, Object> entry(String code, String name) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("code", code);
        entry.put("name", name);
        return entry;
    }
}
