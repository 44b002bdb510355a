/*
 * Drives the app's CRM screens under Robolectric against a local BackendServer, as the company's
 * manager (BOSS) and two sales people (LI, WANG). Before each test the same company is built over
 * HTTP: three accounts, a company that BOSS creates with LI and WANG as members and everyone's
 * default, and a second department that LI and WANG are moved into. Each test seeds customers,
 * leads or deals through call() or CrmService, then logs in with home() and clicks through
 * AppDriver by view name or shown text. It checks both the rows the screen lists and the records
 * that server.state() holds afterwards. The helpers read views by resource id, so the assertions
 * rely on the layouts' id names.
 */
package com.lp.dds.listplus.ui.crm;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lp.dds.listplus.AppDriver;
import com.lp.dds.listplus.ui.crm.customer.view.activity.CustomerManagerActivity;
import com.lp.dds.listplus.ui.login.view.LoginActivity;
import com.lp.dds.listplus.view.SearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;
import standin.CrmService;
import standin.State;
import uikit.session2.OrganizationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The CRM jobs as the company's manager and its sales people do them: from the company
 * tab's tiles (客户管理, 公海, 营销设置), against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CrmJobsTest {
    /**
     * Phone numbers act as each account's login and as the key for server.state().user(). BOSS
     * creates the company, and LI and WANG are added as its members.
     */
    private static final String BOSS = "13900139000";
    private static final String LI = "13900139001";
    private static final String WANG = "13900139002";

    private BackendServer server;
    /**
     * JUnit builds a new test instance per test method, so each test gets its own AppDriver.
     */
    private final AppDriver app = new AppDriver();
    /**
     * The company id read from the data.id field of addTaskTeam's answer; nearly every request
     * passes it as taskId.
     */
    private long company;
    /**
     * The second department's id, kept as the string the department requests take; tests parse it
     * to long to compare it with a customer's departmentId.
     */
    private String sales;

    @Before
    public void startServer() {
        server = AppDriver.startServer(0);
        // The manager's company: 李四 and 王五 sell in 销售一部; the manager stays in the default department.
        person(BOSS, "张总");
        person(LI, "李四");
        person(WANG, "王五");
        // Member ids as JSON strings. The same array is the body of addTaskTeam, which adds the
        // members, and of updateMember, which moves them.
        JsonArray ids = new JsonArray();
        ids.add(String.valueOf(id(LI)));
        ids.add(String.valueOf(id(WANG)));
        company = call(BOSS, "/tc/taskTeamService/addTaskTeam", ids.toString(), "title", "星辰科技").getAsJsonObject("data").get("id").getAsLong();
        // Each person sets the company as their default with their own login, because call() posts
        // as the given phone.
        for (String phone : new String[]{BOSS, LI, WANG}) {
            call(phone, "/tc/taskTeamService/setDefaultTaskTeam", "{}", "taskId", String.valueOf(company));
        }
        // Read before the sales department is added, so index 0 is the department the company
        // starts with and the members' old department for updateMember.
        String main = server.state().departments(company).get(0).id;
        sales = call(BOSS, "/tc/taskDepartmentService/addDepartment", "{}", "taskId", String.valueOf(company), "name", "销售一部")
                .getAsJsonObject("data").get("id").getAsString();
        // Moves only LI and WANG into the sales department, so BOSS stays in the first one.
        call(BOSS, "/tc/taskDepartmentService/updateMember", ids.toString(), "oldDpmId", main, "newDpmId", sales);
    }

    @After
    public void stopServer() {
        // Lets the answers still on their way arrive while this test's app is up.
        app.settle(300);
        // The app is settled both before and after stopping the server, so no request from this
        // test is left pending when the next test starts.
        server.stop();
        app.settle(300);
    }

    @Test
    public void browseAndFilterCustomersByTabAndSalesPerson() {
        // Leads go straight into server state without an HTTP call, and they appear only on the
        // manager's first tab. They are listed newest first, so the second lead heads the list.
        CrmService.addLead(server.state(), company, "官网访客甲", "13700000001", "想了解报价");
        CrmService.addLead(server.state(), company, "官网访客乙", "13700000002", "预约演示");
        // zhou is kept for the deal below. After the deal it belongs on the closed tab and drops
        // out of the open list.
        long zhou = customer(LI, "周先生", "13600000001");
        customer(LI, "吴女士", "13600000002");
        customer(WANG, "郑先生", "13600000003");
        deal(BOSS, zhou);
        home(BOSS);
        app.click("customer_manage");
        assertTrue(app.current() instanceof CustomerManagerActivity);
        // The manager sees the company's leads first, and may dispatch them once one is chosen.
        assertEquals(names("官网访客乙", "官网访客甲"), shownCustomers());
        // The dispatch button checks the selection before it opens anything, so with nothing
        // ticked it only shows a toast.
        app.click("btn_client_dispatch");
        assertEquals("请先选择客户", ShadowToast.getTextOfLatestToast());

        // The open tab lists every open customer of both sales people, newest first: WANG's
        // customer was created last, so it comes first.
        app.click("未成交客户");
        assertEquals(names("郑先生", "吴女士"), shownCustomers());
        // Picking LI in the person filter narrows the list to LI's open customers and shows LI's
        // name on the filter itself; picking all members restores the full list.
        app.click("tv_person_filter");
        app.click("李四");
        assertEquals("李四", ((TextView) app.find("tv_person_filter")).getText().toString());
        assertEquals(names("吴女士"), shownCustomers());
        app.click("tv_person_filter");
        app.click("全部成员");
        assertEquals(names("郑先生", "吴女士"), shownCustomers());

        app.click("已成交客户");
        assertEquals(names("周先生"), shownCustomers());
        // Checks that the filter was applied by the server, not on screen: the logged listCustomer
        // request carries LI's id as memberId.
        assertTrue(server.log().stream().anyMatch(line -> line.contains("listCustomer ") && line.contains("memberId=[" + id(LI) + "]")));
    }

    @Test
    public void createCustomersWithProvinceDepartmentAndOwner() {
        home(BOSS);
        app.click("customer_manage");
        app.click("未成交客户");
        app.click("btn_create_new");
        // Saving checks the fields in turn, so each toast below appears only once every field
        // checked before it passes: name, then phone format, then department.
        app.click("tv_edit");
        assertTrue(ShadowToast.showedToast("请填写客户姓名"));
        app.click("pre_customer_name");
        input("陈女士");
        app.type("pre_customer_phone", "12345");
        app.click("tv_edit");
        assertTrue(ShadowToast.showedToast("手机号格式错误"));
        app.type("pre_customer_phone", "13811112222");
        app.click("pre_customer_local");
        NumberPicker provinces = (NumberPicker) app.find("area_picker_province");
        // NumberPicker.setValue does not notify the listener, so the test calls onValueChange
        // itself to make the dialog act on the new province.
        provinces.setValue(2);
        shadowOf(provinces).getOnValueChangeListener().onValueChange(provinces, 0, 2);
        app.click("area_picker_confirm");
        app.click("pre_customer_from");
        input("朋友介绍");
        app.click("pre_customer_message_content");
        input("需要三套系统");
        app.click("tv_edit");
        assertTrue(ShadowToast.showedToast("请选择所属部门"));
        app.click("pre_customer_belong_company");
        app.click("销售一部");
        app.click("pre_customer_charge_name");
        app.click("王五");
        // The chosen province is shown in the form before saving; the state checks below confirm
        // which code and name were stored.
        assertTrue(app.screen(), app.screen().contains("广东省"));
        app.click("tv_edit");
        assertTrue(ShadowToast.showedToast("添加成功"));
        assertEquals(names("陈女士"), shownCustomers());

        // The second customer is saved without a phone or province, so neither is required. Being
        // newer, it is listed above the first.
        app.click("btn_create_new");
        app.click("pre_customer_name");
        input("林先生");
        app.click("pre_customer_from");
        input("电话咨询");
        app.click("pre_customer_belong_company");
        app.click("销售一部");
        app.click("pre_customer_charge_name");
        app.click("李四");
        app.click("tv_edit");
        assertEquals(names("林先生", "陈女士"), shownCustomers());

        // customers() returns records in creation order, so index 0 is the first customer saved
        // from the form.
        List<CrmService.Customer> customers = server.state().customers();
        assertEquals(2, customers.size());
        CrmService.Customer chen = customers.get(0);
        assertEquals("陈女士", chen.name);
        assertEquals("13811112222", chen.phone);
        assertEquals("440000", chen.provinceCode);
        assertEquals("广东省", chen.provinceName);
        assertEquals("朋友介绍", chen.channel);
        assertEquals("需要三套系统", chen.leavingMes);
        assertEquals(Long.parseLong(sales), chen.departmentId);
        assertEquals(id(WANG), chen.memeberId);
        // State 1 is the open state: the customer() helper sends the same value, and the open tab
        // lists such customers.
        assertEquals(1, chen.state);
        assertEquals(id(LI), customers.get(1).memeberId);
    }

    @Test
    public void editACustomersDetailsAndReadItsChangeHistory() {
        long zhou = customer(LI, "周先生", "13600000001");
        customer(LI, "吴女士", "13600000002");
        home(BOSS);
        app.click("customer_manage");
        app.click("未成交客户");
        app.click("周先生");
        assertTrue(app.screen(), app.screen().contains("13600000001"));
        assertEquals("李四", row("pre_customer_charge_name"));
        // btn_trans opens the edit form of the customer whose details are shown.
        app.click("btn_trans");
        app.type("pre_customer_phone", "13600009999");
        app.click("tv_edit");
        // Here saving needs a label status, which the create form in the previous test did not ask
        // for.
        assertTrue(ShadowToast.showedToast("请选择客户标签状态"));
        app.click("pre_customer_status");
        app.click("有意向");
        app.click("pre_customer_status_content");
        app.click("近期签约");
        app.click("pre_customer_followup_content");
        input("已报价，等待回复");
        app.click("tv_edit");
        assertTrue(ShadowToast.showedToast("修改成功"));

        CrmService.Customer saved = server.state().customers().get(0);
        assertEquals("13600009999", saved.phone);
        assertEquals("L01", saved.labelParentCode);
        assertEquals("L0101", saved.labelSubCode);
        assertEquals("已报价，等待回复", saved.labelContent);
        // Saving a label also creates a label record, and its id is stored on the customer.
        assertTrue(saved.labelRecordId != 0);

        app.click("周先生");
        assertEquals("有意向", row("pre_customer_status"));
        assertEquals("近期签约", row("pre_customer_status_content"));
        // With a follow-up on record the owner can't change any more.
        app.click("btn_trans");
        app.click("pre_customer_charge_name");
        assertTrue(ShadowToast.showedToast("已有跟进记录，不能变更责任人姓名"));
        app.back();
        app.click("周先生");
        // btn_nav_add opens the customer's change history. It lists the edit with each changed
        // field as old → new, and the creation entry.
        app.click("btn_nav_add");
        String history = app.screen();
        assertTrue(history, history.contains("张总修改了客户信息"));
        assertTrue(history.contains("手机号：13600000001 → 13600009999"));
        assertTrue(history.contains("标签状态：无 → 有意向"));
        assertTrue(history.contains("李四新建了客户"));
        // Two sale steps exist for zhou, one for its creation and one for the edit, matching the
        // two history entries.
        assertEquals(2, server.state().saleSteps().stream().filter(step -> step.customerId == zhou).count());
    }

    @Test
    public void recordAClosedDeal() {
        customer(LI, "周先生", "13600000001");
        customer(LI, "吴女士", "13600000002");
        home(LI);
        app.click("customer_manage");
        // A sales person has no lead list: the first tab is their own open customers.
        assertEquals(names("吴女士", "周先生"), shownCustomers());
        app.click("btn_client_deal");
        assertTrue(ShadowToast.showedToast("请先选择客户"));
        // Ticking both customers and then unticking the second one leaves only zhou selected, so
        // the deal below is for zhou.
        app.click("checkBox@吴女士");
        app.click("checkBox@周先生");
        app.click("btn_client_deal");
        assertTrue(ShadowToast.showedToast("只能选择一个客户"));
        app.click("checkBox@吴女士");
        app.click("btn_client_deal");
        // The deal form shows the customer's department and owner joined by a dash.
        assertTrue(app.screen(), app.screen().contains("销售一部-李四"));
        app.type("et_receive_money", "3000");
        app.type("et_deal_money", "12000.5");
        app.type("et_deal_count", "3");
        app.click("tv_edit");
        assertTrue(ShadowToast.showedToast("请选择客户等级"));
        app.click("pv_customer_level");
        app.click("重点客户");
        app.click("tv_edit");
        // tv_edit brings up a confirmation, and the deal is sent only after btn_confirm.
        app.click("btn_confirm");
        assertTrue(ShadowToast.showedToast("成交成功"));
        // Waits for the list to reload, so that it shows the customer that is still open.
        app.settle(500);
        assertEquals(names("吴女士"), shownCustomers());

        // Index 0 is zhou, created first. Its state becomes 2 once the deal is made.
        CrmService.Customer zhou = server.state().customers().get(0);
        assertEquals(2, zhou.state);
        // Amounts and count are stored as the exact strings typed, including the decimal part.
        assertEquals("3000", zhou.orderAmount);
        assertEquals("12000.5", zhou.contractAmount);
        assertEquals("3", zhou.num);
        // The level picked on screen is stored as the code the assertion names.
        assertEquals("A", zhou.levelCode);
        app.click("已成交客户");
        assertEquals(names("周先生"), shownCustomers());
        app.click("周先生");
        app.click("成交信息");
        assertTrue(app.screen(), app.screen().contains("重点客户"));
        assertTrue(app.screen().contains("3000"));
        assertTrue(app.screen(), app.screen().contains("12000.5"));
        app.click("变更记录");
        assertTrue(app.screen(), app.screen().contains("李四客户成交"));
    }

    @Test
    public void releaseClaimAndApproveCustomersOfThePublicPool() {
        customer(LI, "周先生", "13600000001");
        customer(LI, "吴女士", "13600000002");
        // 李四 puts both in the public pool.
        home(LI);
        app.click("customer_manage");
        app.click("checkBox@周先生");
        app.click("checkBox@吴女士");
        app.click("btn_throw_public_disk");
        app.click("btn_confirm");
        // Both released customers leave LI's list, and each one's state becomes -1.
        assertEquals(names(), shownCustomers());
        for (CrmService.Customer customer : server.state().customers()) {
            assertEquals(-1, customer.state);
        }

        // 王五 asks for one of them.
        home(WANG);
        app.click("public_disk_manage");
        app.click("公盘列表");
        assertEquals(names("吴女士", "周先生"), shownCustomers());
        // The pool list shows masked text in place of part of the customers' data.
        assertTrue(app.screen().contains("****"));
        // btn_other checks the selection first; with one customer ticked, the claim option opens a
        // form naming the customer.
        app.click("btn_other");
        assertTrue(ShadowToast.showedToast("请先选择客户"));
        app.click("checkBox@周先生");
        app.click("从公盘领取");
        assertTrue(app.screen().contains("周先生"));
        app.click("tv_edit");
        app.settle(500);
        assertEquals(names("吴女士"), shownCustomers());
        CrmService.Customer zhou = server.state().customers().get(0);
        // A claim sets state 3 and stores the claimant in memeberIdTemp, while memeberId is left
        // for the approval to set.
        assertEquals(3, zhou.state);
        assertEquals(id(WANG), zhou.memeberIdTemp);

        // The manager sees that something waits and passes it.
        home(BOSS);
        // A pending claim shows the red point on the manager's pool tile.
        assertEquals(View.VISIBLE, app.find("public_disk_red_point").getVisibility());
        app.click("public_disk_manage");
        // For the manager, the pool screen opens on the customers waiting for approval, whereas a
        // sales person has to pick the pool list tab.
        assertEquals(names("周先生"), shownCustomers());
        app.click("checkBox@周先生");
        app.click("btn_all_pass");
        app.click("btn_confirm");
        // After the approval the claimant becomes the owner, the customer returns to state 1 in
        // the claimant's department, and the temporary claimant is cleared.
        assertEquals(1, zhou.state);
        assertEquals(id(WANG), zhou.memeberId);
        assertEquals(Long.parseLong(sales), zhou.departmentId);
        assertEquals(0, zhou.memeberIdTemp);
    }

    @Test
    public void dispatchLeadsAndTransferAPublicCustomerToSalesStaff() {
        CrmService.Customer jia = CrmService.addLead(server.state(), company, "官网访客甲", "13700000001", "想了解报价");
        CrmService.Customer yi = CrmService.addLead(server.state(), company, "官网访客乙", "13700000002", "预约演示");
        long zheng = customer(WANG, "郑先生", "13600000003");
        // Puts zheng into the public pool over HTTP as its owner, so only the two leads are on the
        // manager's first tab.
        call(WANG, "/tc/saleService/inDiscs", "[\"" + zheng + "\"]", "taskId", String.valueOf(company));
        home(BOSS);
        app.click("customer_manage");
        app.click("checkBox@官网访客甲");
        app.click("checkBox@官网访客乙");
        app.click("btn_client_dispatch");
        app.click("tv_edit");
        assertTrue(ShadowToast.showedToast("请选择成员"));
        // The member picker groups members by department, so the department's row is tapped before
        // a member can be chosen.
        tapInList("销售一部");
        app.click("王五");
        app.click("tv_edit");
        app.settle(500);
        // Once dispatched, both leads leave the lead list and become open customers of WANG in the
        // sales department.
        assertEquals(names(), shownCustomers());
        for (CrmService.Customer lead : new CrmService.Customer[]{jia, yi}) {
            assertEquals(1, lead.state);
            assertEquals(id(WANG), lead.memeberId);
            assertEquals(Long.parseLong(sales), lead.departmentId);
        }

        // The manager hands a customer of the public pool to someone else.
        app.back();
        app.click("public_disk_manage");
        app.click("公盘列表");
        app.click("checkBox@郑先生");
        app.click("分配客户");
        tapInList("销售一部");
        app.click("李四");
        app.click("tv_edit");
        app.settle(500);
        // Index 2 is zheng, because the two leads were stored before it.
        CrmService.Customer moved = server.state().customers().get(2);
        assertEquals(1, moved.state);
        assertEquals(id(LI), moved.memeberId);
        // Distributing a pool customer also records a sale step whose text names the manager.
        assertTrue(server.state().saleSteps().stream().anyMatch(step -> step.customerId == zheng && "张总分配了客户".equals(step.descript)));
    }

    @Test
    public void searchCustomersByNameOrPhone() {
        customer(LI, "周先生", "13600000001");
        customer(LI, "周太太", "13600000002");
        customer(LI, "吴女士", "13600000003");
        home(BOSS);
        app.click("customer_manage");
        app.click("未成交客户");
        app.click("iv_search");
        // A query that matches nothing shows the empty-result text instead of rows.
        search("赵");
        assertTrue(app.screen(), app.screen().contains("没有搜索结果"));
        search("周");
        assertEquals(names("周太太", "周先生"), shownCustomers());
        // Searching by a full phone number finds the matching customer, and tapping the result
        // opens its details.
        search("13600000003");
        assertEquals(names("吴女士"), shownCustomers());
        app.click("吴女士");
        assertEquals("吴女士", row("pre_customer_name"));
        // Checks that the search went to the server with an encoded searchStr and state 1 from the
        // open tab.
        assertTrue(server.log().stream().anyMatch(line -> line.contains("searchStr=[%E5%91%A8]") && line.contains("state=[1]")));
    }

    @Test
    public void setTheSalesManagersOfDepartments() {
        home(LI);
        // Only the company's manager has the sales settings.
        assertTrue(app.find("tv_market_setting") == null);
        home(BOSS);
        app.click("tv_market_setting");
        // The settings list shows the starting department first, then the sales department.
        assertEquals(names("默认分组", "销售一部"), departments());
        // This click sets the sales department's manager, as the saleManager(sales) check shows.
        // Its member list includes WANG.
        app.click("tv_setmanager#2");
        assertTrue(app.screen().contains("王五"));
        app.click("李四");
        assertEquals(id(LI), (long) server.state().saleManager(sales));
        assertTrue(app.screen(), app.screen().contains("李四"));
        // The unsuffixed name reaches the first department's row, whose manager then becomes BOSS.
        app.click("tv_setmanager");
        app.click("张总");
        assertEquals(id(BOSS), (long) server.state().saleManager(server.state().departments(company).get(0).id));

        // 李四 now manages 销售一部: the customers of the department, and no one else's.
        customer(WANG, "郑先生", "13600000003");
        // As manager of the sales department, LI's listing counts WANG's customer, which LI's own
        // list as a plain member would not include.
        JsonObject listed = call(LI, "/tc/saleService/listCustomer", "{}", "taskId", String.valueOf(company), "state", "1");
        assertEquals(1, listed.getAsJsonObject("data").get("count").getAsInt());
        assertEquals(3, call(LI, "/tc/saleService/listTab", "{}", "taskId", String.valueOf(company), "codeType", "T00006")
                .getAsJsonObject("data").get("memberAuth").getAsInt());
    }

    @Test
    public void aSalesPersonCreatesCustomersOnlyForThemselves() {
        customer(WANG, "郑先生", "13600000003");
        home(LI);
        app.click("customer_manage");
        // 李四 sees his own customers only.
        assertEquals(names(), shownCustomers());
        app.click("btn_create_new");
        // The new customer's owner is preset to the sales person, and touching the department row
        // only shows a toast.
        assertEquals("李四", row("pre_customer_charge_name"));
        app.click("pre_customer_belong_company");
        assertTrue(ShadowToast.showedToast("部门成员不能变更责任人信息"));
        app.click("pre_customer_name");
        input("冯先生");
        app.click("pre_customer_from");
        // A blank channel is rejected when the input is saved, and the input screen stays open for
        // the next entry.
        input(" ");
        assertTrue(ShadowToast.showedToast("渠道来源不能为空"));
        input("地推");
        app.click("pre_customer_message_time");
        // Free text in the message time field is rejected only when the whole form is saved.
        input("明天下午");
        app.click("tv_edit");
        assertTrue(ShadowToast.showedToast("留言时间格式不正确"));
        app.click("pre_customer_message_time");
        input("2026-12-20");
        app.click("tv_edit");
        assertEquals(names("冯先生"), shownCustomers());
        // Index 1, since WANG's customer was created first.
        CrmService.Customer feng = server.state().customers().get(1);
        assertEquals(id(LI), feng.memeberId);
        assertEquals("地推", feng.channel);
        assertEquals("2026-12-20", feng.leavingDate);
    }

    @Test
    public void theManagerRejectsAClaimFromItsDetailsAndALateClaimFails() {
        long zhou = customer(LI, "周先生", "13600000001");
        long wu = customer(LI, "吴女士", "13600000002");
        // LI puts both customers into the pool and WANG claims zhou, all over HTTP, so the manager
        // finds one claim waiting.
        call(LI, "/tc/saleService/inDiscs", "[\"" + zhou + "\",\"" + wu + "\"]", "taskId", String.valueOf(company));
        call(WANG, "/tc/saleService/putDiscs", "[\"" + zhou + "\"]", "taskId", String.valueOf(company));
        // A sales person can't approve.
        assertEquals(403, call(WANG, "/tc/saleService/approvalCustomer", "[" + zhou + "]", "taskId", String.valueOf(company), "approvalType", "1")
                .get("code").getAsInt());

        home(BOSS);
        app.click("public_disk_manage");
        app.click("周先生");
        // The details of a claim show the claimant as owner and the previous owner in a row of its
        // own.
        assertEquals("王五", row("pre_customer_charge_name"));
        assertEquals("李四", row("pre_customer_charge_name_public_disk"));
        // Cancelling the reject dialog leaves the claim pending in state 3; confirming returns the
        // customer to the pool and clears the claimant.
        app.click("btn_reject");
        app.click("取消");
        assertEquals(3, server.state().customers().get(0).state);
        app.click("btn_reject");
        app.click("确认");
        assertTrue(ShadowToast.showedToast("驳回成功"));
        assertEquals(-1, server.state().customers().get(0).state);
        assertEquals(0, server.state().customers().get(0).memeberIdTemp);

        // 王五 picks 吴女士 from the pool, but 李四 asks for her first.
        home(WANG);
        app.click("public_disk_manage");
        app.click("公盘列表");
        app.click("checkBox@吴女士");
        app.click("从公盘领取");
        // LI claims the same customer over HTTP while WANG's claim form is open. WANG's submit
        // then fails with the network-error toast, and LI stays the recorded claimant.
        call(LI, "/tc/saleService/putDiscs", "[\"" + wu + "\"]", "taskId", String.valueOf(company));
        app.click("tv_edit");
        assertTrue(ShadowToast.showedToast("网络连接已断开"));
        assertEquals(id(LI), server.state().customers().get(1).memeberIdTemp);
    }

    // ---- helpers

    /** The department names that the sales settings list shows. */
    private List<String> departments() {
        List<String> shown = new ArrayList<>();
        // Takes the first shown RecyclerView in tree order and reads each attached row's
        // tv_department_name; rows not yet laid out are not read.
        RecyclerView list = lists(app.current().getWindow().getDecorView(), new ArrayList<RecyclerView>()).get(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(viewId("tv_department_name"))).getText().toString());
        }
        return shown;
    }

    private void search(String text) {
        ((SearchView) app.find("search_view")).getEditText().setText(text);
        app.settle(500);
    }

    /** Taps the row of a list view (a group of an expandable list) that shows the text. */
    private void tapInList(String text) {
        // Climbs from the view showing the text until its parent is the AbsListView, so row is the
        // list's own child. performItemClick then goes through the list's item-click path, which
        // for an ExpandableListView group toggles that group.
        View row = app.find(text);
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        AbsListView list = (AbsListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        app.settle(300);
    }

    private static List<String> names(String... names) {
        // An empty call gives an empty list, which the tests use to assert that no customer is
        // shown.
        List<String> list = new ArrayList<>();
        for (String name : names) {
            list.add(name);
        }
        return list;
    }

    /** The customers that the list on screen shows, top down. */
    private List<String> shownCustomers() {
        // Lists that are shown but have no visible area on screen, such as other tab pages, are
        // skipped. Only rows whose tv_customer_name is present and shown count, so an empty or
        // not-yet-bound list gives an empty result.
        List<String> shown = new ArrayList<>();
        for (RecyclerView list : lists(app.current().getWindow().getDecorView(), new ArrayList<RecyclerView>())) {
            if (!list.getGlobalVisibleRect(new android.graphics.Rect())) {
                continue;
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = (TextView) list.getChildAt(i).findViewById(viewId("tv_customer_name"));
                if (name != null && name.isShown()) {
                    shown.add(name.getText().toString());
                }
            }
        }
        return shown;
    }

    private static List<RecyclerView> lists(View view, List<RecyclerView> found) {
        // Walks the tree depth-first and collects shown RecyclerViews in tree order. It also
        // descends into each RecyclerView, so nested lists are found as well.
        if (view instanceof RecyclerView && view.isShown()) {
            found.add((RecyclerView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** What a detail row shows beside its title. */
    private String row(String id) {
        // The row view is a ViewGroup whose child at index 1 is the value TextView; child 0 is
        // taken as the title.
        return ((TextView) ((ViewGroup) app.find(id)).getChildAt(1)).getText().toString();
    }

    /** On an input screen: the text, then 保存. */
    private void input(String text) {
        // Shared by every field that opens the single-line input screen: type into input_edit,
        // then press its save.
        app.type("input_edit", text);
        app.click("input_save");
    }

    private static int viewId(String name) {
        // Resolves an id name against the app's resources at run time, since the test code uses
        // the ids by name.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    private long id(String phone) {
        // The server-side user id for a phone, as stored in memeberId and memeberIdTemp.
        return server.state().user(phone).id;
    }

    private State.User person(String phone, String name) {
        // Every account gets the same password, which home() and call() rely on. pname is the name
        // the app shows in rows and in history entries.
        AppDriver.account(server, phone, "abc12345");
        server.state().user(phone).pname = name;
        return server.state().user(phone);
    }

    /** Logs in on the person's own phone (a new process of the app) and opens the home screen on its company tab. */
    private void home(String phone) {
        // The organization manager is cleared before each login, so one person's company data is
        // not kept when the next person logs in.
        OrganizationManager.getInstance().clear();
        app.launch(LoginActivity.class);
        app.logIn(phone, "abc12345");
    }

    /** A customer that the sales person makes for themself, as the create screen sends it. */
    private long customer(String phone, String name, String mobile) {
        // Every customer made this way is open (state 1), in the sales department, owned by the
        // given person, with a fixed channel. The new id is read from the answer's data.id.
        JsonObject bean = new JsonObject();
        bean.addProperty("name", name);
        bean.addProperty("phone", mobile);
        bean.addProperty("channel", "展会");
        bean.addProperty("state", 1);
        bean.addProperty("taskId", company);
        bean.addProperty("departmentId", Long.parseLong(sales));
        bean.addProperty("memeberId", id(phone));
        return call(phone, "/tc/saleService/addCustomer", bean.toString()).getAsJsonObject("data").get("id").getAsLong();
    }

    /** A deal of the customer, as the deal screen sends it. */
    private void deal(String phone, long customer) {
        // All values are sent as strings. The level code "A" is the one the deal test sees stored
        // for the key-customer level; the call must answer code 200.
        JsonObject order = new JsonObject();
        order.addProperty("customerId", String.valueOf(customer));
        order.addProperty("amount", "5000");
        order.addProperty("contractAmount", "20000");
        order.addProperty("num", "2");
        order.addProperty("level", "A");
        order.addProperty("taskId", String.valueOf(company));
        assertEquals(200, call(phone, "/tc/saleService/addCustomerOrder", order.toString()).get("code").getAsInt());
    }

    /** Posts to the stand-in as the person's own phone would, logged in as them; answers the envelope. */
    private JsonObject call(String phone, String path, String json, String... params) {
        // Returns the whole answer envelope, so callers read code for the status or data for the
        // payload.
        return AppDriver.call(server, phone, "abc12345", path, json, params);
    }

    @Test
    public void theManagerPicksAnotherOwnerForACustomer() {
        customer(LI, "周先生", "13600000001");
        home(BOSS);
        app.click("customer_manage");
        app.click("未成交客户");
        app.click("周先生");
        app.click("btn_trans");
        app.click("pre_customer_charge_name");
        app.click("王五");
        assertEquals("王五", row("pre_customer_charge_name"));
    }
}
