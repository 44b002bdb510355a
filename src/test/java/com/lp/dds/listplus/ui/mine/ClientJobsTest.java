/*
 * Tests the client-archive screens under Robolectric, against a BackendServer that is started
 * fresh for each test. Each test builds a company, industries and client records through the same
 * requests the screens send. It then logs in as PHONE, the company's creator, or as LI, a plain
 * member, and walks the list, search, detail, field-editing, industry and visibility screens.
 * Results are checked in the screen text, the toasts and the server's ClientService state. edit,
 * search and texts are the shared helpers: edit opens a field's screen and runs the input there,
 * and texts reads the visible text views with a given id.
 */
package com.lp.dds.listplus.ui.mine;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lp.dds.listplus.AppDriver;
import com.lp.dds.listplus.ui.login.view.LoginActivity;
import com.lp.dds.listplus.ui.mine.client.detail.ClientDetailActivity;
import com.lp.dds.listplus.ui.mine.client.list.ClientListActivity;
import com.lp.dds.listplus.ui.mine.client.list.DeleteIndustryActivity;
import com.lp.dds.listplus.ui.mine.client.input.InputIndustryNameActivity;
import com.lp.dds.listplus.ui.mine.client.list.search.SearchClientActivity;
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
import standin.ClientService;
import uikit.session2.OrganizationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The client archive as a person works it: from the company tab's 客户档案 tile, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClientJobsTest {
    /**
     * The creator gets the display name 我 in company(), which is the name the service-person
     * chooser shows for him.
     */
    private static final String PHONE = "13900139000";
    /**
     * Becomes a company member named 李四 through company(); his requests test what a non-admin may
     * do.
     */
    private static final String LI = "13900139001";

    private BackendServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void startServer() {
        server = AppDriver.startServer(0);
        // No accounts are made here; each test's company() call creates them.
        OrganizationManager.getInstance().clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void browseSearchAndFilterClientsAndManageIndustries() {
        // Two industries and three clients; 鲜果铺子 is made by LI with no contacts, so its row shows
        // 暂无联系人.
        long company = company(PHONE, "星辰科技", LI);
        long web = industry(PHONE, company, "互联网");
        long shop = industry(PHONE, company, "零售");
        client(PHONE, company, web, "云帆网络", "张三", "13711112222");
        client(PHONE, company, shop, "百家超市", "王芳", "13733334444");
        client(LI, company, shop, "鲜果铺子");
        home(PHONE);
        app.click("client_info");
        Activity list = app.current();
        assertTrue(list instanceof ClientListActivity);
        assertEquals(3, shownClients().size());
        assertTrue(app.screen().contains("张三"));
        assertTrue(app.screen().contains("暂无联系人"));

        // Filter by an industry from the top sheet.
        app.click("client_list_group");
        // The sheet labels each industry with its client count; picking 零售(2) narrows the list to
        // its two clients.
        app.click("零售(2)");
        assertEquals(2, shownClients().size());
        assertFalse(app.screen().contains("云帆网络"));

        // A new industry: the empty name is refused, then 物流 is made.
        app.click("client_list_group");
        app.click("client_list_top_sheet_action_add");
        Activity input = app.current();
        assertTrue(input instanceof InputIndustryNameActivity);
        app.click("input_save");
        // The empty name is refused on the input screen before any request is sent.
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        app.type("input_edit", "物流");
        app.click("input_save");
        app.settle(300);
        assertTrue(names(server.state().industries()).contains("物流"));

        // The sheet stays open with the new group in it; delete groups from there.
        assertTrue(app.screen().contains("物流(0)"));
        app.click("client_list_top_sheet_action_delete");
        Activity delete = app.current();
        assertTrue(delete instanceof DeleteIndustryActivity);
        app.click("client_industry_indicator@零售(2)");
        app.click("删除");
        // 零售 still holds two clients, so its deletion fails and the group stays.
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        app.click("client_industry_indicator@物流(0)");
        app.click("删除");
        assertFalse(app.screen().contains("物流"));
        // Only the empty 物流 is removed; the other industries remain, in the order they were
        // created.
        assertEquals("[互联网, 零售]", names(server.state().industries()).toString());
        app.back();
        app.settle(300);
        // After going back, the list is still filtered to 零售 and shows its two clients.
        assertEquals(2, shownClients().size());

        // Search by a contact's name, then by a name that no client has.
        app.click("client_list_action_search");
        assertTrue(app.current() instanceof SearchClientActivity);
        // Search matches on a contact's name, not just the company name: 张三 finds 云帆网络.
        search("张三");
        assertEquals("[云帆网络]", shownClients().toString());
        search("远洋");
        assertTrue(app.screen().contains("没有找到相关内容"));
    }

    @Test
    public void createAClientRecordWithContactsShareholdersLocationAndOtherInformation() {
        long company = company(PHONE, "星辰科技", LI);
        industry(PHONE, company, "互联网");
        industry(PHONE, company, "零售");
        home(PHONE);
        app.click("client_info");
        app.click("client_list_action_add");
        Activity detail = app.current();
        assertTrue(detail instanceof ClientDetailActivity);
        app.click("client_detail_action_save");
        // Saving with no company name is refused with a toast.
        assertEquals("请填写公司名称", ShadowToast.getTextOfLatestToast());

        edit("client_detail_company_name", () -> {
            app.type("input_edit", "云帆网络");
            app.click("input_save");
        });
        edit("client_detail_company_industry", () -> app.click("互联网"));
        // Choosing 是 is stored as beListed "1".
        app.click("client_detail_company_listed");
        app.click("是");
        app.type("client_contact_name", "张三");
        app.type("client_contact_phone", "13711112222");
        // A second contact on the contacts screen: its add row, then the new row.
        edit("client_detail_contact_more", () -> {
            // The first contact was typed on the detail screen, so the contacts screen's new row
            // is the second one.
            app.type("item_client_contact_name#2", "王芳");
            app.type("item_client_contact_phone#2", "13733334444");
            app.click("保存");
        });
        edit("client_detail_shareholder", () -> {
            app.type("item_client_shareholder_name#1", "张三");
            app.type("item_client_shareholder_proportion#1", "60%");
            app.click("添加股东");
            app.type("item_client_shareholder_name#2", "李四");
            app.type("item_client_shareholder_proportion#2", "40%");
            app.click("保存");
        });
        edit("client_detail_location", () -> {
            // The area picker is confirmed without a choice, so its first selection is the one
            // saved to registerPro.
            app.click("client_location_register");
            app.click("area_picker_confirm");
            app.type("client_location_detail", "天河路1号");
            app.click("client_location_save");
        });
        edit("client_detail_property", () -> {
            app.type("client_property_number", "500万");
            edit("client_property_currency", () -> app.click("美元"));
            app.click("client_property_save");
        });
        edit("client_detail_other", () -> {
            app.type("client_other_phone", "020-88886666");
            edit("client_other_business", () -> {
                app.type("input_edit", "软件开发");
                app.click("input_save");
            });
            app.click("client_other_save");
        });
        app.click("client_detail_action_save");
        assertEquals("创建客户成功", ShadowToast.getTextOfLatestToast());
        app.settle(300);
        assertEquals("[云帆网络]", shownClients().toString());
        assertTrue(app.screen().contains("张三"));

        ClientService.Customer saved = server.state().clients().get(0);
        assertEquals("云帆网络", saved.field("enterpriseName"));
        assertEquals("1", saved.field("beListed"));
        // Contacts are saved as a JSON string with the phone under tex1; shareholders reuse tex1
        // for the share.
        assertEquals("[{\"name\":\"张三\",\"tex1\":\"13711112222\"},{\"name\":\"王芳\",\"tex1\":\"13733334444\"}]",
                saved.field("jsonContacts"));
        assertEquals("[{\"name\":\"张三\",\"tex1\":\"60%\"},{\"name\":\"李四\",\"tex1\":\"40%\"}]", saved.field("jsonShareholder"));
        assertEquals("天河路1号", saved.field("workAddress"));
        assertTrue(saved.field("registerPro").contains("440000"));
        // Amount and currency are saved as separate fields.
        assertEquals("500万 美元", saved.field("asset") + " " + saved.field("currency"));
        assertEquals("020-88886666 软件开发", saved.field("companySeat") + " " + saved.field("businessScope"));
        // memberId is the creator's id, so the creator becomes the client's service person.
        assertEquals(String.valueOf(server.state().user(PHONE).id), saved.field("memberId"));
    }

    @Test
    public void editAndDeleteClientRecords() {
        long company = company(PHONE, "星辰科技", LI);
        long web = industry(PHONE, company, "互联网");
        // LI creates this client, so he is its service person and the detail screen shows 李四.
        client(LI, company, web, "云帆网络", "张三", "13711112222", "王芳", "13733334444");
        client(LI, company, web, "百家超市");
        home(PHONE);
        app.click("client_info");
        Activity list = app.current();
        app.click("云帆网络");
        assertTrue(app.current() instanceof ClientDetailActivity);
        assertTrue(app.screen().contains("13733334444"));
        assertTrue(app.screen().contains("李四"));

        app.click("iv_edit");
        edit("client_detail_company_name", () -> {
            app.type("input_edit", "云帆科技");
            app.click("input_save");
        });
        // An admin hands the client to another member: the chooser lists the members but 李四.
        edit("client_detail_server_name", () -> {
            assertFalse(app.screen().contains("李四"));
            // 我 is PHONE's display name, so this hands the client from 李四 to the admin.
            app.click("我");
        });
        app.click("client_detail_action_save");
        // Saving an edit finishes the detail screen and returns to the same list instance.
        assertTrue(app.current() == list);
        assertEquals("[云帆科技, 百家超市]", shownClients().toString());
        ClientService.Customer edited = server.state().clients().get(0);
        assertEquals("云帆科技", edited.field("enterpriseName"));
        // The creation and this edit each add a record, with the newest first; its ext1 names the
        // changed fields.
        assertEquals(2, edited.records.size());
        assertEquals("单位名称、服务人员", edited.records.get(0).ext1);
        assertEquals(String.valueOf(server.state().user(PHONE).id), edited.field("memberId"));

        app.click("百家超市");
        app.click("client_detail_action_more");
        app.click("删除资料");
        app.click("btn_confirm");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() == list);
        assertEquals("[云帆科技]", shownClients().toString());
        assertEquals(1, server.state().clients().size());
    }

    @Test
    public void followUpRecordsAndWhoMaySeeAClient() {
        long company = company(PHONE, "星辰科技", LI);
        // Makes 销售部 and then moves LI out of the company's first department into it.
        JsonObject sales = call(PHONE, "/tc/taskDepartmentService/addDepartment", "{}", "taskId", String.valueOf(company), "name", "销售部")
                .getAsJsonObject("data");
        String main = server.state().departments(company).get(0).id;
        call(PHONE, "/tc/taskDepartmentService/updateMember", "[" + server.state().user(LI).id + "]",
                "oldDpmId", main, "newDpmId", sales.get("id").getAsString(), "isContinue", "false");
        long web = industry(PHONE, company, "互联网");
        client(PHONE, company, web, "云帆网络", "张三", "13711112222");
        home(PHONE);
        app.click("client_info");
        app.click("云帆网络");

        app.click("client_detail_action_more");
        app.click("可见范围");
        Activity visibility = app.current();
        assertTrue(app.screen().contains("默认分组"));
        // All departments start ticked; unticking 销售部 adds its id to the client's hidden
        // departments.
        app.click("销售部");
        app.click("client_visibility_action_complete");
        assertEquals("可见范围已修改", ShadowToast.getTextOfLatestToast());
        assertTrue(visibility.isFinishing());
        ClientService.Customer client = server.state().clients().get(0);
        assertEquals("[" + sales.get("id").getAsString() + "]", client.hiddenDepartments.toString());
        // 李四 works in 销售部 only: the client is gone from his list; the admin still has it.
        assertEquals(0, call(LI, "/tc/taskCRMService/findPageTaskCustomer", "{}", "taskId", String.valueOf(company))
                .getAsJsonObject("data").get("count").getAsInt());
        app.click("client_detail_action_more");
        app.click("可见范围");
        // When reopened, the checkboxes reflect the stored hidden list.
        assertFalse(((CheckBox) app.find("销售部")).isChecked());
        assertTrue(((CheckBox) app.find("默认分组")).isChecked());
        app.back();

        app.click("client_detail_action_more");
        app.click("变更记录");
        // The change log lists the newest entry first, and the visibility entry's detail names the
        // department still ticked.
        assertEquals("[修改了可见范围, 新建了客户资料]", texts("project_process_item_content").toString());
        assertEquals("默认分组", texts("project_process_item_detail").get(0));
    }

    @Test
    public void aMemberWhoIsNoAdminReadsOthersRecordsButChangesOnlyHisOwn() {
        long company = company(PHONE, "星辰科技", LI);
        long web = industry(PHONE, company, "互联网");
        long mine = client(PHONE, company, web, "云帆网络", "张三", "13711112222");
        client(LI, company, web, "百家超市");
        home(LI);
        app.click("client_info");
        assertEquals("[云帆网络, 百家超市]", shownClients().toString());
        app.click("client_list_group");
        // The group sheet offers a plain member no delete action.
        assertTrue(app.find("client_list_top_sheet_action_delete") == null);
        app.click("client_list_group");

        app.click("云帆网络");
        // A client served by someone else opens without the edit button, and its more sheet lacks
        // delete and visibility.
        assertTrue(app.find("iv_edit") == null);
        app.click("client_detail_action_more");
        assertTrue(app.find("删除资料") == null);
        assertTrue(app.find("可见范围") == null);
        // Closes the more sheet, and back returns to the list.
        app.click("txt_cancel");
        app.back();
        app.click("百家超市");
        // LI is the service person of 百家超市, so he may edit it.
        assertTrue(app.find("iv_edit") != null);

        // What the screens don't offer him, the stand-in refuses too.
        JsonObject update = new JsonObject();
        update.addProperty("id", mine);
        update.addProperty("enterpriseName", "改名");
        update.addProperty("industryId", web);
        // Each request is answered with code 403 and changes nothing.
        assertEquals(403, call(LI, "/tc/taskCRMService/updateCustomer", update.toString()).get("code").getAsInt());
        assertEquals(403, call(LI, "/tc/taskCRMService/delCustomer", "{}", "customerId", String.valueOf(mine)).get("code").getAsInt());
        assertEquals(403, call(LI, "/tc/taskCRMService/delIndustryById", "{}", "industryId", String.valueOf(web)).get("code").getAsInt());
        assertEquals("云帆网络", server.state().clients().get(0).field("enterpriseName"));
    }

    @Test
    public void aClientDeletedMeanwhileAndAGroupNameTakenAreReported() {
        long company = company(PHONE, "星辰科技", LI);
        long web = industry(PHONE, company, "互联网");
        long gone = client(LI, company, web, "云帆网络");
        home(PHONE);
        app.click("client_info");
        app.click("client_list_group");
        app.click("client_list_top_sheet_action_add");
        // An industry named 互联网 already exists, so creating it again fails and the count stays 1.
        app.type("input_edit", "互联网");
        app.click("input_save");
        app.settle(300);
        assertEquals("创建新的分组失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.state().industries().size());

        // Closes the sheet, which stays open after the add.
        app.click("client_list_group");
        app.click("云帆网络");
        // 李四 deletes his client on his phone meanwhile.
        call(LI, "/tc/taskCRMService/delCustomer", "{}", "customerId", String.valueOf(gone));
        app.click("iv_edit");
        // Saving the edit of a client already deleted fails with the same toast as a failed
        // create.
        app.click("client_detail_action_save");
        assertEquals("创建客户失败", ShadowToast.getTextOfLatestToast());
        // Going back from the unsaved edit asks for confirmation, which btn_confirm gives.
        app.back();
        app.click("btn_confirm");
        app.click("client_detail_action_more");
        app.click("删除资料");
        app.click("btn_confirm");
        // Deleting a client that is already gone reports that it was deleted, and the server holds
        // no clients.
        assertEquals("该客户已被删除", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().clients().isEmpty());
    }

    // ---- helpers

    /** Opens a field's screen from the screen on top and does what the field needs there. */
    private void edit(String field, Runnable input) {
        Activity from = app.current();
        app.click(field);
        // Fails if the tap opened no new screen, so the input never runs on the screen it came
        // from.
        assertTrue(field, app.current() != from);
        input.run();
        app.settle(300);
    }

    private void search(String text) {
        EditText field = ((SearchView) app.find("search_client_search")).getEditText();
        // Sets the text and fires the keyboard's search action, as the search key would.
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.settle(500);
    }

    private List<String> shownClients() {
        return texts("item_client_company");
    }

    /** The texts of the shown views with this id on the screen on top, scrolled into view or not. */
    private List<String> texts(String id) {
        List<String> rows = new ArrayList<>();
        collect(app.current().getWindow().getDecorView(), id, rows);
        return rows;
    }

    private static void collect(View view, String id, List<String> rows) {
        // A hidden view is skipped along with all its children, so rows in a closed sheet or a
        // hidden tab are left out.
        if (!view.isShown()) return;
        // Matches by the resource id that the name resolves to; every matching view must be a
        // TextView.
        if (view.getId() == id(id)) rows.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, rows);
        }
    }

    private static List<String> names(List<ClientService.Industry> industries) {
        List<String> names = new ArrayList<>();
        for (ClientService.Industry industry : industries) names.add(industry.name);
        return names;
    }

    /** Logs in and opens the home screen on its company tab. */
    private void home(String phone) {
        app.launch(LoginActivity.class);
        app.logIn(phone, "abc12345");
    }

    /** A company made by the person (addTaskTeam, then setDefaultTaskTeam) with these people in it, who work in it too. */
    private long company(String phone, String title, String... members) {
        AppDriver.account(server, phone, "abc12345");
        // The creator is named 我, and each member is named 李四.
        server.state().user(phone).pname = "我";
        JsonArray ids = new JsonArray();
        for (String member : members) {
            AppDriver.account(server, member, "abc12345");
            server.state().user(member).pname = "李四";
            ids.add(String.valueOf(server.state().user(member).id));
        }
        long id = call(phone, "/tc/taskTeamService/addTaskTeam", ids.toString(), "title", title)
                .getAsJsonObject("data").get("id").getAsLong();
        // The creator makes this company his default before the members do, so each login lands on
        // its company tab.
        call(phone, "/tc/taskTeamService/setDefaultTaskTeam", "{}", "taskId", String.valueOf(id));
        for (String member : members) {
            call(member, "/tc/taskTeamService/setDefaultTaskTeam", "{}", "taskId", String.valueOf(id));
        }
        return id;
    }

    /** An industry made as the client list's sheet makes it. */
    private long industry(String phone, long company, String name) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        // resourceId ties the industry to the company.
        body.addProperty("resourceId", company);
        return call(phone, "/tc/taskCRMService/addIndustry", body.toString()).getAsJsonObject("data").get("id").getAsLong();
    }

    /** A client record made as the create screen makes it, with contacts given as name, phone pairs. */
    private long client(String phone, long company, long industry, String name, String... contacts) {
        JsonObject body = new JsonObject();
        body.addProperty("enterpriseName", name);
        body.addProperty("industryId", industry);
        body.addProperty("taskId", company);
        body.addProperty("beListed", 0);
        JsonArray list = new JsonArray();
        // Contacts come in name and phone pairs; an odd count fails on contacts[i + 1].
        for (int i = 0; i < contacts.length; i += 2) {
            JsonObject contact = new JsonObject();
            contact.addProperty("name", contacts[i]);
            contact.addProperty("phone", contacts[i + 1]);
            list.add(contact);
        }
        // The contacts go in as one JSON string field, not as a nested array.
        body.addProperty("jsonContacts", list.toString());
        return call(phone, "/tc/taskCRMService/addCustomer", body.toString()).getAsJsonObject("data").get("id").getAsLong();
    }

    /** Posts to the stand-in as the person's own phone would, logged in as them; answers the envelope. */
    private JsonObject call(String phone, String path, String json, String... params) {
        return AppDriver.call(server, phone, "abc12345", path, json, params);
    }

    private static int id(String name) {
        // getIdentifier returns 0 for a name with no resource.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void leavingAnEditUnsavedShowsTheContactsAgain() {
        long company = company(PHONE, "星辰科技", LI);
        long web = industry(PHONE, company, "互联网");
        client(PHONE, company, web, "云帆网络", "张三", "13711112222", "王芳", "13733334444");
        home(PHONE);
        app.click("client_info");
        app.click("云帆网络");
        app.click("iv_edit");
        // Leaving the edit without saving and confirming returns to the detail, which must show
        // both contacts again.
        app.back();
        app.click("btn_confirm");
        assertTrue(app.screen(), app.screen().contains("13711112222"));
        assertTrue(app.screen().contains("13733334444"));
    }

    @Test
    public void typingInAContactRowAfterARemovalChangesThatContact() {
        long company = company(PHONE, "星辰科技", LI);
        long web = industry(PHONE, company, "互联网");
        client(PHONE, company, web, "云帆网络", "张三", "13711112222", "王芳", "13733334444", "赵六", "13755556666");
        home(PHONE);
        app.click("client_info");
        app.click("云帆网络");
        app.click("iv_edit");
        edit("client_detail_contact_more", () -> {
            // Removing row 1 (张三) moves 王芳 up to row 1, so the name typed next renames her and
            // keeps her phone.
            app.click("item_client_contact_remove#1");
            app.type("item_client_contact_name#1", "王经理");
            app.click("保存");
        });
        app.click("client_detail_action_save");
        assertEquals("[{\"name\":\"王经理\",\"tex1\":\"13733334444\"},{\"name\":\"赵六\",\"tex1\":\"13755556666\"}]",
                server.state().clients().get(0).field("jsonContacts"));
    }

    @Test
    public void typingInAShareholderRowAfterARemovalChangesThatShareholder() {
        long company = company(PHONE, "星辰科技", LI);
        client(PHONE, company, industry(PHONE, company, "互联网"), "云帆网络");
        home(PHONE);
        app.click("client_info");
        app.click("云帆网络");
        app.click("iv_edit");
        edit("client_detail_shareholder", () -> {
            app.type("item_client_shareholder_name#1", "张三");
            app.click("添加股东");
            app.type("item_client_shareholder_name#2", "李四");
            // After 张三 in row 1 is removed, 李四 moves into row 1, so the 40% typed there is his:
            // [{李四, 40%}].
            app.click("item_client_shareholder_remove#1");
            app.type("item_client_shareholder_proportion#1", "40%");
            app.click("保存");
        });
        app.click("client_detail_action_save");
        assertEquals("[{\"name\":\"李四\",\"tex1\":\"40%\"}]", server.state().clients().get(0).field("jsonShareholder"));
    }
}
