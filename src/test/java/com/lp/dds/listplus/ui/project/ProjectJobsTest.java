package com.lp.dds.listplus.ui.project;

import android.content.Intent;

import com.lp.dds.listplus.AppDriver;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.ui.login.view.LoginActivity;
import com.lp.dds.listplus.ui.main.view.MainActivity;
import com.lp.dds.listplus.ui.project.create.CreateProjectActivity;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.ui.project.setting.ProjectAdvancedActivity;
import com.lp.dds.listplus.ui.project.setting.ProjectCopyActivity;
import com.lp.dds.listplus.ui.project.setting.ProjectDynamicActivity;
import com.lp.dds.listplus.ui.project.setting.ProjectInfoEditActivity;
import com.lp.dds.listplus.ui.project.setting.ProjectSettingActivity;
import com.lp.dds.listplus.ui.project.view.SearchProjectActivity;
import com.lp.dds.listplus.view.SearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uikit.session.activity.ProjectActivity;

import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;
import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The project jobs (J29-J38) as a person does them: from the projects tab, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest {
    private static final String PHONE = "13800138000";

    private BackendServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void startServer() {
        server = AppDriver.startServer(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void createProjectsAndListThemInTheProjectsTab() {
        home(PHONE);
        app.click("home_tab_project");
        assertTrue(app.screen().contains("暂无公司项目"));
        app.click("projects_toolbar_add");
        app.click("新建项目");
        assertTrue(app.current() instanceof CreateProjectActivity);
        app.click("tv_edit");
        assertEquals("项目名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, projects().size());
        app.type("et_project_name", "年度计划");
        app.click("tv_edit");
        // The new project's workspace opens (by its IM team).
        assertTrue(app.screen().contains("年度计划"));
        app.back();
        create("市场调研");
        app.back();

        assertTrue(app.current() instanceof MainActivity);
        app.click("个人项目");
        app.settle(500);
        String shown = app.screen();
        assertTrue(shown.contains("年度计划") && shown.contains("市场调研"));
        long me = server.state().user(PHONE).id;
        assertEquals(2, projects().size());
        for (State.Team project : projects()) {
            assertEquals(me, project.manager);
            assertEquals(10000003, project.ownerType);
        }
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
        assertTrue(shown.contains("年度计划") && shown.contains("年度预算"));
        assertFalse(shown.contains("市场调研"));
        // A name that no project holds.
        search("周报");
        assertTrue(app.screen().contains("没有搜索结果"));
    }

    @Test
    public void finishStopAndRestartAProject() {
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
        assertTrue(app.screen().contains("1人"));
        State.Team project = project("年度计划");

        advanced(project);
        app.click("btn_stop");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(1, project.tstate);
        app.click("btn_shutdown");
        confirm();
        assertEquals(3, project.tstate);
        assertEquals(1, project("市场调研").tstate);

        advanced(project);
        assertTrue(app.screen().contains("项目已结束项目，可以重启"));
        app.click("btn_shutdown");
        confirm();
        assertEquals(2, project.tstate);

        advanced(project);
        app.click("btn_stop");
        confirm();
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
        assertTrue(app.screen().contains("13800138000"));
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
        app.type("et_edit", "");
        app.click("tv_edit");
        assertEquals("项目名称不能为空", ShadowToast.getTextOfLatestToast());
        app.type("et_edit", "年度总结");
        app.type("et_project_description", "全年的工作回顾");
        app.click("tv_edit");
        assertEquals("年度总结", project.title);
        assertEquals("全年的工作回顾", project.description);

        settings(project);
        assertTrue(app.screen().contains("年度总结"));
        app.click("btn_delete_project");
        confirm();
        assertEquals(null, server.state().team(project.id));
        assertEquals(1, projects().size());
        app.launch(MainActivity.class);
        app.click("home_tab_project");
        app.click("个人项目");
        String shown = app.screen();
        assertTrue(shown.contains("市场调研") && !shown.contains("年度总结"));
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
        advanced(project);
        app.click("btn_copy");
        assertTrue(app.current() instanceof ProjectCopyActivity);
        app.type("project_copy_name", "");
        app.click("project_copy_action");
        assertEquals("项目名称不能为空", ShadowToast.getTextOfLatestToast());
        app.type("project_copy_name", "年度计划二期");
        app.click("project_copy_action");
        State.Team copy = project("年度计划二期");
        assertEquals(server.state().user(PHONE).id, copy.manager);
        assertEquals(3, projects().size());
        // The copy's workspace opens.
        assertTrue(app.screen().contains("年度计划二期"));
    }

    /**
     * Opens the project's settings. The workspace menu's 项目设置 hands on the project's IM team,
     * which only the NIM cloud knows: the settings start as that menu item starts them, with the
     * team id the stand-in gave.
     */
    private void settings(State.Team project) {
        app.launch(new Intent(app.current(), ProjectSettingActivity.class).putExtra("task_id", String.valueOf(project.id))
                .putExtra("teamId", project.teamId).putExtra("activity_title", "项目设置"));
    }

    /**
     * Opens the project's advanced settings. */
    private void advanced(State.Team project) {
        settings(project);
        app.click("rl_container_advanced_setting");
        assertTrue(app.current() instanceof ProjectAdvancedActivity);
    }

    private void search(String text) {
        EditText field = ((SearchView) app.find("search_view")).getEditText();
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.settle(800);
    }

    /** Taps 确定 on the dialog on top. */
    private void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        app.settle(800);
    }

    private State.Team project(String title) {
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
        AppDriver.account(server, phone, "abc12345");
        app.launch(LoginActivity.class);
        app.logIn(phone, "abc12345");
        // What the NIM login's answer does (the NIM cloud can't be had).
        AppState.setAccount(String.valueOf(server.state().user(phone).id));
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private List<State.Team> projects() {
        List<State.Team> found = new ArrayList<>();
        for (State.Team team : server.state().teams()) {
            if (team.tcategory == 0) found.add(team);
        }
        return found;
    }
}
