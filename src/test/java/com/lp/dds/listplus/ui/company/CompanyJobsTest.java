/*
 * Runs the company features through the app's screens with AppDriver, against a BackendServer
 * started for each test, then checks both what is shown and the server's State. Setup that is not
 * under test goes straight to the server's HTTP paths through call(): company(), project() and
 * befriend() post as each person's phone would. home() logs a person in. Small view helpers read
 * the screen or tap into its view tree: text, dayCell, shownMembers, shownDepartments and tapRow.
 * OrganizationManager is cleared before every test, so no company carries over from an earlier
 * one.
 */
package com.lp.dds.listplus.ui.company;

import android.app.Activity;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lp.dds.listplus.AppDriver;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;
import com.lp.dds.listplus.ui.company.chose.ChoseIndustryActivity;
import com.lp.dds.listplus.ui.company.chose.SwitchOrganizationActivity;
import com.lp.dds.listplus.ui.company.setting.OrganizationSettingActivity;
import com.lp.dds.listplus.ui.login.view.LoginActivity;
import com.lp.dds.listplus.ui.main.view.MainActivity;
import com.lp.dds.listplus.ui.project.common.view.ProjectSelectedActivity;
import com.lp.dds.listplus.ui.project.list.ProjectNoPermissionActivity;
import com.lp.dds.listplus.ui.webview.CommonWebViewActivity;
import com.lp.dds.listplus.view.SearchView;
import com.mika.simple.calendar.CalendarDay;
import com.mika.simple.calendar.span.DualColorSpan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import standin.BackendServer;
import standin.State;
import uikit.session2.OrganizationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The company jobs as a person does them: from the company tab, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CompanyJobsTest {
    private static final String PHONE = "13800138000";
    private static final String LI = "13800138001";
    private static final String WANG = "13800138002";
    private static final String ZHAO = "13800138003";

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
        // A new account with no company sees the empty company tab.
        assertTrue(app.screen().contains("你还没有加入任何组织"));
        app.click("创建组织");
        app.type("et_project_name", "星辰科技");
        // Pressing done with a name but no industry is refused with a toast, and the company is
        // not created.
        app.click("tv_edit");
        assertEquals("选择所属行业", ShadowToast.getTextOfLatestToast());
        createCompany("星辰科技");
        assertTrue(app.current() instanceof MainActivity);
        assertTrue(app.screen().contains("星辰科技"));
        // Adds a second company from the company header. It becomes the user's default, which the
        // state checks below rely on.
        app.click("iv_add_company");
        createCompany("远山贸易");
        assertTrue(app.screen().contains("远山贸易"));

        State.User me = server.state().user(PHONE);
        State.Team company = server.state().team(me.defaultTaskTeam);
        assertEquals("远山贸易", company.title);
        // The creator is the manager, the chosen industry is stored as the description, and the
        // first department holds only the creator.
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
        // company() makes each new company the default, so the later one is shown.
        assertTrue(app.screen().contains("远山贸易"));
        // Logged out and in again (the app starts its home screen CLEAR_TOP|SINGLE_TOP): one home
        // screen hears a switch and loads its tiles once.
        app.click("home_tab_mine");
        app.click("pv_logout");
        app.click("确认注销");
        app.logIn(PHONE, "abc12345");
        app.click("home_tab_company");
        // Snapshot of the log length, so the count below covers only requests made after this
        // point.
        int before = server.log().size();

        app.click("company_toggle");
        app.click("organization_setting_action_choose");
        Activity switcher = app.current();
        assertTrue(switcher instanceof SwitchOrganizationActivity);
        // Tapping the company that is already current leaves the switcher open and the default
        // unchanged.
        app.click("远山贸易");
        assertTrue(app.current() == switcher);
        assertEquals(second, server.state().user(PHONE).defaultTaskTeam);
        app.click("星辰科技");
        assertTrue(ShadowToast.showedToast("已切换组织"));
        assertEquals(first, server.state().user(PHONE).defaultTaskTeam);
        // The switch returns to MainActivity asynchronously, so the looper is settled before
        // reading the screen.
        app.settle(300);
        assertTrue(app.current() instanceof MainActivity);
        assertTrue(app.screen().contains("星辰科技"));
        assertEquals(1, server.log().subList(before, server.log().size()).stream().filter(line -> line.contains("saleService/listCustomer")).count());
        app.click("company_framework");
        assertTrue(app.screen().contains("默认分组"));
        // The department list must be requested for the company just switched to, not the previous
        // one.
        assertTrue(server.log().stream().anyMatch(line -> line.contains("findDepartmentList") && line.contains("taskId=[" + first + "]")));
    }

    @Test
    public void companyTabTilesOpenTheirScreensForAMember() throws java.io.IOException {
        AppDriver.account(server, PHONE, "abc12345");
        person(LI, "李四");
        long company = company(PHONE, "星辰科技", LI);
        // LI makes this company their own default, as the create screen would do on LI's phone.
        call(LI, "/tc/taskTeamService/setDefaultTaskTeam", "{}", "taskId", String.valueOf(company));
        State.Arc banner = server.state().addArc("17", 17, "春季活动", 1, 0, 1);
        // The banner's description is the address that it opens, checked after it is tapped.
        banner.description = server.url() + "/banner";
        // Its picture, kept in the space as the back office uploads it.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 75-by-30 PNG stored as a space file. Its width, read back from the ImageView, shows
        // the picture really came from the server.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(75, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        banner.resource = server.state().addSpaceFile(1, "spring.png", png.toByteArray()).id;
        home(LI);
        // Long enough for the banner's picture to download and decode.
        app.settle(1000);
        // The banner's first child is its pager, and the pager's first child is the page view.
        android.widget.ImageView picture = (android.widget.ImageView) ((ViewGroup) ((ViewGroup) app.find("banner")).getChildAt(0)).getChildAt(0);
        assertEquals(75, ((android.graphics.drawable.BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        assertTrue(app.screen().contains("星辰科技"));
        // A member who is no admin: no approver setting, and the status tile shows the member's own work.
        assertEquals("工作状态", text("state_name"));
        assertTrue(app.find("tv_set_approve_man") == null);
        // Pairs of a tile's id and the simple name of the activity it must open. The tile id is
        // the assertion message.
        String[][] tiles = {{"company_project", "OrganizationProjectsActivity"}, {"company_framework", "OrganizationMemberActivity"},
                {"company_file", "ProjectActivity"}, {"company_approve", "CompanyApproveActivity"},
                {"company_check_in", "CheckOnActivity"}, {"member_state", "MemberStatusDetailActivity"},
                {"client_info", "ClientListActivity"}, {"customer_manage", "CustomerManagerActivity"},
                {"public_disk_manage", "PublicDiskMangerActivity"}, {"company_toggle", "SwitchOrganizationActivity"}};
        for (String[] tile : tiles) {
            app.click(tile[0]);
            assertEquals(tile[0], tile[1], app.current().getClass().getSimpleName());
            // Back must return to MainActivity each time, so every tile is tapped from the same
            // screen.
            app.back();
            assertTrue(app.current() instanceof MainActivity);
        }
        // The banner's page (the pager's first child) opens the page that the banner names.
        ((ViewGroup) ((ViewGroup) app.find("banner")).getChildAt(0)).getChildAt(0).performClick();
        app.settle(300);
        assertTrue(app.current() instanceof CommonWebViewActivity);
        assertEquals(banner.description, app.current().getIntent().getStringExtra("send_url_link"));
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
        // The company starts with no admins.
        assertTrue(app.screen().contains("管理员(0)"));

        app.click("iv_head"); // the 添加 tile
        assertTrue(app.screen(), app.screen().contains("王五"));
        app.click("李四");
        app.click("tv_edit");
        app.settle(300);
        assertTrue(app.screen().contains("管理员(1)"));
        // LI, chosen on the picker, becomes the first admin group entry on the server.
        assertEquals(server.state().user(LI).id, server.state().team(second).adminGroups[0]);

        app.click("organization_setting_delete");
        // Cancelling the confirmation leaves the company in place.
        app.click("btn_cancel");
        assertTrue(server.state().team(second) != null);
        app.click("organization_setting_delete");
        app.click("btn_confirm");
        assertTrue(server.state().team(second) == null);
        // Deleting the default company falls back to the other company, which the home screen then
        // shows.
        assertEquals(first, server.state().user(PHONE).defaultTaskTeam);
        assertTrue(app.current() instanceof MainActivity);
        assertTrue(app.screen().contains("星辰科技"));
    }

    @Test
    public void orgChartDepartmentsAndMembers() {
        AppDriver.account(server, PHONE, "abc12345");
        person(LI, "李四");
        person(WANG, "王五");
        person(ZHAO, "赵六");
        befriend(ZHAO);
        long company = company(PHONE, "星辰科技", LI, WANG);
        home(PHONE);
        app.click("company_framework");
        Activity chart = app.current();
        assertTrue(app.screen().contains("默认分组"));
        // The default department counts all three people: PHONE, LI and WANG.
        assertTrue(app.screen().contains("(3)"));

        // Departments: a name is needed; two are made and one deleted again.
        app.click("btn_group_manage");
        app.click("btn_nav_add");
        // Confirming with an empty name is refused with a toast.
        app.click("btn_confirm");
        assertEquals("分组名称不能为空", ShadowToast.getTextOfLatestToast());
        for (String name : new String[]{"研发部", "市场部"}) {
            app.click("btn_nav_add");
            app.type("et_edit", name);
            app.click("btn_confirm");
        }
        assertTrue(app.screen().contains("市场部"));
        ((ViewGroup) app.find("rv_recycler")).getChildAt(1).findViewById(id("iv_delete")).performClick();
        app.click("btn_confirm");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("默认分组", "研发部"), names(server.state().departments(company)));
        app.back();
        assertEquals(Arrays.asList("默认分组", "研发部"), shownDepartments());

        // Move 李四 from the default department into 研发部 (long press on the department).
        ExpandableListView list = (ExpandableListView) app.find("lv_list");
        // Calls the list's long-click listener directly, for group 0 (the default department).
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        app.click("成员管理");
        app.click("李四");
        app.click("tv_edit");
        app.click("研发部");
        app.settle(300);
        // After moving, the org chart itself is back on top, not a fresh instance.
        assertTrue(app.current() == chart);
        // Department 1 on the server now holds only LI.
        assertEquals(Arrays.asList(server.state().user(LI).id), server.state().departments(company).get(1).members);

        // Search the members by name.
        app.click("iv_search");
        ((SearchView) app.find("search_view")).getEditText().setText("王");
        app.settle(300);
        assertTrue(app.screen().contains("王五"));
        assertFalse(app.screen().contains("李四"));
        app.back();

        // Remove 王五 from the company.
        app.click("btn_del_member");
        // First taps the default department to open its rows, then WANG's row inside it.
        tapRow("默认分组");
        tapRow("王五");
        app.click("btn_confirm");
        long wang = server.state().user(WANG).id;
        // WANG is removed from the company's participant list, not only from the department.
        assertFalse(Arrays.stream(server.state().team(company).participant).anyMatch(id -> id == wang));
        app.back();
        assertFalse(app.screen().contains("王五"));

        // Add a friend, 赵六, to 研发部.
        app.click("iv_add_member");
        app.click("赵六");
        app.click("tv_edit");
        app.click("研发部");
        app.settle(600);
        assertTrue(server.state().departments(company).get(1).members.contains(server.state().user(ZHAO).id));
        assertEquals(Arrays.asList("默认分组", "研发部"), shownDepartments());
        // Department 1 now lists two children: LI, moved in earlier, and ZHAO.
        assertEquals(2, ((ExpandableListView) app.find("lv_list")).getExpandableListAdapter().getChildrenCount(1));
    }

    /** Taps the row of a list (an AdapterView) that shows this text. */
    private void tapRow(String text) {
        View row = app.find(text);
        // Walks up from the matching view to the row whose parent is the list. The text must lie
        // inside an AdapterView row; otherwise the walk reaches the window root and the cast
        // fails.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        // Clicks with the row's position and item id, the same arguments the list passes for a
        // real tap.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        app.settle(300);
    }

    /** The departments that the org chart's list shows. */
    private List<String> shownDepartments() {
        // Reads the adapter, not the views, so collapsed groups are also listed, in adapter order.
        ExpandableListAdapter adapter = ((ExpandableListView) app.find("lv_list")).getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            names.add(((DepartmentBean) adapter.getGroup(i)).name);
        }
        return names;
    }

    /**
     * Server departments in the order State returns them, for comparison with the list shown.
     */
    private static List<String> names(List<State.Department> departments) {
        List<String> names = new ArrayList<>();
        for (State.Department department : departments) {
            names.add(department.name);
        }
        return names;
    }

    @Test
    public void clockInAndOutAndTheMonthShowsIt() {
        AppDriver.account(server, PHONE, "abc12345");
        long company = company(PHONE, "星辰科技");
        long me = server.state().user(PHONE).id;
        home(PHONE);
        app.click("company_check_in");
        assertTrue(app.screen().contains("星辰科技"));
        // "--" appears before any clock-in today.
        assertEquals("上班打卡时间：--", text("tv_on_duty_time"));
        // Clocking out needs a clock-in first.
        assertFalse(app.find("tv_off_duty_report").isEnabled());

        app.click("tv_on_duty_report");
        State.Attendance today = server.state().attendances(company, me).get(0);
        assertEquals(1, today.workType);
        // For a workShift of the form yyyy-MM-dd HH:mm:ss, substring(11, 16) is the HH:mm part
        // shown on screen.
        assertEquals("上班打卡时间：" + today.workShift.substring(11, 16), text("tv_on_duty_time"));
        assertFalse(app.find("tv_on_duty_report").isEnabled());
        app.click("tv_off_duty_report");
        // A second clock-out updates the first. That raises workCount to 2 and puts 2/3 on the
        // button label.
        app.click("tv_off_duty_report");
        assertEquals("下班时间已更新", ShadowToast.getTextOfLatestToast());
        assertEquals("更新打卡 2/3", text("tv_off_duty_report"));
        assertEquals(2, today.workCount);
        assertEquals(1, today.closingType);

        // The month's statistics mark today in the calendar.
        Spanned day = (Spanned) dayCell(CalendarDay.today()).getText();
        assertEquals(1, day.getSpans(0, day.length(), DualColorSpan.class).length);
        CalendarDay yesterday = yesterday();
        // Only checked when yesterday is in the same month. On the first of the month yesterday is
        // not in the grid shown, and dayCell would throw.
        if (yesterday.getMonth() == CalendarDay.today().getMonth()) {
            assertEquals(0, ((Spanned) dayCell(yesterday).getText()).getSpans(0, 1, DualColorSpan.class).length);
        }
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    private TextView dayCell(CalendarDay day) {
        ViewGroup calendar = (ViewGroup) app.find("calendar");
        // Rows that are not ViewGroups are skipped. Cells are matched by the CalendarDay stored as
        // their tag.
        for (int row = 0; row < calendar.getChildCount(); row++) {
            if (calendar.getChildAt(row) instanceof ViewGroup) {
                ViewGroup cells = (ViewGroup) calendar.getChildAt(row);
                for (int i = 0; i < cells.getChildCount(); i++) {
                    if (day.equals(cells.getChildAt(i).getTag())) {
                        return (TextView) cells.getChildAt(i);
                    }
                }
            }
        }
        throw new AssertionError("no cell for " + day);
    }

    private static CalendarDay yesterday() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add moves across month and year bounds, so yesterday is always a valid day.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return CalendarDay.from(calendar);
    }

    @Test
    public void membersWorkStatusAndAssigningAProject() {
        AppDriver.account(server, PHONE, "abc12345");
        person(LI, "李四");
        person(WANG, "王五");
        long company = company(PHONE, "星辰科技", LI, WANG);
        long site = project(PHONE, company, "官网改版", 2, LI);
        project(PHONE, company, "年会筹备", 2);
        home(PHONE);
        app.click("member_state");
        Activity status = app.current();
        assertTrue(status instanceof MemberStatusActivity);
        // Each entry is "name:projects". PHONE has no name set and shows the phone number. Its 2
        // are the two projects it made, and LI's 1 is the project LI was put in.
        assertEquals(Arrays.asList("13800138000:2", "李四:1", "王五:0"), shownMembers());
        // Assigning in the multiple choice needs someone chosen.
        app.click("多选");
        // In multiple choice, assigning with no one chosen only shows a toast.
        app.click("btn_designate");
        assertEquals("请选择成员", ShadowToast.getTextOfLatestToast());

        app.click("王五");
        assertTrue(app.screen().contains("王五的工作状态"));
        // WANG's status page shows no data because WANG has no projects yet.
        assertTrue(app.screen().contains("暂无数据"));
        app.click("指定项目");
        assertTrue(app.screen().contains("年会筹备"));
        app.click("官网改版");
        app.click("btn_confirm");
        app.settle(300);
        long wang = server.state().user(WANG).id;
        // Assigning adds WANG to the project's participants on the server, and WANG's count rises
        // to 1 in the list.
        assertTrue(Arrays.stream(server.state().team(site).participant).anyMatch(id -> id == wang));
        assertTrue(app.screen().contains("官网改版"));
        app.back();
        assertEquals(Arrays.asList("13800138000:2", "李四:1", "王五:1"), shownMembers());
    }

    @Test
    public void browseTheCompanysProjectsByState() {
        AppDriver.account(server, PHONE, "abc12345");
        person(LI, "李四");
        long company = company(PHONE, "星辰科技", LI);
        long other = company(PHONE, "远山贸易");
        project(PHONE, company, "官网改版", 2, LI);
        project(PHONE, company, "年会筹备", 3);
        project(PHONE, other, "仓库盘点", 2);
        AppState.setTimestamp(0);
        // Written straight into State, so this company is the default without an API call.
        server.state().user(PHONE).defaultTaskTeam = company;
        home(PHONE);
        app.click("company_project");
        assertTrue(app.screen().contains("官网改版"));
        assertTrue(app.screen().contains("年会筹备"));
        assertFalse(app.screen().contains("仓库盘点"));

        // The first three projects belong to two companies; only those of the default company are
        // listed.
        filter("进行中");
        assertTrue(app.screen().contains("官网改版"));
        assertFalse(app.screen().contains("年会筹备"));
        filter("已归档");
        assertTrue(app.screen().contains("年会筹备"));
        assertFalse(app.screen().contains("官网改版"));
        // No project of the company is stopped.
        filter("已终止");
        assertFalse(app.screen().contains("年会筹备"));
        // The stopped filter must send states=[4] even though it lists nothing.
        assertTrue(server.log().stream().anyMatch(line -> line.contains("findTaskTeamSummary") && line.contains("states=[4]")));
        // Search in the company's projects, by a part of the name.
        app.click("organization_projects_toolbar_search");
        EditText field = ((SearchView) app.find("search_view")).getEditText();
        field.setText("官网");
        // The search runs on the keyboard's search action, not on each typed character.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.settle(800);
        assertTrue(app.screen(), app.screen().contains("官网改版"));
        assertFalse(app.screen().contains("年会筹备"));

        // 李四 is in 官网改版 only: the projects tab lists the company's other projects too, which open the no-permission page.
        home(LI);
        app.click("home_tab_project");
        app.settle(500);
        // LI belongs only to 官网改版, yet the tab lists every project of LI's company and none of the
        // other company.
        assertTrue(app.screen(), app.screen().contains("官网改版") && app.screen().contains("年会筹备"));
        assertFalse(app.screen().contains("仓库盘点"));
        app.click("年会筹备");
        // Opening a project LI is not part of leads to the no-permission page.
        assertTrue(app.current() instanceof ProjectNoPermissionActivity);
    }

    /** The filter sheet under the projects' title. */
    private void filter(String state) {
        // Opens the filter sheet by its title wrapper, then taps the state by its label.
        app.click("projects_title_wrapper");
        app.click(state);
        app.settle(500);
    }

    /** Each member that the member status list shows, with the number of projects shown for them. */
    private List<String> shownMembers() {
        List<String> rows = new ArrayList<>();
        collectMembers(app.find("lv_list"), rows);
        return rows;
    }

    private static void collectMembers(View view, List<String> rows) {
        View name = view.findViewById(id("tv_nick_name"));
        // A row is a view that contains both a name and a project count but is not the name view
        // itself. Lists are excluded, so the whole list is never taken as one row.
        if (name != null && view != name && view.findViewById(id("tv_project_num")) != null && !(view instanceof AdapterView)) {
            rows.add(((TextView) name).getText() + ":" + ((TextView) view.findViewById(id("tv_project_num"))).getText());
            // Stops at a matched row so its inner views are not matched again.
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectMembers(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }

    /** A person with an account who goes by this name. */
    private void person(String phone, String name) {
        AppDriver.account(server, phone, "abc12345");
        // Sets the name straight in the server's record, so lists show this name instead of the
        // phone number.
        server.state().user(phone).pname = name;
    }

    /** Logs in (a new account) and opens the home screen on its company tab. */
    private MainActivity home(String phone) {
        // Creates the account only if it is missing. Every person in these tests uses the same
        // password.
        if (server.state().user(phone) == null) {
            AppDriver.account(server, phone, "abc12345");
        }
        // Goes through the login screen each time, so the home screen that opens is the logged-in
        // person's.
        app.launch(LoginActivity.class);
        app.logIn(phone, "abc12345");
        return (MainActivity) app.current();
    }

    /** Makes a company as the create screen does (addTaskTeam, then setDefaultTaskTeam), with these people in it. */
    private long company(String phone, String title, String... members) {
        JsonArray ids = new JsonArray();
        for (String member : members) {
            // Member ids are sent as strings in the JSON array. The creator is not listed and
            // becomes a member as the company's maker.
            ids.add(String.valueOf(server.state().user(member).id));
        }
        long id = call(phone, "/tc/taskTeamService/addTaskTeam", ids.toString(), "title", title)
                .getAsJsonObject("data").get("id").getAsLong();
        // Each new company becomes the caller's default, so the latest company() call decides
        // which company home shows.
        call(phone, "/tc/taskTeamService/setDefaultTaskTeam", "{}", "taskId", String.valueOf(id));
        return id;
    }

    /**
     * Makes a company project as the create screen does (addOrUpdateTask), with these people in it,
     * in a state (2 under way, 3 archived, 4 stopped) as the project's settings would set it.
     */
    private long project(String phone, long company, String title, int tstate, String... members) {
        JsonObject summary = new JsonObject();
        summary.addProperty("title", title);
        summary.addProperty("tcategory", 0);
        summary.addProperty("ownerType", 40010001);
        // The project is owned by the company, so it appears among that company's projects.
        summary.addProperty("ownerId", company);
        JsonArray ids = new JsonArray();
        for (String member : members) {
            // Unlike company(), participant ids go in as JSON numbers.
            ids.add(server.state().user(member).id);
        }
        summary.add("participant", ids);
        JsonObject body = new JsonObject();
        body.add("summaryBean", summary);
        long id = call(phone, "/tc/taskService/addOrUpdateTask", body.toString()).getAsJsonObject("data").get("id").getAsLong();
        // The state is set directly on the server after creation, because the add call is not
        // given one.
        server.state().team(id).tstate = tstate;
        return id;
    }

    /** The person asks me to be friends on their phone, and I accept on mine (the contact screens' paths). */
    private void befriend(String phone) {
        JsonArray me = new JsonArray();
        me.add(String.valueOf(server.state().user(PHONE).id));
        // The applicant sends the request into their own friends group, naming PHONE as the person
        // asked.
        call(phone, "/tc/userContactService/addPersonToTeamApply", me.toString(), "teamId", friendsGroup(phone), "msg", "hi");
        List<State.FriendApply> applies = server.state().friendApplies();
        // Accepts the most recent application, which assumes that no other application was filed
        // between these two calls.
        call(PHONE, "/tc/userContactService/addPersonToTeam", "{}", "applyId", String.valueOf(applies.get(applies.size() - 1).id),
                "teamId", friendsGroup(PHONE));
    }

    private String friendsGroup(String phone) {
        for (JsonElement data : call(phone, "/tc/userContactService/getPersonContacts", "{}").getAsJsonArray("data")) {
            JsonObject team = data.getAsJsonObject().getAsJsonObject("team");
            // The first team with ttype 2 is the friends group. Having none fails the test.
            if (team.get("ttype").getAsInt() == 2) {
                return team.get("id").getAsString();
            }
        }
        throw new AssertionError("no friends group");
    }

    /** Posts to the stand-in as the person's own phone would, logged in as them; answers the envelope. */
    private JsonObject call(String phone, String path, String json, String... params) {
        // Every account here uses the same password, and the answer is the JSON envelope with its
        // data field.
        return AppDriver.call(server, phone, "abc12345", path, json, params);
    }

    /** On the create screen: the name, an industry and an area, then 完成. */
    private void createCompany(String name) {
        app.type("et_project_name", name);
        app.click("pv_industry");
        Activity industries = app.current();
        assertTrue(industries instanceof ChoseIndustryActivity);
        app.click("互联网");
        // Picking an industry closes the chooser asynchronously before the area picker is opened.
        app.settle(300);
        app.click("pv_address");
        app.click("area_picker_confirm");
        app.click("tv_edit");
    }

    private static int id(String name) {
        // Returns 0 when no id of that name exists in the app's package.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void chosenMembersStayChosenWhenTheirDepartmentOpensAgain() {
        AppDriver.account(server, PHONE, "abc12345");
        person(LI, "李四");
        company(PHONE, "星辰科技", LI);
        home(PHONE);
        app.click("member_state");
        // Enters choosing on the member status list before LI is picked.
        app.click("tv_edit");
        app.click("李四");
        // Closing and opening the department binds its rows again.
        app.click("默认分组");
        // Two taps collapse and expand the department. If LI were no longer chosen, assigning
        // would stop at the "请选择成员" toast instead of opening the project picker.
        app.click("默认分组");
        app.click("btn_designate");
        assertTrue(app.screen(), app.current() instanceof ProjectSelectedActivity);
    }
}
