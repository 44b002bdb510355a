/*
 * Tests the company's approval and work-hour screens end to end under Robolectric, against a
 * BackendServer that is started fresh for each test. Setup creates the accounts, one company and
 * two projects through the same requests the screens send. Each test then logs a person in with
 * home, taps views through AppDriver and checks what the screen shows, which toasts appeared and
 * what the server's State holds. Records carry one state per approver: in these tests 1 means
 * filed and not yet decided, 2 passed and 3 rejected. Helper calls resolve ids by phone, so an
 * account must exist before it is used in a company, a project or an approver list.
 */
package com.lp.dds.listplus.ui.mine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lp.dds.listplus.AppDriver;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.ui.company.CompanyApproveActivity;
import com.lp.dds.listplus.ui.document.view.ContactsChoseActivity;
import com.lp.dds.listplus.ui.login.view.LoginActivity;
import com.lp.dds.listplus.ui.mine.approve.approved.ApproveActivity;
import com.lp.dds.listplus.ui.mine.approve.initiate.InitiateActivity;
import com.lp.dds.listplus.ui.mine.approve.trial.MembersChoseActivity;
import com.lp.dds.listplus.ui.mine.approve.trial.SetTrialActivity;
import com.lp.dds.listplus.ui.mine.approve.trial.ShowMembersActivity;
import com.lp.dds.listplus.ui.mine.approve.workhour.WorkHourActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import standin.ApproveService;
import standin.BackendServer;
import standin.State;
import uikit.session2.OrganizationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Approvals and work hours as the people of one company do them:
 * the boss (an admin, who files hours) and two approvers, from the company tab, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalJobsTest {
    /**
     * The boss gets no display name in setup, so the screens show his phone number, and the tests
     * tap and search for BOSS itself.
     */
    private static final String BOSS = "13900139000";
    private static final String LI = "13900139001";
    private static final String WANG = "13900139002";
    private static final String ZHAO = "13900139003";

    /**
     * Replaced in startServer before each test and stopped in stopServer, so no State carries over
     * from one test to the next.
     */
    private BackendServer server;
    private final AppDriver app = new AppDriver();
    /**
     * The company id returned by addTaskTeam; it is sent as taskId when approvers are set and when
     * hours are filed.
     */
    private long company;

    @Before
    public void startServer() {
        server = AppDriver.startServer(0);
        // OrganizationManager is a process-wide singleton, so it is cleared here to keep data from
        // an earlier test out of this one.
        OrganizationManager.getInstance().clear();
        // Order matters: company() and project() look up each member's id by phone, so every
        // account must exist before them.
        AppDriver.account(server, BOSS, "abc12345");
        person(LI, "李四");
        person(WANG, "王五");
        company = company(BOSS, "星辰科技", LI, WANG);
        // 官网改版 has 李四 as a member and 年会筹备 has 王五; these two projects are the rows on the
        // work-hour screen.
        project("官网改版", LI);
        project("年会筹备", WANG);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void setTheApproversOfWorkHours() {
        home(BOSS);
        app.click("tv_set_approve_man");
        assertTrue(app.current() instanceof SetTrialActivity);
        tile("修改");
        Activity approvers = app.current();
        assertTrue(approvers instanceof ShowMembersActivity);
        tile("添加");
        Activity chooser = app.current();
        assertTrue(chooser instanceof MembersChoseActivity);
        // Three people are one too many: the chooser says so and sends nothing.
        app.click("李四");
        app.click("王五");
        app.click(BOSS);
        app.click("tv_edit");
        assertTrue(app.screen().contains("最多能选择 2 个审批人"));
        // Type 0 is the work-hour approver list; it stays empty because the over-limit pick was
        // never sent.
        assertTrue(ApproveService.approvers(server.state(), company, 0).isEmpty());
        app.back();
        // Tapping the boss again unticks him, which leaves 李四 and 王五 selected, within the limit of
        // two.
        app.click(BOSS);
        app.click("tv_edit");
        assertTrue(chooser.isFinishing());
        assertEquals(Arrays.asList(id(LI), id(WANG)), ApproveService.approvers(server.state(), company, 0));
        // Saving finishes the chooser and returns to the same ShowMembersActivity instance, not a
        // new one.
        assertTrue(app.current() == approvers);
        assertTrue(app.screen(), app.screen().contains("删除"));
        assertEquals(2, approverTiles(approvers));

        // Take 王五 off again.
        tile("删除");
        Activity remover = app.current();
        assertTrue(remover instanceof MembersChoseActivity);
        // The row's delete badge takes the tap; the change is sent only when tv_edit is tapped.
        app.click("iv_delete@王五");
        app.settle(300);
        app.click("tv_edit");
        assertTrue(remover.isFinishing());
        assertEquals(Arrays.asList(id(LI)), ApproveService.approvers(server.state(), company, 0));
        assertEquals(1, approverTiles(approvers));
        // The expense approvers are set apart.
        assertTrue(ApproveService.approvers(server.state(), company, 1).isEmpty());
        // Back on the settings, the work-hour tab shows 修改 and 李四.
        app.back();
        assertTrue(app.current() instanceof SetTrialActivity);
        assertEquals(2, ((RecyclerView) app.find("rv_recycler")).getAdapter().getItemCount());
    }

    @Test
    public void reportWorkHoursFromTheApprovalsHub() {
        // Approvers are set directly on the server before login, so the work-hour screen shows 李四
        // as the approver.
        setApprovers(LI);
        home(BOSS);
        app.click("company_approve");
        assertTrue(app.current() instanceof CompanyApproveActivity);
        app.click("project_time");
        assertTrue(app.current() instanceof WorkHourActivity);
        String screen = app.read();
        assertTrue(screen, screen.contains("填报工时") && screen.contains("官网改版") && screen.contains("年会筹备"));
        assertTrue(screen.contains("李四"));
        // Nothing filled in yet: nothing to send.
        app.click("approve_work_hour_action_commit");
        assertTrue(ShadowToast.showedToast("暂无可提交数据"));
        // The empty commit sends nothing, so the server holds no records.
        assertTrue(server.state().taskRecords().isEmpty());

        pickHours("官网改版", "8.0");
        pickHours("年会筹备", "2.5");
        app.click("approve_work_hour_action_commit");
        assertTrue(ShadowToast.showedToast("提交成功"));
        List<ApproveService.Record> records = server.state().taskRecords();
        // One record is stored per project row, in the order the rows were filled, so get(0) is
        // 官网改版 with 8.0.
        assertEquals(2, records.size());
        assertEquals(8.0f, records.get(0).manHaur, 0);
        assertEquals(2.5f, records.get(1).manHaur, 0);
        for (ApproveService.Record record : records) {
            // With the single approver 李四, each record holds one state, which starts at 1.
            assertEquals(Arrays.asList(id(LI)), record.approvers);
            assertEquals(Arrays.asList(1), record.states);
            assertEquals(id(BOSS), record.memberId);
        }
        screen = app.read();
        // The total is the sum of the rows: 8.0 + 2.5 = 10.5.
        assertTrue(screen, screen.contains("8.0小时") && screen.contains("2.5小时") && screen.contains("工时10.5小时"));
    }

    @Test
    public void approveOneDayRejectTheOtherAndTheSubmitterSeesIt() {
        // The two approvers are stored in the order 李四, 王五, so each record's states list has two
        // entries in that order.
        setApprovers(LI, WANG);
        file(BOSS, "官网改版", 8, "年会筹备", 2.5f);
        home(LI);
        app.click("company_approve");
        app.click("我的审批");
        Activity approvals = app.current();
        assertTrue(approvals instanceof ApproveActivity);
        String screen = app.read();
        // The list shows one row per submitter and day, with the hours of all of that day's
        // records added up: 8 + 2.5 = 10.5.
        assertTrue(screen, screen.contains(BOSS) && screen.contains("未审批") && screen.contains("工时：10.5"));

        app.click(BOSS);
        Activity day = app.current();
        assertTrue(day instanceof WorkHourActivity);
        assertTrue(app.screen().contains(BOSS + "的工时"));
        app.click("item_approve_work_hour_pass@官网改版");
        app.settle(500);
        app.click("item_approve_work_hour_reject@年会筹备");
        app.settle(500);
        assertTrue(ShadowToast.showedToast("审批完成"));
        List<ApproveService.Record> records = server.state().taskRecords();
        // 李四's pass sets only his own entry, the first, to 2; 王五's entry stays at 1. The rejection
        // sets it to 3 in the second record.
        assertEquals(Arrays.asList(2, 1), records.get(0).states);
        assertEquals(Arrays.asList(3, 1), records.get(1).states);
        // Once a row has been decided, its pass button is no longer shown.
        assertFalse(row("官网改版").findViewById(R.id.item_approve_work_hour_pass).isShown());
        // Back on the list of what waits for me, the day is done (the first back closes the
        // loading dialog that the screen shows once all are approved).
        app.back();
        app.back();
        app.settle(300);
        assertTrue(app.screen(), app.screen().contains("暂无相关工时提交记录"));

        // The boss follows the submissions: one passed by 李四, one rejected.
        home(BOSS);
        app.click("company_approve");
        app.click("我发起的");
        assertTrue(app.current() instanceof InitiateActivity);
        screen = app.read();
        assertTrue(screen, screen.contains("官网改版") && screen.contains("年会筹备") && screen.contains("已通过")
                && screen.contains("已驳回") && screen.contains("王五"));
        // The state filter sends recordType=[3] to findPageMyInitiateApproval, which is checked in
        // the server log below.
        app.click("approve_initiate_filter_state");
        // sheetClick is needed because 已驳回 also appears in the list rows; only the shown sheet
        // item may take the tap.
        sheetClick("已驳回");
        screen = app.read();
        assertTrue(screen, screen.contains("年会筹备") && !screen.contains("官网改版"));
        assertTrue(server.log().stream().anyMatch(line -> line.contains("findPageMyInitiateApproval") && line.contains("recordType=[3]")));
        // A range needs a day picked.
        app.click("approve_initiate_filter_date");
        // button1 is the positive button of the Android dialog; confirming with no day picked is
        // refused.
        app.click("button1");
        assertTrue(ShadowToast.showedToast("请选择时间"));
        // The day's detail.
        app.click("年会筹备");
        assertTrue(app.current() instanceof WorkHourActivity);
        screen = app.read();
        assertTrue(screen, screen.contains("工时详情") && screen.contains("官网改版") && screen.contains("2.5小时"));
    }

    @Test
    public void passAWholeDayInOneGo() {
        setApprovers(LI);
        file(BOSS, "官网改版", 8, "年会筹备", 1.5f);
        home(LI);
        app.click("company_approve");
        app.click("我的审批");
        // Turns on selection mode; ticking the submitter's row selects that whole day for the bulk
        // pass.
        app.click("approve_approve_select");
        app.click("item_approve_approve_select@" + BOSS);
        app.settle(200);
        app.click("approve_approve_pass");
        assertTrue(ShadowToast.showedToast("审批完成"));
        for (ApproveService.Record record : server.state().taskRecords()) {
            // 李四 is the only approver, so every record ends with the single state 2.
            assertEquals(Arrays.asList(2), record.states);
        }
        assertTrue(app.screen(), app.screen().contains("暂无相关工时提交记录"));
    }

    @Test
    public void theApproverPicksOneMembersDay() {
        setApprovers(LI);
        // Two submitters each file a day, so the approver's list starts with one row each before
        // it is filtered.
        file(BOSS, "官网改版", 8);
        file(WANG, "年会筹备", 6);
        home(LI);
        app.click("company_approve");
        app.click("我的审批");
        String shown = app.read();
        assertTrue(shown, shown.contains(BOSS) && shown.contains("王五"));
        app.click("approve_approve_filter_member");
        // The 按成员筛选 item of the sheet opens ContactsChoseActivity, where picking 王五 filters the
        // list.
        sheetClick("按成员筛选");
        Activity members = app.current();
        assertTrue(app.screen(), members instanceof ContactsChoseActivity);
        app.click("王五");
        app.settle(300);
        String screen = app.read();
        assertTrue(screen, screen.contains("王五") && screen.contains("工时：6.0") && !screen.contains(BOSS));
        // The filtered request carries memberPid set to 王五's id.
        assertTrue(server.log().stream().anyMatch(line -> line.contains("findPageMyApproval") && line.contains("memberPid=[" + id(WANG) + "]")));
    }

    @Test
    public void aRejectedDayIsFiledAgainToTheApproversSetNow() {
        setApprovers(LI);
        file(BOSS, "年会筹备", 2.5f);
        // 李四 rejects the record directly through updateRecordType with recordType 3 before the
        // approvers change.
        call(LI, "/tc/taskMemberService/updateRecordType", String.valueOf(server.state().taskRecords().get(0).id), "recordType", "3");
        setApprovers(WANG);
        home(BOSS);
        app.click("company_approve");
        app.click("project_time");
        pickHours("年会筹备", "3.0");
        // 官网改版 has no record yet; 年会筹备 is filed again.
        app.click("approve_work_hour_action_commit");
        // Refiling replaces the rejected record and does not add one: the count stays 1, the hours
        // become 3.0, the approvers become the current list [王五] and the states restart at [1].
        ApproveService.Record record = server.state().taskRecords().get(0);
        assertEquals(1, server.state().taskRecords().size());
        assertEquals(3.0f, record.manHaur, 0);
        assertEquals(Arrays.asList(id(WANG)), record.approvers);
        assertEquals(Arrays.asList(1), record.states);
    }

    @Test
    public void filingNeedsApproversAndADayOfAtMost24Hours() {
        // No approvers are set in this test, so the commit must be refused.
        home(BOSS);
        app.click("company_approve");
        app.click("project_time");
        // 20.0 + 5.0 = 25.0 is more than 24, so the second pick is refused with a toast and a row
        // is left showing 0.0.
        pickHours("官网改版", "20.0");
        pickHours("年会筹备", "5.0");
        assertTrue(ShadowToast.showedToast("工时只能是24小时以内"));
        assertTrue(app.screen().contains("0.0小时"));
        app.click("approve_work_hour_action_commit");
        // The 20.0 that was accepted still cannot be sent, because no approvers are set.
        assertTrue(ShadowToast.showedToast("请先选择审批人"));
        assertTrue(server.state().taskRecords().isEmpty());
    }

    @Test
    public void aSecondApproverJoinsTheFirstAndNoThird() {
        setApprovers(LI);
        // The second is 赵六, who asks to be friends; the boss accepts on 新朋友 and takes him into the company.
        person(ZHAO, "赵六");
        // This is called before the apply below, which reads 赵六's first contact group from the
        // server state as the teamId.
        call(ZHAO, "/tc/userContactService/getPersonContacts", "{}");
        call(ZHAO, "/tc/userContactService/addPersonToTeamApply", "[\"" + id(BOSS) + "\"]",
                "teamId", String.valueOf(server.state().contactGroups(id(ZHAO)).get(0).id), "msg", "我是赵六");
        home(BOSS);
        app.click("home_tab_message");
        app.click("通讯录");
        app.click("新朋友");
        app.click("friend_apply_consent@赵六");
        // Puts 赵六 into the company's first department, so he can be chosen as an approver.
        call(BOSS, "/tc/taskDepartmentService/addDepartmentMember", "[" + id(ZHAO) + "]", "dpmId", server.state().departments(company).get(0).id);
        app.back();
        app.click("home_tab_company");
        app.click("tv_set_approve_man");
        tile("修改");
        Activity approvers = app.current();
        tile("添加");
        // With one approver set, only one more may be picked.
        app.click("checkBox@赵六"); // the row takes a tap on its box
        app.click(BOSS);
        app.click("tv_edit");
        assertTrue(app.screen().contains("最多能选择 2 个审批人"));
        app.back();
        app.click(BOSS);
        app.click("tv_edit");
        // The newly added approver comes first in the stored list, ahead of the existing 李四.
        assertEquals(Arrays.asList(id(ZHAO), id(LI)), ApproveService.approvers(server.state(), company, 0));
        assertTrue(app.current() == approvers);
        assertEquals(2, approverTiles(approvers));
        // The friend of today shows by name.
        assertTrue(app.screen(), app.screen().contains("#tv_name: 赵六"));
        tile("添加");
        // At two approvers, 添加 only shows a toast and leaves the screen in place.
        assertTrue(ShadowToast.showedToast("最多能设置两个审批人"));
        assertTrue(app.current() == approvers);
    }

    /** Taps a tile of a grid of people (its picture takes the tap). */
    private void tile(String name) {
        // The tile is addressed as the head image of the row whose text is the name; the pause
        // after the tap lets the next screen open.
        app.click("iv_head@" + name);
        app.settle(500);
    }

    /** Opens the hour picker of the project's row and picks the hours. */
    private void pickHours(String project, String hours) {
        app.click("item_approve_work_hour_hour_bg@" + project);
        app.click(hours);
    }

    /** The row of a list on the screen on top that shows this text. */
    private View row(String text) {
        // Finds the view showing the text, then walks up its parents until it reaches the direct
        // child of a RecyclerView, which is the item view.
        View view = app.find(text);
        assertTrue("no row " + text + " on " + app.screen(), view != null);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The approvers shown on the approvers' screen (its tiles less 添加 and 删除). */
    private int approverTiles(Activity screen) {
        RecyclerView grid = screen.findViewById(R.id.rv_recycler);
        // The grid always ends with the 添加 and 删除 tiles; for example, three items mean one
        // approver.
        return grid.getAdapter().getItemCount() - 2;
    }

    /** Taps an item of the filter sheet. */
    private void sheetClick(String text) {
        // Every TextView in the window whose text matches is collected, hidden ones included. The
        // filter keeps only the visible actionsheet_item views, and get(0) fails if none remain.
        List<View> found = new ArrayList<>();
        collect(app.current().getWindow().getDecorView(), text, found);
        found.removeIf(view -> view.getId() != R.id.actionsheet_item || !view.isShown());
        found.get(0).performClick();
        app.settle(500);
    }

    private static void collect(View view, String text, List<View> found) {
        // contentEquals compares the characters only, so a styled CharSequence still matches plain
        // text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** Sets the company's work-hour approvers as the approvers' screen does. */
    private void setApprovers(String... phones) {
        JsonArray ids = new JsonArray();
        for (String phone : phones) {
            // Ids are added as JSON numbers, in the order the phones are given, which sets the
            // approver order.
            ids.add(id(phone));
        }
        // trialType 0 selects the work-hour approvers, the same list that
        // ApproveService.approvers(..., 0) reads.
        call(BOSS, "/tc/taskTeamService/editTaskTrial", ids.toString(), "taskId", String.valueOf(company), "trialType", "0");
    }

    /** Files today's hours (project, hours, ...) as the work-hour screen does. */
    private void file(String phone, Object... hours) {
        JsonArray records = new JsonArray();
        // Arguments come in pairs of project title and hours. Any Number is accepted, so the int 8
        // is sent as 8.0f; an odd count fails on hours[i + 1].
        for (int i = 0; i < hours.length; i += 2) {
            JsonObject record = new JsonObject();
            record.addProperty("taskId", projectId((String) hours[i]));
            record.addProperty("manHaur", ((Number) hours[i + 1]).floatValue());
            records.add(record);
        }
        // The current time, with its zone offset, is sent as the attendance day, so the record is
        // for today.
        String today = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date());
        assertEquals(200, call(phone, "/tc/taskMemberService/editTaskRecord", records.toString(), "taskId", String.valueOf(company),
                "attendanceStr", today).get("code").getAsInt());
    }

    private long projectId(String title) {
        // Returns the first team with this title; if none matches, the test fails with an
        // AssertionError instead of sending a bad id.
        for (State.Team team : server.state().teams()) {
            if (title.equals(team.title)) {
                return team.id;
            }
        }
        throw new AssertionError("no project " + title);
    }

    private long id(String phone) {
        return server.state().user(phone).id;
    }

    private void person(String phone, String name) {
        AppDriver.account(server, phone, "abc12345");
        // Sets the display name in the server state directly, which is why screens show 李四 and 王五
        // but the boss's phone.
        server.state().user(phone).pname = name;
    }

    /** Logs in and opens the home screen on its company tab. */
    private void home(String phone) {
        app.launch(LoginActivity.class);
        app.logIn(phone, "abc12345");
    }

    /** Makes a company as the create screen does, with these people in it. */
    private long company(String phone, String title, String... members) {
        JsonArray ids = new JsonArray();
        for (String member : members) {
            // Member ids are sent as JSON strings here, not as numbers.
            ids.add(String.valueOf(id(member)));
        }
        long id = call(phone, "/tc/taskTeamService/addTaskTeam", ids.toString(), "title", title)
                .getAsJsonObject("data").get("id").getAsLong();
        for (String member : members) {
            // Every member and then the owner makes this company their default, so each login
            // lands on its company tab.
            call(member, "/tc/taskTeamService/setDefaultTaskTeam", "{}", "taskId", String.valueOf(id));
        }
        call(phone, "/tc/taskTeamService/setDefaultTaskTeam", "{}", "taskId", String.valueOf(id));
        return id;
    }

    /** Makes a project of the company, managed by the boss, as the create screen does. */
    private void project(String title, String... members) {
        JsonObject summary = new JsonObject();
        summary.addProperty("title", title);
        summary.addProperty("tcategory", 0);
        summary.addProperty("ownerType", 40010001);
        // ownerId ties the project to the company; the participants are sent as numeric ids.
        summary.addProperty("ownerId", company);
        JsonArray ids = new JsonArray();
        for (String member : members) {
            ids.add(id(member));
        }
        summary.add("participant", ids);
        JsonObject body = new JsonObject();
        body.add("summaryBean", summary);
        call(BOSS, "/tc/taskService/addOrUpdateTask", body.toString());
    }

    /** Posts to the stand-in as the person's own phone would, logged in as them; answers the envelope. */
    private JsonObject call(String phone, String path, String json, String... params) {
        // Every account in these tests uses the same password.
        return AppDriver.call(server, phone, "abc12345", path, json, params);
    }
}
