/*
 * Logs into the app against a local backend server, then opens each project and mission-plan
 * screen the way its caller does and checks that it shows its layout. Each test gets its own
 * server from startServer and stopServer. The test test logs in, hosts the callers on MainActivity
 * plus an empty attached Fragment, and builds beans from JSON with Gson. It then runs the starters
 * in the order they were added. For each one it checks that the top activity is that screen and
 * that its layout has the named view, then finishes it. Failures are gathered and reported
 * together in one assertion at the end.
 */
package com.lp.dds.listplus.ui.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.AppDriver;
import com.lp.dds.listplus.network.entity.result.ProjectMemberInfo;
import com.lp.dds.listplus.network.entity.result.ScheduleMemberBean;
import com.lp.dds.listplus.network.entity.result.TaskAuthority;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.ui.login.view.LoginActivity;
import com.lp.dds.listplus.ui.main.view.MainActivity;
import com.lp.dds.listplus.ui.mission_plan.MissionDescWebViewActivity;
import com.lp.dds.listplus.ui.mission_plan.create.CreatePlanActivity;
import com.lp.dds.listplus.ui.mission_plan.mission.view.ChooseProjectActivity;
import com.lp.dds.listplus.ui.mission_plan.mission.view.CloudFileBrowseActivity;
import com.lp.dds.listplus.ui.mission_plan.mission.view.CopyMissionActivity;
import com.lp.dds.listplus.ui.mission_plan.mission.view.EditMissionCommentActivity;
import com.lp.dds.listplus.ui.mission_plan.mission.view.MissionMemberActivity;
import com.lp.dds.listplus.ui.mission_plan.mission.view.MissionOperateActivity;
import com.lp.dds.listplus.ui.mission_plan.mission.view.PeopleChoseActivity;
import com.lp.dds.listplus.ui.mission_plan.mission.view.ProjectFileBrowseActivity;
import com.lp.dds.listplus.ui.mission_plan.mission.view.ShowMissionActivity;
import com.lp.dds.listplus.ui.project.accounting.model.AccountDetailBean;
import com.lp.dds.listplus.ui.project.accounting.view.activity.AddNewAccountingActivity;
import com.lp.dds.listplus.ui.project.accounting.view.activity.ApplyReimbursementActivity;
import com.lp.dds.listplus.ui.project.accounting.view.activity.CategoryDeleteActivity;
import com.lp.dds.listplus.ui.project.accounting.view.activity.CategoryListActivity;
import com.lp.dds.listplus.ui.project.accounting.view.activity.CreateCategoryActivity;
import com.lp.dds.listplus.ui.project.accounting.view.activity.EditRecordActivity;
import com.lp.dds.listplus.ui.project.accounting.view.activity.RecordDetailsActivity;
import com.lp.dds.listplus.ui.project.accounting.view.activity.SelectedMemberActivity;
import com.lp.dds.listplus.ui.project.common.view.ProjectSelectedActivity;
import com.lp.dds.listplus.ui.project.content.ProjectMemberDeleteActivity;
import com.lp.dds.listplus.ui.project.create.CreateProjectActivity;
import com.lp.dds.listplus.ui.project.list.ProjectNoPermissionActivity;
import com.lp.dds.listplus.ui.project.permission.FilePermissionActivity;
import com.lp.dds.listplus.ui.project.permission.PermissionMemberActivity;
import com.lp.dds.listplus.ui.project.setting.ProjectAdvancedActivity;
import com.lp.dds.listplus.ui.project.setting.ProjectCopyActivity;
import com.lp.dds.listplus.ui.project.setting.ProjectDynamicActivity;
import com.lp.dds.listplus.ui.project.setting.ProjectInfoEditActivity;
import com.lp.dds.listplus.ui.project.setting.ProjectSettingActivity;
import com.lp.dds.listplus.ui.project.setting.ProjectTransferActivity;
import com.lp.dds.listplus.ui.project.view.SearchProjectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.BackendServer;

import static org.junit.Assert.assertTrue;

/**
 * Every screen of projects and mission plans opens, after logging in, from the Intent that its
 * own caller builds (its static start method, with the values that caller passes), and shows its
 * layout. Paths that the stand-in doesn't serve take the screens' own error paths.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // legacy graphics measure text 0 wide; comments draw mentions as bitmaps
public class ProjectScreensTest {
    /**
     * Used both as the login phone and as a personId in the member JSON, and parsed with
     * Long.parseLong for manager_id, so it has to stay all digits.
     */
    private static final String PHONE = "13800138002";
    /**
     * Spliced into JSON both unquoted, as summaryBean id and taskId, and quoted, as
     * accountRecordBean taskId, so it has to stay a plain digit string for both to parse.
     */
    private static final String TASK = "1001";
    private static final String TEAM = "2001";

    /**
     * Assigned fresh in startServer before each test and stopped in stopServer after it, so no
     * server state carries across tests.
     */
    private BackendServer server;
    private final AppDriver app = new AppDriver();
    private final Gson gson = new Gson();

    @Before
    public void startServer() {
        server = AppDriver.startServer(0);
    }

    @After
    public void stopServer() {
        // Runs after every test, whether it passed or failed, so the server is released even when
        // the assertion fails.
        server.stop();
    }

    /** Beans that callers hand on come from the backend's JSON, as the callers get them. */
    private <T> T json(String json, TypeToken<T> type) {
        // The anonymous TypeToken subclass keeps the generic argument, so getType returns a type
        // such as ArrayList<ScheduleMemberBean> instead of a raw ArrayList. Without it, Gson would
        // fill the list with maps rather than beans.
        return gson.fromJson(json, type.getType());
    }

    private static Intent intent(Activity from, Class<? extends Activity> type, Bundle extras) {
        // Copies every extra of the bundle into a new Intent, which is why one bundle such as
        // slots can feed two starters.
        return new Intent(from, type).putExtras(extras);
    }

    @Test
    public void everyProjectAndPlanScreenOpensFromItsCallersIntent() {
        // The account has to exist on the server before logIn, which uses the same phone and
        // password.
        AppDriver.account(server, PHONE, "abc12345");
        app.launch(LoginActivity.class);
        app.logIn(PHONE, "abc12345");
        // The cast is needed for getSupportFragmentManager, and host is the Activity that every
        // start method and startActivity call below is given.
        final FragmentActivity host = (FragmentActivity) app.launch(MainActivity.class);
        final Fragment fragment = new Fragment();
        // The Fragment has no view or container and serves only as a caller. commitNow attaches it
        // synchronously, because the starters that take a fragment need it attached to host before
        // they can start an activity from it.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "caller").commitNow();

        // Two schedule members: the first has the logged-in PHONE as personId, the second is
        // another person. Each screen that takes them gets its own copy via new ArrayList.
        final ArrayList<ScheduleMemberBean> members = json("[{\"id\":1,\"personId\":" + PHONE
                + ",\"personName\":\"me\",\"relationType\":1},{\"id\":2,\"personId\":13800138009,"
                + "\"personName\":\"Li\",\"relationType\":2}]", new TypeToken<ArrayList<ScheduleMemberBean>>() { });
        // The id here is a quoted string while personId above is a bare number. The JSON follows
        // the field types each bean gets from the backend.
        final ArrayList<ProjectMemberInfo> projectMembers = json("[{\"id\":\"13800138009\",\"name\":\"Li\",\"type\":3}]",
                new TypeToken<ArrayList<ProjectMemberInfo>>() { });
        // arcId 3001 is the same id later passed to FilePermissionActivity and
        // PermissionMemberActivity, so the authorities belong to that file.
        final ArrayList<TaskAuthority> authorities = json("[{\"userId\":13800138009,\"arcId\":3001,\"authType\":0,"
                + "\"userName\":\"Li\"}]", new TypeToken<ArrayList<TaskAuthority>>() { });
        // One TaskBO is parcelled as taskBo into both AddNewAccountingActivity and
        // SelectedMemberActivity. Its member bean uses the same other person as the lists above.
        final TaskBO task = json("{\"summaryBean\":{\"id\":" + TASK + ",\"title\":\"P\"},\"memberBeans\":[{\"id\":7,"
                + "\"taskId\":" + TASK + ",\"resourceId\":13800138009,\"personName\":\"Li\"}]}", new TypeToken<TaskBO>() { });
        // The record's id "9", recordType "T00003" and consumptionId "5" are the values passed
        // below to RecordDetailsActivity and the category screens, so every accounting screen sees
        // the same record.
        final AccountDetailBean details = json("{\"accountRecordBean\":{\"id\":\"9\",\"taskId\":\"" + TASK
                + "\",\"recordType\":\"T00003\",\"consumptionId\":\"5\",\"accountMoney\":12.5,"
                + "\"accountDate\":\"2024-01-02T10:00:00\",\"remarks\":\"lunch\",\"consumptionName\":\"meal\"},"
                + "\"accountMemberList\":[{\"id\":\"1\",\"memberId\":\"7\",\"personId\":\"13800138009\"}],"
                + "\"arcSummaryList\":[]}", new TypeToken<AccountDetailBean>() { });

        // Each screen, the view of its layout to find, and how its caller starts it.
        Map<Class<? extends Activity>, String> ids = new LinkedHashMap<>();
        // Both maps are keyed by screen class, so each screen appears once and putting a class
        // again would replace its entry. LinkedHashMap keeps insertion order, so screens open and
        // failures are listed in the order written. Every key in starts needs an entry in ids, or
        // ids.get returns null for the lookup.
        Map<Class<? extends Activity>, Runnable> starts = new LinkedHashMap<>();

        // ShowMissionActivity opens the description.
        ids.put(MissionDescWebViewActivity.class, "web_view");
        starts.put(MissionDescWebViewActivity.class, () -> MissionDescWebViewActivity.start(host, "<p>plan</p>"));
        // MissionPlanFragment, for a new plan.
        ids.put(CreatePlanActivity.class, "create_plan_name");
        starts.put(CreatePlanActivity.class, () -> CreatePlanActivity.startCreate(fragment, TASK, TEAM, 0));
        // MissionOperateActivity, choosing the mission's project.
        ids.put(ChooseProjectActivity.class, "choose_project_viewPager");
        starts.put(ChooseProjectActivity.class, () -> ChooseProjectActivity.start(host));
        // MissionOperateActivity's file sources: cloud and project files, with the free slots.
        Bundle slots = new Bundle();
        // The same Bundle serves both file browsers. Each starter builds its own Intent from it,
        // so neither screen sees the other's Intent.
        slots.putInt("max_select_file_count", 10);
        ids.put(CloudFileBrowseActivity.class, "btn_rollback");
        starts.put(CloudFileBrowseActivity.class, () -> host.startActivityForResult(intent(host, CloudFileBrowseActivity.class, slots), 207));
        ids.put(ProjectFileBrowseActivity.class, "btn_rollback");
        starts.put(ProjectFileBrowseActivity.class, () -> host.startActivityForResult(intent(host, ProjectFileBrowseActivity.class, slots), 208));
        // ShowMissionActivity: copy, members, edit a comment, mention people.
        ids.put(CopyMissionActivity.class, "tv_title");
        starts.put(CopyMissionActivity.class, () -> CopyMissionActivity.startCopyMission(host, "4001", TASK));
        ids.put(MissionMemberActivity.class, "rv_recycler");
        // A new ArrayList per screen, so a screen that adds or removes entries leaves members
        // unchanged for the later starters.
        starts.put(MissionMemberActivity.class, () -> MissionMemberActivity.start(host, new ArrayList<>(members)));
        Bundle comment = new Bundle();
        comment.putString("mission_action_id", "5001");
        comment.putString("mission_comment_notify_member", "13800138009");
        // The description mentions the same id that is set as the notify member, so the screen has
        // a mention to draw from operate_members.
        comment.putString("mission_description", "@13800138009 done");
        comment.putParcelableArrayList("operate_members", new ArrayList<>(members));
        ids.put(EditMissionCommentActivity.class, "et_edit");
        starts.put(EditMissionCommentActivity.class, () -> host.startActivityForResult(intent(host, EditMissionCommentActivity.class, comment), 212));
        Bundle mention = new Bundle();
        mention.putParcelableArrayList("operate_members", new ArrayList<>(members));
        ids.put(PeopleChoseActivity.class, "rv_recycler");
        starts.put(PeopleChoseActivity.class, () -> host.startActivityForResult(intent(host, PeopleChoseActivity.class, mention), 213));
        // HomeMenuAddActivity, a new mission.
        ids.put(MissionOperateActivity.class, "et_mission_name");
        starts.put(MissionOperateActivity.class, () -> MissionOperateActivity.startNewMission(host));
        // MissionPlanFragment, a mission of the plan.
        ids.put(ShowMissionActivity.class, "btn_release");
        starts.put(ShowMissionActivity.class, () -> ShowMissionActivity.start(host, "4001", TEAM, false));

        // ProjectFileFragment's add menu.
        ids.put(ProjectMenuAddActivity.class, "btn_new_folder");
        // The starter takes the caller last, after the parent id "0" and the task.
        starts.put(ProjectMenuAddActivity.class, () -> ProjectMenuAddActivity.start("0", TASK, host));
        // AccountingFragment: a new record, reimbursement, a record's details.
        Bundle newRecord = new Bundle();
        newRecord.putString("task_id", TASK);
        newRecord.putParcelable("taskBo", task);
        ids.put(AddNewAccountingActivity.class, "project_content_fragment");
        starts.put(AddNewAccountingActivity.class, () -> host.startActivity(intent(host, AddNewAccountingActivity.class, newRecord)));
        ids.put(ApplyReimbursementActivity.class, "tv_title");
        starts.put(ApplyReimbursementActivity.class, () -> ApplyReimbursementActivity.start(host, TASK));
        ids.put(RecordDetailsActivity.class, "project_toolbar_toggle");
        // "9" is the record id in details.
        starts.put(RecordDetailsActivity.class, () -> RecordDetailsActivity.start(host, "9", 3));
        // RecordExpenditureFragment's category; CategoryListActivity's create and delete.
        ids.put(CategoryListActivity.class, "btn_create_category");
        // Passes the task, record type and consumption id of details, so the list opens on that
        // record's category.
        starts.put(CategoryListActivity.class, () -> CategoryListActivity.start(host, TASK, "T00003", "5"));
        ids.put(CreateCategoryActivity.class, "input_edit");
        starts.put(CreateCategoryActivity.class, () -> CreateCategoryActivity.start(host, TASK, "T00003"));
        ids.put(CategoryDeleteActivity.class, "tv_title");
        starts.put(CategoryDeleteActivity.class, () -> CategoryDeleteActivity.start(host, TASK, "T00003"));
        // RecordDetailsActivity edits the loaded record; its member row picks members.
        Bundle edit = new Bundle();
        edit.putParcelable("details", details);
        ids.put(EditRecordActivity.class, "et_expenditure_price");
        // The whole bundle holding the parsed details is handed over as it is.
        starts.put(EditRecordActivity.class, () -> EditRecordActivity.start(host, edit));
        Bundle pick = new Bundle();
        pick.putParcelable("taskBo", task);
        ids.put(SelectedMemberActivity.class, "search_view");
        starts.put(SelectedMemberActivity.class, () -> host.startActivity(intent(host, SelectedMemberActivity.class, pick)));
        // CreateProjectActivity picks the parent project.
        ids.put(ProjectSelectedActivity.class, "selected_project_list");
        // 112 is the request code the caller uses.
        starts.put(ProjectSelectedActivity.class, () -> ProjectSelectedActivity.startForType(host, 112, 0));
        // ProjectMemberFragment removes members.
        ids.put(ProjectMemberDeleteActivity.class, "tv_cancel");
        starts.put(ProjectMemberDeleteActivity.class, () -> ProjectMemberDeleteActivity.start(fragment, 110, TASK, projectMembers));
        // ProjectsFragment, a new project.
        ids.put(CreateProjectActivity.class, "tx_create_project_subtitle_des");
        starts.put(CreateProjectActivity.class, () -> CreateProjectActivity.launch(host, 0));
        // CompanyProjectsAdapter, a project the account is not in.
        ids.put(ProjectNoPermissionActivity.class, "tv_title");
        starts.put(ProjectNoPermissionActivity.class, () -> ProjectNoPermissionActivity.start(host, "P", "13800138009", "Li"));
        // FileOperateLayout sets a file's rights; FilePermissionActivity picks the members.
        ids.put(FilePermissionActivity.class, "file_permission_switch");
        // The second argument is passed as null. "3001" is the arcId in authorities.
        starts.put(FilePermissionActivity.class, () -> FilePermissionActivity.start(host, null, "3001"));
        ids.put(PermissionMemberActivity.class, "permission_member_list");
        starts.put(PermissionMemberActivity.class, () -> PermissionMemberActivity.start(host, authorities, "3001"));
        // ProjectActivity's settings; from there the info, advanced, copy, transfer screens.
        Bundle setting = new Bundle();
        setting.putString("task_id", TASK);
        setting.putString("teamId", TEAM);
        setting.putString("activity_title", "P");
        ids.put(ProjectSettingActivity.class, "tv_title");
        starts.put(ProjectSettingActivity.class, () -> host.startActivity(intent(host, ProjectSettingActivity.class, setting)));
        Bundle info = new Bundle();
        info.putString("task_id", TASK);
        info.putString("project_name", "P");
        info.putString("project_description", "about P");
        info.putBoolean("is_project_sub", false);
        info.putInt("operate_type", 1);
        ids.put(ProjectInfoEditActivity.class, "et_edit");
        starts.put(ProjectInfoEditActivity.class, () -> host.startActivity(intent(host, ProjectInfoEditActivity.class, info)));
        Bundle advanced = new Bundle();
        advanced.putString("task_id", TASK);
        advanced.putString("teamId", TEAM);
        advanced.putBoolean("is_project_sub", false);
        advanced.putInt("project_state", 1);
        advanced.putString("project_title", "P");
        // manager_id is the logged-in account's own number, so the advanced screen opens with that
        // account as manager.
        advanced.putLong("manager_id", Long.parseLong(PHONE));
        ids.put(ProjectAdvancedActivity.class, "tv_title");
        starts.put(ProjectAdvancedActivity.class, () -> host.startActivity(intent(host, ProjectAdvancedActivity.class, advanced)));
        ids.put(ProjectCopyActivity.class, "project_copy_name");
        starts.put(ProjectCopyActivity.class, () -> ProjectCopyActivity.start(host, TASK));
        ids.put(ProjectTransferActivity.class, "search_view");
        starts.put(ProjectTransferActivity.class, () -> ProjectTransferActivity.start(host, TASK, TEAM, false, 114));
        // ProjectActivity's dynamics.
        ids.put(ProjectDynamicActivity.class, "project_process_filter");
        starts.put(ProjectDynamicActivity.class, () -> ProjectDynamicActivity.start(host, TASK));
        // ProjectsFragment's search.
        ids.put(SearchProjectActivity.class, "search_view");
        starts.put(SearchProjectActivity.class, () -> SearchProjectActivity.start(host));

        List<String> failed = new ArrayList<>();
        // Entries are visited in insertion order. A failure in one screen is recorded and the loop
        // goes on to the next.
        for (Map.Entry<Class<? extends Activity>, Runnable> start : starts.entrySet()) {
            String name = start.getKey().getSimpleName();
            try {
                start.getValue().run();
                // Taken right after the starter runs. If the screen never started, or finished
                // itself on an error path, this is still host.
                Activity screen = app.current();
                // Exact class comparison: a subclass or any other activity on top counts as a
                // failure and skips the view lookup.
                if (screen.getClass() != start.getKey()) {
                    failed.add(name + ": top is " + screen.getClass().getSimpleName());
                } else if (app.find(ids.get(start.getKey())) == null) {
                    failed.add(name + ": no " + ids.get(start.getKey()) + " on " + app.screen());
                }
                // Finishing the screen brings host back on top for the next starter. The host
                // itself is never finished, which covers a screen that never opened.
                if (screen != host) screen.finish();
            } catch (Throwable e) {
                e.printStackTrace();
                failed.add(name + ": " + e);
            }
        }
        // Passes only when no screen failed. The message lists one failure per line, in screen
        // order.
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
