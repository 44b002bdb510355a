package com.lp.dds.listplus.ui.company;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.lp.dds.listplus.AppDriver;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.ui.company.chose.ChoseIndustryActivity;
import com.lp.dds.listplus.ui.company.chose.SwitchOrganizationActivity;
import com.lp.dds.listplus.ui.company.setting.OrganizationSettingActivity;
import com.lp.dds.listplus.ui.login.view.LoginActivity;
import com.lp.dds.listplus.ui.main.view.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Arrays;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.BackendServer;
import standin.State;
import uikit.common.util.crypto.Md5Utils;
import uikit.session2.OrganizationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The company jobs (J21-J28) as a person does them: from the company tab, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CompanyJobsTest {
    private static final String PHONE = "13800138000";
    private static final String LI = "13800138001";
    private static final String WANG = "13800138002";

    private BackendServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void startServer() {
        server = AppDriver.startServer(0);
        // A new process of the app: no company known yet.
        OrganizationManager.getInstance().clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void createCompaniesFromTheCompanyTab() {
        home(PHONE);
        assertTrue(app.screen().contains("你还没有加入任何组织"));
        app.click("创建组织");
        app.type("et_project_name", "星辰科技");
        app.click("tv_edit");
        assertEquals("选择所属行业", ShadowToast.getTextOfLatestToast());
        createCompany("星辰科技");
        assertTrue(app.current() instanceof MainActivity);
        assertTrue(app.screen().contains("星辰科技"));
        app.click("iv_add_company");
        createCompany("远山贸易");
        assertTrue(app.screen().contains("远山贸易"));

        State.User me = server.state().user(PHONE);
        State.Team company = server.state().team(me.defaultTaskTeam);
        assertEquals("远山贸易", company.title);
        assertEquals(me.id, company.manager);
        assertEquals("互联网", company.description);
        assertEquals(Arrays.asList(me.id), server.state().departments(company.id).get(0).members);
    }

    @Test
    public void switchTheCurrentCompany() {
        AppDriver.account(server, PHONE, "abc12345");
        long first = company(PHONE, "星辰科技");
        long second = company(PHONE, "远山贸易");
        home(PHONE);
        assertTrue(app.screen().contains("远山贸易"));

        app.click("company_toggle");
        app.click("organization_setting_action_choose");
        Activity switcher = app.current();
        assertTrue(switcher instanceof SwitchOrganizationActivity);
        app.click("远山贸易");
        assertTrue(app.current() == switcher);
        assertEquals(second, server.state().user(PHONE).defaultTaskTeam);
        app.click("星辰科技");
        assertTrue(ShadowToast.showedToast("已切换组织"));
        assertEquals(first, server.state().user(PHONE).defaultTaskTeam);
        result(switcher, app.current());
        assertTrue(app.current() instanceof MainActivity);
        assertTrue(app.screen().contains("星辰科技"));
        app.click("company_framework");
        assertTrue(app.screen().contains("默认分组"));
        assertTrue(server.log().stream().anyMatch(line -> line.contains("findDepartmentList") && line.contains("taskId=[" + first + "]")));
    }

    @Test
    public void companyTabTilesOpenTheirScreens() {
        AppDriver.account(server, PHONE, "abc12345");
        company(PHONE, "星辰科技");
        State.Arc banner = server.state().addArc("17", 17, "春季活动", 1, 0, 1);
        banner.description = server.url() + "/banner";
        home(PHONE);
        assertTrue(app.screen().contains("星辰科技"));
        String[][] tiles = {{"company_project", "OrganizationProjectsActivity"}, {"company_framework", "OrganizationMemberActivity"},
                {"company_file", "ProjectActivity"}, {"company_approve", "CompanyApproveActivity"},
                {"company_check_in", "CheckOnActivity"}, {"member_state", "MemberStatusActivity"},
                {"client_info", "ClientListActivity"}, {"customer_manage", "CustomerManagerActivity"},
                {"public_disk_manage", "PublicDiskMangerActivity"}, {"tv_set_approve_man", "SetTrialActivity"},
                {"company_toggle", "OrganizationSettingActivity"},
                {"banner", "CommonWebViewActivity"}};
        for (String[] tile : tiles) {
            app.click(tile[0]);
            assertEquals(tile[0], tile[1], app.current().getClass().getSimpleName());
            app.back();
            assertTrue(app.current() instanceof MainActivity);
        }
    }

    @Test
    public void companySettingsMakeAnAdminThenDeleteTheCompany() {
        AppDriver.account(server, PHONE, "abc12345");
        person(LI, "李四");
        person(WANG, "王五");
        long first = company(PHONE, "星辰科技");
        long second = company(PHONE, "远山贸易", LI, WANG);
        home(PHONE);
        app.click("company_toggle");
        Activity settings = app.current();
        assertTrue(settings instanceof OrganizationSettingActivity);
        assertTrue(app.screen().contains("远山贸易"));
        assertTrue(app.screen().contains("管理员(0)"));

        app.click("iv_head"); // the 添加 tile
        Activity chooser = app.current();
        assertTrue(app.screen(), app.screen().contains("王五"));
        app.click("李四");
        app.click("tv_edit");
        result(chooser, settings);
        assertTrue(app.screen().contains("管理员(1)"));
        assertEquals(server.state().user(LI).id, server.state().team(second).adminGroups[0]);

        app.click("organization_setting_delete");
        dialogClick("btn_cancel");
        assertTrue(server.state().team(second) != null);
        app.click("organization_setting_delete");
        dialogClick("btn_confirm");
        assertTrue(server.state().team(second) == null);
        assertEquals(first, server.state().user(PHONE).defaultTaskTeam);
        assertTrue(app.current() instanceof MainActivity);
        assertTrue(app.screen().contains("星辰科技"));
    }

    /** A person with an account who goes by this name. */
    private void person(String phone, String name) {
        AppDriver.account(server, phone, "abc12345");
        server.state().user(phone).pname = name;
    }

    /** Logs in (a new account) and opens the home screen on its company tab. */
    private MainActivity home(String phone) {
        if (server.state().user(phone) == null) {
            AppDriver.account(server, phone, "abc12345");
        }
        app.launch(LoginActivity.class);
        app.logIn(phone, "abc12345");
        // What the NIM login's answer does (the NIM cloud can't be had).
        AppState.setAccount(String.valueOf(server.state().user(phone).id));
        return (MainActivity) app.launch(MainActivity.class);
    }

    /** Makes a company as the create screen does (addTaskTeam, then setDefaultTaskTeam), with these people in it. */
    private long company(String phone, String title, String... members) {
        try {
            String token = JsonParser.parseString(post("/tw/userService/login", new FormBody.Builder().add("userName", phone)
                    .add("password", Md5Utils.md5("abc12345")).build(), ""))
                    .getAsJsonObject().getAsJsonObject("data").get("proxyUserToken").getAsString();
            JsonArray ids = new JsonArray();
            for (String member : members) {
                ids.add(String.valueOf(server.state().user(member).id));
            }
            long id = JsonParser.parseString(post("/tc/taskTeamService/addTaskTeam", RequestBody.create(MediaType.parse("application/json"),
                    ids.toString()), "?proxyUserToken=" + token + "&title=" + URLEncoder.encode(title, "UTF-8")))
                    .getAsJsonObject().getAsJsonObject("data").get("id").getAsLong();
            post("/tc/taskTeamService/setDefaultTaskTeam", new FormBody.Builder().add("proxyUserToken", token)
                    .add("taskId", String.valueOf(id)).build(), "");
            return id;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private String post(String path, RequestBody body, String query) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.url() + path + query)
                .post(body).build()).execute()) {
            return response.body().string();
        }
    }

    /** On the create screen: the name, an industry and an area, then 完成. */
    private void createCompany(String name) {
        Activity create = app.current();
        app.type("et_project_name", name);
        app.click("pv_industry");
        Activity industries = app.current();
        assertTrue(industries instanceof ChoseIndustryActivity);
        app.click("互联网");
        result(industries, create);
        app.click("pv_address");
        dialogClick("area_picker_confirm");
        app.click("tv_edit");
    }

    /** Hands the result of a screen that closed back to the screen that started it, as Android does. */
    private void result(Activity closed, Activity caller) {
        shadowOf(caller).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        app.settle(300);
    }

    private void dialogClick(String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName()));
        view.performClick();
        app.settle(300);
    }
}
