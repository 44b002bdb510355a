/*
 * Runs the app under Robolectric against a BackendServer started for each test, and drives whole
 * flows of a project's plans (任务组) and tasks. Each flow checks two things: the screen text that
 * AppDriver reads, and the records the server keeps in its State. openProject logs in, creates the
 * project with a direct HTTP call and opens its session. createPlan, createTask, statusFilter and
 * mention then work the UI, and finishWith and handBack check that a child screen has closed. Most
 * asserts take server lists by index, so they depend on records staying in the order they were
 * added.
 */
package com.lp.dds.listplus.ui.mission_plan;

import android.Manifest;
import android.app.Activity;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.lp.dds.listplus.AppDriver;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.ui.document.view.ContactsChoseActivity;
import com.lp.dds.listplus.ui.login.view.LoginActivity;
import com.lp.dds.listplus.ui.mission_plan.create.CreatePlanActivity;
import com.lp.dds.listplus.ui.mission_plan.mission.view.CloudFileBrowseActivity;
import com.lp.dds.listplus.ui.mission_plan.mission.view.CopyMissionActivity;
import com.lp.dds.listplus.ui.mission_plan.mission.view.EditMissionCommentActivity;
import com.lp.dds.listplus.ui.mission_plan.mission.view.MissionOperateActivity;
import com.lp.dds.listplus.ui.mission_plan.mission.view.PeopleChoseActivity;
import com.lp.dds.listplus.ui.mission_plan.mission.view.ProjectFileBrowseActivity;
import com.lp.dds.listplus.ui.mission_plan.mission.view.ShowMissionActivity;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.yunxin.session.SessionHelper;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.BackendServer;
import standin.PlanService;
import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A project's mission plans and tasks as a person goes through them after logging in. */
@RunWith(RobolectricTestRunner.class)
public class PlanJobsTest {
    /**
     * The logged-in account's number. mention asserts that this number is absent from the @
     * picker, so the picker shows only the other members.
     */
    private static final String PHONE = "13800138010";

    /**
     * Replaced before every test, so each test begins with an empty State; server.url() is the
     * base for the direct HTTP calls below.
     */
    private BackendServer server;
    /**
     * In the calls below, it takes view id names or visible texts, plus an "id@row text" form that
     * picks the view inside the row showing that text.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void startServer() {
        server = AppDriver.startServer(0);
    }

    @After
    public void stopServer() {
        // Stopped after every test, whether it passed or failed, so the next test's server never
        // sees this test's records.
        server.stop();
    }

    private TaskSummaryBean openProject() throws IOException {
        // The default extra field is "tcategory":2. The file tests pass "" instead, and
        // openTaskWithAnotherMember adds a participant list.
        return openProject(",\"tcategory\":2");
    }

    /** Logs in, makes a project (with these more fields) as the create-project screen does, and opens it at its plans. */
    private TaskSummaryBean openProject(String fields) throws IOException {
        // The account must exist on the server before logIn, and its password must match the one
        // typed next.
        AppDriver.account(server, PHONE, "abc12345");
        app.launch(LoginActivity.class);
        app.logIn(PHONE, "abc12345");
        // Captured right after login: openTaskSession starts the project screen from this
        // activity.
        Activity home = app.current();
        // proxyUserToken is the logged-in account id, so this call only works after logIn has set
        // it.
        String url = server.url() + "/tc/taskService/addOrUpdateTask?proxyUserToken="
                + MyApplication.getInstance().getAccountId();
        // The fields are spliced after the title inside summaryBean, so they must begin with a
        // comma. For example, ",\"tcategory\":2" yields
        // {"summaryBean":{"title":"官网改版","tcategory":2}}.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                "{\"summaryBean\":{\"title\":\"官网改版\"" + fields + "}}");
        // try-with-resources closes the response. The TypeToken keeps the generic type so that
        // data parses as a TaskSummaryBean.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            Result<TaskSummaryBean> result = JsonUtils.fromJson(response.body().string(),
                    new TypeToken<Result<TaskSummaryBean>>() { });
            SessionHelper.openTaskSession(home, result.data);
            // Gives the project screen time to load its plan list before the caller taps on it.
            app.settle(1000);
            // Its id is the project id that the plans' resourceId and the taskId of uploadTaskArc
            // point back to.
            return result.data;
        }
    }

    /** Taps the screen's action, which finishes it (and hands its result to the one below). */
    private void finishWith(String action) {
        // Captured before the click, because once the screen finishes, app.current() returns the
        // screen beneath it.
        Activity screen = app.current();
        app.click(action);
        handBack(screen);
    }

    private void handBack(Activity screen) {
        // Lets the finish and the result delivery run. If the screen is still open, the assertion
        // message is the current screen dump.
        app.settle(800);
        assertTrue(app.screen(), screen.isFinishing());
    }

    private void createPlan(String name) {
        app.click("+ 新建任务组");
        // Fails at once if the button opens some other screen, instead of typing into the wrong
        // form.
        assertTrue(app.current() instanceof CreatePlanActivity);
        app.type("create_plan_name", name);
        // Once it is back on the list, the new plan shows as "name(0)", where the number counts
        // its tasks.
        finishWith("create_plan_action");
    }

    @Test
    public void createTwoPlansThenRenameOne() throws IOException {
        TaskSummaryBean project = openProject();
        System.out.println(app.screen());
        app.click("+ 新建任务组");
        // Saving with an empty name only raises a toast and keeps the form open. back then leaves
        // without creating a plan.
        app.click("create_plan_action");
        assertEquals("任务墙名称不能为空", ShadowToast.getTextOfLatestToast());
        app.back();
        createPlan("需求分析");
        createPlan("开发");
        String shown = app.screen();
        System.out.println(shown);
        assertTrue(shown, shown.contains("需求分析(0)") && shown.contains("开发(0)"));
        List<PlanService.Plan> plans = server.state().plans();
        // Both plans are on the server, in creation order, and each one's resourceId is the
        // project id.
        assertEquals(2, plans.size());
        assertEquals(project.id, plans.get(0).resourceId);

        // The older plan, renamed through its more menu.
        app.click("item_plan_more@需求分析(0)");
        app.click("编辑任务组");
        // The edit form opens prefilled with the current title.
        assertEquals("需求分析", ((TextView) app.find("create_plan_name")).getText().toString());
        app.type("create_plan_name", "需求评审");
        finishWith("create_plan_action");
        shown = app.screen();
        System.out.println(shown);
        assertTrue(shown, shown.contains("需求评审(0)") && shown.contains("开发(0)"));
        // The rename keeps the plan's place: index 0 is still the older plan.
        assertEquals("需求评审", server.state().plans().get(0).title);
        assertEquals("开发", server.state().plans().get(1).title);

        // The newer plan, deleted through its more menu.
        app.click("item_plan_more@开发(0)");
        app.click("删除任务组");
        // 确定 confirms the delete dialog. Without it, nothing is removed.
        app.click("确定");
        shown = app.screen();
        assertTrue(shown, shown.contains("需求评审(0)") && !shown.contains("开发(0)"));
        assertEquals(1, server.state().plans().size());
        assertEquals("需求评审", server.state().plans().get(0).title);
    }

    @Test
    public void thePlanScreenTakesThePlanItOpensWith() throws IOException {
        openProject();
        createPlan("开发");
        app.click("item_plan_more@开发(0)");
        app.click("编辑任务组");
        // The plan handed to the screen fills its form without an error.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventBus")) assertTrue(item.msg, item.type < Log.ERROR);
        assertEquals("开发", ((TextView) app.find("create_plan_name")).getText().toString());
    }

    /** From the plan list: a new task in the plan whose rows are open. */
    private void createTask(String name) {
        app.click("+ 新建任务");
        // The screen dump is the failure message, so a wrong screen shows what was open instead.
        assertTrue(app.screen(), app.current() instanceof MissionOperateActivity);
        app.type("et_mission_name", name);
        app.click("tv_edit");
        // Waits for the save and for the plan list to refresh before the next tap.
        app.settle(500);
    }

    @Test
    public void createTwoTasksInAPlan() throws IOException {
        openProject();
        createPlan("开发");
        app.click("+ 新建任务");
        app.click("tv_edit");
        assertEquals("任务名称不能为空", ShadowToast.getTextOfLatestToast());
        app.back();
        // The first ends tomorrow, as its date picker sets it.
        app.click("+ 新建任务");
        app.type("et_mission_name", "登录页");
        app.click("rl_container_end_time");
        // Taken from the device clock. Calendar.MONTH is zero-based, and so is
        // DatePicker.updateDate, so no shift is needed. For example, Dec 31 plus one day rolls
        // over to Jan 1 of the next year.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(com.lp.dds.listplus.R.id.datePicker))
                .updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        app.click("tv_edit");
        app.settle(500);
        // The second with a file from the phone as its attachment.
        app.putFile("首页设计.txt", "layout v1");
        // Granted before the picker opens, so the listing is not stopped by a missing storage
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.click("+ 新建任务");
        app.type("et_mission_name", "首页");
        app.click("ib_local_file");
        app.click("本地文件");
        app.click("首页设计.txt");
        // The picker closes and hands the chosen file back to the task form, which then uploads
        // it.
        finishWith("local_file_pick_confirm");
        app.settle(1500); // the upload starts a second later
        app.click("tv_edit");
        app.settle(500);
        String shown = app.read();
        System.out.println(shown);
        // "开发(2)" shows that the plan now counts both saved tasks.
        assertTrue(shown, shown.contains("开发(2)") && shown.contains("登录页") && shown.contains("首页"));
        app.click("首页");
        app.settle(500);
        shown = app.read();
        System.out.println(shown);
        assertTrue(shown, shown.contains("首页设计.txt"));

        // Edited from the task's screen.
        app.click("btn_edit_mission");
        // The edit button opens the same form used for creating, with the task's name filled in.
        assertTrue(app.screen(), app.current() instanceof MissionOperateActivity);
        assertEquals("首页", ((TextView) app.find("et_mission_name")).getText().toString());
        app.type("et_mission_name", "首页改版");
        app.click("tv_edit");
        app.settle(500);
        app.back(); // from the task to the plans
        shown = app.read();
        System.out.println(shown);
        // The list shows the new name after returning from the task.
        assertTrue(shown, shown.contains("首页改版") && shown.contains("登录页"));
        // The time filter: the tasks that end tomorrow, then today.
        app.click("mission_plan_time_filter");
        // The filter sheet opens with 本周 on its week item.
        assertTrue(app.screen(), app.screen().contains("mission_plan_top_item_time_week: 本周"));
        app.click("明天");
        shown = app.read();
        // Only 登录页 had an end date set, so the 明天 filter keeps it and drops 首页改版.
        assertTrue(shown, shown.contains("登录页") && !shown.contains("首页改版"));
        app.click("mission_plan_time_filter");
        app.click("mission_plan_top_item_time_tody");
        shown = app.read();
        // Neither task ends today, so the plan header counts 0 under this filter.
        assertTrue(shown, shown.contains("开发(0)") && !shown.contains("登录页") && !shown.contains("首页改版"));
        List<PlanService.Item> items = server.state().items();
        long plan = server.state().plans().get(0).id;
        assertEquals(3, items.size()); // the draft left by the first screen stays in no plan
        // A resourceId of 0 marks the draft that belongs to no plan.
        assertEquals(0, items.get(0).resourceId);
        assertEquals("登录页", items.get(1).title);
        assertEquals(plan, items.get(1).resourceId);
        assertEquals("首页改版", items.get(2).title);
        // The last arc is the file uploaded for the second task, and spaceFile finds its stored
        // bytes through arc.resource.
        State.Arc attachment = server.state().arcs().get(server.state().arcs().size() - 1);
        assertEquals("首页设计.txt", attachment.title);
        // The attachment's taskId still matches after the rename, so the edit kept the same item
        // and did not create a new one.
        assertEquals(items.get(2).id, attachment.taskId);
        assertEquals("layout v1", new String(server.state().spaceFile(attachment.resource).bytes, StandardCharsets.UTF_8));
    }

    @Test
    public void viewATaskCommentMarkItDoneThenDeleteIt() throws IOException {
        openProject();
        createPlan("开发");
        createTask("登录页");
        createTask("首页");
        app.click("登录页");
        assertTrue(app.screen(), app.current() instanceof ShowMissionActivity);
        app.settle(500);
        assertEquals("登录页", ((TextView) app.find("tv_mission_name")).getText().toString());
        app.click("btn_release");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        app.type("et_comment", "接口已联调");
        app.click("btn_release");
        app.type("et_comment", "样式待确认");
        app.click("btn_release");
        // Scrolls the comment list by one so that the newest comment comes into view.
        app.scroll("rv_status_recycler", 1);
        String shown = app.screen();
        System.out.println(shown);
        assertTrue(shown, shown.contains("样式待确认")); // the newest comment shows
        // Index 0 is 登录页, the first task created, which is the one opened here.
        PlanService.Item task = server.state().items().get(0);
        assertEquals(2, server.state().actions().size());
        assertEquals(task.id, server.state().actions().get(1).itemId);
        assertEquals("样式待确认", server.state().actions().get(1).descript);

        app.click("tv_mission_name");
        // Tapping the name marks the task done. The server then holds status 1, which the next
        // line checks.
        assertEquals("任务状态已更新", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(1), server.state().items().get(0).status);
        // The plan list's 状态 filter: 已完成 lists the task just done, 进行中 the other.
        app.back();
        // Ticks only the 已完成 box, so only the finished 登录页 is listed.
        statusFilter("mission_plan_top_item_complete");
        shown = app.screen();
        assertTrue(shown, shown.contains("登录页") && !shown.contains("首页"));
        // Each tap toggles a box. Tapping complete again unticks it, and ticking process leaves
        // only the unfinished 首页.
        statusFilter("mission_plan_top_item_complete", "mission_plan_top_item_process");
        shown = app.screen();
        assertTrue(shown, shown.contains("首页") && !shown.contains("登录页"));
        // Unticks process, so no status box stays ticked before 登录页 is opened again.
        statusFilter("mission_plan_top_item_process");
        app.click("登录页");

        app.click("btn_delete_mission");
        app.click("确定");
        shown = app.screen();
        System.out.println(shown);
        assertTrue(shown, shown.contains("首页") && !shown.contains("登录页"));
        // Deleting the task removes it from the server, and the empty actions list shows its
        // comments went with it.
        assertEquals(1, server.state().items().size());
        assertEquals("首页", server.state().items().get(0).title);
        assertTrue(server.state().actions().isEmpty());
    }

    /** Opens the plan list's 状态 sheet, taps these boxes and confirms. */
    private void statusFilter(String... boxes) {
        app.click("mission_plan_filter");
        // Each box is tapped once in the given order, so passing a box that is already ticked
        // unticks it.
        for (String box : boxes) app.click(box);
        app.click("mission_plan_top_confirm");
    }

    @Test
    public void copyATaskToAnotherPlan() throws IOException {
        openProject();
        createPlan("开发");
        createPlan("测试");
        createTask("登录页"); // in the older plan, whose rows are open
        app.click("登录页");
        app.click("btn_copy_mission");
        assertTrue(app.screen(), app.current() instanceof CopyMissionActivity);
        app.settle(500);
        String shown = app.screen();
        // The copy screen lists every plan of the project, including the one the task is already
        // in.
        assertTrue(shown, shown.contains("开发") && shown.contains("测试"));
        app.click("测试");
        app.click("确定");
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        app.back(); // from the task to the plans
        shown = app.screen();
        System.out.println(shown);
        // The copy is a new item: the original stays in 开发 and each plan counts 1.
        assertTrue(shown, shown.contains("测试(1)") && shown.contains("开发(1)"));
        List<PlanService.Item> items = server.state().items();
        assertEquals(2, items.size());
        assertEquals("登录页", items.get(1).title);
        // The copy is the second item, and its resourceId is the newer plan 测试.
        assertEquals(server.state().plans().get(1).id, items.get(1).resourceId);
        assertEquals(server.state().plans().get(0).id, items.get(0).resourceId);
    }

    @Test
    public void myTasksListTheTasksIManage() throws IOException {
        openProject();
        createPlan("开发");
        createTask("登录页");
        createTask("首页");
        app.scroll(null, 1); // the plan's last row lies below the screen
        // After the scroll, the plan's "+ 新建任务" row shows below its two tasks.
        assertTrue(app.screen(), app.screen().contains("+ 新建任务"));
        app.back(); // from the project to the home screen
        // The project tab leads to 我的任务, which lists tasks from outside the opened project's
        // screen.
        app.click("home_tab_project");
        app.click("我的任务");
        app.settle(500);
        String shown = app.screen();
        app.scroll(null, 1); // the second task lies below
        // Joins two screen dumps, so the check passes whichever part shows each task.
        shown += app.screen();
        System.out.println(shown);
        assertTrue(shown, shown.contains("待我处理") && shown.contains("登录页") && shown.contains("首页"));
        app.click("首页");
        assertTrue(app.screen(), app.current() instanceof ShowMissionActivity);
        app.settle(500);
        assertEquals("首页", ((TextView) app.find("tv_mission_name")).getText().toString());
        // Opening the task from 我的任务 adds no item to the server.
        assertEquals(2, server.state().items().size());
    }

    /** A project with a second member, and a task that both take part in, open at its screen; answers the second's id. */
    private long openTaskWithAnotherMember() throws IOException {
        // The second account is created first, so its id can go into the project's participant
        // list.
        AppDriver.account(server, "13800138011", "abc12345");
        long other = server.state().user("13800138011").id;
        openProject(",\"tcategory\":2,\"participant\":[" + other + "]");
        createPlan("开发");
        app.click("+ 新建任务");
        app.type("et_mission_name", "登录页");
        // Adds members who take part in the task through the contacts picker. The member is tapped
        // by phone number, and finishWith checks that the picker closed.
        app.click("ll_container_take_part_in");
        assertTrue(app.screen(), app.current() instanceof ContactsChoseActivity);
        app.click("13800138011");
        finishWith("tv_edit");
        // This second tv_edit saves the task itself. The first one only confirmed the picker.
        app.click("tv_edit");
        app.click("登录页");
        assertTrue(app.screen(), app.current() instanceof ShowMissionActivity);
        app.settle(500);
        return other;
    }

    /** Types @ in the comment box and picks this member. */
    private void mention(String comment, String name) {
        // Appending "@" opens the member picker rather than just adding a character.
        app.append(comment, "@");
        Activity picker = app.current();
        assertTrue(app.screen(), picker instanceof PeopleChoseActivity);
        String shown = app.screen();
        // The picker shows the chosen member but not the logged-in user's number.
        assertTrue(shown, shown.contains(name) && !shown.contains(PHONE));
        app.click(name);
        handBack(picker);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // legacy graphics measure text 0 high; the box draws a mention as a bitmap
    public void commentOnATaskMentioningAnotherMember() throws IOException {
        long other = openTaskWithAnotherMember();
        EditText comment = (EditText) app.find("et_comment");
        mention("et_comment", "13800138011");
        // The box holds "@" plus the member's id and a trailing space, not the phone number. For
        // example, id 42 gives "@42 ".
        assertEquals("@" + other + " ", comment.getText().toString());
        // A second @ finds no one else to mention; the stray @ is taken back.
        app.append("et_comment", "@");
        // The only other member has already been mentioned, so the picker has no one left to
        // offer.
        assertTrue(app.screen(), app.screen().contains("暂无其他成员"));
        app.back();
        // Removes the stray "@" left at the end of the box after the picker was closed with back.
        comment.getText().delete(comment.length() - 1, comment.length());
        app.append("et_comment", "请看登录接口");
        app.click("btn_release");
        app.scroll("rv_status_recycler", 1);
        String shown = app.screen();
        System.out.println(shown);
        // Once published, the mention shows as the phone number, followed by the text.
        assertTrue(shown, shown.contains("@13800138011") && shown.contains("请看登录接口"));
        PlanService.Action action = server.state().actions().get(0);
        assertEquals("请看登录接口", action.descript);
        // descript keeps only the text after the mention. The mention itself goes as the id string
        // in postResourceId, and as the phone number under "value" in postResourceList.
        assertEquals(String.valueOf(other), action.postResourceId);
        assertEquals("13800138011", action.postResourceList.get(0).get("value"));
        // Exactly one MISSION notice reaches the mentioned member.
        assertEquals(1, server.state().notices(other, State.Notice.MISSION).size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMentionWhoseTextIsClearedIsNotSent() throws IOException {
        long other = openTaskWithAnotherMember();
        EditText comment = (EditText) app.find("et_comment");
        mention("et_comment", "13800138011");
        // Clearing the text drops the mention too, so the comment goes with an empty
        // postResourceId and sends no notice.
        comment.getText().clear();
        app.type("et_comment", "稍后再看");
        app.click("btn_release");
        app.scroll("rv_status_recycler", 1);
        String shown = app.screen();
        assertTrue(shown, shown.contains("稍后再看") && !shown.contains("@13800138011"));
        assertEquals("稍后再看", server.state().actions().get(0).descript);
        assertEquals("", server.state().actions().get(0).postResourceId);
        assertTrue(server.state().notices(other, State.Notice.MISSION).isEmpty());
        // The comment edited: the mention added to it is kept, and the person mentioned is told.
        // (Edited from the task opened again: the first comment's row takes no taps until then.)
        app.back();
        app.click("登录页");
        app.settle(500);
        // Opens the editor for the comment whose row shows 稍后再看.
        app.click("tv_edit@稍后再看");
        Activity editor = app.current();
        assertTrue(app.screen(), editor instanceof EditMissionCommentActivity);
        mention("et_edit", "13800138011");
        // Saving closes the editor, and handBack confirms that it closed.
        app.click("tv_edit");
        handBack(editor);
        app.back(); // the task, opened again, shows what the stand-in now holds
        app.click("登录页");
        app.settle(500);
        app.scroll("rv_status_recycler", 1);
        shown = app.screen();
        assertTrue(shown, shown.contains("稍后再看") && shown.contains("@13800138011"));
        PlanService.Action edited = server.state().actions().get(0);
        assertEquals("稍后再看", edited.descript);
        assertEquals(String.valueOf(other), edited.postResourceId);
        assertEquals("13800138011", edited.postResourceList.get(0).get("value"));
        // The notice sent on the edit carries the comment's text.
        assertEquals("稍后再看", server.state().notices(other, State.Notice.MISSION).get(0).descript);
        // A long paste, the first edit in the editor of a comment with a mention, is cut to 100.
        app.click("tv_edit@稍后再看");
        // Appends 101 copies of 长. The editor keeps 100 of them after the mention: with id 7, "@7
        // " is 3 characters, so the box holds 103.
        app.append("et_edit", new String(new char[101]).replace('\0', '长'));
        assertEquals(("@" + other + " ").length() + 100, ((EditText) app.find("et_edit")).length());
        // Leaves the editor without saving, so the edited comment keeps its text.
        app.back();
        // Only the text typed after a pick counts: a comment that is only a mention goes as "。".
        mention("et_comment", "13800138011");
        app.click("btn_release");
        // Index 1 is the new comment, because index 0 is the comment edited above.
        assertEquals("。", server.state().actions().get(1).descript);
        assertEquals(String.valueOf(other), server.state().actions().get(1).postResourceId);
    }

    /** Keeps a file in the stand-in as the app's upload does: a multipart part "file" to this path. */
    private void upload(String path, String name, String content) throws IOException {
        // Sends one form part named "file" with the file name and text content.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("text/plain"), content)).build();
        // Adds the token with "&" when the path already has a query. For example,
        // "...uploadSaveFile?parentId=1" becomes "...?parentId=1&proxyUserToken=<id>".
        String url = server.url() + path + (path.contains("?") ? "&" : "?") + "proxyUserToken=" + MyApplication.getInstance().getAccountId();
        // The response is closed at once, and its body is never read.
        new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute().close();
    }

    @Test
    public void attachFilesFromTheDriveAndTheProject() throws IOException {
        TaskSummaryBean project = openProject("");
        // One file goes to the drive, then two go to the project, in this order. The order matters
        // for the newest-first check below.
        upload("/tc/knowledgeService/uploadSaveFile?parentId=1", "需求说明.txt", "v2 需求");
        upload("/tc/taskService/uploadTaskArc?parentId=0&taskId=" + project.id, "接口文档.txt", "GET /login");
        upload("/tc/taskService/uploadTaskArc?parentId=0&taskId=" + project.id, "接口变更.txt", "POST /login");
        createPlan("开发");
        app.click("+ 新建任务");
        app.click("ib_online_file");
        app.click("云盘文件");
        assertTrue(app.screen(), app.current() instanceof CloudFileBrowseActivity);
        // Ticks the row of the drive file, and finishWith checks that the browser closed.
        app.click("checkBox@需求说明.txt");
        finishWith("tv_edit");
        app.click("ib_online_file");
        app.click("项目文件");
        assertTrue(app.screen(), app.current() instanceof ProjectFileBrowseActivity);
        // Tapping the project's title opens the list of its files.
        app.click("官网改版");
        // The project's files, newest first.
        String files = app.screen();
        // 接口变更.txt was uploaded last, so it must come before 接口文档.txt.
        assertTrue(files, files.indexOf("接口变更.txt") >= 0 && files.indexOf("接口变更.txt") < files.indexOf("接口文档.txt"));
        app.click("checkBox@接口文档.txt");
        finishWith("tv_edit");
        String shown = app.read();
        System.out.println(shown);
        assertTrue(shown, shown.contains("需求说明.txt") && shown.contains("接口文档.txt"));
        app.click("tv_edit");
        // Attached files do not lift the need for a name: saving still asks for one.
        assertEquals("任务名称不能为空", ShadowToast.getTextOfLatestToast());
        app.type("et_mission_name", "登录页");
        app.click("tv_edit");
        app.click("登录页");
        app.settle(500);
        shown = app.read();
        System.out.println(shown);
        assertTrue(shown, shown.contains("需求说明.txt") && shown.contains("接口文档.txt"));
        app.click("btn_edit_mission");
        shown = app.read();
        assertTrue(shown, app.current() instanceof MissionOperateActivity && shown.contains("需求说明.txt") && shown.contains("接口文档.txt"));

        long task = server.state().items().get(0).id;
        List<State.Arc> attachments = new ArrayList<>();
        // The drive and project uploads are arcs too, so only the arcs with this task's id are
        // kept.
        for (State.Arc arc : server.state().arcs()) if (arc.taskId == task) attachments.add(arc);
        assertEquals(2, attachments.size());
        // The attachments follow the order the files were picked in, drive first.
        assertEquals("需求说明.txt", attachments.get(0).title);
        assertEquals("接口文档.txt", attachments.get(1).title);
        // The project file's attachment points at the bytes uploaded for 接口文档.txt.
        assertEquals("GET /login", new String(server.state().spaceFile(attachments.get(1).resource).bytes, StandardCharsets.UTF_8));

        // The delete mark of 需求说明.txt's row takes it off the task.
        app.click("iv_delete@需求说明.txt");
        app.settle(300);
        assertTrue(app.screen(), !app.screen().contains("需求说明.txt") && app.screen().contains("接口文档.txt"));
        List<String> left = new ArrayList<>();
        for (State.Arc arc : server.state().arcs()) if (arc.taskId == task) left.add(arc.title);
        // Only 接口文档.txt stays attached to the task.
        assertEquals("[接口文档.txt]", left.toString());
    }

    @Test
    public void aDriveFileGoneBeforeItIsAttachedShowsAsFailed() throws IOException {
        openProject("");
        upload("/tc/knowledgeService/uploadSaveFile?parentId=1", "旧版.txt", "v1");
        createPlan("开发");
        app.click("+ 新建任务");
        app.click("ib_online_file");
        app.click("云盘文件");
        app.click("checkBox@旧版.txt");
        // Meanwhile the file leaves the drive, as its list's delete does.
        State.Arc file = server.state().arcs().get(server.state().arcs().size() - 1);
        String url = server.url() + "/tc/knowledgeService/deleteArcById?proxyUserToken=" + MyApplication.getInstance().getAccountId();
        // The delete call takes a JSON array of arc ids.
        RequestBody ids = RequestBody.create(MediaType.parse("application/json"), "[" + file.id + "]");
        new OkHttpClient().newCall(new Request.Builder().url(url).post(ids).build()).execute().close();
        // The file is already gone when the browser confirms, so its row on the task form shows
        // 上传失败.
        finishWith("tv_edit");
        String shown = app.read();
        System.out.println(shown);
        assertTrue(shown, shown.contains("旧版.txt") && shown.contains("上传失败"));
        // No arc named 旧版.txt is left, so the failed attach did not recreate the file.
        for (State.Arc arc : server.state().arcs()) assertTrue(arc.title, !arc.title.equals("旧版.txt"));
    }
}
