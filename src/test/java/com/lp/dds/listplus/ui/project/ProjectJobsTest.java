/*
 * Drives the app's project screens through AppDriver against a local BackendServer, as a person
 * would from the projects tab, then checks what the screens show and what server.state() holds.
 * Accounts, friendships, member changes and some other setup are posted straight to the server
 * through call, using each user's own login. The tests then work the workspace, settings, advanced
 * settings and pickers through the UI. Several helpers wait for asynchronous work: result polls
 * until a screen finishes, assertShows polls until text appears, and backToList steps back to
 * MainActivity. Projects are found in state by their team category and title.
 */
package com.lp.dds.listplus.ui.project;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lp.dds.listplus.AppDriver;
import com.lp.dds.listplus.ui.login.view.LoginActivity;
import com.lp.dds.listplus.ui.main.view.MainActivity;
import com.lp.dds.listplus.ui.project.create.CreateProjectActivity;

import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.ui.document.view.ContactsChoseActivity;
import com.lp.dds.listplus.ui.project.content.ProjectMemberDeleteActivity;
import com.lp.dds.listplus.ui.project.setting.ProjectAdvancedActivity;
import com.lp.dds.listplus.ui.project.setting.ProjectCopyActivity;
import com.lp.dds.listplus.ui.project.setting.ProjectDynamicActivity;
import com.lp.dds.listplus.ui.project.setting.ProjectInfoEditActivity;
import com.lp.dds.listplus.ui.project.setting.ProjectSettingActivity;
import com.lp.dds.listplus.ui.project.setting.ProjectTransferActivity;
import com.lp.dds.listplus.ui.project.view.SearchProjectActivity;
import com.lp.dds.listplus.view.SearchView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import uikit.session.activity.ProjectActivity;

import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;
import standin.State;
import uikit.session2.CacheManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The project jobs as a person does them: from the projects tab, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest {
    /**
     * The account that creates every project, and so manages it, in these tests.
     */
    private static final String PHONE = "13800138000";
    private static final String ZHANG = "13900139001";
    private static final String LI = "13900139002";
    /**
     * One password shared by all accounts, used by both the login screen and call.
     */
    private static final String PW = "abc12345";

    private BackendServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void startServer() {
        // A new server on any free port for each test.
        server = AppDriver.startServer(0);
    }

    @After
    public void stopServer() {
        // As logging out does: the contacts cache goes (it is static, and outlives a test).
        CacheManager.clearCache();
        // The server is stopped after the cache is cleared, so nothing in the next test reads
        // contacts from a server that is gone.
        server.stop();
    }

    @Test
    public void createProjectsAndListThemInTheProjectsTab() {
        home(PHONE);
        app.click("home_tab_project");
        // A new account starts with no company, so the company list shows its empty message.
        assertTrue(app.screen().contains("暂无公司项目"));
        app.click("个人项目");
        app.click("projects_toolbar_add");
        app.click("新建项目");
        assertTrue(app.current() instanceof CreateProjectActivity);
        app.click("tv_edit");
        // Saving with no name is refused and creates nothing on the server.
        assertEquals("项目名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, projects().size());
        app.type("et_project_name", "年度计划");
        app.click("tv_edit");
        // The new project's workspace opens (by its IM team).
        assertTrue(app.screen().contains("年度计划"));
        app.back();
        create("市场调研");
        app.back();

        // The open list shows the new projects without its tab being chosen again.
        assertTrue(app.current() instanceof MainActivity);
        // The list reloads on its own after returning; the wait lets that load finish.
        app.settle(500);
        String shown = app.screen();
        assertTrue(shown, shown.contains("年度计划") && shown.contains("市场调研"));
        long me = server.state().user(PHONE).id;
        assertEquals(2, projects().size());
        for (State.Team project : projects()) {
            assertEquals(me, project.manager);
            // Every project made from the personal list gets this owner type and the creator as
            // manager.
            assertEquals(10000003, project.ownerType);
            // With no date picked, a new project starts today, compared by the yyyy-MM-dd prefix
            // in the device's time zone.
            assertTrue(project.startDate.startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
        }
    }

    @Test
    public void aLaterStartDateUnsetsTheEndDateOfANewProject() {
        home(PHONE);
        app.click("home_tab_project");
        app.click("projects_toolbar_add");
        app.click("新建项目");
        app.type("et_project_name", "年度计划");
        // Months are 0-based in DatePicker, so (2027, 2, 31) is 2027-03-31.
        pick("rl_container_end_time", 2027, 2, 31);
        // A start after that end: the end shows "--" again, and the project has none.
        pick("rl_container_start_time", 2027, 5, 1);
        assertEquals("--", ((TextView) app.find("tv_end_time")).getText().toString());
        app.click("tv_edit");
        State.Team project = project("年度计划");
        // The start date keeps the picked day and the end date is left unset.
        assertTrue(project.startDate, project.startDate.startsWith("2027-06-01"));
        assertEquals(null, project.endDate);
    }

    @Test
    public void searchProjectsByName() {
        home(PHONE);
        app.click("home_tab_project");
        create("年度计划");
        app.back();
        create("年度预算");
        app.back();
        create("市场调研");
        app.back();
        app.click("projects_toolbar_search");
        assertTrue(app.current() instanceof SearchProjectActivity);
        search("年度");
        String shown = app.screen();
        // The search matches part of the name: 年度 finds both names that start with it.
        assertTrue(shown.contains("年度计划") && shown.contains("年度预算"));
        assertFalse(shown.contains("市场调研"));
        // A name that no project holds.
        search("周报");
        assertTrue(app.screen().contains("没有搜索结果"));
    }

    @Test
    public void finishStopAndRestartAProject() {
        friend(ZHANG, "张三");
        home(PHONE);
        app.click("home_tab_project");
        create("年度计划");
        app.back();
        create("市场调研");
        app.back();
        app.click("个人项目");
        app.click("年度计划");
        assertTrue(app.current() instanceof ProjectActivity);
        // The workspace's members page.
        app.click("成员");
        app.settle(500);
        // Only the creator is a member before 张三 is added, so the page shows 1人.
        assertTrue(app.screen().contains("1人"));
        State.Team project = project("年度计划");
        // 张三 is added through the server after the members page has loaded; he is needed for the
        // filter at the end.
        addMembers(project, ZHANG);

        advanced(project);
        app.click("btn_stop");
        app.click("btn_cancel");
        // Cancelling the stop dialog leaves the project under way (2), and the state object
        // reflects the server immediately.
        assertEquals(2, project.tstate);
        app.click("btn_shutdown");
        confirm();
        // btn_shutdown ends the project (3); the other project keeps its own state.
        assertEquals(3, project.tstate);
        assertEquals(2, project("市场调研").tstate);

        advanced(project);
        assertTrue(app.screen().contains("项目已结束项目，可以重启"));
        // On an ended project the same button restarts it, returning it to 2.
        app.click("btn_shutdown");
        confirm();
        assertEquals(2, project.tstate);

        advanced(project);
        app.click("btn_stop");
        confirm();
        // btn_stop pauses the project (4), the last change made, so it tops the newest-first list.
        assertEquals(4, project.tstate);

        // The workspace's 项目动态 lists what was done, newest first.
        app.launch(MainActivity.class);
        app.click("home_tab_project");
        app.click("个人项目");
        app.click("年度计划");
        app.click("project_toolbar_more");
        app.click("项目动态");
        assertTrue(app.current() instanceof ProjectDynamicActivity);
        assertEquals("暂停了项目", ((TextView) app.find("project_process_item_content")).getText().toString());
        // Entries show the actor by phone number, since PHONE was given no name.
        assertTrue(app.screen().contains("13800138000"));
        // Filtered by member (after 全部成员 and me): 张三 did nothing in it.
        app.click("project_process_filter");
        app.settle(500);
        ((RecyclerView) app.find("project_process_top_recycler")).getChildAt(2).findViewById(R.id.iv_head).performClick();
        app.settle(800);
        // No entries are left once the list is filtered to 张三, so the content view is not found.
        assertEquals(null, app.find("project_process_item_content"));
        app.click("project_process_filter");
        app.settle(500);
        ((RecyclerView) app.find("project_process_top_recycler")).getChildAt(1).findViewById(R.id.iv_head).performClick();
        app.settle(800);
        assertEquals("暂停了项目", ((TextView) app.find("project_process_item_content")).getText().toString());
    }

    @Test
    public void renameDescribeAndDeleteAProject() {
        home(PHONE);
        app.click("home_tab_project");
        create("年度计划");
        app.back();
        create("市场调研");
        app.back();
        State.Team project = project("年度计划");
        settings(project);
        app.click("ll_project_setting");
        assertTrue(app.current() instanceof ProjectInfoEditActivity);
        // Clearing the name and saving is refused by toast, and nothing is sent.
        app.type("et_edit", "");
        app.click("tv_edit");
        assertEquals("项目名称不能为空", ShadowToast.getTextOfLatestToast());
        app.type("et_edit", "年度总结");
        app.type("et_project_description", "全年的工作回顾");
        app.click("tv_edit");
        // The state's team object is read after the save, so the new name and description are
        // already on it.
        assertEquals("年度总结", project.title);
        assertEquals("全年的工作回顾", project.description);
        // The list that opened it shows the new name on return.
        String shown = backToList();
        assertTrue(shown, shown.contains("年度总结") && !shown.contains("年度计划"));

        // Its dates, and its owner: a company I am in.
        long company = call(PHONE, "/tc/taskTeamService/addTaskTeam", "[]", "title", "星辰科技").getAsJsonObject("data").get("id").getAsLong();
        settings(project);
        app.click("rl_container_start_time");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The dialog's own updateDate and positive button are used; (2027, 0, 4) is 2027-01-04
        // with 0-based months.
        date.updateDate(2027, 0, 4);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle(800);
        app.click("rl_container_end_time");
        date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2027, 2, 31);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle(800);
        app.click("rl_container_belong");
        Activity picker = app.current();
        app.click("星辰科技");
        // Waits until the picker closes and its result reaches settings, which saves the new
        // owner.
        result(picker);
        assertEquals(40010001, project.ownerType);
        // Ownership moves to the company: the owner type changes and ownerId is the company's id.
        assertEquals(company, project.ownerId);
        settings(project);
        shown = app.screen();
        assertTrue(shown, shown.contains("2027-01-04") && shown.contains("2027-03-31") && shown.contains("星辰科技"));
        // The company's list in the projects tab holds it now.
        app.launch(MainActivity.class);
        app.click("home_tab_project");
        assertShows("年度总结");
        assertTrue(app.screen().contains("星辰科技"));

        settings(project);
        assertTrue(app.screen().contains("年度总结"));
        app.click("btn_delete_project");
        confirm();
        // The team is gone from state, not just flagged, and only 市场调研 is left among projects.
        assertEquals(null, server.state().team(project.id));
        assertEquals(1, projects().size());
        shown = backToList();
        assertTrue(shown, shown.contains("市场调研") && !shown.contains("年度总结"));
    }

    @Test
    public void copyAProject() {
        home(PHONE);
        app.click("home_tab_project");
        create("年度计划");
        app.back();
        create("市场调研");
        app.back();
        State.Team project = project("年度计划");
        // A plan and a folder, as its plans and 文件 pages make them.
        call(PHONE, "/tc/schedule/summaryService/add", "{\"title\":\"需求分析\",\"resourceType\":\"10010001\",\"resourceId\":" + project.id + "}");
        call(PHONE, "/tc/taskService/addArcFolder", "{}", "taskId", String.valueOf(project.id), "parentId", "0", "folder", "设计稿");
        advanced(project);
        app.click("btn_copy");
        assertTrue(app.current() instanceof ProjectCopyActivity);
        // An empty copy name is refused by toast before any copy is made.
        app.type("project_copy_name", "");
        app.click("project_copy_action");
        assertEquals("项目名称不能为空", ShadowToast.getTextOfLatestToast());
        app.type("project_copy_name", "年度计划二期");
        app.click("project_copy_action");
        State.Team copy = project("年度计划二期");
        assertEquals(server.state().user(PHONE).id, copy.manager);
        // The copy is a third project, managed by the one who copied it.
        assertEquals(3, projects().size());
        // The copy's workspace opens, under way, with the plan; its 文件 page holds the folder.
        assertEquals(2, copy.tstate);
        assertTrue(app.screen().contains("年度计划二期"));
        assertShows("需求分析");
        app.click("文件");
        assertShows("设计稿");
        // The copied plan belongs to the copy's id, not only to the source project.
        assertTrue(server.state().plans().stream().anyMatch(plan -> plan.resourceId == copy.id && plan.title.equals("需求分析")));
        String shown = backToList();
        assertTrue(shown, shown.contains("年度计划二期"));
    }

    @Test
    public void addMembersMakeOneAnAdminAndRemoveAnother() {
        friend(ZHANG, "张三");
        friend(LI, "李四");
        home(PHONE);
        app.click("home_tab_project");
        create("年度计划");
        app.back();
        State.Team project = project("年度计划");
        workspace("年度计划");
        app.click("成员");
        app.click("btn_add_members");
        // Kept so result() can wait for this picker to finish after the members are chosen.
        Activity picker = app.current();
        // The picker's invitation header: a link to the project, copied.
        app.click("tv_share_invite");
        app.click("tv_copy_link");
        app.settle(300);
        assertEquals("已复制邀请链接", ShadowToast.getTextOfLatestToast());
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Only the link's prefix is checked; what follows it is not.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("http://invite.example/tc_web/invite/"));
        app.click("张三");
        app.click("李四");
        app.click("tv_edit");
        result(picker);
        assertShows("3人");
        // The creator is not in participant; only the two added members are.
        assertEquals(sorted(id(ZHANG), id(LI)), sorted(project.participant));

        // The settings' 项目管理员: add 张三.
        settings(project);
        app.click("rl_container_managers");
        // The empty admins list shows its count, 0.
        assertShows("全部管理员(0)");
        // The add entry is a row of heads in a list; row climbs from the 添加 label to that row and
        // taps its head view.
        row("添加").findViewById(R.id.iv_head).performClick();
        picker = app.current();
        assertTrue(picker instanceof ContactsChoseActivity);
        app.click("张三");
        app.click("tv_edit");
        result(picker);
        assertShows("全部管理员(1)");
        // adminGroups holds the new admin's id only.
        assertEquals(sorted(id(ZHANG)), sorted(project.adminGroups));

        // The workspace's members page: the admin is no longer offered for removal.
        workspace("年度计划");
        app.click("成员");
        app.click("btn_delete_members");
        assertTrue(app.current() instanceof ProjectMemberDeleteActivity);
        assertShows("李四");
        // An admin is a member but is not offered on the removal screen.
        assertFalse(app.screen().contains("张三"));
        // Saved with no one taken out: it closes, and the page keeps its list.
        app.click("tv_edit");
        assertTrue(app.current() instanceof ProjectActivity);
        assertEquals(2, project.participant.length);
        app.click("btn_delete_members");
        picker = app.current();
        // Each row has its own delete icon; tapping 李四's marks him for removal before the save.
        row("李四").findViewById(R.id.iv_delete).performClick();
        app.click("tv_edit");
        result(picker);
        assertShows("2人");
        assertEquals(sorted(id(ZHANG)), sorted(project.participant));
    }

    @Test
    public void aMemberQuitsAProject() {
        friend(ZHANG, "张三");
        friend(LI, "李四");
        home(PHONE);
        app.click("home_tab_project");
        create("年度计划");
        app.back();
        create("市场调研");
        app.back();
        State.Team project = project("年度计划");
        addMembers(project, ZHANG, LI);
        // 张三 is also in the second project, so after quitting the first, the list must still show
        // 市场调研.
        addMembers(project("市场调研"), ZHANG);

        // Logs in as 张三, an ordinary member of both projects.
        home(ZHANG);
        workspace("年度计划");
        // An ordinary member may not add or remove members.
        app.click("成员");
        assertShows("3人");
        // The add button is not shown to a member.
        assertEquals(null, app.find("btn_add_members"));
        settings(project);
        // A member may quit, not delete.
        assertEquals(null, app.find("btn_delete_project"));
        app.click("btn_quit_project");
        assertEquals("确定要退出项目吗？", ((TextView) app.find("tv_text")).getText().toString());
        app.click("btn_cancel");
        // Cancelling the quit dialog leaves the members unchanged.
        assertEquals(sorted(id(ZHANG), id(LI)), sorted(project.participant));
        app.click("btn_quit_project");
        confirm();
        assertEquals("已退出项目", ShadowToast.getTextOfLatestToast());
        // Quitting removes only 张三 from participant; 李四 stays.
        assertEquals(sorted(id(LI)), sorted(project.participant));
        // The list that opened it no longer holds it.
        String shown = backToList();
        assertTrue(shown, shown.contains("市场调研") && !shown.contains("年度计划"));
    }

    @Test
    public void transferAProjectToAMember() {
        friend(ZHANG, "张三");
        friend(LI, "李四");
        home(PHONE);
        app.click("home_tab_project");
        create("年度计划");
        app.back();
        State.Team project = project("年度计划");
        addMembers(project, ZHANG, LI);
        advanced(project);
        // Kept so the test can check that this screen closes after the transfer.
        Activity advanced = app.current();
        app.click("btn_transfer");
        ProjectTransferActivity transfer = (ProjectTransferActivity) app.current();
        app.click("李四");
        assertEquals("确定把项目转让给李四吗？", ((TextView) app.find("tv_text")).getText().toString());
        app.click("btn_cancel");
        // Cancelling the confirm leaves PHONE as manager.
        assertEquals(id(PHONE), project.manager);
        app.click("张三");
        confirm();
        result(transfer);
        assertEquals("项目已转让", ShadowToast.getTextOfLatestToast());
        // A finished transfer also closes the advanced screen that opened it.
        assertTrue(advanced.isFinishing());
        assertEquals(id(ZHANG), project.manager);
        // The old manager becomes an ordinary participant and the new manager leaves participant.
        assertEquals(sorted(id(LI), id(PHONE)), sorted(project.participant));
        // Now a member: the settings offer quitting, not the advanced settings.
        settings(project);
        assertEquals(null, app.find("rl_container_advanced_setting"));
        assertTrue(app.find("btn_quit_project") != null);
    }

    @Test
    public void aProjectGoesOnlyToOneOfItsMembers() {
        friend(ZHANG, "张三");
        friend(LI, "李四");
        home(PHONE);
        app.click("home_tab_project");
        create("年度计划");
        app.back();
        State.Team project = project("年度计划");
        addMembers(project, ZHANG, LI);

        // 张三 leaves while the manager has the transfer list open.
        advanced(project);
        app.click("btn_transfer");
        ProjectTransferActivity transfer = (ProjectTransferActivity) app.current();
        // 张三 quits through the server while his row is still shown in the open transfer list.
        call(ZHANG, "/tc/taskService/quitTask", "{}", "taskId", String.valueOf(project.id));
        app.click("张三");
        confirm();
        assertEquals("只能转让给项目成员", ShadowToast.getTextOfLatestToast());
        // The refused transfer leaves the transfer screen open and the manager unchanged.
        assertEquals(transfer, app.current());
        assertEquals(id(PHONE), project.manager);
    }

    /** Opens the project's settings from its workspace's menu (项目设置; a member's: 项目资料). */
    private void settings(State.Team project) {
        // Goes through the workspace only when it is not already open, so repeated calls reuse the
        // current workspace.
        if (!(app.current() instanceof ProjectActivity)) workspace(project.title);
        app.click("project_toolbar_more");
        // find returns null for a missing label, which picks the member's menu entry when the
        // manager's is absent.
        app.click(app.find("项目设置") != null ? "项目设置" : "项目资料");
        assertTrue(app.current() instanceof ProjectSettingActivity);
    }

    /**
     * Opens the project's advanced settings. */
    private void advanced(State.Team project) {
        settings(project);
        app.click("rl_container_advanced_setting");
        assertTrue(app.current() instanceof ProjectAdvancedActivity);
    }

    private void search(String text) {
        // The search box wraps its EditText; text is set directly and the IME search action is
        // fired to run the search.
        EditText field = ((SearchView) app.find("search_view")).getEditText();
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.settle(800);
    }

    /** Opens the date row's picker and picks the date (the picker closes on it). */
    private void pick(String row, int year, int month, int day) {
        app.click(row);
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datePicker)).updateDate(year, month, day);
    }

    /** Taps 确定 on the dialog on top. */
    private void confirm() {
        app.click("btn_confirm");
        // The wait lets the confirmed request reach the server before state is read.
        app.settle(800);
    }

    private State.Team project(String title) {
        // The first project with this title; null if none matches.
        for (State.Team team : projects()) {
            if (title.equals(team.title)) return team;
        }
        return null;
    }

    private void create(String name) {
        app.click("projects_toolbar_add");
        app.click("新建项目");
        app.type("et_project_name", name);
        app.click("tv_edit");
    }

    private void home(String phone) {
        // Makes the account only if it is missing, since friend may have made it already.
        if (server.state().user(phone) == null) AppDriver.account(server, phone, PW);
        // The SDK's local store stays open in a static after an earlier test: log out, as the app's
        // log out does.
        NIMClient.getService(AuthService.class).logout();
        app.launch(LoginActivity.class);
        app.logIn(phone, PW);
    }

    /** Opens the project's workspace from the projects tab's personal projects. */
    private void workspace(String title) {
        app.launch(MainActivity.class);
        app.click("home_tab_project");
        app.click("个人项目");
        // The personal tab's list loads after the tap; the wait lets the title appear before it is
        // clicked.
        app.settle(500);
        app.click(title);
        assertTrue(app.current() instanceof ProjectActivity);
    }

    /** The manager adds these people, as the members page does. */
    private void addMembers(State.Team project, String... phones) {
        JsonArray ids = new JsonArray();
        // Ids go as strings under add in the change body, sent by PHONE as the manager.
        for (String phone : phones) ids.add(String.valueOf(id(phone)));
        JsonObject change = new JsonObject();
        change.add("add", ids);
        call(PHONE, "/tc/taskMemberService/updateTaskMember", change.toString(), "taskId", String.valueOf(project.id));
    }

    /** An account with a name, who asks to be my friend on their phone, and I accept on mine (the contact screens' paths). */
    private void friend(String phone, String name) {
        AppDriver.account(server, phone, PW);
        // Naming the account lets screens show 张三 or 李四 instead of a phone number.
        server.state().user(phone).pname = name;
        // PHONE is made here if no test step made it yet, since it receives the request.
        if (server.state().user(PHONE) == null) AppDriver.account(server, PHONE, PW);
        JsonArray me = new JsonArray();
        me.add(String.valueOf(id(PHONE)));
        call(phone, "/tc/userContactService/addPersonToTeamApply", me.toString(), "teamId", friendsGroup(phone), "msg", "hi");
        List<State.FriendApply> applies = server.state().friendApplies();
        // The newest friend request is the one just sent; PHONE accepts it into his own friends
        // group.
        call(PHONE, "/tc/userContactService/addPersonToTeam", "{}", "applyId", String.valueOf(applies.get(applies.size() - 1).id),
                "teamId", friendsGroup(PHONE));
    }

    private String friendsGroup(String phone) {
        for (JsonElement data : call(phone, "/tc/userContactService/getPersonContacts", "{}").getAsJsonArray("data")) {
            JsonObject team = data.getAsJsonObject().getAsJsonObject("team");
            // The first contacts team whose ttype is 2; a person with none fails the test with an
            // AssertionError.
            if (team.get("ttype").getAsInt() == 2) return team.get("id").getAsString();
        }
        throw new AssertionError("no friends group");
    }

    /** Posts to the stand-in as the person's own phone would, logged in as them; answers the envelope. */
    private JsonObject call(String phone, String path, String json, String... params) {
        return AppDriver.call(server, phone, PW, path, json, params);
    }

    /** Goes back to the projects tab below, and what it shows once its list has loaded again. */
    private String backToList() {
        // At most five backs; the assert then fails if the projects tab still has not been
        // reached.
        for (int i = 0; i < 5 && !(app.current() instanceof MainActivity); i++) app.back();
        assertTrue(app.current() instanceof MainActivity);
        app.settle(500);
        return app.screen();
    }

    /** Lets a screen close, and its result reach the screen below it. */
    private void result(Activity closed) {
        // Polls up to 50 × 100 ms, so about 5 s, for the screen to finish, then waits 500 ms more
        // for its result to be handled.
        for (int i = 0; i < 50 && !closed.isFinishing(); i++) app.settle(100);
        app.settle(500);
    }

    /** The list row that shows this text. */
    private View row(String text) {
        View view = app.find(text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    private void assertShows(String text) {
        // Polls up to about 5 s for the text before the final assert, which prints the screen on
        // failure.
        for (int i = 0; i < 50 && !app.screen().contains(text); i++) app.settle(100);
        assertTrue(app.screen(), app.screen().contains(text));
    }

    /** The ids, sorted (the picker hands on the people chosen in no set order). */
    private static List<Long> sorted(long... ids) {
        List<Long> list = new ArrayList<>();
        for (long id : ids) list.add(id);
        // A null comparator sorts by natural order, so ids can be compared regardless of order.
        list.sort(null);
        return list;
    }

    private long id(String phone) {
        return server.state().user(phone).id;
    }

    private List<State.Team> projects() {
        List<State.Team> found = new ArrayList<>();
        for (State.Team team : server.state().teams()) {
            // Only teams of category 0 count as projects, so companies such as 星辰科技 are left out.
            if (team.tcategory == 0) found.add(team);
        }
        return found;
    }
}
